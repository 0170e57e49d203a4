/*
 * Uploads a wearer's profile after binding. The two-argument constructor turns the Wearer into a
 * UTF-8 JSON POST body sent to a fixed absolute URL. On any non-null reply, parseJSON writes a
 * shared-preferences entry keyed by "key_uploadinfo" plus the wearer's IMEI.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.Utils;

import org.json.JSONObject;

/**
 * 绑定后，上传绑定信息
 * 
 * 
 */
public class BindInfoMessage extends KtMessage {

	/**
	 * Kept so parseJSON can build the preference key from its IMEI; it is null after the
	 * no-argument constructor, and parseJSON then does nothing.
	 */
	private Wearer	wear;

	public BindInfoMessage() {

	}

	public BindInfoMessage(final Context context, final Wearer mWearer) {
		wear = mWearer;
		JSONObject object = new JSONObject();
		try {
			if (mWearer != null) {
				object.put("nickname", mWearer.name);
				// The casts to int drop any fractional part of height and weight.
				object.put("height", (int) mWearer.height);
				object.put("weight", (int) mWearer.weight);
				// A gender of 0 is sent as 2; any other value, such as 1, is sent unchanged.
				object.put("gender", mWearer.gender == 0 ? 2 : mWearer.gender);
				object.put("birth", mWearer.dob);
				object.put("imei", mWearer.imei);
				object.put("watch_phone", mWearer.mobile);
				object.put("phone", mWearer.userMobile);
				object.put("relation", mWearer.relationshipName);
				// With a null Wearer, neither the request method nor the post data is set. The
				// catch covers both the put calls and the encoding step.
				setRequestMethod("POST");
				setPostData(object.toString().getBytes("utf-8"));
			}
		} catch (Exception e) {
		}
	}

	@Override
	public String getInterfaceName() {
		return "";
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
	public String getURL() {
		return "https://www.watchbind.example/app/watch/bind.do";
	}

	@Override
	protected void parseJSON(final JSONObject json) {
		if (json != null && wear != null) {
			Utils.setSharedPreferencesAll(Utils.mContext, 1, "key_uploadinfo" + wear.imei, 0);
		}
	}
}
