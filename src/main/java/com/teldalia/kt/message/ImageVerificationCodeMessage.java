/*
 * Downloads an image captcha. The constructor posts "loginName" as UTF-8 to "registration_img?".
 * The reply is decoded from the raw stream into mBitmap by parseInputStream, and parseJSON does
 * nothing.
 */
package com.teldalia.kt.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teldalia.kt.network.KtMessage;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageVerificationCodeMessage extends KtMessage {

	private String	mobile;

	private int		captchaType;

	public Bitmap	mBitmap;

	public ImageVerificationCodeMessage(final Context context, final String mobile, final int captchaType) {
		this.mobile = mobile;
		this.captchaType = captchaType;
		// captchaType is not posted; it appears only in getRequestInfo.
		requestParameters.put("loginName", mobile);
		setRequestMethod("POST");
		try {
			setPostData(requestParameters.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	@Override
	public String getInterfaceName() {
		return "registration_img?";
	}

	@Override
	public String getOpt() {
		return "7";
	}

	@Override
	public String getRequestInfo() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("loginName", mobile);
			ret.put("captchaType", captchaType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	@Override
	public void parseInputStream(final InputStream responseInputStream) {
		// decodeStream returns null when the bytes are not a decodable image, so getBitmap can
		// return null after such a reply.
		mBitmap = BitmapFactory.decodeStream(responseInputStream);
	}

	@Override
	protected void parseJSON(final JSONObject json) {

	}
}
