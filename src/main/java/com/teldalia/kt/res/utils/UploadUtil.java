/*
 * Uploads one local file as a multipart POST on a new background thread and reports the outcome
 * through the given Handler. The body carries the file under "file", "needThumbnail" set to
 * "false", and the file's name under "uploadFileName". A reply counts as success only when the
 * status is 200 and the body is non-empty JSON whose "code" is "success" and whose "data" array
 * starts with an object. In that case the message has what UPLOADSUCESS and obj set to that
 * object's "master" string; in every other case it has what UPLOADFAIL and obj "".
 */
package com.teldalia.kt.res.utils;

import android.os.Handler;
import android.text.TextUtils;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadUtil {
    public static final int UPLOADSUCESS = 0;
    public static final int UPLOADFAIL = 1;

    public static void uploadPic(final String picPath, final String actionUrl, final Handler handler) {
        new Thread(new Runnable() { //开启线程上传文件
            @Override
            public void run() {
                // A null picPath ends the thread without sending any message, so the handler never
                // hears back.
                if (picPath != null) {
                    HttpClient httpClient = new DefaultHttpClient();
                    try {

                        MultipartEntity multipartEntity = new MultipartEntity();
                        File file = new File(picPath);
                        FileBody fileBody = new FileBody(file);
                        multipartEntity.addPart("file", fileBody);
                        StringBody stringBody = new StringBody("false");
                        multipartEntity.addPart("needThumbnail", stringBody);
                        stringBody = new StringBody(file.getName());
                        multipartEntity.addPart("uploadFileName", stringBody);

                        HttpPost httpPost = new HttpPost(actionUrl);
                        httpPost.setEntity(multipartEntity);
                        HttpResponse response = httpClient.execute(httpPost);
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            HttpEntity httpEntity = response.getEntity();
                            if (httpEntity != null) {
                                String result = EntityUtils.toString(httpEntity, HTTP.UTF_8);
                                if (!TextUtils.isEmpty(result)) {
                                    // Parse errors and a missing "data" array or first element end
                                    // in this empty catch. For example, with no "data" key
                                    // jsonArray is null, optJSONObject throws
                                    // NullPointerException, and control falls through to the
                                    // UPLOADFAIL message below.
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        if (jsonObject.optString("code").equals("success")) {
                                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                                            JSONObject obj = jsonArray.optJSONObject(0);
                                            String master = obj.optString("master");
                                            handler.obtainMessage(UPLOADSUCESS, 0, 0, master).sendToTarget();
                                            // Returning here skips the failure message, and the
                                            // finally block still shuts down the connection
                                            // manager.
                                            return;
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                            }
                        }
                        handler.obtainMessage(UPLOADFAIL, 0, 0, "").sendToTarget();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Network errors, file errors and anything else thrown also end in
                        // UPLOADFAIL with an empty string.
                        handler.obtainMessage(UPLOADFAIL, 0, 0, "").sendToTarget();
                    } finally {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }
        }).start();
    }
}
