/*
 * Registers by phone. The constructor keeps its arguments and POSTs loginName, password, captcha,
 * the integer source 6 and the fixed clientId "kidwatch" as UTF-8 to "phoneRegistration?".
 * getRequestInfo lists password, loginId, captcha and email. The reply is not parsed.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterMessage extends KtMessage {
	private String	loginId;

	private String	password;

	private String	captcha;

	private String	email;

	public RegisterMessage(final Context context, final String loginId, final String password, final String captcha, final String mail) {
		this.loginId = loginId;
		this.password = password;
		this.captcha = captcha;
		// The mail argument goes only into getRequestInfo; the POST body carries no email.
		this.email = mail;

		requestParameters.put("loginName", loginId);
		requestParameters.put("password", password);
		requestParameters.put("captcha", captcha);
		// Here source is an integer constant, whereas OldRegisterMessage posts a caller-given
		// String.
		requestParameters.put("source", 6);
		requestParameters.put("clientId", "kidwatch");
		setRequestMethod("POST");

		try {
			setPostData(requestParameters.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getInterfaceName() {
		return "phoneRegistration?";
	}

	@Override
	public String getOpt() {
		return "1";
	}

	@Override
	public String getRequestInfo() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("password", password);
			ret.put("loginId", loginId);
			ret.put("captcha", captcha);
			ret.put("email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	@Override
	protected void parseJSON(final JSONObject json) {
	}
}
