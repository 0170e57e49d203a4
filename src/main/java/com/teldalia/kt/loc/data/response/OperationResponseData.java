/*
 * Reply echoing a watch's imei with an operation result text.
 */
package com.teldalia.kt.loc.data.response;

public class OperationResponseData extends JSONResponseData {
    public String imei;
    public String content;
}
