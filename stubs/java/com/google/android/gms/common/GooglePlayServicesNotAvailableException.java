// A plain stand-in for Google Play services' GooglePlayServicesNotAvailableException, because the real library needs the Play services app on the device.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
