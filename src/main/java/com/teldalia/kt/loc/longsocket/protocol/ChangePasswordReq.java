/*
 * Builds the JSON request that changes the account password. encodeArgs writes the inherited id,
 * cmd and memberID, adds versionData from LoveSdk, and puts the old and new passwords under para.
 * The reply arrives as a separate command.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码请求; reply R_U_PASSWORD.
 */
public class ChangePasswordReq extends Packet {

    public static final String CMD = "U_PASSWORD";

    private String oldPassword;
    private String newPassword;

    public ChangePasswordReq() {
        super(9003, CMD);
    }

    /**
     * The stored state is only the two passwords. The delayId parameter is not kept in any field.
     */
    public ChangePasswordReq(long delayId, String oldPassword, String newPassword) {
        super(9003, CMD);
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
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
            // Both values are written as given, and a null one is left out of para because
            // org.json removes null entries.
            para.put("oldPassword", oldPassword);
            para.put("newPassword", newPassword);
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}
