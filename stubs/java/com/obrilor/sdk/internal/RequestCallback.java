package com.obrilor.sdk.internal;

/**
 * Stand-in for the Fun sign-in SDK (a sign-in service, not rebuilt here): the failure of a request.
 */
public interface RequestCallback<T> {

	void onFailure(int code, String message);
}
