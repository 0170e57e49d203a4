/*
 * Lets the user set the default wearer's clock and switch its time mode. onCreate builds the
 * views, fills them from the phone clock and the wearer's stored parameters, then registers
 * WatchTimeReceiver for four broadcast actions; onDestroy unregisters it. Tapping the date or time
 * opens a picker whose listener gets the tapped TextView. Saving packs the shown date and time
 * into one digit string, sends it through SocketManager and shows a progress dialog. Toggling the
 * switch sends the new time mode right away, apart from saving.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.DatePickerDialog;
import com.teldalia.kt.res.TimePickerDialog;
import com.teldalia.kt.utils.FunUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingWatchTimeActivity extends CustomTitleBarActivity implements View.OnClickListener {

    private TextView dateText;
    private TextView timeText;
    private ImageView switchImage;
    private RelativeLayout timeLayout;
    Wearer wearer;
    CustomProgressDialog progressDialog;
    /**
     * 1 shows the switch on (kaiguan_kai) and 0 shows it off; it stays 1 until refreshViews finds
     * a stored "timeMode" value.
     */
    int timeMode =1;
    /**
     * Holds the shown time with ':', ' ' and '-' removed, so "08:30" becomes "0830".
     */
    private String timeValue;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
    private SimpleDateFormat zoneFormat = new SimpleDateFormat("Z");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_watch_time);
        // initViews must run before refreshViews, which writes into the TextViews, ImageView and
        // layout that initViews looks up.
        initViews();
        refreshViews();
        registerActionReceiver();
        AppUtils.activityS.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate through registerActionReceiver.
        unregisterReceiver(receiver);
        AppUtils.activityS.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        boolean res = false;
        // Back closes the screen and returns false; every other key goes to the superclass.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        } else {
            res = super.onKeyDown(keyCoder, event);
        }
        return res;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WT");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WT");
        MobclickAgent.onResume(this);
    }

    /**
     * 注册广播接收器
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.wearerparaset");
        intentFilter.addAction("com.teldalia.kt.wearertimeset");
        intentFilter.addAction("com.teldalia.kt.timemodeset");
        intentFilter.addAction("com.teldalia.kt.timemodepush");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Built when the field is initialised, so it already exists when onCreate registers it and
     * onDestroy unregisters it.
     */
    BroadcastReceiver receiver = new WatchTimeReceiver(this);

    private void showTimePicker(View view) {
        int hour = 0;
        int minute = 0;
        String timeString = ((TextView) view).getText().toString().trim();
        // Removing the colon leaves "HHmm", e.g. "08:30" gives "0830", so hour 8 and minute 30.
        // Text shorter than four characters opens the picker at 0:00.
        timeString = timeString.replace(":", "");
        if (!"".equals(timeString) && timeString.length() >= 4) {
            hour = Integer.parseInt(timeString.substring(0, 2));
            minute = Integer.parseInt(timeString.substring(2, 4));
        }
        TimePickerDialog dialog = new TimePickerDialog(this, new WatchTimeSetListener(this, view), hour, minute, true);
        dialog.show();
    }


    final void refreshViews() {
        // Re-reads the default wearer on each call; the save and toggle actions use this field.
        wearer = LoveSdk.getLoveSdk().getDefaultWearer();
        Date date = new Date();
        String time = timeFormat.format(date);
        secondFormat.format(date);
        dateText.setText(dateFormat.format(date));
        timeText.setText(time);
        if (wearer != null) {  // 当前设备的时间制
            try {
                // Scans every stored parameter of the wearer, and the last non-empty "timeMode"
                // entry wins. Any exception while reading or parsing is swallowed and leaves
                // timeMode as it was.
                List<WearerPara> paras = LoveSdk.getLoveSdk().trackerData.getWearerSets(LoveSdk.getLoveSdk().getDefaultWearer().imei);
                if (paras != null && paras.size() > 0) {
                    for (int i = 0; i < paras.size(); i++) {
                        if (paras.get(i).key.equals("timeMode") && !TextUtils.isEmpty(paras.get(i).value)) {
                            timeMode = Integer.valueOf(paras.get(i).value);
                        }
                    }
                }
            } catch (Exception ex) {
            }
            // The time-mode row is shown only for trackers that FunUtils reports as supporting a
            // 24-hour clock. With no wearer, the row keeps its layout default.
            if (FunUtils.isTrackerSupportHour24(wearer.imei)) {
                timeLayout.setVisibility(View.VISIBLE);
            } else {
                timeLayout.setVisibility(View.GONE);
            }
        }

        // The switch image follows timeMode even when there is no wearer, in which case it shows
        // the default 1 (on).
        if (timeMode == 1) {
            switchImage.setImageResource(R.drawable.kaiguan_kai);   // 开
        } else {
            switchImage.setImageResource(R.drawable.kaiguan_guan);  // 关
        }

    }

    private void showDatePicker(View view) {
        int day = 0;
        int month = 0;
        int year = 0;
        // Keeps the text before the first space and drops the dashes, giving eight digits:
        // positions 0–3 are the year, 4–5 the month and 6–7 the day.
        String dateString = ((TextView) view).getText().toString().trim().split(" ")[0];
        dateString = dateString.replace("-", "");
        if (!"".equals(dateString) && dateString.length() >= 8) {
            year = Integer.parseInt(dateString.substring(0, 4));
            month = Integer.parseInt(dateString.substring(4, 6));
            day = Integer.parseInt(dateString.substring(6, 8));
        }
        // The picker takes a zero-based month, so a shown month of 5 is passed as 4. Text shorter
        // than eight digits passes year 0, month -1 and day 0.
        DatePickerDialog dialog = new DatePickerDialog(this, new WatchDateSetListener(this, view), year, month - 1, day);
        dialog.show();
    }

    private void initViews() {

        setTitle(getString(R.string.set_watchtime_title));

        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.setting_save));
        rightText.setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.set_watchtime_date);
        dateText.setEnabled(true);
        dateText.setOnClickListener(this);

        timeText = (TextView) findViewById(R.id.set_watchtime_time);
        timeText.setEnabled(true);
        timeText.setOnClickListener(this);

        timeLayout = (RelativeLayout) findViewById(R.id.locationtime_time_ll);

        switchImage = (ImageView) findViewById(R.id.settingtime_item_select);
        switchImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: the right title text saves, the left button closes, and the date,
        // time and switch views each have their own handler.
        if (v.getId() == R.id.ivTitleBtnRightText) {   // 保存
            onSaveClicked();
        } else if (v.getId() == R.id.ivTitleBtnLeftButton) {
            closeActivity();
        } else if (v.getId() == R.id.set_watchtime_date) { // 日期
            showDatePicker(v);
        } else if (v.getId() == R.id.set_watchtime_time) { // 时间
            showTimePicker(v);
        } else if (v.getId() == R.id.settingtime_item_select) { // 制式
            toggleTimeMode();
        }
    }

    private void toggleTimeMode() {
        // With no default wearer the switch does nothing, and neither the image nor timeMode
        // changes.
        if (wearer == null) {
            return;
        }
        if (timeMode == 1) {
            switchImage.setImageResource(R.drawable.kaiguan_guan);
            timeMode = 0;
        } else {
            switchImage.setImageResource(R.drawable.kaiguan_kai);
            timeMode = 1;
        }
        // The new mode is sent as soon as it is toggled, whether or not the user saves later.
        SocketManager.addTrackerTimeModeSetPkg(wearer.imei, timeMode);
    }

    private void closeActivity() {
        finish();
    }

    private void onSaveClicked() {
        saveWatchTime();
    }

    /**
     * 保存设备时间信息
     */
    private void saveWatchTime() {
        // Without a network only a toast appears, and nothing is sent.
        if (!SocketUtils.hasNetwork(this)) {
            Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
        } else {
            String dateValue = dateText.getText().toString()
                    .trim().replace("-", "");
            timeValue = timeText.getText()
                    .toString().trim().replace(":", "").replace(" ", "").replace("-", "");

            // timeValue is already updated when this check returns early with no wearer, so no
            // packet is sent and no dialog is shown.
            if (wearer == null) {
                return;
            }
            // The payload is the date digits, then HHmm, then "00" for seconds; a shown time of
            // 08:30 adds "083000" after the date.
            SocketManager.addWearerTimeSetPkg(wearer.imei, dateValue + timeValue + "00");
            // Kept in a package-visible field rather than a local variable.
            progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal)
                    .setMessage(getString(R.string.setting));
            progressDialog.show();
        }

    }
}
