package com.obrilor.sdk.api;

import android.app.Activity;

import com.obrilor.sdk.api.callback.IFunInitCallback;
import com.obrilor.sdk.api.callback.IFunLoginCallback;

/**
 * Stand-in for the Fun sign-in SDK (a sign-in service, not rebuilt here). It starts at once. A
 * device has no Fun account until one is set with setDefAccount; signing in then succeeds with
 * that account, and without one it is cancelled.
 */
public class FunSdkHelper {

	private static FunSdkHelper instance;
	private UserAccount defAccount;

	public static synchronized FunSdkHelper getInstance() {
		if (instance == null) {
			instance = new FunSdkHelper();
		}
		return instance;
	}

	public void testDebug(boolean debug) {
	}

	public void funInit(Activity activity, IFunInitCallback callback) {
		callback.onInitSuccess("ok");
	}

	public UserAccount funGetDefAccount() {
		return defAccount;
	}

	/** The account this device knows, as the Fun account manager would have it; null for none. */
	public void setDefAccount(UserAccount account) {
		defAccount = account;
	}

	public void funShowLoginOptions(Activity activity, IFunLoginCallback callback) {
		if (defAccount == null) {
			callback.onLoginCancel(0);
			return;
		}
		callback.onLoginSuccess(new GameAccount(defAccount.funUserName, "fun",
				"fun_" + defAccount.funUserName, defAccount.password));
	}
}
