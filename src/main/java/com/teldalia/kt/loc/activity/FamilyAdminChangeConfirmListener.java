/*
 * Confirms an admin handover. OK queues an admin-change packet for the given device and new admin
 * id, then shows a progress dialog. The dialog is kept in activity.progressDialog so
 * FamilyMembersReceiver can dismiss it when the admin-change broadcast arrives. Cancel does
 * nothing.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;

class FamilyAdminChangeConfirmListener implements ConfirmDialog.OnBttonClick {
    final SettingFamilyMembersActivity activity;

    FamilyAdminChangeConfirmListener(SettingFamilyMembersActivity theactivity, String imei,
                                     String newAdminId) {
        activity = theactivity;
        this.imei = imei;
        this.newAdminId = newAdminId;
    }
    private final String imei;
    private final String newAdminId;

    @Override
    public void clickcan() {

    }

    @Override
    public void clickOK() {
        SocketManager.addWearerAdminChangePkg(imei, newAdminId);
        activity.progressDialog = new CustomProgressDialog(activity).createDialog(R.drawable.refresh_normal).setMessage(activity.getString(R.string.setting));
        activity.progressDialog.show();
    }

}
