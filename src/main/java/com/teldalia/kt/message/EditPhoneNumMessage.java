/*
 * Submits a phone-number change. The constructor fills requestParameters with the old number, new
 * number, captcha and member id. It sends their string form, encoded as UTF-8, as a POST body to
 * "phone_modify?". Opt and request info are empty, and the reply is ignored.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONObject;

public class EditPhoneNumMessage extends KtMessage {

	public EditPhoneNumMessage(final Context context, final String loginId, final String oldCode, final String newCode, final String captchaCode) {
		// oldCode and newCode hold phone numbers; they are sent as "phone" and "newPhone".
		requestParameters.put("phone", oldCode);
		requestParameters.put("newPhone", newCode);
		requestParameters.put("captcha", captchaCode);
		requestParameters.put("memberId", loginId);
		setRequestMethod("POST");
		try {
			// The body is encoded after every parameter is added; parameters added later would not
			// be in these bytes.
			setPostData(requestParameters.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getInterfaceName() {
		return "phone_modify?";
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
