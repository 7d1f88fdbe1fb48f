package com.mj.tv.appstore.activity;

public class ZtDatailsActivtiy extends BaseActivity {
}
