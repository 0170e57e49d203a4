/*
 * Binds one KtMessage and a result handler to an Activity and passes itself to MsgSendQueue, whose
 * thread later calls taskExecute on the UI thread. taskExecute runs a NetTask, optionally behind a
 * progress dialog. The onSuccess, onError and onHttpError callbacks forward to the handler with
 * this action as the source.
 */
package com.teldalia.kt.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.teldalia.kt.activity.BaseActivity;

/**
 * 数据发送接口
 * 
 */
public  class KtAction implements IHttpAction  {
	
	/**
	 * Shared across instances; each constructor pre-increments it, so the first action gets id
	 * 101.
	 */
	private static volatile int sourceid = 100;
	private int id = 0;
	protected NetTask.IHttpHandler mHandler;
	protected Context mContext;
	private KtMessage mMessage;
	private boolean isShowDialgo;
	private String dialogMessage;
	private Activity activity;
	private static final int sdkVersion = KtUtil.getAndroidSDKVersion();

	public KtAction(Activity mActivity,NetTask.IHttpHandler handler) {
		this.activity=mActivity;
		this.mContext=mActivity;
		mHandler = handler;
		id = ++sourceid;
	}

	public Activity getActivity() {
		return activity;
	}

	public int getId() {
		return id;
	}

	@Override
	public KtMessage getKtMessage() {
		return mMessage;
	}

	@Override
	public boolean isIgnoreActivityFinish() {
		return false;
	}

	@Override
	public void onError(int errno, Object obj) {
		mHandler.NoticeError(this, errno);
	}

	@Override
	public void onHttpError(int httpcode, Object obj) {
		// The HTTP status is negated, so a 404 reaches the handler as -404.
		mHandler.NoticeHttpError(this, -httpcode);
	}

	@Override
	public void onSuccess(int code, Object obj) {
		mHandler.NoticeSuccess(this);
	}
	
	/**
	 * @param message 通知内容
	 */
	public void sendMessage(boolean isShow,String message) {
			isShowDialgo = isShow;
			dialogMessage = message;
		MsgSendQueue.getInstance().addMsg(this);
	}

	public void setMessage(KtMessage mMessage) {
		this.mMessage = mMessage;
	}

	@SuppressLint("NewApi")
	public void taskExecute() {
		NetTask task = new NetTask(mContext, this);
		// When a dialog is requested, the activity is cast to BaseActivity to show the progress.
		if (isShowDialgo){
			((BaseActivity) activity).showProgress(dialogMessage,task);
		}
		
		// SDK below 11, or -1 when the level could not be parsed, uses plain execute; otherwise
		// the task goes to the shared thread pool and can run concurrently with others.
		if (sdkVersion == -1 || sdkVersion < 11) {// 2.3及以下版本
			task.execute();
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
