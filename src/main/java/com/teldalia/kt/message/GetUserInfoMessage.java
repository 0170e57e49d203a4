/*
 * Loads a member's profile. The constructor posts "memberId" as UTF-8 to "member_info?". parseJSON
 * uses Gson to map the reply's "data" object onto a separate GetUserInfoMessage by field name. It
 * then copies name, email, qq, phone and source into this instance for the getters.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoMessage extends KtMessage {
	private String	uid;

	private String	name;

	private String	email;

	private String	phone;

	private String	qq;

	private int		source;

	public GetUserInfoMessage() {

	}

	public GetUserInfoMessage(final Context context, final String uid) {
		this.uid = uid;
		requestParameters.put("memberId", uid);
		setRequestMethod("POST");
		try {
			setPostData(requestParameters.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getEmail() {
		return email;
	}

	@Override
	public String getInterfaceName() {
		return "member_info?";
	}

	public String getMemName() {
		return name;
	}

	@Override
	public String getOpt() {
		return "3";
	}

	public String getPhone() {
		return phone;
	}

	public String getQq() {
		return qq;
	}

	@Override
	public String getRequestInfo() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	public int getSource() {
		return source;
	}

	@Override
	protected void parseJSON(final JSONObject json) {
		if (json != null) {
			JSONObject data = json.optJSONObject("data");
			Gson gson = new Gson();
			// Gson fills fields whose names match the JSON keys. For example,
			// {"name":"A","source":3} sets name to "A" and source to 3, and leaves the others null
			// or 0.
			GetUserInfoMessage cpm = new GetUserInfoMessage();
			try {
				// If "data" is missing, data.toString() throws NullPointerException. The catch
				// keeps the blank instance made above, so the copy below sets the fields to null
				// and 0.
				cpm = gson.fromJson(data.toString(), GetUserInfoMessage.class);
			} catch (Exception e) {
			}
			if (cpm != null) {
				name = cpm.name;
				email = cpm.email;
				qq = cpm.qq;
				phone = cpm.phone;
				source = cpm.source;
			}
		}
	}
}
