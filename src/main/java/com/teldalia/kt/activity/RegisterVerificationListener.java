/*
 * Passes the image verification dialog's callbacks to the register activity: a request for a new
 * image asks for a code, and the text the user entered is submitted.
 */
package com.teldalia.kt.activity;

import com.teldalia.kt.loc.widget.ImageVerificationDialog;

class RegisterVerificationListener implements ImageVerificationDialog.VerificationListener {

    final RegisterActivity activity;

    RegisterVerificationListener(RegisterActivity registeractivity) {
        activity = registeractivity;
    }

    public void getImageVerificationCode() {
        activity.requestVerificationCode();
    }

    public void refreshVerificationUI(String s) {
        activity.submitImageCode(s);
    }
}
