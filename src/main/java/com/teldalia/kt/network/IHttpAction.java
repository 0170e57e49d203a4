package com.teldalia.kt.network;

/**
 * 一次 HTTP 请求：所发的消息与结果回调
 */
public interface IHttpAction {

	KtMessage getKtMessage();

	/** 界面已关闭时是否仍回调 */
	boolean isIgnoreActivityFinish();

	/** 服务器返回了错误码 */
	void onError(int errno, Object obj);

	/** HTTP 错误或网络不通 */
	void onHttpError(int httpcode, Object obj);

	void onSuccess(int code, Object obj);
}
