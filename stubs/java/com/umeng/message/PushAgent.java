// A plain stand-in for Umeng push's PushAgent, because the push SDK is served by no registry in the form the code calls and its servers can't be reached.
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Registration gives an id made from the device's ANDROID_ID and the app's package. */
public class PushAgent {
    private static String registrationId;

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void onAppStart() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String device = (androidId != null ? androidId : "") + "/" + context.getPackageName();
        registrationId = UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** The id given at the last registration, or null before any. */
    public String getRegistrationId() {
        return registrationId;
    }
}
