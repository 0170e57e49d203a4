/*
 * Fetches an RSA public key from Utils.getTmsUrlStr() plus "getRsaPublicKey?". parseJSON reads
 * "publicExpnent" and "publicModulue" from the reply's "data". If both pass the length checks, it
 * writes them into the static Utils.PUBLIC_EXPONENT and Utils.MODULUS, so the new key is shared by
 * all code that reads those fields.
 */
package com.teldalia.kt.message;

import android.content.Context;
import android.text.TextUtils;

import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取Rsa公钥
 * 
 * 
 */
public class RsaCodeGetMessage extends KtMessage {

	public RsaCodeGetMessage() {

	}

	public RsaCodeGetMessage(final Context context) {

	}

	@Override
	public String getInterfaceName() {
		return "getRsaPublicKey?";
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
				if (data.has("publicExpnent")) {
					String tmpPEx = data.getString("publicExpnent");
					// Once "publicExpnent" exists, "publicModulue" must exist too, or getString
					// throws and nothing is stored.
					String tmpMod = data.getString("publicModulue");
					// Both checks must pass: the exponent must be longer than 4 characters and the
					// modulus longer than 100. For example, a 5-character exponent with a
					// 90-character modulus is rejected, and the previous static values stay.
					if (!TextUtils.isEmpty(tmpPEx) && tmpPEx.length() > 4) {
						if (!TextUtils.isEmpty(tmpMod) && tmpMod.length() > 100) {
							Utils.PUBLIC_EXPONENT = tmpPEx;
							Utils.MODULUS = tmpMod;
						}
					}
				}
			}
		}
	}
}
