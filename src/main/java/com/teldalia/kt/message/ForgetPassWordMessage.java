/*
 * Resets a password with a captcha. The constructor POSTs "loginName", "password" and "captcha" as
 * UTF-8 to "password_resetEx?", and opt is "5". The reply is not parsed.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWordMessage extends KtMessage {
	private String	phone;

	private String	password;

	private String	captcha;

	private String	email;

	public ForgetPassWordMessage(final Context context, final String phone, final String email, final String password, final String captcha) {
		// The phone argument is sent under the key "loginName".
		requestParameters.put("loginName", phone);
		requestParameters.put("password", password);
		requestParameters.put("captcha", captcha);
		setRequestMethod("POST");
		try {
			// Encoding runs after all three puts, so the body holds all of them.
			setPostData(requestParameters.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getInterfaceName() {
		return "password_resetEx?";
	}

	@Override
	public String getOpt() {
		return "5";
	}

	@Override
	public String getRequestInfo() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("phone", phone);
			ret.put("password", password);
			ret.put("captcha", captcha);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	@Override
	protected void parseJSON(final JSONObject json) {

	}
}
