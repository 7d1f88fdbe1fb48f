package com.xiaomi.mitv.osspay.sdk.exception;

/**
 * Stand-in for XiaoMi's TV pay SDK (a billing service, not rebuilt here): a failed pay step.
 */
public class PayException extends Exception {
	private final int code;

	public PayException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
