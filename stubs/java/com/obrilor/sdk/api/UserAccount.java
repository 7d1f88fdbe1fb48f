package com.obrilor.sdk.api;

/**
 * Stand-in for the Fun sign-in SDK (a sign-in service, not rebuilt here): an account known on this
 * device.
 */
public class UserAccount {
	final String funUserName;
	final String password;

	public UserAccount(String funUserName, String password) {
		this.funUserName = funUserName;
		this.password = password;
	}
}
