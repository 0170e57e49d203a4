/*
 * Shows the current wearer's alarm times as an editable list and sends the edited list to the
 * device through the socket layer. onCreate calls these steps in a fixed order: the adapter is
 * built first, then the list is seeded from the LoveSdk cache or with one 06:30 default, then the
 * week names are loaded and a query is queued, and only then is the broadcast receiver registered.
 * The activity field and the adapter end up holding the same list object, which is edited by row
 * listeners through the static entry points. Saving copies the rows, rejects repeated times and
 * queues a set package.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.AlarmRing;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingAlarmRingActivity extends CustomTitleBarActivity implements OnClickListener {

    private ListView listView;
    AlarmRingAdapter adapter;
    private TextView hintView;
    /**
     * Working list of alarms; after refreshList or an add click this is the same object as
     * adapter.alarmRings, so changes through either reference show in both.
     */
    List<AlarmRing> alarmRings = new ArrayList<AlarmRing>();
    Wearer wearer;
    String imei;
    /**
     * Day labels indexed by position in an AlarmRing week string, filled in requestAlarmRings;
     * getView and showWeekDialog index it by character position.
     */
    public String[] weekNames;
    /**
     * Reused map from day label to 1 (selected) or 0, cleared and rebuilt each time the week
     * dialog opens.
     */
    public Map<String, Integer> weekSelection = new HashMap<String, Integer>();

    CustomProgressDialog progressDialog;
    BroadcastReceiver receiver = new AlarmRingReceiver(this);

    private void registerActionReceiver() {
        setTitle(getString(R.string.set_alarm_title));

        // Without a wearer, imei stays null and the list falls back to the default entry below.
        wearer = LoveSdk.getLoveSdk().wearer;

        if (wearer != null) {
            imei = wearer.imei;
            if (imei != null && LoveSdk.getLoveSdk().alarmRings.get(imei) != null
                    && LoveSdk.getLoveSdk().alarmRings.get(imei).size() > 0) {
                // This holds a copy of the cached list, so edits here and the clear and addAll
                // in saveAlarmRings do not change the LoveSdk cache.
                alarmRings = new ArrayList<AlarmRing>(LoveSdk.getLoveSdk().alarmRings.get(imei));
            }
        }
        // With no cached entries, one default 06:30 entry is added so the adapter always gets a
        // non-empty list from refreshList.
        if (alarmRings == null || alarmRings.size() < 1) {
            alarmRings.add(new AlarmRing("0630"));
        }
        // Needs adapter to exist, which is why initViews runs before this in onCreate.
        refreshList();

        // Replaces the edit label set in initViews, so the right title button reads as save.
        rightText.setText(getString(R.string.btn_save));
        rightText.setVisibility(View.VISIBLE);
    }

    private void registerAlarmReceiver() {
        // The registered receiver handles query, set and push broadcasts for alarm rings; it is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.alarmringquery");
        filter.addAction("com.teldalia.kt.alarmringset");
        filter.addAction("com.teldalia.kt.alarmringpush");
        registerReceiver(receiver, filter);
    }

    private void requestAlarmRings() {
        weekNames = getResources().getStringArray(R.array.week_text2);
        // Only queues the query package; the result arrives later as a broadcast to the receiver.
        SocketManager.addTrackerAlarmRingQueryPkg(imei);
    }

    private void initViews() {
        setTitle(getString(R.string.set_quiettime_title));

        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.btn_edit));
        rightText.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.set_quiettime_list);

        adapter = new AlarmRingAdapter(this);

        // The footer row carries the add action and an initially hidden hint; it is added before
        // setAdapter so it appears below the alarm rows.
        View v = LayoutInflater.from(this).inflate(R.layout.quiettime_list_footer, null);
        hintView = (TextView) v.findViewById(R.id.set_quiettime_hint);
        hintView.setVisibility(View.GONE);
        v.setOnClickListener(new AddRingClickListener());
        listView.addFooterView(v);

        listView.setAdapter(adapter);
    }

    private void refreshList() {
        // An empty or null list is ignored, so the adapter keeps whatever rows it already had.
        if ((alarmRings != null) && (alarmRings.size() > 0)) {
            adapter.setRings(alarmRings);
        }
    }

    /**
     * 保存提交闹铃数据
     */
    private void saveAlarmRings() {
        // Without a network connection nothing is queued and only a toast is shown.
        if (SocketUtils.hasNetwork(this)) {
            List<AlarmRing> rings = new ArrayList<AlarmRing>();
            for (int i = 0; i < adapter.alarmRings.size(); i++) {
                // Each row is rebuilt as a fresh AlarmRing keeping its time, on/off state and week
                // string.
                rings.add(new AlarmRing(adapter.alarmRings.get(i).time, adapter.alarmRings.get(i).isEnabled(), adapter.alarmRings.get(i).week, 3));
            }
            //闹铃时间不能重复
            boolean errorData = false;
            for (int i = 0; i < rings.size(); i++) {
                // Times are compared as numbers, so "0630" becomes 630; a time that is not all
                // digits throws here.
                long compareTime = Long.valueOf(rings.get(i).time);
                // Every pair is compared in both directions; for 0630, 0700, 0630 the first pass
                // with i=0 already matches j=2, shows the hint and returns without sending
                // anything.
                for (int j = 0; j < rings.size(); j++) {
                    if (i != j) {
                        //任意两个闹铃比较时间是否重复
                        if (compareTime == Long.valueOf(rings.get(j).time)) {
                            errorData = true;
                        }
                    }
                }
                //有重复则提示，不重复则比较下一个闹铃
                if (errorData) {
                    Toast.makeText(SettingAlarmRingActivity.this, getString(R.string.set_alarm_hint2), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The dialog is kept in a field so it stays reachable after this method returns while
            // the set request is pending.
            progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal)
                    .setMessage(getString(R.string.setting));
            progressDialog.show();
            SocketManager.addTrackerAlarmRingSetPkg(imei, rings);
            // Because alarmRings is usually the adapter's own list, clearing and refilling it
            // swaps the shown rows for the copies that were just sent.
            alarmRings.clear();
            alarmRings.addAll(rings);
        } else {
            Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
        }
    }

    private void closePage() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The right title text triggers save; the left button closes the page.
        if (v.getId() == R.id.ivTitleBtnRightText) {
            saveAlarmRings();
        } else if (v.getId() == R.id.ivTitleBtnLeftButton) {
            closePage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_quiet_time);
        initViews();
        registerActionReceiver();
        requestAlarmRings();
        registerAlarmReceiver();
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
        boolean needSuper = true;
        // Back key finishes the page directly and returns false without passing the event to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            needSuper = false;
        }
        if (needSuper) {
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page name "QT" must match the one passed to onPageStart in onResume so the analytics
        // session pairs up.
        MobclickAgent.onPageEnd("QT");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QT");
        MobclickAgent.onResume(this);
    }

    /**
     * 显示时间选择器，弹出时间输入框
     *
     * @param anchor      锚定控件，值设置给谁
     * @param pos         闹钟数据的索引
     * @param isStartTime 是否为开始时间
     */
    private void showTimePicker(View anchor, int pos, boolean isStartTime) {
        int hour = 0;
        int minute = 0;
        // Turns the shown "HH:mm" text into four digits, e.g. "06:30" becomes "0630", giving hour
        // 6 and minute 30; any other length leaves the picker at 00:00.
        String originalTime = ((TextView) anchor).getText().toString().trim()
                .replace(":", "");
        if (!"".equals(originalTime) && originalTime.length() == 4) {
            hour = Integer.parseInt(originalTime.substring(0, 2));
            minute = Integer
                    .parseInt(originalTime.substring(2, originalTime.length()));
        }
        // The final true shows the picker in 24-hour mode, matching the four-digit stored time.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                TimePickerDialog.THEME_HOLO_LIGHT, new AlarmTimeSetListener(this, anchor, pos, isStartTime),
                hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * 周选择弹出框
     */
    private void showWeekDialog(AlarmRing ring) {
        weekSelection.clear();
        // With an empty week string no dialog opens at all.
        if (!TextUtils.isEmpty(ring.week)) {
            char[] weeks = ring.week.toCharArray();
            if (weeks != null && weeks.length >= 1) {
                // Each character maps to the day label at the same index, so the week string must
                // not be longer than weekNames; e.g. "1100000" selects the first two labels.
                for (int i = 0; i < weeks.length; i++) {
                    if (weeks[i] == '1') {
                        weekSelection.put(weekNames[i], 1);
                    } else {
                        weekSelection.put(weekNames[i], 0);
                    }
                }
                MyDialog dialog = new MyDialog(this).createWeekDialog(getString(R.string.set_quiettime_week_hint), weekSelection);
                dialog.setMyDialogListener(new AlarmWeekDialogListener(this, dialog, ring));
                dialog.show();
            }
        }
    }

    /**
     * Replaces the row at pos with a new AlarmRing holding the new time and the old on/off state
     * and week string; needUpdateEndTime is passed in but not read here.
     */
    private void updateAlarmRing(String time, int pos, boolean needUpdateEndTime) {
        if ((null != adapter) && (null != adapter.alarmRings) &&
                (adapter.alarmRings.size() >= 1) && (null != adapter.alarmRings.get(pos))) {
            String timeStr = time.replace(":", "");
            int status = adapter.alarmRings.get(pos).isEnabled();
            String weekStatus = adapter.alarmRings.get(pos).week;
            adapter.alarmRings.remove(pos);
            // After removal, pos equals the new size when the last row was edited, so the new
            // entry is appended; otherwise it is inserted back at the same index, e.g. size 3 and
            // pos 1 reinserts at index 1.
            if (pos >= adapter.alarmRings.size()) {
                adapter.alarmRings.add(new AlarmRing(timeStr, status, weekStatus, 3));
            } else {
                adapter.alarmRings.add(pos, new AlarmRing(timeStr, status, weekStatus, 3));
            }
            adapter.notifyDataSetChanged();
        }
    }

    // Entry points used by the listener classes to reach the private methods above
    static void openTimePicker(SettingAlarmRingActivity activity, View anchor, int pos, boolean isStartTime) {
        activity.showTimePicker(anchor, pos, isStartTime);
    }

    static void openWeekDialog(SettingAlarmRingActivity activity, AlarmRing ring) {
        activity.showWeekDialog(ring);
    }

    static void applyAlarmTime(SettingAlarmRingActivity activity, String time, int pos, boolean needUpdateEndTime) {
        activity.updateAlarmRing(time, pos, needUpdateEndTime);
    }

    static void deleteAlarmRing(SettingAlarmRingActivity activity, AlarmRing ring) {
        // Removes the first element equal to ring from the shared list, then redraws the rows.
        activity.adapter.alarmRings.remove(ring);
        activity.adapter.notifyDataSetChanged();
    }

    @SuppressLint("UseSparseArrays")
    class AlarmRingAdapter extends BaseAdapter {
        /**
         * getItem and getItemId return placeholders, so rows are built only from alarmRings by
         * position in getView.
         */
        final SettingAlarmRingActivity activity = SettingAlarmRingActivity.this;
        private LayoutInflater inflater;
        @SuppressLint("UseSparseArrays")
        public List<AlarmRing> alarmRings = new ArrayList<AlarmRing>();
        private Context context;
        /**
         * Hold the start and end text of the last row that was bound, overwritten on every getView
         * call.
         */
        public String startText, endText;

        public void setRings(List<AlarmRing> rings2) {
            // Keeps the caller's list by reference rather than copying it, which is why the
            // activity and adapter share one list.
            this.alarmRings = rings2;
            notifyDataSetChanged();
        }

        public AlarmRingAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return alarmRings.size();
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the views cached in its tag, so every visibility, text and
            // listener below is set again on each bind to clear state left by the previous row.
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.quiettime_item, null);
                holder.startView = (TextView) convertView
                        .findViewById(R.id.quiettime_item_start);
                holder.endView = (TextView) convertView
                        .findViewById(R.id.quiettime_item_end);
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.quiettime_item_icon);
                holder.deleteView = (ImageView) convertView
                        .findViewById(R.id.quiettime_item_delet);
                holder.selectView = (ImageView) convertView
                        .findViewById(R.id.quiettime_item_select);
                //周选择
                holder.weekLayout = convertView.findViewById(R.id.quiettime_week_rl);
                holder.weekText = (TextView) convertView.findViewById(R.id.quiettime_week_sel_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.weekLayout.setVisibility(View.VISIBLE);

            holder.deleteView.setVisibility(View.VISIBLE);
            holder.endView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.INVISIBLE);

            if (alarmRings.size() > 0) {
                //时间
                final AlarmRing ring = alarmRings.get(pos);
                // Only values 1 and 0 change the switch image; any other value leaves the image
                // from the recycled row.
                if (ring.isEnabled() == 1) {
                    holder.selectView.setImageResource(R.drawable.kaiguan_kai);
                } else if (ring.isEnabled() == 0) {
                    holder.selectView.setImageResource(R.drawable.kaiguan_guan);
                }
                holder.selectView
                        .setOnClickListener(new AlarmSwitchClickListener(this, ring, holder));
                // Requires at least four characters in time, e.g. "0630" shows as "06:30".
                String startText = ring.time.substring(0, 2) + ":"
                        + ring.time.substring(2, 4);
                holder.startView.setText(startText);
                holder.startView.setEnabled(true);
                holder.startView.setBackgroundResource(R.drawable.round_gray_disable_bg);
                holder.startView.setTextColor(context.getResources().getColor(R.color.color_blackgray_text));
                holder.weekLayout.setEnabled(true);
                holder.weekText.setTextColor(context.getResources().getColor(R.color.color_blackgray_text));
                // The listener keeps the row position so the picked time can be written back
                // through updateAlarmRing at that index.
                holder.startView.setOnClickListener(new AlarmTimeClickListener(this, pos));
                this.startText = holder.startView.getText().toString()
                        .trim();
                this.endText = holder.endView.getText().toString()
                        .trim();

                //周选择弹出框
                holder.weekLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captures this row's AlarmRing, so the dialog edits that object directly.
                        showWeekDialog(ring);
                    }
                });
                holder.deleteView.setOnClickListener(new AlarmDeleteClickListener(this, ring));

                Log.e("mMaplist", "position" + pos + "------");

                //显示周信息
                String weekStatus = "";
                if(!TextUtils.isEmpty(ring.week)) {
                    final char weeks [] = ring.week.toCharArray();
                    if(weeks != null || weeks.length>0){
                        int selItem = 0;
                        // Joins the labels of each '1' with "、"; e.g. "1010000" gives the first
                        // and third labels.
                        for (int i=0; i<weeks.length; i++){
                            if(weeks[i] == '1') {
                                selItem++;
                                if(!TextUtils.isEmpty(weekStatus)) {
                                    weekStatus += "、" + weekNames[i];
                                } else {
                                    weekStatus += weekNames[i];
                                }
                            }
                        }
                        // When all seven days are selected, the joined list is replaced by a
                        // single string resource.
                        if(selItem == 7){
                            weekStatus = getString(R.string.new_localert_tv_hint20);
                        }
                    }
                }
                holder.weekText.setText(weekStatus);
            }
            return convertView;
        }
    }

    class AddRingClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            // Builds a new list holding the same AlarmRing objects, so the adapter gets a new list
            // while existing rows keep their objects.
            List<AlarmRing> rings = new ArrayList<AlarmRing>();
            rings.clear();

            if (null != adapter.alarmRings && adapter.alarmRings.size() > 0) {
                for (AlarmRing ring : adapter.alarmRings) {
                    rings.add(ring);
                }
            }
            // At most four alarms: a new row is added only when fewer than four exist, otherwise a
            // hint toast is shown.
            if (rings.size() < 4) {
                //时间,格式小时分钟4个字符，不足部分补0，e.g. 0630
                rings.add(new AlarmRing("0001"));
                adapter.setRings(rings);
                // Points the activity field at the same new list as the adapter so saveAlarmRings
                // keeps both in step.
                alarmRings = rings;
                rightText.setText(getString(R.string.btn_save));
            } else {
                String text = getString(R.string.set_alarm_hint1);
                Toast.makeText(SettingAlarmRingActivity.this, text,
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Caches a row's child views in the row's tag so getView does not look them up again on reuse.
     */
    static class ViewHolder {
        TextView startView;
        TextView endView;
        ImageView iconView, deleteView, selectView;
        //周选择
        View weekLayout;
        TextView weekText;
    }
}
