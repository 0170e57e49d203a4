/*
 * Logs in with a login id and password. The constructor stores them, then calls postData with "-1"
 * and "1". getRequestInfo supplies JSON with the password, loginId and fixed clientId "kidwatch".
 * parseJSON keeps serverTime and uid for the getters.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMessage extends KtMessage {
	private String	loginId;

	private String	password;

	private String	uid;

	private String	serverTime;

	public LoginMessage(final Context context, final String loginId, final String password) {
		this.loginId = loginId;
		this.password = password;
		// The fields are assigned first, so they are already set when postData runs.
		postData(context, "-1", "1");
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
			ret.put("password", password);
			ret.put("loginId", loginId);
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
			// optString yields "" for a missing key, so the getters return "" after a reply
			// without that key, and null before any reply is parsed.
			serverTime = json.optString("serverTime");
			uid = json.optString("uid");
		}
	}
}
