/*
 * Sends a password change. The constructor stores the uid and both passwords, then calls the
 * inherited postData with the uid and "1". getRequestInfo returns them as JSON under "password",
 * "newPassword" and "uid". The reply is not parsed.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPassWordMessage extends KtMessage {
	private String	uid;

	private String	oldPassword;

	private String	newPassword;

	public EditPassWordMessage(final Context context, final String uid, final String oldPassword, final String newPassword) {
		this.uid = uid;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		// The fields are assigned first, so they are already set when postData runs.
		postData(context, uid, "1");
	}

	@Override
	public String getInterfaceName() {
		return null;
	}

	@Override
	public String getOpt() {
		return "6";
	}

	@Override
	public String getRequestInfo() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("password", oldPassword);
			ret.put("newPassword", newPassword);
			ret.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	@Override
	protected void parseJSON(final JSONObject json) {
	}

}
