/*
 * Fetches the date of the latest article from AD_HTTP plus "lastArticleDate", using an empty JSON
 * request. parseJSON copies "data"."lastDate" into lastDate, which stays 0 when the reply lacks
 * it.
 */
package com.teldalia.kt.message;

import android.content.Context;
import android.text.TextUtils;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取最后一条资讯的日期。
 * 
 */
public class GetNewsUpdateTimeMessage extends KtMessage {

	public long	lastDate;

	public GetNewsUpdateTimeMessage() {

	}

	public GetNewsUpdateTimeMessage(final Context context) {

	}

	@Override
	public String getInterfaceName() {
		return "lastArticleDate";
	}

	public long getLastDate() {
		return lastDate;
	}

	@Override
	public String getOpt() {
		return "10";
	}

	@Override
	public String getRequestInfo() {
		JSONObject ret = new JSONObject();
		return ret.toString();
	}

	@Override
	public String getURL() {
		return AD_HTTP + getInterfaceName();
	}

	@Override
	protected void parseJSON(final JSONObject json) throws JSONException {
		if (json != null) {
			JSONObject data = json.optJSONObject("data");
			if (data != null && !TextUtils.isEmpty(data.toString())) {
				if (data.has("lastDate")) {
					// getLong accepts a number or a numeric string and throws JSONException for
					// anything else, leaving lastDate unchanged.
					lastDate = data.getLong("lastDate");
				}
			}
		}
	}
}
