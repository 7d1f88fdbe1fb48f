package com.mj.payment.activity;

public class FunPaymentActivity extends BaseActivity {
}
