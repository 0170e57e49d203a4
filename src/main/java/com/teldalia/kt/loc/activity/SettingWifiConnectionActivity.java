/*
 * Collects a Wi-Fi name and password and sends them to the default wearer. onCreate first reads
 * the wearer, sets up the title bar and finds the two EditTexts, then registers the receiver built
 * in the constructor for the reply action. Saving checks the network, requires a wearer and two
 * non-empty fields, sends the packet through SocketManager and shows a progress dialog. onDestroy
 * unregisters the receiver.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Sends a Wi-Fi name and password to the default wearer. The reply comes as
 * "com.teldalia.kt.wificonnectset" to WifiConnectionReceiver.
 */
public class SettingWifiConnectionActivity extends CustomTitleBarActivity implements View.OnClickListener {
    private EditText wifiNameEdit;
    private EditText wifiPasswordEdit;
    private Wearer wearer;
    BroadcastReceiver receiver;
    CustomProgressDialog progressDialog;
    /**
     * The receiver is created in the constructor so it exists before onCreate registers it.
     */
    public SettingWifiConnectionActivity() {
        receiver = new WifiConnectionReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wifi_connection);
        // registerActionReceiver binds the wearer and the views before the broadcast receiver is
        // registered.
        registerActionReceiver();
        registerWifiReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in registerWifiReceiver.
        unregisterReceiver(receiver);
        AppUtils.activityS.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // Back finishes the screen and returns false; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WC");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WC");
        MobclickAgent.onResume(this);
    }

    private void registerActionReceiver() {
        // The default wearer is read once here, so a later change of default wearer does not reach
        // this screen while it is open.
        wearer = LoveSdk.getLoveSdk().getDefaultWearer();
        setTitle(getString(R.string.setting_wifi_connect));
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.setting_save));
        rightText.setOnClickListener(this);

        // These EditTexts are the only input views; saveWifiConnection reads them directly.
        wifiNameEdit = (EditText) findViewById(R.id.wifiName);
        wifiPasswordEdit = (EditText) findViewById(R.id.wifiPassword);
    }

    private void registerWifiReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.wificonnectset");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivTitleBtnRightText) { // 保存
            saveWifiConnection();
        } else if (view.getId() == R.id.ivTitleBtnLeftButton) {
            closeActivity();
        }
    }

    @SuppressLint("NewApi")
    private void saveWifiConnection() {
        //if有网络信息
        if (!SocketUtils.hasNetwork(SettingWifiConnectionActivity.this)) {
            Toast.makeText(SettingWifiConnectionActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
        } else {
            String wifiName = wifiNameEdit.getText().toString();
            String wifiPassword = wifiPasswordEdit.getText().toString();
            // Both fields must be non-empty and a default wearer must exist, or only the save_faild toast appears.
            if (wearer != null && wifiName != null && !wifiName.isEmpty() && wifiPassword != null && !wifiPassword.isEmpty()) {
                // Name and password are sent exactly as typed, without trimming, so leading or
                // trailing spaces are included.
                SocketManager.addWifiConnectSetPkg(wearer.imei, wifiName, wifiPassword);
                // Stored in a package-visible field rather than held only as a local variable.
                progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal)
                        .setMessage(getString(R.string.setting));
                progressDialog.show();
            } else {
                Toast.makeText(SettingWifiConnectionActivity.this, getString(R.string.save_faild), Toast.LENGTH_SHORT).show();
            }
        }
    }

    final void closeActivity() {
        finish();
    }
}
