/*
 * Click handler for the other button of the update dialog: it sets the owner's mustUpgrade flag,
 * re-enables the button, cancels the dialog and tells the owner's listener how to proceed.
 */
package com.teldalia.kt.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.teldalia.kt.loc.data.Version;

class ForceUpdateClickListener implements View.OnClickListener {
    private final Button button;
    private final Dialog dialog;
    private final Version version;
    final ForceDownload owner;



    ForceUpdateClickListener(ForceDownload owner, Button button, Dialog dialog, Version version) {
        this.owner = owner;
        this.button = button;
        this.dialog = dialog;
        this.version = version;
    }


    public void onClick(View v) {
        owner.mustUpgrade = true;
        owner.setButtonEnabled(button, true);
        if (null != dialog) {
            dialog.cancel();
        }

        // Example: force "2" with showLatestPrompt false calls onComplete, while any other force
        // value, or showLatestPrompt true, reports result code 3.
        if (owner.showLatestPrompt || !"2".equals(version.force)) {
            owner.listener.onResult(true, 3);
        } else {
            owner.listener.onComplete();
        }
    }
}
