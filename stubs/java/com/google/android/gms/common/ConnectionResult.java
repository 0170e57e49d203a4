// A plain stand-in for Google Play services' ConnectionResult, because the real library needs the Play services app on the device.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
