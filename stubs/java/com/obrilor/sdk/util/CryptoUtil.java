package com.obrilor.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Fun sign-in SDK (a sign-in service, not rebuilt here): reads an AES-encrypted,
 * Base64-written answer with the request's key.
 */
public class CryptoUtil {

	public static String decrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			LogUtil.log("CryptoUtil", "decrypt", e.toString());
			return null;
		}
	}
}
