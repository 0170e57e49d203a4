/*
 * Builds the JSON body of a C_INSURANCE_POLICY request with id 9033, whose para is the whole
 * policy object. encodeArgs writes the inherited id, cmd and memberID and the server version from
 * LoveSdk, then attaches the policy as Gson serializes it.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.InsurancePolicy;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投保请求; reply R_C_INSURANCE_POLICY. para is the policy itself.
 */
public class InsurancePolicyCreateReq extends Packet {

    public static final String CMD = "C_INSURANCE_POLICY";

    private InsurancePolicy policy;

    public InsurancePolicyCreateReq() {
        super(9033, CMD);
    }

    public InsurancePolicyCreateReq(InsurancePolicy policy) {
        super(9033, CMD);
        this.policy = policy;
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
            // The policy's Gson field names become the para keys. A null policy serializes to
            // "null", which JSONObject rejects, so para is then left out.
            para = new JSONObject(new Gson().toJson(policy));
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}
