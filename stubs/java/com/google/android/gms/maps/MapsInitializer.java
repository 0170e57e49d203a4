// A plain stand-in for Google Maps' MapsInitializer, because the real library needs the Play services app on the device.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {

    /** The stand-in maps need nothing set up; the exception is declared as callers catch it. */
    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}
