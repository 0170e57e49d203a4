package com.teldalia.kt.loc.data.response;

/**
 * A voice message's header: audioID is the server's id, playTime its length in seconds.
 */
public class AudioMsgResponseData extends JSONResponseData {
    public String imei;
    public String audioID;
    public int playTime;
}
