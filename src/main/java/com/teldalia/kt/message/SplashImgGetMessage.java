/*
 * Fetches splash-image metadata from the TMS base URL rather than the default API base, and keeps
 * a local splash picture in step with it. parseJSON reads the "data" object. When that object has
 * appVersion, the version is stored under key_splash_ver and the image at fileUrl is saved to a
 * fixed splash.jpg path. Without appVersion, the stored version is cleared to "".
 */
package com.teldalia.kt.message;

import android.content.Context;
import android.text.TextUtils;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashImgGetMessage extends KtMessage {

	public SplashImgGetMessage(){
		
	}
	public SplashImgGetMessage(Context mContext){

	}

	
	public String id;
	public String title;
	public String imgUrl;
	public String link;

	@Override
	public String getOpt() {
		return "10";
	}

	@Override
	public String getInterfaceName() {
		return "splash?mobileType=Android&imageRatio=";
	}

	@Override
	public String getURL() {
		return Utils.getTmsUrlStr() + getInterfaceName();
	}
	
	@Override
	public String getRequestInfo() {
		
		JSONObject jso = new JSONObject();

		return jso.toString();
	}
	
	@Override
	protected void parseJSON(JSONObject json) throws JSONException {
		if (json != null) {
			JSONObject jObject = json.optJSONObject("data");
			if (jObject != null && !TextUtils.isEmpty(jObject.toString()) && jObject.has("appVersion")) {
				String appVersion = jObject.getString("appVersion");
				String fileUrl = jObject.getString("fileUrl");
				String localVersion = Utils.getStringSharedPreferences(LoveAroundApp.getInstance(), "key_splash_ver", 0);
				
				Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), appVersion, "key_splash_ver", 0);
				File splashFile = new File(Utils.IMAGE_SAVE + "splash.jpg");
				// For example, stored "3" and received "4" triggers a download even if splash.jpg
				// exists; equal versions download only when the file is absent.
				if (!appVersion.equals(localVersion) || (splashFile != null && !splashFile.exists())) {
					FileUtils.getImgFileFromNet(fileUrl, Utils.IMAGE_SAVE + "splash.jpg");
				}
			} else {
				Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_ver", 0);
			}
		}
		
	}

}
