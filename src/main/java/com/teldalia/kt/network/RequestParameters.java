/*
 * Collects form fields in insertion order and renders them as a URL-encoded body; put stores each
 * value in its String form and keeps null as null.
 */
package com.teldalia.kt.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST 请求参数，toString() 给出 key=value&key=value（UTF-8 URL 编码）
 */
public class RequestParameters {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, Object value) {
		params.put(key, value == null ? null : String.valueOf(value));
	}

	public String get(String key) {
		return params.get(key);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			// A null key or value encodes as an empty string, so put("a", null) renders as "a=".
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
