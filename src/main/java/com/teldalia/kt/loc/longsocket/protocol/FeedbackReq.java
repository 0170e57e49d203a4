/*
 * Builds the JSON body of a C_FEEDBACK request that carries a mobile number and feedback text,
 * using the id from SocketConstant. encodeArgs puts the inherited id, cmd and memberID at the top
 * level, the server version from LoveSdk under versionData, and the two fields under para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketConstant;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈请求; reply R_C_FEEDBACK.
 */
public class FeedbackReq extends Packet {

    public static final String CMD = "C_FEEDBACK";

    private String mobile;
    private String content;

    public FeedbackReq() {
        super(SocketConstant.SOCKET_CREATE_FEEDBACK_ID, CMD);
    }

    public FeedbackReq(String mobile, String content) {
        super(SocketConstant.SOCKET_CREATE_FEEDBACK_ID, CMD);
        this.mobile = mobile;
        this.content = content;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        JSONObject cmdBody = new JSONObject();
        try {
            cmdBody.put("id", id);
            cmdBody.put("cmd", cmd);
            cmdBody.put("memberID", memberID);

            JSONObject versionObj = new JSONObject();
            versionObj.put("versionServer", LoveSdk.getLoveSdk().getVersionServer());
            cmdBody.put("versionData", versionObj);

            JSONObject para = new JSONObject();
            // org.json removes a key whose value is null, so a null mobile or content is left out
            // of para rather than sent as null.
            para.put("mobile", mobile);
            para.put("content", content);
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}
