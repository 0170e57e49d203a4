/*
 * Requests the captcha for a phone-number change. The constructor posts the old number, new number
 * and member id as a UTF-8 body to "phone_mod_captcha?". Opt and request info are empty, and the
 * reply is ignored.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONObject;

public class EditPhoneVerificationCodeMessage extends KtMessage {

	public EditPhoneVerificationCodeMessage(final Context context, final String loginId, final String oldCode, final String newCode) {
		requestParameters.put("phone", oldCode);
		requestParameters.put("newPhone", newCode);
		requestParameters.put("memberId", loginId);
		setRequestMethod("POST");
		try {
			// setPostData takes the bytes as they are now, so every put must come before this
			// line.
			setPostData(requestParameters.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getInterfaceName() {
		return "phone_mod_captcha?";
	}

	@Override
	public String getOpt() {
		return "";
	}

	@Override
	public String getRequestInfo() {
		return "";
	}

	@Override
	protected void parseJSON(final JSONObject json) {
	}
}
