/*
 * Items in sets come without imei, since the reply's JSON holds imei only at the top level.
 */
package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.WearerPara;

import java.util.List;

/**
 * The settings of one watch: {"status","msg","sets":[{"key","value","enabled"}],"imei"}.
 */
public class WearerParaQueryResponseData extends JSONResponseData {
    public String imei;
    public List<WearerPara> sets;
}
