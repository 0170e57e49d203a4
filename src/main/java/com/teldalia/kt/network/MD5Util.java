/*
 * Computes MD5 digests as uppercase hexadecimal strings; callers such as KtUtil.getCrc lowercase
 * them again. Each of the 16 digest bytes becomes two digits through the lookup table, so a result
 * is 32 characters.
 */
package com.teldalia.kt.network;

import java.security.MessageDigest;

public class MD5Util {

	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * 计算字符串的md5摘要
	 * 
	 * @param origin
	 *            字符串
	 * @param charsetname
	 *            字符集
	 * @return 摘要的字符串形式
	 */
	public static String MD5Encode(String origin, String charsetname) {
		String resultString = null;
		try {
			resultString = new String(origin);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// With no charset name, the platform default encoding is used, so digests of non-ASCII
			// text can differ between devices.
			if (charsetname == null || "".equals(charsetname)) {
				resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
			} else {
				byte[] bb = md.digest(resultString.getBytes(charsetname));
				resultString = byteArrayToHexString(bb);
			}
		} catch (Exception exception) {

		}
		return resultString.toUpperCase();
	}

	private static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}

	private static String byteToHexString(byte b) {
		int n = b;
		// Java bytes are signed; adding 256 maps, for example, -1 to 255, which gives d1=15 and
		// d2=15, that is "ff".
		if (n < 0) {
			n += 256;
		}
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	public static void main(String[] args) {
		System.out.println(MD5Util.MD5Encode("admin0000000a", "UTF-8").toLowerCase());

	}

	public static String toMD5(String src) {
		return MD5Encode(src, "UTF-8");
	}



}
