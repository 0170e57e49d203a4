// A plain stand-in for Umeng update's UpdateResponse, because the update SDK is served by no registry in the form the code calls and its servers can't be reached.
package com.umeng.update;

/** The update server's answer, which a test or the start command hands to UmengUpdateAgent.setResponse. */
public class UpdateResponse {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
    public String path;
}
