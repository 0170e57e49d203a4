/*
 * Updates a member's name and email. The constructor POSTs requestParameters with "name", "email"
 * and "memberId" as UTF-8 to "member_modify?". The stored fields also feed getRequestInfo, which
 * uses the keys "uid", "memName", "email" and "qq".
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserInfoMessage extends KtMessage {
	private String	uid;

	private String	memName;

	private String	email;

	private String	qq;

	public EditUserInfoMessage(final Context context, final String uid, final String memName, final String email, final String qq) {
		this.uid = uid;
		this.memName = memName;
		this.email = email;
		this.qq = qq;
		// Only name, email and member id go into the POST body; qq appears only in getRequestInfo.
		requestParameters.put("name", memName);
		requestParameters.put("email", email);
		requestParameters.put("memberId", uid);
		setRequestMethod("POST");
		try {
			setPostData(requestParameters.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getInterfaceName() {
		return "member_modify?";
	}

	@Override
	public String getOpt() {
		return "8";
	}

	@Override
	public String getRequestInfo() {
		// Each value is read from the fields set in the constructor.
		JSONObject ret = new JSONObject();
		try {

			ret.put("uid", uid);
			ret.put("memName", memName);
			ret.put("email", email);
			ret.put("qq", qq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	@Override
	protected void parseJSON(final JSONObject json) {
	}
}
