package com.obrilor.sdk.util;

/**
 * Stand-in for the Fun sign-in SDK (a sign-in service, not rebuilt here): nothing here is
 * encrypted, so an answer is read as it is.
 */
public class CryptoUtil {

	public static String decrypt(String text, String key) {
		return text;
	}
}
