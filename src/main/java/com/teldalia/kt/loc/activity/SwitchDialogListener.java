/*
 * Answers the SMS-location confirmation dialog for one toggle icon and one value to send.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.ImageView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;

class SwitchDialogListener implements MyDialog.OnMyDialogListener {
    final GetMoreActivity2 activity;
    private final MyDialog dialog;
    private final View toggleIcon;
    private final String settingValue;

    SwitchDialogListener(GetMoreActivity2 activity, MyDialog dialog, View toggleIcon, String settingValue) {
        this.activity = activity;
        this.dialog = dialog;
        this.toggleIcon = toggleIcon;
        this.settingValue = settingValue;
    }

    @Override
    public void doCancel() {
        // Cancel closes the dialog and puts the icon back to the off image.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ((ImageView) toggleIcon).setImageResource(R.drawable.kaiguan_guan);
    }

    @Override
    public void doOk() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ((ImageView) toggleIcon).setImageResource(R.drawable.kaiguan_kai);
        // OK shows the on image before any reply arrives. The waiting dialog is stored in
        // activity.progressDialog so the receiver can dismiss it when the set reply comes back,
        // and settingValue is then sent for the shown wearer over the socket.
        activity.progressDialog = new CustomProgressDialog(activity).createDialog(R.drawable.refresh_normal).setMessage(activity.getString(R.string.tips_network_waiting));
        activity.progressDialog.show();
        // 请求接口开关短信定位
        SocketManager.addSetTrackerLocSMS(activity.wearer.imei, settingValue);
    }
}
