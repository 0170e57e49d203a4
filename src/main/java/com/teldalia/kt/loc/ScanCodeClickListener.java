/*
 * Handles the two buttons of a ConfirmDialog: OK starts ScanCodeAddActivity from the context
 * passed to the constructor, and cancel does nothing, while the given LoveSdk is only kept in the
 * loveSdk field.
 */
package com.teldalia.kt.loc;

import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.loc.activity.ScanCodeAddActivity;
import com.teldalia.kt.res.ConfirmDialog;

class ScanCodeClickListener implements ConfirmDialog.OnBttonClick {
    final LoveSdk loveSdk;
    private final Context context;

    ScanCodeClickListener(LoveSdk loveSdk, Context ctx) {
        this.loveSdk = loveSdk;
        this.context = ctx;
    }


    @Override
    public void clickOK() {
        Intent intent = new Intent(context, ScanCodeAddActivity.class);
        context.startActivity(intent);

    }

    @Override
    public void clickcan() {
    }
}
