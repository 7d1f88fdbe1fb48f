package com.mj.tv.appstore.activity;

public class ExitActivity extends BaseActivity {
}
