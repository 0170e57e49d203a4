/*
 * Posts a mobile number and an image code as an opt "7" request to the img_code endpoint. The
 * constructor builds the POST body once from requestParameters, while getRequestInfo separately
 * returns JSON that also carries captchaType.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送图形验证码
 */

public class SubImageVerificationCodeMessage extends KtMessage {

	private String mobile;
	private String code;
	private int captchaType;
	
	@Override
	public String getOpt() {
		return "7";
	}
	
	public SubImageVerificationCodeMessage(Context mContext, String mobile, String code , int captchaType) {
		this.mobile = mobile;
		this.code = code;
		this.captchaType = captchaType;
		requestParameters.put("loginName", mobile);
		requestParameters.put("code", code);
		setRequestMethod("POST");
		try {
			// If UTF-8 encoding throws, the error is only printed and postData stays null, so
			// hasOutput reports no body.
			setPostData(requestParameters.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getInterfaceName() {
		return "img_code?";
	}

	@Override
	protected void parseJSON(JSONObject json) {
	}

	@Override
	public String getRequestInfo() {
		JSONObject jso=new JSONObject();
		try {
			jso.put("loginName", mobile);
			jso.put("code", code);
			jso.put("captchaType", captchaType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jso.toString();
	}
}
