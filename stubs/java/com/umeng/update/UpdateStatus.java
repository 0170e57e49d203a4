// A plain stand-in for Umeng update's UpdateStatus, because the update SDK is served by no registry in the form the code calls and its servers can't be reached.
package com.umeng.update;

public class UpdateStatus {
    /** Check results. */
    public static final int Yes = 0;
    public static final int No = 1;
    /** Buttons of the update dialog. */
    public static final int Update = 5;
    public static final int NotNow = 6;
}
