/*
 * Builds the outgoing parameter set command (command "S_TC", number 9010) for one device. The
 * two-argument constructor holds the imei and entries. encodeArgs writes id, cmd, memberID, the
 * SDK's server version, and a "para" object with the imei and a "sets" array.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.WearerPara;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WearerParaSetReq extends Packet {

    public static final String CMD = "S_TC";

    private String imei;
    private List<WearerPara> mWearerParas;

    public WearerParaSetReq() {
        super(9010, CMD);
    }

    public WearerParaSetReq(String imei, List<WearerPara> mWearerParas) {
        super(9010, CMD);
        this.imei = imei;
        this.mWearerParas = mWearerParas;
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

            JSONObject paraObject = new JSONObject();
            paraObject.put("imei", imei);
            JSONArray mParaArray = new JSONArray();
            // A null or empty list still sends "sets" as an empty array.
            if(mWearerParas != null && mWearerParas.size() > 0){
                for(WearerPara wearerPara: mWearerParas){
                    JSONObject childObject = new JSONObject();
                    // Each entry becomes an object with key, value and enabled.
                    // TrackerWorkModeSetRes builds entries with enabled -1 for locMode and
                    // locInterval, and 1 or 0 for sleepPeriod.
                    childObject.put("key", wearerPara.key);
                    childObject.put("value", wearerPara.value);
                    childObject.put("enabled", wearerPara.enabled);
                    mParaArray.put(childObject);
                }

            }
            paraObject.put("sets", mParaArray);

            cmdBody.put("para", paraObject);

        } catch (JSONException e) {
        }
        // A JSONException is swallowed, so the body holds only the fields put before it.
        return cmdBody.toString();
    }

}
