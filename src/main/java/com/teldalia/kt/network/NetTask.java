/*
 * Runs one HTTP exchange for an IHttpAction on a background thread. doInBackground sends the
 * message body if there is one, reads the reply and classifies it as success, server error or HTTP
 * failure; onPostExecute maps that to one of the action's three callbacks. Each end, cancelled or
 * not, frees a slot in MsgSendQueue.
 */
package com.teldalia.kt.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 执行一次 HTTP 请求：发送 KtMessage，按回复调用 action 的回调
 */
public class NetTask extends AsyncTask<Void, Void, Integer> {

	/**
	 * 请求结果的回调
	 */
	public interface IHttpHandler {
		void NoticeError(KtAction action, int statuscode);

		void NoticeHttpError(KtAction action, int statuscode);

		void NoticeSuccess(KtAction action);

		void NoticeUpDateSuccess(KtAction action);
	}

	private static final int RESULT_SUCCESS = 0;
	private static final int RESULT_ERROR = 1;
	private static final int RESULT_HTTP_ERROR = 2;

	private final Context mContext;
	private final IHttpAction action;
	/**
	 * volatile so a cancel set from another thread is seen by the worker thread.
	 */
	private volatile boolean isCancel = false;

	public NetTask(Context context, IHttpAction action) {
		this.mContext = context;
		this.action = action;
	}

	public void setCancel(boolean cancel) {
		isCancel = cancel;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		KtMessage message = action.getKtMessage();
		HttpURLConnection conn = null;
		try {
			conn = new MyHttpClient(mContext).makeHttpURLConnection(message.getURL(), message.getRequestMethod());
			conn.setReadTimeout(MyHttpClient.TIMEOUT);
			if (message.getOpt() != null) {
				conn.setRequestProperty("opt", message.getOpt());
			}
			if (message.hasOutput()) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream os = conn.getOutputStream();
				try {
					message.send(os);
					os.flush();
				} finally {
					os.close();
				}
			}
			int code = conn.getResponseCode();
			message.setHttpResponseCode(code);
			message.setHttpResponseMsg(conn.getResponseMessage());
			if (code != HttpURLConnection.HTTP_OK) {
				return RESULT_HTTP_ERROR;
			}
			// Checked only after the status line is read, so a cancelled request has still been
			// sent; a null result makes onPostExecute skip every callback.
			if (isCancel) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				String type = conn.getContentType();
				// Image replies go to receiveStream as raw data; anything else, including a
				// missing content type, goes to receive, which is told whether the body is
				// gzip-encoded.
				if (type != null && type.startsWith("image/")) {
					message.receiveStream(in);
				} else {
					message.receive(in, mContext, "gzip".equalsIgnoreCase(conn.getContentEncoding()));
				}
			} finally {
				in.close();
			}
			// A 200 reply can still be a server error: only a result code equal to
			// KtMessage.RESULT_OK counts as success.
			return message.getResCode() == KtMessage.RESULT_OK ? RESULT_SUCCESS : RESULT_ERROR;
		} catch (IOException e) {
			// Connect, write and read failures all become HTTP errors, with the exception text
			// stored as the response message.
			MyLog.d("NetTask", message.getURL() + " " + e);
			message.setHttpResponseMsg(e.getMessage());
			return RESULT_HTTP_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Runs before the early returns, so the queue slot is released even when no callback runs.
		finished();
		if (result == null || isCancel) {
			return;
		}
		// The result is dropped when the context is an Activity that is finishing, unless the
		// action asked to be called anyway.
		if (!action.isIgnoreActivityFinish() && mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		KtMessage message = action.getKtMessage();
		switch (result) {
		case RESULT_SUCCESS:
			action.onSuccess(message.getResCode(), null);
			break;
		case RESULT_ERROR:
			action.onError(message.getResCode(), null);
			break;
		default:
			action.onHttpError(message.getHttpResponseCode(), null);
			break;
		}
	}

	@Override
	protected void onCancelled() {
		finished();
	}

	/** 让发送队列发出下一个请求 */
	private void finished() {
		MsgSendQueue queue = MsgSendQueue.getInstance();
		// The count never goes below zero, and lockerNotifyAll wakes whatever waits on the queue.
		if (queue.requestingCount > 0) {
			queue.requestingCount--;
		}
		queue.lockerNotifyAll();
	}
}
