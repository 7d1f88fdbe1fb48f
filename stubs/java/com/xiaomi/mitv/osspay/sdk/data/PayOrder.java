package com.xiaomi.mitv.osspay.sdk.data;

/**
 * Stand-in for XiaoMi's TV pay SDK (a billing service, not rebuilt here): a paid order.
 */
public class PayOrder {
	private final String miOrderId;
	private final String customerOrderId;
	private final long payTime;
	private final long createTime;
	private final long payFee;

	public PayOrder(String miOrderId, String customerOrderId, long payTime, long createTime, long payFee) {
		this.miOrderId = miOrderId;
		this.customerOrderId = customerOrderId;
		this.payTime = payTime;
		this.createTime = createTime;
		this.payFee = payFee;
	}
}
