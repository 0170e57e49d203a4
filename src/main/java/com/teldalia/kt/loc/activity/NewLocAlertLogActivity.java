/*
 * Lists location-alert log entries for the current wearer, grouped by day. onCreate builds the
 * views and adapter, then loads the log texts from LoveSdk, then registers LocAlertLogReceiver for
 * the push and update-location actions. Each log string is split at the first "&+": the part
 * before it is a date-time, the part after it is the message. The adapter shows a date header on
 * the first row and on every row whose first six date digits, after colons are removed, differ
 * from the previous row's. This order matters, because loadLogs needs the adapter that initViews
 * creates.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.Wearer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NewLocAlertLogActivity extends CustomTitleBarActivity implements View.OnClickListener {

    private ListView logListView;
    private LogTypeAdapter adapter;
    /**
     * Replaced on every loadLogs call and handed to the adapter.
     */
    private List<String> logs = new ArrayList<String>();
    Wearer wearer;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new LocAlertLogReceiver(
            NewLocAlertLogActivity.this);

    private void registerActionReceiver() {
        IntentFilter localertFilter = new IntentFilter();
        localertFilter.addAction("com.teldalia.kt.newlocalertlogpush");
        localertFilter.addAction("com.teldalia.kt.localertupdateloc");
        registerReceiver(receiver, localertFilter);
    }

    // 加载日志
    final void loadLogs() {
        // Needs a current wearer: its IMEI is read here and its name in getView.
        wearer = LoveSdk.getLoveSdk().wearer;
        logs = new ArrayList<String>();
        logs.clear();

        logs = LoveSdk.getLoveSdk().buildAlertLogTexts(this, wearer.imei);

        // Swaps the adapter's list and redraws it.
        adapter.setLogs(logs);
    }

    private void initViews() {
        setTitle(getResources().getString(R.string.new_localert_title_set_log));
        leftButton.setVisibility(View.VISIBLE);

        logListView = (ListView) findViewById(R.id.new_localert_log_list);
        adapter = new LogTypeAdapter(this);
        logListView.setAdapter(adapter);
    }

    private void setListeners() {
        leftButton.setOnClickListener(this);
    }

    private void closePage() {
        finish();
    }

    /**
     * Removes colons, takes the first six characters as yyMMdd and reformats them as "20" plus
     * yy-MM-dd. It returns null for an empty string or when parsing fails. A non-empty input needs
     * at least six characters, or substring throws.
     */
    public String formatDate(String dateString) {

        String dateTimeString = null;

        if (!dateString.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            // Both formats use the default locale. Only digits are parsed and produced, so the
            // locale does not change the result.
            DateFormat oldFormat = new SimpleDateFormat("yyMMdd");
            DateFormat newFormat = new SimpleDateFormat("yy-MM-dd");

            try {
                calendar.setTime(oldFormat.parse(dateString.contains(":")
                        ? dateString.replace(":", "").substring(0, 6).toString().trim()
                        : dateString.substring(0, 6).toString().trim()));
                dateTimeString = "20" + newFormat.format(calendar.getTime());
            } catch (ParseException e) {
                // 无法解析时返回null
            }
        }
        return dateTimeString;
    }

    /**
     * Compares the six-character yyMMdd prefixes of two date strings, after removing colons, as
     * plain text without parsing them.
     */
    public boolean isDifferentDay(String aDateString, String nDateString) {

        // An empty date on either side counts as a new day, so a header is shown.
        if (aDateString.isEmpty() || nDateString.isEmpty()) {
            return true;
        }

        String algorithmDataString;
        String nextDataString;

        // 取前六位日期(yyMMdd)比较
        if (aDateString.contains(":")) {
            algorithmDataString = aDateString.replace(":", "").substring(0, 6).toString().trim();
        } else {
            algorithmDataString = aDateString.substring(0, 6).toString().trim();
        }

        if (nDateString.contains(":")) {
            nextDataString = nDateString.replace(":", "").substring(0, 6).toString().trim();
        } else {
            nextDataString = nDateString.substring(0, 6).toString().trim();
        }
        // Equal prefixes mean the same day and give false, so the header is hidden.
        return !(algorithmDataString.equals(nextDataString));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_localert_log);

        // initViews must run before loadLogs, which calls adapter.setLogs.
        initViews();
        setListeners();
        loadLogs();
        registerActionReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the page directly, without confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBtnLeftButton) {
            closePage();
        }
    }

    /**
     * Cached child views of one log row: the date header and the content.
     */
    static class LocAlertLogViewHolder {

        TextView logTimeText;
        TextView nameText;
        TextView msgText;
        RelativeLayout dateHeaderLayout;
        RelativeLayout contentLayout;
    }

    /**
     * Declared as a non-static inner class so it can use the activity's formatDate, isDifferentDay
     * and wearer.
     */
    public class LogTypeAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        /**
         * Replaced by the activity's list through setLogs.
         */
        private List<String> logs = new ArrayList<String>();

        public LogTypeAdapter(Context context) {
            this.context = context;
        }

        public void setLogs(List<String> logs) {

            this.logs = logs;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (null != logs) ? logs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocAlertLogViewHolder holder;
            if (convertView == null) {
                holder = new LocAlertLogViewHolder();
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.layout_new_localert_log_item, null);
                holder.dateHeaderLayout = (RelativeLayout) convertView.findViewById(R.id.new_localert_log_rl1);
                // The header starts hidden, and getView sets its visibility on every bind, so
                // recycled rows never keep a stale header.
                holder.dateHeaderLayout.setVisibility(View.GONE);
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.new_localert_log_rl2);
                holder.contentLayout.setVisibility(View.VISIBLE);

                holder.logTimeText = (TextView) convertView.findViewById(R.id.new_localert_log_logtime);
                holder.nameText = (TextView) convertView.findViewById(R.id.new_localert_log_name);
                holder.msgText = (TextView) convertView.findViewById(R.id.new_localert_log_logmsg);

                convertView.setTag(holder);
            } else {
                holder = (LocAlertLogViewHolder) convertView.getTag();
            }

            // 首条显示日期
            if (position == 0) {
                // The first row always starts a day group and shows its date.
                holder.dateHeaderLayout.setVisibility(View.VISIBLE);
                holder.logTimeText.setText(formatDate(StringUtils.substringBefore(logs.get(position), "&+").toString().trim()));
            } else {
                // 是非同一天
                if (isDifferentDay(StringUtils.substringBefore(logs.get(position - 1), "&+").toString().trim(),
                        StringUtils.substringBefore(logs.get(position), "&+").toString().trim())) {
                    // 非同一天日志,显示日期
                    holder.dateHeaderLayout.setVisibility(View.VISIBLE);
                    // A row dated on a different day from the row above opens a new group under
                    // its own date.
                    holder.logTimeText.setText(formatDate(StringUtils.substringBefore(logs.get(position), "&+").toString().trim()));
                } else {
                    // 同一天的日志,不显示日期
                    holder.dateHeaderLayout.setVisibility(View.GONE);
                }
            }

            // Every row shows the current wearer's name.
            holder.nameText.setText(wearer.name);
            // 去除时间后显示消息
            holder.msgText.setText(StringUtils.substringAfter(logs.get(position), "&+").toString().trim());

            return convertView;
        }
    }
}
