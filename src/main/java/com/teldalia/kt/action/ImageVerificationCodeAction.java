/*
 * Fetches an image captcha: the constructor attaches an ImageVerificationCodeMessage built from
 * the phone number and an int type that ties the code to a purpose, and getBitmap casts the held
 * message back to return the picture as an Android Bitmap.
 */
package com.teldalia.kt.action;

import android.app.Activity;
import android.graphics.Bitmap;

import com.teldalia.kt.message.ImageVerificationCodeMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 获取图片验证码的接口
 */
public class ImageVerificationCodeAction extends KtAction {

	/**
	 * 获取手机图片验证码
	 *
	 * @param activity      activity
	 * @param handler 网络请求的回调接口
	 * @param phoneNumber 手机号码
	 * @param type 验证码关联类型
	 */
	public ImageVerificationCodeAction(Activity activity, NetTask.IHttpHandler handler, String phoneNumber, int type) {
		super(activity, handler);
		setMessage(new ImageVerificationCodeMessage(activity, phoneNumber, type));
	}

	public Bitmap getBitmap() {
		return ((ImageVerificationCodeMessage)getKtMessage()).getBitmap();
	}
}
