/*
 * Edits the current wearer's crash-detection setting: an on/off switch plus a sensitivity level
 * from 1 to 4. loadParas reads the "cillSwh" and "cillLevel" entries from the wearer's saved
 * parameters into enabled and crashLevel and draws them. The switch image and the seek bar then
 * edit these fields in memory only. Saving builds star-separated text commands, queues them
 * through SocketManager and shows a progress dialog. A receiver for three wearer-parameter actions
 * is registered in onCreate and removed in onDestroy, together with the AppUtils.activityS entry.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SettingCrashActivity extends CustomTitleBarActivity implements View.OnClickListener {
    private ImageView switchView;
    private LinearLayout detailLayout;
    TextView hintText;
    SeekBar levelSeekBar;
    CustomProgressDialog progressDialog;
    Wearer wearer;
    /**
     * Level as decimal text, "1" to "4". Both updateLevelHint and sendCrashSettings parse it, so a
     * non-numeric value makes Integer.parseInt throw.
     */
    String crashLevel = "1";
    /**
     * Local switch state. It is flipped on each tap and sent only when the user saves.
     */
    boolean enabled = false;
    private boolean initialized = false;
    List<WearerPara> wearerParas = new ArrayList<WearerPara>();
    private List<WearerPara> paraList = new ArrayList<WearerPara>();
    private List<String> levelLabels = new ArrayList<String>();
    /**
     * Level words used in the level command, indexed by level minus one.
     */
    private String[] levelNames = {"one", "two", "three", "four"};

    BroadcastReceiver receiver = new CrashParaReceiver(this);

    /**
     * Level 3 maps to index 2, giving "three". Out-of-range levels such as 0 or 5 fall back to
     * index 0, giving "one".
     */
    private String levelName(int p) {
        int index = p - 1;
        if (index < 0 || index >= levelNames.length) {
            index = 0;
        }
        return levelNames[index];
    }

    /**
     * 注册接口
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.wearerparaset");
        intentFilter.addAction("com.teldalia.kt.wearerparaquery");
        intentFilter.addAction("com.teldalia.kt.wearerparapush");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Assigns wearer, which sendCrashSettings relies on later; a null wearer makes wearer.imei
     * throw here. With no saved parameters, enabled and crashLevel keep their defaults and the
     * detail layout stays hidden.
     */
    final void loadParas() {
        wearer = LoveSdk.getLoveSdk().wearer;
        wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
        if (wearerParas != null && wearerParas.size() > 0) {

            for (int i = 0; i < wearerParas.size(); i++) {

                if (wearerParas.get(i).key.equals("cillSwh")) {
                    // Values other than "1" or "0" leave enabled unchanged.
                    if (wearerParas.get(i).value.equals("1")) {
                        enabled = true;
                    } else if (wearerParas.get(i).value.equals("0")) {
                        enabled = false;
                    }
                }

                if (wearerParas.get(i).key.equals("cillLevel")) {
                    // If several "cillLevel" entries exist, the last one wins.
                    crashLevel = wearerParas.get(i).value;
                }
            }
            // Runs once after the scan, so the views show the final values.
            updateSwitch();
            updateLevelHint();
        }
    }


    final void updateSwitch() {
        if (enabled) {
            switchView.setImageResource(R.drawable.kaiguan_kai);
            detailLayout.setVisibility(View.VISIBLE);
        } else {
            detailLayout.setVisibility(View.GONE);
            switchView.setImageResource(R.drawable.kaiguan_guan);
        }
    }

    /**
     * Levels 1 to 4 set the matching hint and move the seek bar to 2, 35, 68 or 98; any other
     * level changes neither.
     */
    final void updateLevelHint() {

        int level = Integer.parseInt(crashLevel);
        if (level == 1) {
            hintText.setText(getString(R.string.set_crash_hint1));
            levelSeekBar.setProgress(2);
        } else if (level == 2) {
            hintText.setText(getString(R.string.set_crash_hint2));
            levelSeekBar.setProgress(35);
        } else if (level == 3) {
            levelSeekBar.setProgress(68);
            hintText.setText(getString(R.string.set_crash_hint3));
        } else if (level == 4) {
            levelSeekBar.setProgress(98);
            hintText.setText(getString(R.string.set_crash_hint4));
        }

    }

    private void initViews() {
        setTitle(getString(R.string.set_crash_title));

        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.setting_save));
        rightText.setOnClickListener(this);

        switchView = (ImageView) findViewById(R.id.set_crash_onoff);
        switchView.setOnClickListener(this);
        detailLayout = (LinearLayout) findViewById(R.id.set_crash_ll);
        // Stays hidden until loadParas or toggleSwitch finds the switch on.
        detailLayout.setVisibility(View.GONE);

        levelSeekBar = (SeekBar) findViewById(R.id.set_crash_seekbar);
        levelSeekBar.setEnabled(true);

        hintText = (TextView) findViewById(R.id.set_crash_tv);
        // Attached before loadParas runs, so the setProgress calls in updateLevelHint also reach
        // this listener whenever the progress actually changes, with fromUser false.
        levelSeekBar.setOnSeekBarChangeListener(new CrashSeekBarListener(this));
    }

    private void closeActivity() {
        finish();
    }

    private void sendCrashSettings() {
        if (!SocketUtils.hasNetwork(this)) {
            Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
            return;
        }

        // Switching on sends two commands in order, open and then level. For example, imei 123456
        // and level "2" give "kt*pzjc*kq*123456*" followed by "kt*pzjc*dj*two*123456*". Switching
        // off sends only the close command and no level.
        if (enabled) {

            String content = "kt*pzjc*kq*" + wearer.imei + "*";

            SocketManager.addCMDSendPkg(LongSocketCmd.CMD_PZJC_KQ, wearer.imei, content);

            String contentDJ = "kt*pzjc*dj*" + levelName(Integer.parseInt(crashLevel)) + "*" + wearer.imei + "*";
            SocketManager.addCMDSendPkg(LongSocketCmd.CMD_PZJC_DJ, wearer.imei, contentDJ);
        } else {
            String content = "kt*pzjc*gb*" + wearer.imei + "*";

            SocketManager.addCMDSendPkg(LongSocketCmd.CMD_PZJC_GB, wearer.imei, content);
        }

        // Shown once the commands have been queued.
        progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.setting));
        progressDialog.show();
    }

    private void submit() {
        sendCrashSettings();
    }

    /**
     * Redraws the views from the old value of enabled, then flips the flag. Turning the switch on
     * also calls updateLevelHint so the seek bar matches crashLevel. Nothing is sent until save.
     */
    private void toggleSwitch() {
        if (!enabled) {
            switchView.setImageResource(R.drawable.kaiguan_kai);
            detailLayout.setVisibility(View.VISIBLE);
            updateLevelHint();
        } else {
            detailLayout.setVisibility(View.GONE);
            switchView.setImageResource(R.drawable.kaiguan_guan);
        }
        enabled = !enabled;

        // Records a switch-tap event with the analytics SDK.
        MobclickAgent.onEvent(this, "CS");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivTitleBtnRightText) {
            submit();

        } else if (view.getId() == R.id.ivTitleBtnLeftButton) {
            closeActivity();

        } else if (view.getId() == R.id.set_crash_onoff) {
            toggleSwitch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_crash);

        initViews();
        loadParas();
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
        // Back goes through closeActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name that onResume starts.
        MobclickAgent.onPageEnd("C");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("C");
        MobclickAgent.onResume(this);
    }
}
