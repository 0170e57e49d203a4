/*
 * Reply with only the shared status and msg, no fields of its own.
 */
package com.teldalia.kt.loc.data.response;

public class AlertAreaResponseData extends JSONResponseData {
}
