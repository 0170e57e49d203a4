/*
 * Asks whether a Bluetooth firmware update exists. The constructor's product id, software version
 * and Bluetooth version become query parameters in the interface name, which is appended to the
 * base from Utils.getTmsUrlStr(). parseJSON stores the reply's "data"."btFileUrl", and
 * getBleUpdateUrl returns it; it stays null when the reply has none.
 */
package com.teldalia.kt.message;

import android.content.Context;
import android.text.TextUtils;

import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙升级检测。
 * 
 */
public class BleUpdateCheckMessage extends KtMessage {

	public String	sVersion;

	public String	productId;

	public String	bVer;

	public String	bleFileUrl;

	public BleUpdateCheckMessage() {

	}

	/**
	 * @return 如果无更新，则成员变量链接为空
	 */
	public String getBleUpdateUrl() {
		return bleFileUrl;
	}

	public BleUpdateCheckMessage(final Context context, final String prodId, final String version, final String bleVer) {		
		this.productId = prodId;
		this.sVersion = version;
		this.bVer = bleVer;
	}

	@Override
	public String getInterfaceName() {
		// Values are inserted as given, so a null field appears as the text "null"; for example, a
		// null productId yields "trackerType=null".
		return "bluetoothUpdate?trackerType=" + productId + "&trackerSoftVersion=" + sVersion + "&btVersion=" + bVer;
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
		return Utils.getTmsUrlStr() + getInterfaceName();
	}

	@Override
	protected void parseJSON(final JSONObject json) throws JSONException {
		if (json != null) {
			JSONObject data = json.optJSONObject("data");
			if (data != null && !TextUtils.isEmpty(data.toString())) {
				if (data.has("btFileUrl")) {
					// When "btFileUrl" is present, "btVersion" must be present too; otherwise
					// getString throws JSONException before bleFileUrl is assigned.
					@SuppressWarnings("unused")
					String btVersion = data.getString("btVersion");
					bleFileUrl = data.getString("btFileUrl");
				}
			}
		}
	}
}
