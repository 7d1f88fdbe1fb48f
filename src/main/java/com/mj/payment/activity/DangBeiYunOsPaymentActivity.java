package com.mj.payment.activity;

public class DangBeiYunOsPaymentActivity extends BaseActivity {
}
