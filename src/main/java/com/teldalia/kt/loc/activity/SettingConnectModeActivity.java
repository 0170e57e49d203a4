/*
 * Lets the user pick one of three connection modes for the default wearer's tracker and send that
 * choice to it. onCreate wires the views, shows the mode stored in the wearer's saved parameters,
 * registers a receiver for the two connect-mode actions and adds the activity to
 * AppUtils.activityS. Taps on the three rows change only connectMode and the check images. Nothing
 * leaves the device until the title-bar save text calls sendConnectMode, which queues a packet
 * through SocketManager and shows a progress dialog. onDestroy undoes the receiver registration
 * and the stack entry.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SettingConnectModeActivity extends CustomTitleBarActivity implements View.OnClickListener {
    private RelativeLayout tcpModeLayout, smsModeLayout, smsHttpModeLayout;
    private ImageView tcpImage, smsImage, smsHttpImage;
    CustomProgressDialog progressDialog;
    /**
     * Selected mode: 0 for the TCP row, 1 for SMS, 2 for SMS plus HTTP. It stays 0 until a stored
     * value or a tap changes it, and it is the value sent on save.
     */
    int connectMode = 0;

    /**
     * Built together with this activity, registered in onCreate and unregistered in onDestroy; the
     * two calls must stay paired or the registration leaks.
     */
    BroadcastReceiver receiver = new ConnectModeReceiver(this);

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.connectmodeset");
        intentFilter.addAction("com.teldalia.kt.connectmodepush");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Modes 0, 1 and 2 each show exactly one check image. Any other value leaves the images as
     * they are but is still stored in connectMode.
     */
    private void updateModeView(int m) {
        if (m == 0) {
            tcpImage.setVisibility(View.VISIBLE);
            smsImage.setVisibility(View.GONE);
            smsHttpImage.setVisibility(View.GONE);
        } else if (m == 1) {
            tcpImage.setVisibility(View.GONE);
            smsImage.setVisibility(View.VISIBLE);
            smsHttpImage.setVisibility(View.GONE);
        } else if (m == 2) {
            tcpImage.setVisibility(View.GONE);
            smsImage.setVisibility(View.GONE);
            smsHttpImage.setVisibility(View.VISIBLE);
        }
        connectMode = m;

    }

    /**
     * Scans the default wearer's saved parameters for a non-empty "connectMode" entry and shows
     * it; if several entries match, the last one wins. Any exception, such as a value that is not
     * a decimal number, is swallowed, so connectMode stays at its previous value and the images
     * are left untouched.
     */
    final void loadConnectMode() {
        try {
            List<WearerPara> wearerParaList = LoveSdk.getLoveSdk().trackerData.getWearerSets(LoveSdk.getLoveSdk().getDefaultWearer().imei);
            if (wearerParaList != null && wearerParaList.size() > 0) {
                for (int i = 0; i < wearerParaList.size(); i++) {
                    if (wearerParaList.get(i).key.equals("connectMode") && wearerParaList.get(i).value != null && !wearerParaList.get(i).value.isEmpty()) {
                        WearerPara connectWearPara = wearerParaList.get(i);
                        updateModeView(Integer.valueOf(connectWearPara.value).intValue());
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Must run before loadConnectMode, because updateModeView uses the images found here.
     * leftButton and rightText come from CustomTitleBarActivity.
     */
    private void initViews() {
        setTitle(getString(R.string.setting_connectmode));

        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.setting_save));
        rightText.setOnClickListener(this);

        tcpModeLayout = (RelativeLayout) findViewById(R.id.set_tcp_mode_rl);
        tcpModeLayout.setOnClickListener(this);
        tcpImage = (ImageView) findViewById(R.id.set_tcp_img);
        smsModeLayout = (RelativeLayout) findViewById(R.id.set_sms_mode_rl);
        smsModeLayout.setOnClickListener(this);
        smsImage = (ImageView) findViewById(R.id.set_sms_img);
        smsHttpModeLayout = (RelativeLayout) findViewById(R.id.set_smshttp_mode_rl);
        smsHttpModeLayout.setOnClickListener(this);
        smsHttpImage = (ImageView) findViewById(R.id.set_smshttp_img);

        tcpModeLayout.setEnabled(true);
        smsModeLayout.setEnabled(true);
        smsHttpModeLayout.setEnabled(true);
    }

    private void sendConnectMode() {
        try {
            // With no network the user gets a toast, and no packet is queued and no dialog is
            // shown.
            if (!SocketUtils.hasNetwork(this)) {
                Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                return;
            }
            // Sends the current selection, for example 2 after the SMS-plus-HTTP row was tapped.
            SocketManager.addTrackerConnectModeSetPkg(LoveSdk.getLoveSdk().getDefaultWearer().imei, connectMode);
            // Kept in a field so onDestroy can dismiss it if it is still showing.
            progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.setting));
            progressDialog.show();
        } catch (Exception e) {

        }
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Row taps only update the selection; the save text is the only path that sends it.
        if (view.getId() == R.id.ivTitleBtnRightText) {
            sendConnectMode();
        } else if (view.getId() == R.id.ivTitleBtnLeftButton) {
            closeActivity();
        } else if (view.getId() == R.id.set_tcp_mode_rl) {
            connectMode = 0;
            updateModeView(connectMode);
        } else if (view.getId() == R.id.set_sms_mode_rl) {
            connectMode = 1;
            updateModeView(connectMode);
        } else if (view.getId() == R.id.set_smshttp_mode_rl) {
            connectMode = 2;
            updateModeView(connectMode);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_connect_mode);

        initViews();
        loadConnectMode();
        registerActionReceiver();
        //将当前Activity放入栈中
        AppUtils.activityS.add(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog is not left attached to the finishing
        // activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        unregisterReceiver(receiver);
        AppUtils.activityS.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through closeActivity, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onResume, so each visit is recorded as a start/end pair.
        MobclickAgent.onPageEnd("CT");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CT");
        MobclickAgent.onResume(this);
    }
}
