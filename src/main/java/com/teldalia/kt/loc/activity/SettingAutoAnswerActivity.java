/*
 * Lets the user pick one of three connection modes for the default wearer and sends the choice to
 * the device through SocketManager. On create it builds the title bar and three selectable rows.
 * It then reads the stored "autoAnswer" value from the tracker data to preselect a row, registers
 * a receiver for the set and push broadcast actions, and adds itself to the shared activity list
 * that onDestroy removes it from. selectedMode is the one piece of state: row taps and the stored
 * value change it through updateModeView, and saveSetting sends it with a mode-dependent timeout,
 * then shows a progress dialog.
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

public class SettingAutoAnswerActivity extends CustomTitleBarActivity implements View.OnClickListener {

    private ImageView tcpImage;
    private ImageView smsImage;
    private ImageView smsHttpImage;
    private RelativeLayout tcpModeLayout;
    private RelativeLayout smsModeLayout;
    private RelativeLayout smsHttpModeLayout;

    CustomProgressDialog progressDialog;
    /**
     * Built with this activity as its argument; the same instance is registered in onCreate and
     * unregistered in onDestroy, so the two calls must stay paired.
     */
    BroadcastReceiver receiver = new AutoAnswerReceiver(this);

    // 0是tcp,1是短信,2是短信+http
    int selectedMode = 0;

    /**
     * Listens for the set result and push actions while the activity exists; without this
     * registration the receiver gets neither broadcast.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.autoanswerset");
        filter.addAction("com.teldalia.kt.autoanswerpush");

        registerReceiver(receiver, filter);
    }

    /**
     * Shows the check image only on the row for mode 0, 1 or 2 and hides the other two. Any other
     * value leaves the images as they were but is still stored in selectedMode, so saveSetting
     * would send it with a timeout of 0.
     */
    private void updateModeView(int mode) {
        if (mode == 0) {
            tcpImage.setVisibility(View.VISIBLE);
            smsImage.setVisibility(View.GONE);
            smsHttpImage.setVisibility(View.GONE);
        } else if (mode == 1) {
            tcpImage.setVisibility(View.GONE);
            smsImage.setVisibility(View.VISIBLE);
            smsHttpImage.setVisibility(View.GONE);
        } else if (mode == 2) {
            tcpImage.setVisibility(View.GONE);
            smsImage.setVisibility(View.GONE);
            smsHttpImage.setVisibility(View.VISIBLE);
        }
        selectedMode = mode;
    }

    /**
     * Scans every stored parameter of the default wearer for the "autoAnswer" key and applies its
     * value; if several entries match, the last one wins. A null or empty value is skipped, and
     * any exception, such as Integer.valueOf throwing on a non-numeric value, is swallowed, so the
     * screen keeps the default mode 0.
     */
    final void loadAutoAnswerSetting() {
        try {
            List<WearerPara> lstSetting = LoveSdk.getLoveSdk().trackerData.getWearerSets(LoveSdk.getLoveSdk().getDefaultWearer().imei);
            if (lstSetting != null && lstSetting.size() > 0) {
                for (int i = 0; i < lstSetting.size(); i++) {
                    if (lstSetting.get(i).key.equals("autoAnswer")) {
                        if (null != lstSetting.get(i).value && !lstSetting.get(i).value.isEmpty()) {
                            updateModeView(Integer.valueOf(lstSetting.get(i).value));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Wires the title bar's left button (close), its right text (save) and the three mode rows to
     * this activity's onClick; the check images are looked up here so that updateModeView can
     * toggle them later.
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

    /**
     * Sends the chosen mode only when SocketUtils reports a network; otherwise it only shows a
     * toast and nothing is queued.
     */
    private void saveSetting() {
        try {
            if (!SocketUtils.hasNetwork(SettingAutoAnswerActivity.this)) {
                Toast.makeText(SettingAutoAnswerActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
            } else {

                // The timeout follows the mode: 0 for mode 0, 10 for mode 1 and 3 for mode 2. For
                // example, choosing the third row sends mode 2 with timeout 3.
                int timeout = 0;
                if (selectedMode == 1)
                    timeout = 10;
                else if (selectedMode == 2)
                    timeout = 3;
                SocketManager.addTrackerAutoAnswerSetPkg(LoveSdk.getLoveSdk().getDefaultWearer().imei, selectedMode, timeout);
                // Kept in a field rather than a local, so the dialog stays reachable after this
                // method returns.
                progressDialog = new CustomProgressDialog(SettingAutoAnswerActivity.this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.setting));
                progressDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    private void exit() {
        finish();
    }

    /**
     * Dispatches by view id to save, close, or row selection; selecting a row only updates the
     * screen, and nothing is sent until save is tapped.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBtnRightText) {
            saveSetting();
        } else if (v.getId() == R.id.ivTitleBtnLeftButton) {
            exit();
        } else if (v.getId() == R.id.set_tcp_mode_rl) {
            selectedMode = 0;
            updateModeView(selectedMode);
        } else if (v.getId() == R.id.set_sms_mode_rl) {
            selectedMode = 1;
            updateModeView(selectedMode);

        } else if (v.getId() == R.id.set_smshttp_mode_rl) {
            selectedMode = 2;
            updateModeView(selectedMode);
        }
    }

    /**
     * Views must exist before loadAutoAnswerSetting toggles their images, so initViews runs first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_connect_mode);
        initViews();
        loadAutoAnswerSetting();
        registerActionReceiver();
        AppUtils.activityS.add(this);
    }

    /**
     * Unregisters the receiver registered in onCreate and drops this activity from the shared
     * list, so neither keeps a reference to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        AppUtils.activityS.remove(this);
    }

    /**
     * Back closes the screen through exit and returns false, so the key is not passed on to the
     * superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ends the analytics page "SCM", pairing with the onPageStart call in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SCM");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SCM");
    }
}
