/*
 * Reply carrying a bind code with its creation time as text.
 */
package com.teldalia.kt.loc.data.response;

public class BindCodeResponseData extends JSONResponseData {
    public String code;
    public String createdTime;
}
