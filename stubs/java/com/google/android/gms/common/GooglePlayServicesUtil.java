// A plain stand-in for Google Play services' GooglePlayServicesUtil, because the real library needs the Play services app on the device.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    /** The stand-in maps need no Play services app, so they are always available. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
