/*
 * Fetches the advert list. The request body is an empty JSON object, and the URL is AD_HTTP
 * followed by the interface name. parseJSON replaces the app-wide advert list with one AdvMessage
 * per element of the reply's "result" array, then sends a broadcast.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.SendBroadcasts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvMessage extends KtMessage {
	public String	id;

	public String	link;

	public String	imgUrl;

	public String	title;

	public AdvMessage() {
	}

	public AdvMessage(final Context context) {

	}

	@Override
	public String getInterfaceName() {
		return "api/adList";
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
			// The list is cleared before the array is checked, so a reply with a missing or empty
			// "result" array leaves the list empty and sends no broadcast.
			LoveAroundApp.mAdvList.clear();
			JSONArray jsonArr = json.optJSONArray("result");
			if (jsonArr != null && jsonArr.length() > 0) {
				for (int i = 0; i < jsonArr.length(); i++) {
					AdvMessage info = new AdvMessage();
					// getJSONObject and getString throw JSONException when an element or key is
					// missing; the exception leaves parseJSON, so the list keeps only the entries
					// added before it.
					info.id = jsonArr.getJSONObject(i).getString("id");
					info.link = jsonArr.getJSONObject(i).getString("link");
					info.imgUrl = jsonArr.getJSONObject(i).getString("imgUrl");
					LoveAroundApp.mAdvList.add(info);
				}
			} else {
				return;
			}
			SendBroadcasts.sendBoastcasts("com.teldalia.kt.advget", LoveAroundApp.getInstance());
		}
	}
}
