package com.obrilor.sdk.api.callback;

/**
 * Stand-in for the Fun sign-in SDK (a sign-in service, not rebuilt here): the end of its start-up.
 */
public interface IFunInitCallback {

	void onInitSuccess(String message);

	void onInitFailed(int errCode, String message);
}
