/*
 * Builds the login request sent over the long socket, with the command REQ. Three constructors
 * fill the credential fields; the six-argument one also turns a third-party source code into a
 * prefixed login ID. encodeArgs then serialises the request. When the protocol version is 1.0.2 it
 * returns ampersand-separated text. Otherwise it RSA-encrypts a JSON object into the inherited
 * payload and the text carries only the version.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.RSA;
import com.teldalia.kt.utils.Utils;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class ConnectReq extends Packet{
	
	public static final String CMD = "REQ";
	private String pVer = Utils.PROTOCAL_VERSION;
	private String sVer = Utils.mAppVersion;
	private String os = Utils.OS;
	private String lang = Utils.getLanguage();
	private String clientID = "abardeen";
	private String mapType = Utils.getMapType();
	private String token = "";
	
	private String loginID;
	private String password;
	private String deviceToken;
	private String uid;
	private String source;
	private String newName;
	
	public ConnectReq(String loginID, String password, String clientID, String deviceToken) {
		/* create a packet with commond */
		super(9001, CMD);

		this.loginID = loginID;
		this.password = password;
		this.clientID = clientID;
		this.deviceToken = deviceToken;
		// The token is copied from LoveSdk.token, which ConnectRes overwrites after a successful
		// login, so a request built later carries the newest token.
		this.token = LoveSdk.token;
	}
	
	public ConnectReq() {
		/* create a packet with commond */
		super(9001, CMD);
	}

	/**
	 * Login through a third-party account; source selects the account prefix.
	 */
	public ConnectReq(String loginID, String password, String clientID, String deviceToken, String uid, String source) {
		/* create a packet with commond */
		super(CMD);
		this.loginID = loginID;
		this.password = password;
		this.clientID = clientID;
		this.deviceToken = deviceToken;
		this.uid = uid;
		// Only sources "2", "3" and "4" replace loginID and set newName. For example, uid "123"
		// with source "3" gives "QQ_123". Any other non-empty source keeps the given loginID and
		// leaves newName null.
		if(!TextUtils.isEmpty(source)) {
			this.source = source;
			if(this.source.equals("2")) {
				this.loginID = "WX_" + this.uid;
				newName = this.loginID;
			}else if(this.source.equals("3")) {
				this.loginID = "QQ_" + this.uid;
				newName = this.loginID;
			}else if(this.source.equals("4")) {
				this.loginID = "WB_" + this.uid;
				newName = this.loginID;
			}
		}
	}
	@Override
	protected Packet dup() {
		// dup returns a fresh request with only the default field values, not a copy of this one's
		// credentials.
		return new ConnectReq();
	}
	@Override
	protected String encodeArgs() {
		try {
			// The version selects the wire format: delimited text for 1.0.2, an encrypted JSON
			// payload for anything else.
			if(pVer.equals("1.0.2")) {
				if(Utils.IS_SDK) {
					// In SDK mode, SDK_KEY is appended as an extra field, and source and uid are
					// never sent in this format.
					return String.format("&1&%s&%s&%s&%s|%s|%s&%s&%s&%s&%s&%s", pVer, loginID, password, os, sVer, "C001", lang, clientID,deviceToken,mapType, Utils.SDK_KEY);
				}
				if(TextUtils.isEmpty(source)||TextUtils.isEmpty(uid)) {
					return String.format("&1&%s&%s&%s&%s|%s|%s&%s&%s&%s&%s", pVer, loginID, password, os, sVer, "C001", lang, clientID,deviceToken,mapType);
				}else {
					// The third-party form sends newName in place of loginID and prefixes os with
					// "Android ". It appends source and uid as two extra fields.
					return String.format("&1&%s&%s&%s&Android %s|%s|%s&%s&%s&%s&%s&%s&%s", pVer, newName, password,os, sVer, "C001", lang, clientID,deviceToken,mapType,source,uid);
				}
			}else {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("clientInfo", os + "|" + sVer + "|" +  "C001");
				jsonObject.put("locale", lang);
				jsonObject.put("clientCode", clientID);
				jsonObject.put("mapType", mapType);
				jsonObject.put("deviceId", deviceToken);
				jsonObject.put("username", loginID);
				jsonObject.put("password", password);
				// An empty source is replaced by "1", and the field itself is changed, so later
				// encodes also see "1".
				if(TextUtils.isEmpty(source)){
					source = "1";
				}
				jsonObject.put("thirdPartType", source);
				jsonObject.put("openId", uid);
				jsonObject.put("tripleDesKey", Utils.get3DesCode());
				Log.e(CMD, "para==>" + jsonObject.names());
				// The payload field inherited from Packet receives the RSA ciphertext. The
				// returned args hold only the version, so the server must read the credentials
				// from the payload.
				payload = RSA.encrypt(jsonObject.toString(), Utils.MODULUS, Utils.PUBLIC_EXPONENT);
				return String.format("&1&%s&", pVer);
			}
		} catch (Exception e) {
			// Any failure in formatting, JSON building or encryption yields empty args rather than
			// an exception.
			return "";
		}
	}

}
