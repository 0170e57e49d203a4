// A plain stand-in for Umeng push's com.umeng.common.message.Log, because the push SDK is served by no registry in the form the code calls.
package com.umeng.common.message;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
