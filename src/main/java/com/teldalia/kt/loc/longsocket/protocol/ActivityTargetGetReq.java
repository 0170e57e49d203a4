/*
 * Builds the JSON request for a wearer's daily activity over a date range. Top-level id, cmd and
 * memberID come from Packet and the server version goes under versionData. wearerId, startDate and
 * endDate go under para as text, with no date format check here.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取每日活动量请求; reply R_G_DAILY_ACTIVITY.
 */
public class ActivityTargetGetReq extends Packet {

    public static final String CMD = "G_DAILY_ACTIVITY";

    private String wearerId;
    private String startDate;
    private String endDate;

    /**
     * With no arguments all three para values are null, and org.json drops null values, so para is
     * sent as an empty object.
     */
    public ActivityTargetGetReq() {
        super(0x2344, CMD);
    }

    public ActivityTargetGetReq(String wearerId, String startDate, String endDate) {
        super(0x2344, CMD);
        this.wearerId = wearerId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    protected Packet dup() {
        // Returns this same instance instead of a copy.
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

            // A null date is left out of the JSON rather than sent as null, so the request can
            // carry only one bound.
            JSONObject para = new JSONObject();
            para.put("wearerId", wearerId);
            para.put("startDate", startDate);
            para.put("endDate", endDate);
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}
