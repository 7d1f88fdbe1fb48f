package com.mj.payment.activity;

public class ShaFaPaymentActivity extends BaseActivity {
}
