/*
 * Logs in through a third party. The constructor stores the oauth value and login type and passes
 * both to postData. getRequestInfo sends oauthValue with the fixed clientId "kidwatch". parseJSON
 * keeps serverTime and uid, as LoginMessage does.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class OauthLoginMessage extends KtMessage {

	private String		oauthValue;

	private String		uid;

	private String		loginType;

	private String		serverTime;

	/**
	 * 构造方法
	 * 
	 * @param context 上下文实例
	 * @param oauthValue 第三方的唯一标示号码
	 * @param type 登录类型
	 */
	public OauthLoginMessage(final Context context, final String oauthValue, final String type) {
		this.oauthValue = oauthValue;
		this.loginType = type;
		// Where LoginMessage passes the fixed "-1" and "1", this passes the oauth value and the
		// login type.
		postData(context, oauthValue, type);
	}

	@Override
	public String getInterfaceName() {
		return null;
	}

	@Override
	public String getOpt() {
		return "2";
	}

	@Override
	public String getRequestInfo() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("oauthValue", oauthValue);
			ret.put("clientId", "kidwatch");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	public String getServerTime() {
		return serverTime;
	}

	public String getUid() {
		return uid;
	}

	@Override
	protected void parseJSON(final JSONObject json) {
		if (json != null) {
			// A missing key gives "" from optString; null remains only until a reply is parsed.
			serverTime = json.optString("serverTime");
			uid = json.optString("uid");
		}
	}
}
