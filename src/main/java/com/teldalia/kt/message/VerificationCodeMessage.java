/*
 * Posts a login id as an opt "7" request to the registrationCaptcha endpoint. The constructor
 * builds the UTF-8 body with the id under "loginName". getRequestInfo, which KtMessage.getAuth and
 * postData use, returns the same id under "phone" together with captchaType.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送手机验证码消息
 */

public class VerificationCodeMessage extends KtMessage {

	private String loginId;
	private int captchaType;
	
	@Override
	public String getOpt() {
		return "7";
	}
	
	public VerificationCodeMessage(Context mContext, String loginId , int captchaType) {
		this.loginId = loginId;
		this.captchaType = captchaType;
		requestParameters.put("loginName", loginId);
		setRequestMethod("POST");
		try {
			setPostData(requestParameters.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getInterfaceName() {
		return "registrationCaptcha?";
	}

	@Override
	protected void parseJSON(JSONObject json) {
	}

	@Override
	public String getRequestInfo() {
		JSONObject jso=new JSONObject();
		try {
			jso.put("phone", loginId);
			jso.put("captchaType", captchaType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jso.toString();
	}
}
