/*
 * Builds the JSON body of a D_INSURANCE_POLICY request with id 9034 that names the policy to
 * cancel. encodeArgs writes the inherited id, cmd, memberID and server version, then the policy
 * number under para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退保请求; reply R_D_INSURANCE_POLICY.
 */
public class InsurancePolicyDelReq extends Packet {

    public static final String CMD = "D_INSURANCE_POLICY";

    private long policyId;

    public InsurancePolicyDelReq() {
        super(9034, CMD);
    }

    public InsurancePolicyDelReq(long policyId) {
        super(9034, CMD);
        this.policyId = policyId;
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
            // Inside para, the key id holds the policy number, not the packet id written at the
            // top level. The no-argument constructor leaves the policy number at 0.
            para.put("id", policyId);
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}
