/*
 * Opens configured HttpURLConnections after checking that an active, available network exists, and
 * throws IOException otherwise. makeHttpURLConnection routes through a fixed HTTP proxy when the
 * network's extra info contains "wap", adding two headers; genConnection always connects directly.
 * Both set a 30-second connect and read timeout and enable output only for POST.
 */
package com.teldalia.kt.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class MyHttpClient {

	public static final String GET = "GET";
	/**
	 * Static, so each constructor call replaces the context for all instances; with no context
	 * set, both connection methods throw the network IOException.
	 */
	private static Context mContext;
	public static final String POST = "POST";
	public static final int TIMEOUT = 30000;


	/**
	 * WAP代理
	 */
	private static Proxy wapProxy;


	public MyHttpClient(Context context) {
		mContext = context;
	}


	/**
	 * Created lazily once and then reused; synchronized so concurrent callers share one Proxy
	 * object.
	 */
	private static synchronized Proxy getWapProxy() {
		if (wapProxy == null) {
			wapProxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("10.0.0.172", 80));

		}
		return wapProxy;
	}

	public static boolean isCMWAP(NetworkInfo networkInfo) {
		// For example, extra info "CMWAP" lowercases to "cmwap" and matches; null extra info
		// yields false.
		return (networkInfo != null && networkInfo.getExtraInfo() != null && networkInfo.getExtraInfo()
				.toLowerCase().contains("wap"));
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return (info != null && info.isAvailable());
	}

	public static boolean isNetworkAvailable(NetworkInfo networkinfo) {
		return (networkinfo != null && networkinfo.isAvailable());
	}

	public HttpURLConnection genConnection(String url, String method) throws IOException {
		NetworkInfo networkInfo = null;
		if (mContext != null) {
			 networkInfo = ((ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
					
		}
		if (networkInfo == null || !isNetworkAvailable(networkInfo)) {
			throw new IOException("网络连接异常，请重试！");
		}

		URL url2 = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT); // in milliseconds
		conn.setRequestMethod(method);
		// 对于post方式的请求，需要设置下面两个方法为true
		if (method.equals(POST)) {
			conn.setDoOutput(true);
		}
		conn.setDoInput(true);
		return conn;
	}

	public HttpURLConnection makeHttpURLConnection(String url, String httpMethod) throws IOException {
		NetworkInfo networkInfo = null;
		if (mContext != null) {
			networkInfo = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
		}
		if (networkInfo == null || !isNetworkAvailable(networkInfo)) {
			throw new IOException("无法连接网络，请检查网络配置");
		}

		URL url2 = new URL(url);
		HttpURLConnection connection = null;
		if (isCMWAP(networkInfo)) {
			connection = (HttpURLConnection) url2.openConnection(getWapProxy());
			connection.setRequestProperty("X-Wap-Proxy-Cookie", "none");
			connection.setRequestProperty("Accept", "*/*");

		} else {
			connection = (HttpURLConnection) url2.openConnection();
		}
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		// A null method keeps HttpURLConnection's default of GET and leaves output disabled.
		if (httpMethod != null) {
			connection.setRequestMethod(httpMethod);
			if (httpMethod.equals(POST))
				connection.setDoOutput(true);
		}
		connection.setDoInput(true);
		return connection;
	}

}
