/*
 * Shows a non-cancelable pop-up whose two buttons each launch an add-device screen and then close
 * the dialog. The wearer button starts ScanCodeAddActivity directly, and the thermometer button
 * names its target activity by a class string. Both screens are started from the Activity passed
 * to the constructor.
 */
package com.teldalia.kt.loc.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.ScanCodeAddActivity;
import com.teldalia.kt.utils.Utils;

/**
 * 添加设备界面弹出对话框
 *
 */
public class AddDeviceDialog extends Dialog implements View.OnClickListener {
    private Activity context;

    public AddDeviceDialog(Activity context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        // Touches outside the dialog and the usual Back cancel are turned off, but onKeyDown below
        // still lets Back close it.
        setCancelable(false);
        setContentView(R.layout.dialog_add_device);
        Utils.setParams(getWindow().getAttributes(), context, 0.4, 0.8);
        findViewById(R.id.btn_add_wearer).setOnClickListener(this);
        findViewById(R.id.btn_add_thermometer).setOnClickListener(this);
    }

    @SuppressLint("SdCardPath")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_wearer) {
            Intent intent = new Intent(context, ScanCodeAddActivity.class);
            context.startActivity(intent);
        } else if (id == R.id.btn_add_thermometer) {
            Intent intent1 = new Intent();
            // setClassName(Context, String) takes the package from the context, so the named class
            // is looked up in this app's package.
            intent1.setClassName(context, "com.teldalia.sm.activity.SMScanCodeActivity");
            context.startActivity(intent1);
        }
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog and returns false, so the key is reported as not handled.
        // Every other key goes to Dialog.
        boolean isKeyBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        } else {
            isKeyBack = super.onKeyDown(keyCode, event);
        }
        return isKeyBack;
    }
}
