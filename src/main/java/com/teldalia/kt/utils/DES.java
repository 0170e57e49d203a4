/*
 * Encrypts and decrypts strings with DES/ECB/PKCS5Padding, keyed by the UTF-8 bytes of key, and
 * moves ciphertext as Base64 text without line breaks. Null or empty data gives "" without
 * touching the cipher.
 */
package com.teldalia.kt.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 本地保存密码的 DES 加解密："DECODE" 把明文加密为 Base64 串保存，"ENCODE" 把保存的串还原为明文。
 * 失败时抛出 Error，调用方改用 Encrypt。
 */
public class DES {

	private static final String CODE_KEY = "kt#love&around";

	/**
	 * Returns the class's fixed key string.
	 */
	public static String getCodeKey() {
		return CODE_KEY;
	}

	public String crypt(String data, String operation, String key) {
		if (data == null || data.length() == 0) {
			return "";
		}
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// Any operation other than "DECODE" decrypts. DESKeySpec uses only the first 8 key
			// bytes and throws when there are fewer.
			cipher.init("DECODE".equals(operation) ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					factory.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
			if ("DECODE".equals(operation)) {
				return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
			}
			return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	/**
	 * Delegates to crypt with the same arguments.
	 */
	public String a(String data, String operation, String key) {
		return crypt(data, operation, key);
	}
}
