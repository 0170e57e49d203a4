// A plain stand-in for the AMap search SDK's AMapException, because its servers can't be reached from here and it has no setting for another host.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
