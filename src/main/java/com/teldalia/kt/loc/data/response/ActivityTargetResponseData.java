/*
 * Reply giving one wearer's steps target, besides status and msg.
 */
package com.teldalia.kt.loc.data.response;

public class ActivityTargetResponseData extends JSONResponseData {
    public String wearerId;
    public int stepsTarget;
}
