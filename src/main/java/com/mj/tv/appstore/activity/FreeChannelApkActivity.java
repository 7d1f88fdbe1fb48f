package com.mj.tv.appstore.activity;

public class FreeChannelApkActivity extends BaseActivity {
}
