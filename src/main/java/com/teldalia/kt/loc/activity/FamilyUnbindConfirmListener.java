/*
 * Confirms an unbind. OK queues an unbind packet for the device, wearer id and member id, then
 * shows a progress dialog kept in activity.progressDialog. FamilyMembersReceiver dismisses it
 * after a failed unbind, or later once the refreshed member list arrives. Cancel does nothing.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;

class FamilyUnbindConfirmListener implements ConfirmDialog.OnBttonClick {
    final SettingFamilyMembersActivity activity;

    FamilyUnbindConfirmListener(SettingFamilyMembersActivity theactivity, String imei, String wearerId, String memberId) {
        activity = theactivity;
        this.imei = imei;
        this.wearerId = wearerId;
        this.memberId = memberId;
    }

    private final String imei;
    private final String wearerId;
    private final String memberId;

    @Override
    public void clickcan() {

    }

    @Override
    public void clickOK() {
        SocketManager.addWearerUnbindPkd(imei, wearerId, memberId);
        activity.progressDialog = new CustomProgressDialog(activity).createDialog(R.drawable.refresh_normal).setMessage(activity.getString(R.string.setting));
        activity.progressDialog.show();
    }

}
