/*
 * Base class for one API request and reply: subclasses name the endpoint, supply the request info
 * and parse the result, while this class holds the method, body bytes and result state. A body is
 * either set directly by a subclass or built by postData, which wraps getAuth and getRequestInfo
 * into "auth" and "info" parameters; send writes those bytes. receive reads the whole reply,
 * gunzipping it if asked, as UTF-8, derives resCode and resDesc from the JSON and calls parseJSON
 * only on success.
 */
package com.teldalia.kt.network;

import android.content.Context;

import com.teldalia.kt.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class KtMessage {

	public static final String HTTP = "http://reg.server.example/sportlive/api/";

	public static String AD_HTTP = "http://news.server.example/";
	
	/**
	 * 俄罗斯链接地址
	 */
	public static final String HTTP_RUSSIA = "http://cs01.tracker.example:8380/tracker-site/api/";
	/**
	 * 海外链接地址
	 */
	public static final String HTTP_ABOARD = "http://tr2.server.example:8680/sportlive/api/";
	/** 泰国 */
	public static final String HTTP_THAILAND = "http://www.partner.example:8380/tracker-site/api/";

	/** 测试地址 */
	public static final String HTTP_TEST = "http://dev.server.example:8601/sportlive/api/";
	
	/** 图片上传地址 */
	public static final String PIC_UPLOAD_RELEASE = "http://fastdfs.server.example/app-resource/file/upImages";
	
	/** tms 地址 */
	public static final String TMS_HTTP_RELEASE = "http://ta-cn.server.example/app-tms/";

	/** 海外tms 地址 */
	public static final String TMS_HTTP_ABOARD = "http://ta-hk.server.example:8680/app-tms/";

	/**测试环境*/
	public static final String PIC_UPLOAD_TEST = "http://dev.server.example:7180/app-resource/file/upImages"; 
	
	//海外
	public static final String PIC_UPLOAD_RELEASE_ABOARD = "http://fastdfs-hk.server.example:7280/app-resource/file/upImages"; 

	/** tms 测试地址 */
	public static final String TMS_HTTP_TEST = "http://192.168.1.190:8607/app-tms/";

	/** tms 测试地址 */
	public static final String TMS_HTTP_ZY = "http://192.168.1.16:8085/app-tms/";
	
	/**
	 * The success value: receive calls parseJSON only when resCode equals it, and receiveStream
	 * sets it when a stream is present.
	 */
	public static final int RESULT_OK = 0;

	public static final String MSG = "msg";
	public static final String RET = "ret";
	public static final String ERROR = "error";
	private String requestMethod = "POST";
	private byte[] postData = null;
	/**
	 * Stays -1 until a reply is parsed, and returns to -1 after any parse failure.
	 */
	private int resCode = -1;
	private String resDesc = "";
	private volatile boolean isCancel = false;

	private int httpResponseCode;
	private String httpResponseMsg;

	
	private static String versionType_china = "1";
	private static String versionType_International = "2";
	
	/**
	 * Subclasses put their fields here in their constructors and encode its toString as the POST
	 * body.
	 */
	protected RequestParameters requestParameters = new RequestParameters();

	public KtMessage() {

	}

	
	/**
	 * Copies the stream byte by byte into memory and decodes it as UTF-8; any failure is rethrown
	 * as an IOException, wrapping throwables of other types.
	 */
	private String readInStream(InputStream inStream) throws IOException {
		String result = null;
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		try {
			int read = 0;
			while ((read = inStream.read()) != -1) {
				if (isCancel) {
					throw new IOException(
							"HttpCommunicator closed or msg caceled!");
				}
				outSteam.write(read);
			}
			outSteam.flush();
			result = outSteam.toString("utf-8");
		} catch (Throwable e) {
			e.printStackTrace();
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		} finally {
			if (outSteam != null) {
				outSteam.close();
			}
		}

		return result;
	}

	/**
	 * Builds the "auth" JSON: device and app details plus a crc over the same time stamp s, the
	 * uid and getRequestInfo, so the time_stamp sent is the one that was hashed.
	 */
	public String getAuth(Context mContext , String mobile , String loginType) {
		JSONObject jso = new JSONObject();
		try {
			String s = KtUtil.getTimeStamp();
			jso.put("app_key", KtUtil.getAppKey());
			jso.put("imei", KtUtil.getIMEI(mContext));
			jso.put("os", KtUtil.getOs());
			jso.put("os_version", KtUtil.getAndroidSDKVersion());
			jso.put("app_version", KtUtil.getVersionName(mContext));
			jso.put("ver", KtUtil.getVersion());
			jso.put("uid", mobile);
			jso.put("crc", KtUtil.getCrc(mContext, s, mobile, getRequestInfo()));
			jso.put("time_stamp", s);
			jso.put("versionType", versionType_china);
			jso.put("loginType", loginType);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jso.toString();
	}

	public int getHttpResponseCode() {
		return httpResponseCode;
	}

	public String getHttpResponseMsg() {
		return httpResponseMsg;
	}

	public abstract String getInterfaceName();

	public abstract String getOpt();

	/**
	 * @return the postData
	 */
	public byte[] getPostData() {
		return postData;
	}

	/**
	 * 子类只需要设置此处的请求参数
	 */
	public abstract String getRequestInfo();

	/**
	 * @return the requestMethod
	 */
	public String getRequestMethod() {
		return requestMethod;
	}

	public int getResCode() {
		return resCode;
	}

	public String getResDesc() {
		return resDesc;
	}

	/**
	 * Default endpoint is Utils.getUrl2Str plus the interface name; SplashImgGetMessage overrides
	 * this with the TMS base.
	 */
	public String getURL() {
		return Utils.getUrl2Str() + getInterfaceName();
	}

	/**
	 * A body is sent only for POST with bytes set; a GET, or a POST whose encoding failed, writes
	 * nothing.
	 */
	public boolean hasOutput() {
		return postData != null && requestMethod.equals("POST");
	}

	public void parseInputStream(InputStream in) {
	}

	protected void parseJSON(JSONObject json) throws JSONException {

	}

	protected void parseString(String result) {

	}

	/**
	 * Replaces any body set earlier with "auth" and "info" parameters encoded as UTF-8.
	 */
	protected void postData(Context mContext , String mobile , String loginType) {
		RequestParameters parameters = new RequestParameters();

		parameters.put("auth", getAuth(mContext, mobile , loginType));
		parameters.put("info", getRequestInfo());

		try {
			setPostData(parameters.toString().getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public final void receive(InputStream in, Context mContext, boolean isCompress) throws IOException {
		String reslut = null;
		GZIPInputStream inStream = null;
		try {
			if (isCompress){
				inStream = new GZIPInputStream(new BufferedInputStream(in));
				reslut = readInStream(inStream);
			}else {
				reslut = readInStream(in);
			}
		
			MyLog.d("receive >> String", reslut);
			if (reslut != null) {
				try {
					// trimJsonStr returns its input unchanged here; being public and non-final, a
					// subclass can override it to strip surrounding text before parsing.
					JSONObject resJson = new JSONObject(trimJsonStr(reslut));
					// "errno" takes precedence over "error", and either overrides "ret"; for
					// example {"ret":0,"errno":5} gives resCode 5, so parseJSON is skipped.
					if (resJson.has(RET)) {
						resCode = resJson.optInt(RET, -1);
					}

					if (resJson.has("errno")) {
						resCode = resJson.optInt("errno", -1);
					}else if (resJson.has(ERROR)) {
						resCode = resJson.optInt(ERROR, -1);
					}

					// optString yields "" when "msg" is absent.
					resDesc = resJson.optString(MSG);

					if (resCode == RESULT_OK) {
						parseJSON(resJson);
					}
				} catch (Exception e) {
					// Any exception here, including one thrown by a subclass's parseJSON, resets
					// resCode to -1 with a fixed description.
					resCode = -1;
					resDesc = "数据解析错误";
				}
			}
		
		} finally {

			// Only the GZIP wrapper is closed here; when uncompressed, the caller's stream is not
			// closed.
			if (inStream != null) {
				inStream.close();
			}

		}
	}

	/**
	 * For replies consumed as raw streams: a non-null stream counts as success, and
	 * parseInputStream, empty here, receives the stream even when it is null.
	 */
	public void receiveStream(InputStream in) {
		if (in != null)
			resCode = RESULT_OK;
		parseInputStream(in);
	}

	public void send(OutputStream os) throws IOException {// 参数Outputstream
		os.write(postData);
	}

	public void setHttpResponseCode(int httpResponseCode) {
		this.httpResponseCode = httpResponseCode;
	}

	public void setHttpResponseMsg(String httpResponseMsg) {
		this.httpResponseMsg = httpResponseMsg;
	}

	/**
	 * @param postData
	 *            the postData to set
	 */
	public void setPostData(byte[] postData) {
		this.postData = postData;
	}

	/**
	 * @param requestMethod
	 *            the requestMethod to set
	 */
	public final void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public void setResCode(int resCode) {
		this.resCode = resCode;
	}

	public void setResDesc(String resDesc) {
		this.resDesc = resDesc;
	}

	public String trimJsonStr(String str) {
		return str;
	}

}
