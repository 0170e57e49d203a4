/*
 * Registers an account at Utils.getUrl2Str() plus "registration". One constructor handles
 * third-party registration and the other handles registration by number. Both post the source,
 * loginName, password and an email as UTF-8, with the password repeated as confirmPassword.
 * getRequestInfo is empty, and the reply is ignored.
 */
package com.teldalia.kt.message;

import android.content.Context;
import android.text.TextUtils;

import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.OauthPassword;
import com.teldalia.kt.utils.Utils;

import org.json.JSONObject;

public class OldRegisterMessage extends KtMessage {

	/**
	 * 第三方注册
	 * 
	 * @param context
	 * @param uid
	 * @param password
	 * @param source
	 */
	public OldRegisterMessage(final Context context, final String uid, final String password, final String source) {
		// The login name comes from OauthPassword for this source and uid; the raw uid is also
		// sent under "uid".
		String oauth = OauthPassword.getOauthName(source, uid);
		requestParameters.put("source", source);
		requestParameters.put("loginName", oauth);
		requestParameters.put("password", password);
		// confirmPassword always equals password here, since both take the same argument.
		requestParameters.put("confirmPassword", password);
		// The email is built by appending a fixed domain suffix to the uid.
		requestParameters.put("email", uid + "@kidwatch.example");
		requestParameters.put("uid", uid);
		setRequestMethod("POST");
		try {
			setPostData(requestParameters.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 普通注册
	 * 
	 * @param context
	 * @param number
	 * @param password
	 * @param email
	 * @param source
	 */
	public OldRegisterMessage(final Context context, final String number, final String password, final String email, final String source) {
		requestParameters.put("source", source);
		requestParameters.put("loginName", number);
		requestParameters.put("password", password);
		requestParameters.put("confirmPassword", password);
		// TextUtils.isEmpty treats null and "" alike, so either value falls back to the number
		// plus the fixed suffix.
		if (TextUtils.isEmpty(email)) {
			requestParameters.put("email", number + "@kidwatch.example");
		} else {
			requestParameters.put("email", email);
		}
		// Only this constructor sends a clientId, taken from Utils.getRegisterId().
		requestParameters.put("clientId", Utils.getRegisterId());
		setRequestMethod("POST");
		try {
			setPostData(requestParameters.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getInterfaceName() {
		return "registration";
	}

	@Override
	public String getOpt() {
		return "1";
	}

	@Override
	public String getRequestInfo() {
		return "";
	}

	@Override
	public String getURL() {
		return Utils.getUrl2Str() + getInterfaceName();
	}

	@Override
	protected void parseJSON(final JSONObject json) {
	}
}
