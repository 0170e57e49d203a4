/*
 * Shows one watch's Bluetooth anti-loss state in a single text view. onCreate copies the default
 * wearer's IMEI into the static field, fills the text from LoveSdk's current state, registers
 * BleInfoReceiver for four BLE actions, then calls toggleBluetooth for that watch. The receiver
 * then replaces the text through the three show methods, each formatting a string resource with
 * the watch's name from LoveSdk. Umeng page tracking brackets each pause and resume.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Bluetooth anti-loss state of the default wearer's watch: connected, out of range or not found.
 * The scan service reports through BleInfoReceiver.
 */
public class ActivityShowBleInfo extends CustomTitleBarActivity implements View.OnClickListener {

    /** The watch shown here; BleInfoReceiver names it in its prompts. */
    static String imei;

    private TextView stateView;

    /**
     * One instance is created with the activity, so the same object is registered in onCreate and
     * given to unregisterReceiver in onDestroy; unregistering a receiver that was never registered
     * throws.
     */
    BroadcastReceiver receiver = new BleInfoReceiver(this);

    private void initViews() {
        setTitle(R.string.setting_bluetooth);
        leftButton.setOnClickListener(this);
        stateView = (TextView) findViewById(R.id.ble_info_state);
        // Only a state of 1 counts as connected; any other value shows the searching text with the
        // watch's name until a broadcast changes it.
        if (LoveSdk.getLoveSdk().getBleState(imei) == 1) {
            showConnected();
        } else {
            stateView.setText(String.format(getString(R.string.ble_info_searching), LoveSdk.getLoveSdk().getNameByImei(imei)));
        }
    }

    private void registerBleReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING");
        filter.addAction("com.teldalia.kt.ACTION_BLE_CONNECTED");
        filter.addAction("com.teldalia.kt.ACTION_BLE_DISCONNECTED");
        filter.addAction("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH");
        // Registered in onCreate and unregistered in onDestroy.
        registerReceiver(receiver, filter);
    }

    /**
     * Called from BleInfoReceiver as well as initViews, so stateView must already be found before
     * the receiver is registered.
     */
    final void showConnected() {
        stateView.setText(String.format(getString(R.string.blu_connect_suess), LoveSdk.getLoveSdk().getNameByImei(imei)));
    }

    final void showDisconnected() {
        stateView.setText(String.format(getString(R.string.blu_notify_dis), LoveSdk.getLoveSdk().getNameByImei(imei)));
    }

    final void showCannotFind() {
        stateView.setText(String.format(getString(R.string.blu_can_no_find), LoveSdk.getLoveSdk().getNameByImei(imei)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBtnLeftButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ble_info);
        // The IMEI must be set before initViews and registerBleReceiver, because the text and the
        // receiver's prompts both read this static field.
        imei = LoveSdk.getLoveSdk().getDefaultWearer().imei;
        initViews();
        registerBleReceiver();
        // Resumes the scan for this watch when its anti-loss switch is already on.
        LoveSdk.getLoveSdk().toggleBluetooth(this, imei, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver holds a reference to this activity, so it must be unregistered here or the
        // registration would outlive the screen.
        unregisterReceiver(receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so Umeng can pair the
        // two calls.
        MobclickAgent.onPageEnd("BI");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BI");
        MobclickAgent.onResume(this);
    }
}
