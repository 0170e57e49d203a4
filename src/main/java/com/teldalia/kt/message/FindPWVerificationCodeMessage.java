/*
 * Starts a password reset by posting a single "param" value as UTF-8 to
 * "password_reset_requestEx?". parseJSON stores the reply's integer "data" in type, which getType
 * returns.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPWVerificationCodeMessage extends KtMessage {

	private String	loginId;

	/**
	 * Stays 0 until a non-null reply has been parsed.
	 */
	private int		type	= 0;

	public FindPWVerificationCodeMessage(final Context context, final String param) {
		requestParameters.put("param", param);
		setRequestMethod("POST");
		try {
			setPostData(requestParameters.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getInterfaceName() {
		return "password_reset_requestEx?";
	}

	@Override
	public String getOpt() {
		return "9";
	}

	@Override
	public String getRequestInfo() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("loginId", loginId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	public int getType() {
		return type;
	}

	@Override
	protected void parseJSON(final JSONObject json) {
		if (json != null) {
			// optInt gives 0 when "data" is absent or not numeric, so 0 also results from a reply
			// without a usable value.
			type = json.optInt("data");
		}
	}
}
