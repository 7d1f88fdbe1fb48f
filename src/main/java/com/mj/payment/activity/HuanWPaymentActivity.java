package com.mj.payment.activity;

public class HuanWPaymentActivity extends BaseActivity {
}
