/*
 * Encrypts a UTF-8 string with a public key built from a decimal modulus and exponent, one PKCS#1
 * operation per plaintext chunk.
 */
package com.teldalia.kt.utils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（PKCS#1 v1.5），明文按密钥长度减 11 字节分段，密文各段依次相连
 */
public class RSA {

	/**
	 * @param modulus  模数（十进制）
	 * @param exponent 公钥指数（十进制）
	 */
	public static byte[] encrypt(String data, String modulus, String exponent) throws Exception {
		RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new RSAPublicKeySpec(new BigInteger(modulus), new BigInteger(exponent)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// Key bytes minus 11 for padding: a 2048-bit key takes 245 bytes per block, so 500 bytes
		// give three blocks and 768 output bytes; empty data gives an empty array.
		int block = (key.getModulus().bitLength() + 7) / 8 - 11;
		byte[] plain = data.getBytes("UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < plain.length; off += block) {
			out.write(cipher.doFinal(plain, off, Math.min(block, plain.length - off)));
		}
		return out.toByteArray();
	}
}
