/*
 * Lets the user set a wearer's location-alert times (morning arrival, noon break, afternoon
 * arrival, leaving school, arrival home) and the weekdays they apply to, then sends them over the
 * socket. onCreate finds the views, loads the stored records of types 1 to 4 for the wearer's
 * imei, fills each row with a stored time or a default, and registers a receiver for three
 * broadcast actions. Tapping a time row opens a 24-hour picker seeded from that row's text, and
 * the week row opens a dialog over the shared weekDays map. Saving strips colons to HHmm, builds
 * four records whose spans depend on FunUtils.isAlarmByServer, and sends them as an update when
 * all four records already existed, otherwise as a new set.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.FunUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新定位提醒时间设置页
 * 提交的时间格式為HHmm
 */
public class NewLocAlertSetTimeActivity extends CustomTitleBarActivity implements
		View.OnClickListener {
	/**
	 * Clickable rows; each time row opens a picker that writes into the matching TextView below,
	 * and the week row opens the weekday dialog.
	 */
	private RelativeLayout inSchoolAmLayout, noonBreakLayout, inSchoolPmLayout,
			outSchoolPmLayout, inHomePmLayout, toSchoolWeekLayout;
	private TextView saveButton, inSchoolAmTime, noonBreakAmTime,
			inSchoolPmTime, outSchoolPmTime, inHomePmTime;
	TextView weekTime;
	private ImageView noonBreakSwitch;
	/**
	 * Keyed by the entries of weekNames, with value 1 for a selected day and 0 for an unselected
	 * one; loadData, parseWeekFlags, the week dialog and encodeWeekFlags all work on this map.
	 */
	public Map<String, Integer> weekDays = new HashMap<>();// 儲存星期數的map
	CustomProgressDialog progressDialog;
	/**
	 * Rebuilt on every save with the four records that are then handed to SocketManager.
	 */
	private List<NewLocalertTimeData> pendingTimes = new ArrayList<NewLocalertTimeData>();
	
	/**
	 * Set true by refreshViews only when all four stored lists are non-empty; saveTimes uses it to
	 * reuse the stored record ids and to send an update instead of a new set.
	 */
	private boolean hasExistingData;// 是否已有數據存在
	/**
	 * Stored records for types 1 (am), 2 (pm), 3 (home) and 4 (noon break); only the first element
	 * of each list is read, and a list may be null after loading.
	 */
	private List<NewLocalertTimeData> amTimes = new ArrayList<NewLocalertTimeData>();
	private List<NewLocalertTimeData> pmTimes = new ArrayList<NewLocalertTimeData>();
	private List<NewLocalertTimeData> homeTimes = new ArrayList<NewLocalertTimeData>();
	private List<NewLocalertTimeData> noonBreakTimes = new ArrayList<NewLocalertTimeData>();

	Wearer wearer;
	/**
	 * Passed unchanged into every record that saveTimes builds; refreshViews sets it from the
	 * stored data and toggleNoonBreakSwitch flips it between 1 and 0.
	 */
	private int switchState = 1;// 是否開啟午休時間 1開啟；0關閉
	/**
	 * Holds the result of LoveSdk.hasEachDayEnabled when stored noon-break records exist;
	 * refreshViews reads it only to pick switchState.
	 */
	private boolean noonBreakEnabled = true;
	/**
	 * Set true when the noon-break switch is tapped; no method in this class reads it.
	 */
	boolean noonBreakClicked = false;
	public String[] weekNames;

	/**
	 * Built with this activity; it only starts listening once registerActionReceiver runs in
	 * onCreate.
	 */
	BroadcastReceiver timeReceiver = new LocAlertTimeReceiver(NewLocAlertSetTimeActivity.this);
	
	// 将星期选择转为标志字符串
	private String encodeWeekFlags(Map<String, Integer> weekDays2) {
		// Walks weekNames by index, so the flags follow the order of the week_text array and not
		// the HashMap order. For example, with only indices 0 and 6 unset, the result is
		// "0111110". A null or empty map gives an empty string.
		String weekTypeStr = "";
		if (weekDays2 != null && weekDays2.size() > 0) {
			for (int i = 0; i < weekDays2.size(); i++) {
				weekTypeStr += String.valueOf(weekDays2.get(weekNames[i]));
			}
		}
		
		return weekTypeStr;
	}
	
	/**
	 * Listens for the set, update and query actions; onDestroy unregisters the same receiver, so
	 * registration must stay inside onCreate.
	 */
	private void registerActionReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.newlocalerttimeset");
		filter.addAction("com.teldalia.kt.newlocalerttimeupdate");
		filter.addAction("com.teldalia.kt.newlocalertquery");
		registerReceiver(timeReceiver, filter);
	}

	@SuppressLint("InlinedApi")
	private void showTimePicker(final View view) {
		// 时间选择器
		int hour = 0, minute = 0;
		// "07:30" becomes "0730", which gives hour 7 and minute 30; any text that does not reduce
		// to exactly four characters opens the picker at 00:00.
		String timeString = ((TextView)view).getText().toString().trim().replace(":", "");
		if (!"".equals(timeString) && timeString.length() == 4) {
			hour = Integer.parseInt(timeString.substring(0, 2));
			minute = Integer.parseInt(timeString.substring(2, 4));
		}

		// Opens in 24-hour mode; the chosen time is handled by TimeSetListener, which gets both
		// this activity and the TextView to update.
		TimePickerDialog dialog = new TimePickerDialog(this,
				AlertDialog.THEME_HOLO_LIGHT, 
				new TimeSetListener(this, view), hour, minute, true);
		dialog.show();
	}
	
	// 校验当前设置的时间合理性
	void validateTimeOrder(TextView textView) {
		// Compares all five rows as HHmm integers, so "07:30" becomes 730 and "12:00" becomes
		// 1200. Every row must already hold a four-digit time, or parseInt throws.
		String inSchoolAmString = inSchoolAmTime.getText().toString().trim().replace(":", "");
		String noonBreakAmString = noonBreakAmTime.getText().toString().trim().replace(":", "");
		String inSchoolPmString = inSchoolPmTime.getText().toString().trim().replace(":", "");
		String outSchoolPmString = outSchoolPmTime.getText().toString().trim().replace(":", "");
		String inHomePmString = inHomePmTime.getText().toString().trim().replace(":", "");
		
		// For each row only the first ordering rule it breaks produces a toast. The method only
		// warns: it neither changes the field nor blocks saving.
		if (textView.equals(inSchoolAmTime)) {
			if (Integer.parseInt(inSchoolAmString) >= Integer.parseInt(inHomePmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint13), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(inSchoolAmString) >= Integer.parseInt(noonBreakAmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint13), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(inSchoolAmString) >= Integer.parseInt(inSchoolPmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint13), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(inSchoolAmString) >= Integer.parseInt(outSchoolPmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint13), Toast.LENGTH_SHORT).show();
			}
		}
		// The noon break must fall after the morning time and before the afternoon, leave-school
		// and home times, or the hint14 toast is shown.
		if (textView.equals(noonBreakAmTime)) {
			if (Integer.parseInt(noonBreakAmString) >= Integer.parseInt(inSchoolPmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint14), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(noonBreakAmString) >= Integer.parseInt(outSchoolPmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint14), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(noonBreakAmString) >= Integer.parseInt(inHomePmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint14), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(noonBreakAmString) <= Integer.parseInt(inSchoolAmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint14), Toast.LENGTH_SHORT).show();
			}
			
		}
		if (textView.equals(inSchoolPmTime)) {
			if (Integer.parseInt(inSchoolPmString) >= Integer.parseInt(outSchoolPmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint15), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(inSchoolPmString) >= Integer.parseInt(inHomePmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint15), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(inSchoolPmString) <= Integer.parseInt(inSchoolAmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint15), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(inSchoolPmString) <= Integer.parseInt(noonBreakAmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint15), Toast.LENGTH_SHORT).show();
			}
		}
		if (textView.equals(outSchoolPmTime)) {
			if (Integer.parseInt(outSchoolPmString) >= Integer.parseInt(inHomePmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint16), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(outSchoolPmString) <= Integer.parseInt(inSchoolPmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint16), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(outSchoolPmString) <= Integer.parseInt(noonBreakAmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint16), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(outSchoolPmString) <= Integer.parseInt(inSchoolAmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint16), Toast.LENGTH_SHORT).show();
			}
		}
		if (textView.equals(inHomePmTime)) {
			if (Integer.parseInt(inHomePmString) <= Integer.parseInt(outSchoolPmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint17), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(inHomePmString) <= Integer.parseInt(inSchoolPmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint17), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(inHomePmString) <= Integer.parseInt(noonBreakAmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint17), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(inHomePmString) <= Integer.parseInt(inSchoolAmString)) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint17), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 读取现有时间数据
	 */
	private void loadData() {
		// initViews must run first because weekTime is written below; the wearer taken here
		// supplies the imei for every lookup and save.
		wearer = LoveSdk.getLoveSdk().wearer;
		weekDays = new HashMap<>();
		weekDays.clear();
		weekNames = getResources().getStringArray(R.array.week_text);
		
		// Seeds the default week: indices 0 and 6 of week_text are unselected and indices 1 to 5
		// are selected. refreshViews replaces this when a stored morning record carries its own
		// flags.
		for (int i = 0; i < 7; i++) {
			if (i == 0 || i >= 6) {// 首尾两天默认不选
				weekDays.put(weekNames[i], 0);
			} else {
				weekDays.put(weekNames[i], 1);
			}
		}
		String weekStr = "";
		// Joins the selected day names with "、" in array order, for example "周一、周二" style text
		// built from the week_text entries.
		for (int i = 0; i < weekDays.size(); i++) {
			if (weekDays.get(weekNames[i]) == 1)
				weekStr = (weekStr != "") ? weekStr + "、" + weekNames[i] : weekStr + weekNames[i];
		}
		weekTime.setText(weekStr);
		
		amTimes = new ArrayList<NewLocalertTimeData>();
		amTimes.clear();
		// Type numbers 1 to 4 match the type argument saveTimes puts into the am, pm, home and
		// noon-break records.
		amTimes = LoveSdk.getLoveSdk().getLocalertTimes(wearer.imei, 1);
		
		pmTimes = new ArrayList<NewLocalertTimeData>();
		pmTimes.clear();
		pmTimes = LoveSdk.getLoveSdk().getLocalertTimes(wearer.imei, 2);
		
		homeTimes = new ArrayList<NewLocalertTimeData>();
		homeTimes.clear();
		homeTimes = LoveSdk.getLoveSdk().getLocalertTimes(wearer.imei, 3);
		
		noonBreakTimes = new ArrayList<NewLocalertTimeData>();
		noonBreakTimes.clear();
		noonBreakTimes = LoveSdk.getLoveSdk().getLocalertTimes(wearer.imei, 4);
		
		// Must come after all four lists are loaded, because it reads them to fill the rows and to
		// set hasExistingData.
		refreshViews();
	}
	
	// 解析星期标志字符串
	private void parseWeekFlags(String weekType) {
		// A null string leaves the current map unchanged. Otherwise each character becomes the
		// flag for the day at that index, so "0111110" marks indices 1 to 5 as selected. The
		// string must not be longer than weekNames.
		if (weekType != null) {
			weekDays = new HashMap<>();
			weekDays.clear();
			for (int i = 0; i < weekType.length(); i++) {
				weekDays.put(weekNames[i],
						Integer.parseInt(weekType.substring(i, i + 1)));
			}
		}
	}

	private void initViews() {
		setTitle(getResources().getString(R.string.new_localert_title_set_time));
		leftButton.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.GONE);
		rightText.setText("临时删除");
		rightText.setOnClickListener(this);
		
		inSchoolAmLayout = (RelativeLayout) findViewById(R.id.new_localert_set_time_inschool_am_rl);
		noonBreakLayout = (RelativeLayout) findViewById(R.id.new_localert_set_time_noonbreak_am_rl);
		inSchoolPmLayout = (RelativeLayout) findViewById(R.id.new_localert_set_time_inschool_pm_rl);
		outSchoolPmLayout = (RelativeLayout) findViewById(R.id.new_localert_set_time_outschool_pm_rl);
		inHomePmLayout = (RelativeLayout) findViewById(R.id.new_localert_set_time_inhome_pm_rl);
		toSchoolWeekLayout = (RelativeLayout) findViewById(R.id.new_localert_set_time_tonschool_week_rl);

		inSchoolAmTime = (TextView) findViewById(R.id.new_localert_set_time_inschool_am_time);
		noonBreakAmTime = (TextView) findViewById(R.id.new_localert_set_time_noonbreak_am_time);
		inSchoolPmTime = (TextView) findViewById(R.id.new_localert_set_time_inschool_pm_time);
		outSchoolPmTime = (TextView) findViewById(R.id.new_localert_set_time_outschool_pm_time);
		inHomePmTime = (TextView) findViewById(R.id.new_localert_set_time_inhome_pm_time);
		weekTime = (TextView) findViewById(R.id.new_localert_set_time_tonschool_week_time);
		saveButton = (TextView) findViewById(R.id.new_localert_set_time_btn);
		noonBreakSwitch = (ImageView) findViewById(R.id.new_localert_set_time_nb_btn);

	}

	private void bindClickListeners() {
		leftButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		inSchoolAmLayout.setOnClickListener(this);
		noonBreakLayout.setOnClickListener(this);
		inSchoolPmLayout.setOnClickListener(this);
		outSchoolPmLayout.setOnClickListener(this);
		inHomePmLayout.setOnClickListener(this);
		toSchoolWeekLayout.setOnClickListener(this);
		noonBreakSwitch.setOnClickListener(this);
	}

	private void onTitleRightTextClick() {
	}

	/**
	 * Flips switchState and swaps the switch image; any value other than 0 or 1 is left unchanged.
	 */
	private void toggleNoonBreakSwitch() {
		if(switchState == 1){
			switchState = 0;
			noonBreakSwitch.setImageResource(R.drawable.kaiguan_guan);
		}else if(switchState == 0){
			switchState = 1;
			noonBreakSwitch.setImageResource(R.drawable.kaiguan_kai);
		}
	}

	// 更新界面显示
	private void refreshViews() {
		// In server-alarm mode the noon-break and afternoon rows and the noon-break switch row are
		// hidden, and saveTimes then ignores those rows.
		if (FunUtils.isAlarmByServer(wearer.imei)){
			noonBreakLayout.setVisibility(View.GONE);
			inSchoolPmLayout.setVisibility(View.GONE);
			RelativeLayout noonBreakSet = (RelativeLayout) findViewById(R.id.new_localert_set_time_nb_on_rl);
			noonBreakSet.setVisibility(View.GONE);
		}
		
		if (amTimes != null && amTimes.size() > 0) {
			// Each row takes the formatted stored time when formatTime succeeds, or falls back to
			// the fixed default (07:00, 12:00, 14:00, 17:00, 19:00).
			inSchoolAmTime.setText(formatTime(amTimes.get(0).startTime) != null ? formatTime(amTimes.get(0).startTime) : "07:00");
			noonBreakAmTime.setText(formatTime(amTimes.get(0).endTime) != null ? formatTime(amTimes.get(0).endTime): "12:00");
			// Week flags are read only from the first morning record, which then drives the label
			// and later saves.
			this.parseWeekFlags(amTimes.get(0).weekType);
			
			String weekStr = "";
			boolean modified = false;
			for (int i = 0; i < weekDays.size(); i++) {
				if (weekDays.get(weekNames[i]) == 1) {
					weekStr = (weekStr != "") ? weekStr + "、" + weekNames[i]
							: weekStr + weekNames[i];
				}
			}
			// The label shows the hint20 string only when no day is unselected, that is when all
			// seven days are on; otherwise it lists the selected days.
			for (int i = 0; i < weekDays.size(); i++) {
				if (weekDays.get(weekNames[i]) == 0) {
					modified = true;
				}
			}

			if (!modified) {
				weekTime.setText(getResources().getString(R.string.new_localert_tv_hint20));
			} else {
				weekTime.setText(weekStr);
			}
		} else {
			inSchoolAmTime.setText("07:00");
			noonBreakAmTime.setText("12:00");
		}
		
		if (pmTimes != null && pmTimes.size() > 0) {
			inSchoolPmTime.setText(formatTime(pmTimes.get(0).startTime) != null ? formatTime(pmTimes.get(0).startTime) : "14:00");
			outSchoolPmTime.setText(formatTime(pmTimes.get(0).endTime) != null ? formatTime(pmTimes.get(0).endTime) : "17:00");
		} else {
			inSchoolPmTime.setText("14:00");
			outSchoolPmTime.setText("17:00");
		}
		
		if (homeTimes != null && homeTimes.size() > 0) {
			inHomePmTime.setText(formatTime(homeTimes.get(0).endTime) != null ? formatTime(homeTimes.get(0).endTime) : "19:00");
		} else {
			inHomePmTime.setText("19:00");
		}

		// With stored noon-break records the switch follows hasEachDayEnabled; without them it
		// defaults to on (1).
		if (noonBreakTimes != null && noonBreakTimes.size() > 0) {
			noonBreakEnabled = LoveSdk.getLoveSdk().hasEachDayEnabled(wearer.imei);
			if (noonBreakEnabled) {
				switchState = 1;
				noonBreakSwitch.setImageResource(R.drawable.kaiguan_kai);
			} else {
				switchState = 0;
				noonBreakSwitch.setImageResource(R.drawable.kaiguan_guan);
			}
		} else {
			switchState = 1;
			noonBreakSwitch.setImageResource(R.drawable.kaiguan_kai);
		}

		// Only existing stored data sets this flag; nothing here resets it to false once it is
		// true.
		if (amTimes != null && pmTimes != null && homeTimes != null
				&& noonBreakTimes != null && amTimes.size() > 0
				&& pmTimes.size() > 0 && homeTimes.size() > 0
				&& noonBreakTimes.size() > 0) {
			hasExistingData = true;
		}
	}

	private void showWeekDialog() {
		MyDialog myDialog = new MyDialog(this).createDialog(
				getString(R.string.dialog_title), weekDays);

		// The listener gets this activity and the dialog, so the weekday selection can be written
		// back to the shared weekDays map.
		myDialog.setMyDialogListener(new TimeDialogListener(this, myDialog));

		myDialog.show();
	}

	private void saveTimes() {
		// Each row is reduced to HHmm and checked in turn; the first empty row shows its hint and
		// stops the save before anything is built.
		String inSchoolAm = inSchoolAmTime.getText().toString().trim().replace(":", "");
		if (inSchoolAm == null || inSchoolAm == "" || inSchoolAm.length() <= 0) {
			// 早上上学时间为空
			Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint7), Toast.LENGTH_SHORT).show();
			return;
		}

		String noonBreakAm = noonBreakAmTime.getText().toString().trim().replace(":", "");
		// An empty text stops the save in either mode; in server-alarm mode the hidden row still
		// holds the value set by refreshViews.
		if ((!FunUtils.isAlarmByServer(wearer.imei) && noonBreakAm == null) || noonBreakAm == "" || noonBreakAm.length() <= 0) {
			// 午休时间为空
			Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint8), Toast.LENGTH_SHORT).show();
			return;
		}

		String inSchoolPm = inSchoolPmTime.getText().toString().trim().replace(":", "");
		if ((!FunUtils.isAlarmByServer(wearer.imei) && inSchoolPm == null) || inSchoolPm == "" || inSchoolPm.length() <= 0) {
			// 下午上学时间为空
			Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint9), Toast.LENGTH_SHORT).show();
			return;
		}

		String outSchoolPm = outSchoolPmTime.getText().toString().trim().replace(":", "");
		if (outSchoolPm == null || outSchoolPm == "" || outSchoolPm.length() <= 0) {
			// 下午放学时间为空
			Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint10), Toast.LENGTH_SHORT).show();
			return;
		}

		String inHomePm = inHomePmTime.getText().toString().trim().replace(":", "");
		if (inHomePm == null || inHomePm == "" || inHomePm.length() <= 0) {
			Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint11), Toast.LENGTH_SHORT).show();
			return;
		}

		weekTime.getText().toString().trim();

		// Every record carries the same week flags from encodeWeekFlags and the same switchState.
		pendingTimes = new ArrayList<NewLocalertTimeData>();
		pendingTimes.clear();

		NewLocalertTimeData amData;
		NewLocalertTimeData pmData;
		NewLocalertTimeData homeData;
		NewLocalertTimeData noonData;

		// Updates reuse the ids of the first stored record of each type, and every record copies
		// enabled from the first noon-break record; new sets use enabled 1.
		if (hasExistingData) {
			if (amTimes == null || pmTimes == null || homeTimes == null
					|| noonBreakTimes == null || amTimes.size() <= 0
					|| pmTimes.size() <= 0 || homeTimes.size() <= 0
					|| noonBreakTimes.size() <= 0) {
				return;
			} else {
				// Server-alarm mode folds the day into fewer spans: morning runs from inSchoolAm
				// to outSchoolPm, home from outSchoolPm to inHomePm, and the pm and noon records
				// collapse to outSchoolPm to outSchoolPm.
				if (FunUtils.isAlarmByServer(wearer.imei)) {
					amData = new NewLocalertTimeData(amTimes.get(0).id, "inschoolam",
							wearer.imei, wearer.id, 1, noonBreakTimes.get(0).enabled, switchState, 
							this.encodeWeekFlags(weekDays), inSchoolAm, outSchoolPm);
					pmData = new NewLocalertTimeData(pmTimes.get(0).id, "inschoolpm",
							wearer.imei, wearer.id, 2, noonBreakTimes.get(0).enabled, switchState,
							this.encodeWeekFlags(weekDays), outSchoolPm, outSchoolPm);
					homeData = new NewLocalertTimeData(homeTimes.get(0).id, "inhome",
							wearer.imei, wearer.id, 3, noonBreakTimes.get(0).enabled, switchState,
							this.encodeWeekFlags(weekDays), outSchoolPm, inHomePm);
					noonData = new NewLocalertTimeData(noonBreakTimes.get(0).id,
							"noonbreak", wearer.imei, wearer.id, 4, noonBreakTimes.get(0).enabled, switchState,
							this.encodeWeekFlags(weekDays), outSchoolPm, outSchoolPm);
					pendingTimes.add(amData);
					pendingTimes.add(pmData);
					pendingTimes.add(homeData);
					pendingTimes.add(noonData);
				} else {
					// Normal mode chains the five times. With 0700, 1200, 1400, 1700 and 1900 it
					// gives morning 0700-1200, afternoon 1400-1700, home 1700-1900 and noon
					// 1200-1400.
					amData = new NewLocalertTimeData(amTimes.get(0).id, "inschoolam",
							wearer.imei, wearer.id, 1, noonBreakTimes.get(0).enabled, switchState,
							this.encodeWeekFlags(weekDays), inSchoolAm, noonBreakAm);
					pmData = new NewLocalertTimeData(pmTimes.get(0).id, "inschoolpm",
							wearer.imei, wearer.id, 2, noonBreakTimes.get(0).enabled, switchState,
							this.encodeWeekFlags(weekDays), inSchoolPm, outSchoolPm);
					homeData = new NewLocalertTimeData(homeTimes.get(0).id, "inhome",
							wearer.imei, wearer.id, 3, noonBreakTimes.get(0).enabled, switchState,
							this.encodeWeekFlags(weekDays), outSchoolPm, inHomePm);
					noonData = new NewLocalertTimeData(noonBreakTimes.get(0).id,
							"noonbreak", wearer.imei, wearer.id, 4, noonBreakTimes.get(0).enabled, switchState,
							this.encodeWeekFlags(weekDays), noonBreakAm, inSchoolPm);
					pendingTimes.add(amData);
					pendingTimes.add(pmData);
					pendingTimes.add(homeData);
					pendingTimes.add(noonData);
				}
			}
		} else {
			// Same span rules as the update branch, but the records are created without ids.
			if (FunUtils.isAlarmByServer(wearer.imei)) {
				amData = new NewLocalertTimeData(
						"inschoolam", wearer.imei, wearer.id, 1, 1, switchState, this.encodeWeekFlags(weekDays),
						inSchoolAm, outSchoolPm);
				pmData = new NewLocalertTimeData(
						"inschoolpm", wearer.imei, wearer.id, 2, 1, switchState, this.encodeWeekFlags(weekDays),
						outSchoolPm, outSchoolPm);
				homeData = new NewLocalertTimeData(
						"inhome", wearer.imei, wearer.id, 3, 1, switchState, this.encodeWeekFlags(weekDays),
						outSchoolPm, inHomePm);
				noonData = new NewLocalertTimeData(
						"noonbreak", wearer.imei, wearer.id, 4, 1, switchState, this.encodeWeekFlags(weekDays),
						outSchoolPm, outSchoolPm);
				pendingTimes.add(amData);
				pendingTimes.add(pmData);
				pendingTimes.add(homeData);
				pendingTimes.add(noonData);
				
			}else{
				amData = new NewLocalertTimeData(
						"inschoolam", wearer.imei, wearer.id, 1, 1, switchState, this.encodeWeekFlags(weekDays),
						inSchoolAm, noonBreakAm);
				pmData = new NewLocalertTimeData(
						"inschoolpm", wearer.imei, wearer.id, 2, 1, switchState, this.encodeWeekFlags(weekDays),
						inSchoolPm, outSchoolPm);
				homeData = new NewLocalertTimeData(
						"inhome", wearer.imei, wearer.id, 3, 1, switchState, this.encodeWeekFlags(weekDays),
						outSchoolPm, inHomePm);
				noonData = new NewLocalertTimeData(
						"noonbreak", wearer.imei, wearer.id, 4, 1, switchState, this.encodeWeekFlags(weekDays),
						noonBreakAm, inSchoolPm);
				pendingTimes.add(amData);
				pendingTimes.add(pmData);
				pendingTimes.add(homeData);
				pendingTimes.add(noonData);
			}
			
		}

		// Shows the waiting dialog and then queues the batch: an update package when stored data
		// existed, otherwise a set package.
		if (pendingTimes != null && pendingTimes.size() > 0) {
			progressDialog = new CustomProgressDialog(this)
					.createDialog(R.drawable.refresh_normal).setMessage(
							getString(R.string.tips_network_waiting));
			progressDialog.show();

			// 判斷是否存在
			if (hasExistingData) {
				SocketManager.addNewLocAlertTimeUpdatePkg(pendingTimes);
			} else {
				SocketManager.addNewLocAlertTimeSetPkg(pendingTimes);
			}
		}
	}
	
	/**
	 * Both the title back button and the hardware back key end the activity through this method.
	 */
	final void goBack() {
		NewLocAlertSetTimeActivity.this.finish();
	}

	public String formatTime(String inputTime){
		String result = null;
		// Accepts "HHmm" or "HH:mm" and returns "HH:mm", for example "0730" gives "07:30". An
		// empty string or a parse failure returns null, so callers fall back to their defaults.
		// The input must not be null, because isEmpty is called on it.
		if(inputTime.isEmpty() == false){
			Calendar calendar = Calendar.getInstance();
			DateFormat format = new SimpleDateFormat("HHmm");
			DateFormat resultFormat = new SimpleDateFormat("HH:mm");
			try {
				if(inputTime.contains(":")){
					calendar.setTime(format.parse(inputTime.replace(":", "").toString().trim()));
				}else{
					calendar.setTime(format.parse(inputTime.toString().trim()));
				}
				// Calendar.getInstance takes the current date, and setTime then replaces it with
				// the parsed time; only hours and minutes are formatted back out.
				result = resultFormat.format(calendar.getTime()) + "";
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Sends each click to its handler by view id; the right title text goes to a handler with
		// an empty body.
		int id = v.getId();
		if (id == R.id.ivTitleBtnLeftButton) {
			goBack();
		} else if (id == R.id.new_localert_set_time_inschool_am_rl) {
			showTimePicker(inSchoolAmTime);
		} else if (id == R.id.new_localert_set_time_noonbreak_am_rl) {
			showTimePicker(noonBreakAmTime);
		} else if (id == R.id.new_localert_set_time_inschool_pm_rl) {
			showTimePicker(inSchoolPmTime);
		} else if (id == R.id.new_localert_set_time_outschool_pm_rl) {
			showTimePicker(outSchoolPmTime);
		} else if (id == R.id.new_localert_set_time_inhome_pm_rl) {
			showTimePicker(inHomePmTime);
		} else if (id == R.id.new_localert_set_time_tonschool_week_rl) {
			showWeekDialog();
		} else if (id == R.id.new_localert_set_time_btn) {
			saveTimes();
		} else if (id == R.id.new_localert_set_time_nb_btn) {
			// Records that the user touched the switch before the switch state is flipped.
			noonBreakClicked = true;
			toggleNoonBreakSwitch();
		} else if (id == R.id.ivTitleBtnRightText) {
			onTitleRightTextClick();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must exist before listeners are bound and before loadData
		// writes to them, and the receiver is registered last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_localert_set_time);
		initViews();
		bindClickListeners();
		loadData();
		registerActionReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerActionReceiver in onCreate; unregistering a receiver that was never
		// registered would throw.
		unregisterReceiver(timeReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and returns false, so the default back handling in
		// super.onKeyDown does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
