package com.xiaomi.mitv.osspay.sdk.data;

/**
 * Stand-in for XiaoMi's TV pay SDK (a billing service, not rebuilt here): a code (0 is success),
 * a message and the data of a pay step.
 */
public class PayResult {
	private final int code;
	private final String message;
	private final Object data;

	public PayResult(int code, String message) {
		this(code, message, null);
	}

	public PayResult(int code, String message, Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}
}
