/*
 * Builds the outgoing parameter query (command "Q_TC", number 9011) for one device. The
 * two-argument constructor supplies the imei and key list. encodeArgs serialises them into a JSON
 * body together with id, cmd, memberID and the SDK's server version under "versionData".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WearerParaQueryReq extends Packet {

    public static final String CMD = "Q_TC";

    private String imei;
    private List<String> mParakeys;

    public WearerParaQueryReq() {
        super(9011, CMD);
    }

    public WearerParaQueryReq(String imei, List<String> mParakeys) {
        super(9011, CMD);
        this.imei = imei;
        this.mParakeys = mParakeys;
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

            JSONObject queryParaObj = new JSONObject();
            // With a null imei, org.json's put removes the key, so the body carries no "imei".
            queryParaObj.put("imei", imei);
            JSONArray queryParaArray = new JSONArray();
            // A null or empty key list still sends "keys" as an empty array, so the field is
            // always present.
            if(mParakeys != null && mParakeys.size() > 0){
                for(String key : mParakeys){
                    queryParaArray.put(key);
                }
            }
            queryParaObj.put("keys", queryParaArray);

            cmdBody.put("para", queryParaObj);

        } catch (JSONException e) {
        } catch (Exception e1) {
        }
        // If a put fails, the swallowed exception leaves only the fields added before the failure,
        // and that partial body is sent.
        return cmdBody.toString();
    }

}
