/*
 * Shows and edits a tracker's list of up to four quiet-time periods and sends changes to the
 * device over the socket layer. onCreate builds the views, loads any periods cached in LoveSdk for
 * the current wearer's imei, queues a query for fresh ones, and listens for query, set and push
 * broadcasts. The title-bar right button switches between edit and save mode. Picker and dialog
 * listeners feed edits back into the adapter's list. Saving renumbers the rows, rejects
 * overlapping periods and enabled periods with no weekday, then sends them.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(11)
public class SettingQuietTimeActivity extends CustomTitleBarActivity implements View.OnClickListener {

	private ListView quietTimeList;
	private TextView hintView;

	QuietTimeAdapter adapter;
	CustomProgressDialog progressDialog;
	Wearer wearer;
	String imei;

	// 是否处于编辑模式
	boolean editing = false;

	List<QuietTime> quietTimes = new ArrayList<QuietTime>();

	/**
	 * Working copies as "HH:MM" of the row being changed; updateQuietTime sets both before
	 * validateTimes compares them.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Set false by validateTimes when start equals end; onClick refuses to save while it stays
	 * false.
	 */
	private boolean timeValid = true;

	/**
	 * Loaded in requestQuietTimes; index i names the weekday for character i of a QuietTime week
	 * string.
	 */
	public String[] weekNames;
	public Map<String, Integer> weekSelection = new HashMap<String, Integer>();

	/**
	 * Registered in registerQuietTimeReceiver for three actions and unregistered in onDestroy, so
	 * it is live only while this activity exists.
	 */
	BroadcastReceiver receiver = new QuietTimeReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_quiet_time);

		// Must run first: it creates the adapter and hintView, which refreshView inside
		// registerActionReceiver uses.
		initViews();

		registerActionReceiver();

		requestQuietTimes();

		registerQuietTimeReceiver();

		AppUtils.activityS.add(SettingQuietTimeActivity.this);

	}

	/**
	 * Picks the title by tracker capability, overriding the one initViews set, and shows cached
	 * periods at once so the screen is not empty while the query is pending.
	 */
	private void registerActionReceiver() {
		wearer = LoveSdk.getLoveSdk().wearer;
		imei = wearer.imei;

		if (imei != null) {
			if (FunUtils.isTrackerSupportSilenceMode(imei)) {
				setTitle(getString(R.string.set_silence_title));
			} else {
				setTitle(getString(R.string.set_quiettime_title));
			}
		}

		if (imei != null
				&& LoveSdk.getLoveSdk().quietTimes.get(imei) != null
				&& LoveSdk.getLoveSdk().quietTimes.get(imei).size() > 0) {
			// quietTimes now refers to the list object held in LoveSdk's map, so later in-place
			// changes to it also change that cached list.
			this.quietTimes = LoveSdk.getLoveSdk().quietTimes.get(imei);
			refreshView();
			rightText.setText(getString(R.string.btn_edit));
			rightText.setVisibility(View.VISIBLE);
		} else {
			// Hides the edit button when nothing is cached; the footer click shows it again once a
			// row exists.
			rightText.setVisibility(View.GONE);
		}
	}

	// 弹出时间选择对话框，初始值取自当前显示的时间
	void showTimePicker(View view, int position, boolean isStart) {
		int minute = 0;
		// Labels hold "HH:MM"; stripping the colon must leave exactly four digits, e.g. "22:30"
		// becomes "2230", giving hour 22 and minute 30. Any other text opens the picker at 00:00.
		String time = ((TextView) view).getText().toString().trim().replace(":", "");
		int hour;
		if (!"".equals(time) && time.length() == 4) {
			hour = Integer.parseInt(time.substring(0, 2));
			minute = Integer.parseInt(time.substring(2, 4));
		} else {
			hour = 0;
		}
		new TimePickerDialog(this, 3, new QuietTimeSetListener(this, view, position, isStart), hour, minute, true).show();
	}

	// 弹出星期选择对话框
	void showWeekDialog(final QuietTime mQuietTime) {
		// Rebuilt on each call from the period's week string, e.g. "1010000" maps weekNames[0] and
		// weekNames[2] to 1 and the rest to 0. An empty week string opens no dialog.
		weekSelection.clear();
		if (!TextUtils.isEmpty(mQuietTime.week)) {
			char[] charss = mQuietTime.week.toCharArray();

			if (null == charss || charss.length < 1) {
				return;
			}

			for (int i = 0; i < charss.length; i++) {
				if (charss[i] == '1') {
					weekSelection.put(weekNames[i], 1);
				} else {
					weekSelection.put(weekNames[i], 0);
				}
			}

			MyDialog myDialog = new MyDialog(SettingQuietTimeActivity.this).createWeekDialog(
					getString(R.string.dialog_title), weekSelection);
			myDialog.setMyDialogListener(new QuietTimeDialogListener(this, myDialog, mQuietTime));

			myDialog.show();
		}

	}

	//更新静音时间UI
	void updateQuietTime(final String timeText, int i, boolean isStart) {
		// Rows store times as "HHMM". The side not being changed is reformatted to "HH:MM", e.g.
		// "0600" becomes "06:00", so both strings share validateTimes' format.
		if (null == adapter || null == adapter.quietTimes
				|| adapter.quietTimes.size() < 1) {
			return;
		}

		if (isStart) {
			endTime = adapter.quietTimes.get(i).getMuteEd().substring(0, 2)
					+ ":"
					+ adapter.quietTimes.get(i).getMuteEd().substring(2, 4);
			startTime = timeText;
		} else {
			startTime = adapter.quietTimes.get(i).getMuteBg().substring(0, 2)
					+ ":"
					+ adapter.quietTimes.get(i).getMuteBg().substring(2, 4);
			endTime = timeText;
		}

		// 检查时间是否有效
		validateTimes();

		QuietTime mQuietTime = null;
		if (null != adapter.quietTimes.get(i)) {
			String muteBg = adapter.quietTimes.get(i).getMuteBg();
			String muteEd = adapter.quietTimes.get(i).getMuteEd();
			int enable = adapter.quietTimes.get(i).isEnabled();
			String week = adapter.quietTimes.get(i).week;

			// The row is replaced by a new QuietTime that keeps the old enabled flag and week.
			// After the removal, i equals the size only when the row was last, so appending there
			// puts the new row back at index i, as the other branch does.
			adapter.quietTimes.remove(i);
			if (i >= adapter.quietTimes.size()) {
				if (isStart) {
					mQuietTime = new QuietTime(i, enable, startTime.replace(
							":", ""), muteEd, week);
					adapter.quietTimes.add(mQuietTime);
				} else {
					mQuietTime = new QuietTime(i, enable, muteBg, endTime
							.replace(":", ""), week);
					adapter.quietTimes.add(mQuietTime);
				}
			} else {
				if (isStart) {
					mQuietTime = new QuietTime(i, enable, startTime.replace(
							":", ""), muteEd, week);
					adapter.quietTimes.add(i, mQuietTime);
				} else {
					mQuietTime = new QuietTime(i, enable, muteBg, endTime
							.replace(":", ""), week);
					adapter.quietTimes.add(i, mQuietTime);
				}
			}

			// Passing the same list back still matters: setQuietTimes calls notifyDataSetChanged
			// so the row redraws.
			adapter.setQuietTimes(adapter.quietTimes);
		}
	}

	private void registerQuietTimeReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.quiettimequery");
		filter.addAction("com.teldalia.kt.quiettimeset");
		filter.addAction("com.teldalia.kt.quiettimepush");
		registerReceiver(receiver, filter);
	}

	/**
	 * weekNames is filled here, still inside onCreate, so it is set before the list's first layout
	 * pass calls getView. Trackers with weekday repeat get the forbidden-time query; others get
	 * the plain quiet-time query.
	 */
	private void requestQuietTimes() {
		weekNames = getResources().getStringArray(R.array.week_text2);
		if (FunUtils.isTrackerSupportWeekRepeat(imei)) {
			SocketManager.addForbinTimeQueryPkg(imei);
		} else {
			SocketManager.addQuietTimeQueryPkg(imei);
		}
	}

	private void initViews() {
		setTitle(getString(R.string.set_quiettime_title));

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.btn_edit));
		rightText.setOnClickListener(this);

		quietTimeList = (ListView) findViewById(R.id.set_quiettime_list);
		adapter = new QuietTimeAdapter(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		View footerView = inflater.inflate(R.layout.quiettime_list_footer, null);
		hintView = (TextView) footerView.findViewById(R.id.set_quiettime_hint);
		// The footer is the "add period" control; it sits after the last row and is not part of
		// the adapter's count.
		footerView.setOnClickListener(new FooterClickListener());

		quietTimeList.addFooterView(footerView);
		quietTimeList.setAdapter(adapter);
	}

	/**
	 * 刷新页面显示
	 */

	void refreshView() {
		// The hint is visible in both branches. With rows present it shows only in silence mode;
		// otherwise its text is empty.
		if (quietTimes == null || quietTimes.size() <= 0) {
			hintView.setVisibility(View.VISIBLE);
			String hintViewStr = "";
			if (FunUtils.isTrackerSupportSilenceMode(imei)) {
				hintViewStr = getString(R.string.set_silence_hint3);
			} else {
				hintViewStr = getString(R.string.set_quiettime_hint3);
			}

			hintView.setText(hintViewStr);
		} else {
			hintView.setVisibility(View.VISIBLE);
			String hintViewStr = "";
			if (FunUtils.isTrackerSupportSilenceMode(imei)) {
				hintViewStr = getString(R.string.dialog_info) + ":" + getString(R.string.set_silence_hint5);
			}

			hintView.setText(hintViewStr);
		}

		// Hands the adapter this same list object, so later changes to adapter.quietTimes also
		// change quietTimes.
		adapter.setQuietTimes(quietTimes);
	}

	/**
	 * 保存静音时间
	 */
	private void saveQuietTimes() {
		if (SocketUtils.hasNetwork(SettingQuietTimeActivity.this)) {
			// Copies every row with its position as the new index, so indices run 0..n-1 after
			// deletions. The week string is carried only for weekday-repeat trackers.
			List<QuietTime> qtList = new ArrayList<QuietTime>();

			for (int i = 0; i < adapter.quietTimes.size(); i++) {
				if (FunUtils.isTrackerSupportWeekRepeat(imei)) {
					qtList.add(new QuietTime(i,
							adapter.quietTimes.get(i).isEnabled(), adapter.quietTimes.get(i).getMuteBg(),
							adapter.quietTimes.get(i).getMuteEd(), adapter.quietTimes.get(i).week));
				} else {
					qtList.add(new QuietTime(i,
							adapter.quietTimes.get(i).isEnabled(), adapter.quietTimes.get(i).getMuteBg(),
							adapter.quietTimes.get(i).getMuteEd()));
				}
			}

			// 检查时间段之间是否有交集
			boolean hasCross = false;
			for (int i = 0; i < qtList.size(); i++) {
				long start = Long.valueOf(qtList.get(i).getMuteBg());
				long end = Long.valueOf(qtList.get(i).getMuteEd());
				for (int j = 0; j < qtList.size(); j++) { // 时间判断同时比较星期
					long otherStart = Long.valueOf(qtList.get(j).getMuteBg());
					// A pair counts as overlapping when j starts inside [start_i, end_i), wrapping
					// past midnight when end_i < start_i, and both week strings are equal. For
					// example, 0800-1200 and 1000-1300 give 800<=1000 and 1200>1000.
					if (i != j
							&& (start <= end
									? (start <= otherStart && end > otherStart)
									: (start <= otherStart || end > otherStart))
							&& qtList.get(i).week.equals(qtList.get(j).week)) {
						hasCross = true;
					}
				}

				// Checked after each row's inner loop, so the first overlap found stops the save
				// with a toast and nothing is sent.
				if (hasCross) {
					int resId = R.string.set_quiettime_hint4;
					if (FunUtils.isTrackerSupportSilenceMode(imei)) {
						resId = R.string.set_silence_hint4;
					}
					Toast.makeText(SettingQuietTimeActivity.this,
							getString(resId), Toast.LENGTH_SHORT).show();
					return;
				}

				// 如果设备开着，但是提醒日期为空，则提示：
				if (qtList.get(i).enabled == 1
						&& (TextUtils.isEmpty(qtList.get(i).week)
								|| Integer.valueOf(qtList.get(i).week) == 0)) {
					Toast.makeText(SettingQuietTimeActivity.this, getString(R.string.set_quiettime_week_hint), Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}

			progressDialog = new CustomProgressDialog(
					SettingQuietTimeActivity.this)
					.createDialog(R.drawable.refresh_normal)
					.setMessage(getString(R.string.setting));
			progressDialog.show();
			if (FunUtils.isTrackerSupportWeekRepeat(imei)) {
				SocketManager.addForbinTimeSetPkg(imei, qtList);
			} else {
				SocketManager.addQuietTimeSetPkg(imei, qtList);
			}

			// adapter.quietTimes is usually this same list object, so qtList must be a separate
			// copy. Clearing and then refilling from it leaves the adapter showing the renumbered
			// rows.
			quietTimes.clear();
			quietTimes.addAll(qtList);

			rightText.setText(getString(R.string.btn_edit));
			// Save is reached only in edit mode, so toggling here leaves edit mode, matching the
			// "edit" text set just above.
			editing = !editing;
			adapter.setEditable(editing);
		} else {
			Toast.makeText(SettingQuietTimeActivity.this,
					getString(R.string.err_network), Toast.LENGTH_SHORT).show();
		}
	}

	private void showSaveButton() {
		rightText.setText(getString(R.string.setting_save));
	}

	private void closeActivity() {
		finish();
	}

	/**
	 * 检查开始时间和结束时间是否相同.
	 */
	private void validateTimes() {
		// Starts valid each time, so one good pair clears an earlier failure. Both strings must be
		// "HH:MM", e.g. "08:00" and "08:00" give equal hours and minutes and fail.
		timeValid = true;

		String[] starts = startTime.toString().trim().split(":");
		String[] ends = endTime.toString().trim().split(":");
		if (Integer.parseInt(starts[0]) == Integer.parseInt(ends[0])
				&& Integer.parseInt(starts[1]) == Integer.parseInt(ends[1])) {

			timeValid = false;
			int resId = R.string.set_quiettime_hint;
			if (FunUtils.isTrackerSupportSilenceMode(imei)) {
				resId = R.string.set_silence_hint;
			}
			Toast.makeText(SettingQuietTimeActivity.this,
					getString(resId), Toast.LENGTH_SHORT).show();
		}
	}

	class FooterClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Builds a new list rather than adding to the adapter's, then makes both the adapter
			// and quietTimes use it.
			List<QuietTime> ql = new ArrayList<QuietTime>();
			ql.clear();


			if (adapter.quietTimes != null && adapter.quietTimes.size() > 0) {
				for (QuietTime q : adapter.quietTimes) {
					ql.add(q);
				}
			}

			// Caps the list at four periods. A new row takes the next index, is enabled, runs
			// 00:01 to 06:00 with no week string, and switches the screen into edit mode.
			if (ql.size() < 4) {
				ql.add(new QuietTime(ql.size(), 1, "0001", "0600"));
				adapter.setQuietTimes(ql);
				quietTimes = ql;
				editing = true;
				adapter.setEditable(editing);
				rightText.setText(getString(R.string.btn_save));
			} else {
				int resId = R.string.set_quiettime_hint2;
				if (FunUtils.isTrackerSupportSilenceMode(imei)) {
					resId = R.string.set_silence_hint2;
				}
				Toast.makeText(SettingQuietTimeActivity.this,
						getString(resId), Toast.LENGTH_SHORT).show();
			}

			// Covers the case where registerActionReceiver hid the button because nothing was
			// cached.
			if (ql.size() > 0
					&& rightText.getVisibility() == View.GONE) {
				rightText.setText(getString(R.string.btn_save));
				rightText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnRightText) {
			// 点击“编辑”
			if (!editing) {
				showSaveButton();
				editing = !editing;
				adapter.setEditable(editing);
			} else { // 点击“保存”
				// timeValid reflects only the last time picked, so this blocks saving right after
				// an equal start and end was chosen.
				if (timeValid) {
					saveQuietTimes();
				} else {
					int resId = R.string.set_quiettime_hint;
					if (FunUtils.isTrackerSupportSilenceMode(imei)) {
						resId = R.string.set_silence_hint;
					}
					Toast.makeText(SettingQuietTimeActivity.this,
							getString(resId), Toast.LENGTH_SHORT).show();
				}
			}
		} else if (v.getId() == R.id.ivTitleBtnLeftButton) {
			closeActivity();
		}
	}

	/**
	 * Renders each period as a row. Edit mode enables the switch, time labels and weekday area and
	 * shows the delete button. Click listeners are rebuilt on each bind with the current position,
	 * so recycled row views act on the row they now show.
	 */
	@SuppressLint("UseSparseArrays")
	class QuietTimeAdapter extends BaseAdapter {
		final SettingQuietTimeActivity activity = SettingQuietTimeActivity.this;

		private Context context;
		private LayoutInflater inflater;
		@SuppressLint("UseSparseArrays")
		public List<QuietTime> quietTimes = new ArrayList<QuietTime>();
		private boolean editable;
		public String startText;
		public String endText;

		public QuietTimeAdapter(Context context) {
			this.context = context;
		}

		public void setQuietTimes(List<QuietTime> quietTimes) {
			this.quietTimes = quietTimes;
			notifyDataSetChanged();
		}

		public void setEditable(boolean editable) {
			this.editable = editable;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return quietTimes.size();
		}

		/**
		 * getItem and getItemId are placeholders; rows are read straight from quietTimes by
		 * position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			if (convertView == null) {
				holder = new ItemViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.quiettime_item, null);

				holder.startLabel = (TextView) convertView.findViewById(R.id.quiettime_item_start);
				holder.endLabel = (TextView) convertView.findViewById(R.id.quiettime_item_end);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.quiettime_item_delet);
				holder.switchButton = (ImageView) convertView.findViewById(R.id.quiettime_item_select);

				holder.weekLayout = convertView.findViewById(R.id.quiettime_week_rl);
				holder.weekLabel = (TextView) convertView.findViewById(R.id.quiettime_week_sel_tv);

				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			// Weekday area shows only for trackers with weekday repeat, matching whether
			// saveQuietTimes sends week strings.
			if (FunUtils.isTrackerSupportWeekRepeat(imei)) {
				holder.weekLayout.setVisibility(View.VISIBLE);

			} else {
				holder.weekLayout.setVisibility(View.GONE);
			}

			if (quietTimes.get(position).isEnabled() == 1) {
				holder.switchButton.setImageResource(R.drawable.kaiguan_kai);
			} else if (quietTimes.get(position).isEnabled() == 0) {
				holder.switchButton.setImageResource(R.drawable.kaiguan_guan);
			}

			// Disabled first and re-enabled in edit mode, because a recycled view may still carry
			// the other state.
			holder.switchButton.setEnabled(false);
			if (editable) {
				holder.switchButton.setEnabled(true);
			}

			holder.switchButton.setOnClickListener(new QuietTimeToggleListener(
					this, position, holder));

			String start = quietTimes.get(position).getMuteBg()
					.substring(0, 2)
					+ ":"
					+ quietTimes.get(position).getMuteBg().substring(2, 4);
			String end = quietTimes.get(position).getMuteEd()
					.substring(0, 2)
					+ ":"
					+ quietTimes.get(position).getMuteEd().substring(2, 4);

			holder.startLabel.setText(start);
			holder.endLabel.setText(end);

			holder.startLabel.setEnabled(false);
			holder.endLabel.setEnabled(false);

			if (editable) {
				holder.startLabel.setEnabled(true);
				holder.startLabel
						.setBackgroundResource(R.drawable.round_gray_disable_bg);
				holder.startLabel.setTextColor(context.getResources()
						.getColor(R.color.color_blackgray_text));

				holder.endLabel.setEnabled(true);
				
				holder.weekLayout.setEnabled(true);
				
				holder.endLabel
						.setBackgroundResource(R.drawable.round_gray_disable_bg);
				holder.endLabel.setTextColor(context.getResources().getColor(
						R.color.color_blackgray_text));

				holder.weekLabel.setTextColor(context.getResources().getColor(
						R.color.color_blackgray_text));

				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton
						.setOnClickListener(new QuietTimeDeleteListener(this,
								position));
			} else {
				holder.startLabel.setEnabled(false);
				holder.startLabel
						.setBackgroundResource(R.drawable.round_gray_bg);
				holder.startLabel.setTextColor(context.getResources()
						.getColor(R.color.color_gray_text));

				holder.endLabel.setEnabled(false);
				holder.endLabel.setBackgroundResource(R.drawable.round_gray_bg);
				holder.endLabel.setTextColor(context.getResources().getColor(
						R.color.color_gray_text));
				
				holder.weekLabel.setTextColor(context.getResources().getColor(
						R.color.color_gray_text));

				holder.deleteButton.setVisibility(View.GONE);
				holder.weekLayout.setEnabled(false);
			}

			holder.startLabel.setOnClickListener(new QuietTimeStartClickListener(
					this, position));
			holder.endLabel.setOnClickListener(new QuietTimeEndClickListener(this,
					position));
			// Overwritten on every bind, so these hold the labels of whichever row was bound last.
			this.startText = holder.startLabel.getText().toString().trim();
			this.endText = holder.endLabel.getText().toString().trim();

			final QuietTime mQuietTime = quietTimes.get(position);
			holder.weekLayout.setOnClickListener(new QuietTimeEditClickListener(this,mQuietTime));
			
			Log.e("mMaplist", "position" + position + "------");

			String weekText = "";
			// 显示选中的星期，全选时显示统一文本
			if (!TextUtils.isEmpty(mQuietTime.week)) {
				char[] charss = mQuietTime.week.toCharArray();

				if (null != charss && charss.length > 0) {
					int selectCount =0;
					for (int i = 0; i < charss.length; i++) {
						if (charss[i] == '1') {
							++selectCount;
							if(!TextUtils.isEmpty(weekText)) {
								weekText += "、"+weekNames[i];
							} else {
								weekText += weekNames[i];
							}
						}
					}
					if(selectCount == 7) {
						weekText = getString(R.string.new_localert_tv_hint20);
					}
				}

			}

			holder.weekLabel.setText(weekText);
			return convertView;
		}
	}

	static class ItemViewHolder {
		TextView startLabel;
		TextView endLabel;
		ImageView deleteButton;
		ImageView switchButton;

		View weekLayout;
		TextView weekLabel;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back in edit mode only leaves edit mode and consumes the key; edits already made
			// stay in the list unsent.
			if (editing) {
				editing = false;
				if (adapter != null) {
					adapter.setEditable(editing);
				}
				rightText.setText(getString(R.string.btn_edit));
				flag = true;
			} else {
				// Returns false after finishing, so the key is reported as not handled.
				closeActivity();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		AppUtils.activityS.remove(SettingQuietTimeActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QT");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QT");
		MobclickAgent.onResume(this);
	}
}
