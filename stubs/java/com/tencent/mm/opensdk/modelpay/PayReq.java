package com.tencent.mm.opensdk.modelpay;

/**
 * Stand-in for WeChat's open SDK (a billing service, not rebuilt here): a pay request.
 */
public class PayReq {
	/**
	 * Unlike the open SDK's PayReq, this has no BaseReq parent and no checkArgs.
	 */
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
