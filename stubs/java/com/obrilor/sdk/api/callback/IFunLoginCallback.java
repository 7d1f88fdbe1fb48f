package com.obrilor.sdk.api.callback;

import com.obrilor.sdk.api.GameAccount;

/**
 * Stand-in for the Fun sign-in SDK (a sign-in service, not rebuilt here): the end of a sign-in.
 */
public interface IFunLoginCallback {

	void onLoginSuccess(GameAccount result);

	void onLoginFailed(int code, String errInfo);

	void onLoginCancel(int cancelCode);
}
