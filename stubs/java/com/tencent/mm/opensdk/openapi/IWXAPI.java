package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for WeChat's open SDK (a billing service, not rebuilt here): the calls the order page
 * makes.
 */
public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean registerApp(String appId);

	/**
	 * Takes only a PayReq, while the open SDK's sendReq takes any BaseReq.
	 */
	boolean sendReq(PayReq request);
}
