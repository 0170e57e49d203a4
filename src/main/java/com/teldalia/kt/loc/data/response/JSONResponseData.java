package com.teldalia.kt.loc.data.response;

/**
 * Common part of the JSON replies of the long socket: status "0" is success, msg the text.
 */
public class JSONResponseData {
    public String status;
    public String msg;
}
