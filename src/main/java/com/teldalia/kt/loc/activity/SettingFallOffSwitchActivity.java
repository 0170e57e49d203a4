/*
 * Shows and changes the wearer's fall-off detection switch, which is stored under the "beltSwh"
 * parameter. There is no save button: tapping the switch image calls LoveSdk at once and shows a
 * progress dialog. loadState reads the stored state into fallOffEnabled and lastState and draws
 * it. A receiver for two actions is registered in onCreate and removed in onDestroy, together with
 * the AppUtils.activityS entry.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class SettingFallOffSwitchActivity extends CustomTitleBarActivity implements View.OnClickListener {

    private ImageView switchView;
    CustomProgressDialog progressDialog;

    /**
     * Copy of fallOffEnabled taken just before a change is sent, so the state from before the tap
     * stays available.
     */
    boolean lastState;
    /**
     * Starts false and stays false when there is no wearer or no imei.
     */
    boolean fallOffEnabled;

    BroadcastReceiver receiver = new FallOffSwitchReceiver(this);

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.wearerparaset");
        intentFilter.addAction("com.teldalia.kt.trackerldpush");
        registerReceiver(receiver, intentFilter);
    }

    void updateSwitchImage(boolean on) {
        if (on) {
            switchView.setImageResource(R.drawable.kaiguan_kai);
        } else {
            switchView.setImageResource(R.drawable.kaiguan_guan);
        }
    }

    private void initViews() {
        setTitle(getString(R.string.set_falloff_title));

        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        // Hidden because each tap takes effect immediately.
        rightText.setVisibility(View.GONE);

        switchView = (ImageView) findViewById(R.id.set_falloff_onoff);
        switchView.setOnClickListener(this);
    }

    /**
     * Runs after initViews, since updateSwitchImage needs switchView.
     */
    private void loadState() {
        if (LoveSdk.getLoveSdk().wearer != null && LoveSdk.getLoveSdk().wearer.imei != null) {
            fallOffEnabled = LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(LoveSdk.getLoveSdk().wearer.imei, "beltSwh");

        }
        lastState = fallOffEnabled;
        updateSwitchImage(fallOffEnabled);
    }

    /**
     * Does nothing when there is no wearer or no imei. The image flips at once based on the
     * current fallOffEnabled, which this method does not change, and lastState keeps the value
     * from before the tap.
     */
    private void toggleFallOff() {
        if (LoveSdk.getLoveSdk().wearer != null && LoveSdk.getLoveSdk().wearer.imei != null) {
            progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.setting));
            progressDialog.show();

            lastState = fallOffEnabled;
            if (fallOffEnabled) {
                LoveSdk.getLoveSdk().sendBdjcClose();
                switchView.setImageResource(R.drawable.kaiguan_guan);
            } else {
                LoveSdk.getLoveSdk().sendBdjcQuery();
                switchView.setImageResource(R.drawable.kaiguan_kai);
            }
        }
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivTitleBtnLeftButton) {
            closeActivity();
        } else if (view.getId() == R.id.set_falloff_onoff) {
            toggleFallOff();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_falloff_switch);

        initViews();
        loadState();
        registerActionReceiver();
        //将当前Activity放入栈中
        AppUtils.activityS.add(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        AppUtils.activityS.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs an analytics event on every resume; this screen records no page start or end.
        MobclickAgent.onEvent(this, "FS");
    }
}
