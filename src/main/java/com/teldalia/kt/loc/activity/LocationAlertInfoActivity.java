/*
 * Shows today's location-alert timeline for the wearer currently held by LoveSdk: three time
 * labels with dot drawables, two connecting lines, a list of arrival log entries and an on/off
 * switch image. onCreate builds the views before refreshData fills them, then registers
 * LocationAlertInfoReceiver for three alert actions, and onRestart runs refreshData again.
 * refreshData loads the wearer's LocationAlert and calls loadLogs, which reads "timestamp;TYPE"
 * log strings through LocationAlertUtil, sets the dots and lines through updateLineColors and
 * hands the arrival entries to LocAlertAdapter. sendUpdateRequest sends the home and school
 * settings through SocketManager behind a progress dialog.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.LocationAlert;
import com.teldalia.kt.loc.data.LocationAlertData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.notice;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.LocationAlertUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class LocationAlertInfoActivity extends CustomTitleBarActivity implements
		View.OnClickListener {
	private TextView timeText;
	private TextView inSchoolTimeText;
	private TextView outSchoolTimeText;
	private TextView inHomeTimeText;
	private View inSchoolLine;
	private View inSchoolLine2;
	private ListView alertList;
	private LocAlertAdapter adapter;
	private Intent intent;
	private TextView hintText;
	ImageView onOffSwitch;
	Wearer wearer;
	private String dateText;
	/**
	 * Rows read from LocationAlertUtil for the wearer; each map is keyed by IMEI, and only the
	 * values under the current wearer's IMEI are used.
	 */
	private List<Map<String, String>> logTypeInfo = new ArrayList<Map<String, String>>();
	/**
	 * Log strings of the current wearer, each split on ';' into a timestamp (index 0) and a log
	 * type (index 1).
	 */
	private List<String> imeiLogs = new ArrayList<String>();
	/**
	 * Arrival entries shown in the list; after setLogs the adapter holds this same list object, so
	 * clearing it here also empties the adapter's data.
	 */
	private List<String> filteredLogs = new ArrayList<String>();
	LocationAlert locationAlert;
	CustomProgressDialog progressDialog;

	/**
	 * Passed as the last argument of both notices built in sendUpdateRequest.
	 */
	private int noticeFlag = 0;

	BroadcastReceiver receiver = new LocationAlertInfoReceiver(this);

	private void registerActionReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.teldalia.kt.localertupdateloc");
		intentFilter
				.addAction("com.teldalia.kt.localertget");
		intentFilter
				.addAction("com.teldalia.kt.localertupdate");
		// Balanced by the unregisterReceiver call in onDestroy.
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Sets the three dots and two lines from the log types, but only when
	 * LocationAlertUtil.checkTime accepts the first entry's timestamp. Every entry rewrites all
	 * five views, so the last entry decides the final look; e.g. ARRIVED_SCHOOL followed by
	 * ON_WAY_HOME ends with both school dots yellow, the home dot gray and both lines yellow.
	 */
	private void updateLineColors(List<String> list) {
		if (LocationAlertUtil.checkTime(list.get(0).split(";")[0])) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).split(";")[1]
						.equals("LOG_ARRIVED_SCHOOL_LATE")
						|| list.get(i).split(";")[1]
								.equals("LOG_ON_WAY_SCHOOL")) {
					// Late to school or on the way to school: all dots and both lines gray.
					inSchoolTimeText.setCompoundDrawables(null,
							getRoundDrawable(1), null, null);
					outSchoolTimeText.setCompoundDrawables(null,
							getRoundDrawable(1), null, null);
					inHomeTimeText.setCompoundDrawables(null,
							getRoundDrawable(1), null, null);
					inSchoolLine.setBackgroundResource(R.color.color_gray_line);
					inSchoolLine2
							.setBackgroundResource(R.color.color_gray_line);
				} else if (list.get(i).split(";")[1]
						.equals("LOG_ARRIVED_HOME_LATE")
						|| list.get(i).split(";")[1]
								.equals("LOG_ON_WAY_HOME")) {
					// Late home or on the way home: both school dots yellow, home dot still gray,
					// both lines yellow.
					inSchoolTimeText.setCompoundDrawables(null,
							getRoundDrawable(0), null, null);
					outSchoolTimeText.setCompoundDrawables(null,
							getRoundDrawable(0), null, null);
					inHomeTimeText.setCompoundDrawables(null,
							getRoundDrawable(1), null, null);
					inSchoolLine
							.setBackgroundResource(R.color.color_yellow_line);
					inSchoolLine2
							.setBackgroundResource(R.color.color_yellow_line);
				} else if (list.get(i).split(";")[1]
						.equals("LOG_ARRIVED_SCHOOL")) {
					// Arrived at school: only the first dot and the first line turn yellow.
					inSchoolTimeText.setCompoundDrawables(null,
							getRoundDrawable(0), null, null);
					outSchoolTimeText.setCompoundDrawables(null,
							getRoundDrawable(1), null, null);
					inHomeTimeText.setCompoundDrawables(null,
							getRoundDrawable(1), null, null);
					inSchoolLine
							.setBackgroundResource(R.color.color_yellow_line);
					inSchoolLine2.setBackgroundResource(R.color.color_gray_line);
				} else if (list.get(i).split(";")[1]
						.equals("LOG_ARRIVED_HOME")) {
					// Arrived home: every dot and both lines yellow.
					inSchoolTimeText.setCompoundDrawables(null,
							getRoundDrawable(0), null, null);
					outSchoolTimeText.setCompoundDrawables(null,
							getRoundDrawable(0), null, null);
					inHomeTimeText.setCompoundDrawables(null,
							getRoundDrawable(0), null, null);
					inSchoolLine
							.setBackgroundResource(R.color.color_yellow_line);
					inSchoolLine2
							.setBackgroundResource(R.color.color_yellow_line);
				} else {
					// Any other type resets everything to gray.
					inSchoolTimeText.setCompoundDrawables(null,
							getRoundDrawable(1), null, null);
					outSchoolTimeText.setCompoundDrawables(null,
							getRoundDrawable(1), null, null);
					inHomeTimeText.setCompoundDrawables(null,
							getRoundDrawable(1), null, null);
					inSchoolLine.setBackgroundResource(R.color.color_gray_line);
					inSchoolLine2
							.setBackgroundResource(R.color.color_gray_line);
				}
			}
		}
	}

	/**
	 * Builds two records, home (type 1, jxtxID1) and school (type 2, jxtxID2), each with a notice
	 * carrying status, the trigger and noticeFlag; the home notice uses inHomeTime for both of its
	 * times, the school notice uses inSchoolTime and outSchoolTime. It reads locationAlert and
	 * wearer, so refreshData must have found an alert first.
	 */
	void sendUpdateRequest(boolean status) {
		LocationAlertData indata = new LocationAlertData(
				locationAlert.jxtxID1,
				wearer.getWearerId(),
				getResources().getString(
						R.string.localert_home),
				locationAlert.homeAddresss, 1,
				locationAlert.homeLat,
				locationAlert.homeLon, new notice(
						status, locationAlert.noticeTrigger,
						locationAlert.inHomeTime,
						locationAlert.inHomeTime, noticeFlag));
		LocationAlertData outdata = new LocationAlertData(
				locationAlert.jxtxID2,
				wearer.getWearerId(),
				getResources().getString(
						R.string.localert_school),
				locationAlert.schoolAddress, 2,
				locationAlert.schoolLat,
				locationAlert.schoolLon, new notice(
						status, locationAlert.noticeTrigger,
						locationAlert.inSchoolTime,
						locationAlert.outSchoolTime, noticeFlag));

		List<LocationAlertData> data = new ArrayList<LocationAlertData>();
		data.clear();
		data.add(indata);
		data.add(outdata);
		// The dialog is kept in the field, replacing any earlier reference, and is shown before
		// the packet is queued.
		progressDialog = new CustomProgressDialog(this)
				.createDialog(R.drawable.refresh_normal).setMessage(
						getString(R.string.localert_updateing));
		progressDialog.show();
		SocketManager.addLocAlertUpdatePkg(data);
	}

	/**
	 * Reloads the wearer and today's date, then, if an alert is stored for the wearer's IMEI,
	 * fills the time labels, the switch image and the log list. With no wearer, no IMEI or no
	 * alert, only the date label changes.
	 */
	final void refreshData() {
		wearer = LoveSdk.getLoveSdk().wearer;
		Calendar c = Calendar.getInstance();
		// E appends the day-of-week name to yyyy-MM-dd in the default locale; dateText is reused
		// as the date prefix of every list row.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd E");
		dateText = sdf.format(c.getTime());
		timeText.setText(dateText);
		if (wearer != null && wearer.imei != null) {
			locationAlert = LoveSdk.getLoveSdk().findLocationAlert(wearer.imei);
			if (locationAlert != null) {
				// Format type 0 keeps the first four characters as HH:MM, so a stored 0730 shows
				// as 07:30.
				inSchoolTimeText.setText(formatTime(
						locationAlert.inSchoolTime, 0));
				outSchoolTimeText.setText(formatTime(
						locationAlert.outSchoolTime, 0));
				inHomeTimeText.setText(formatTime(
						locationAlert.inHomeTime, 0));
				hintText.setVisibility(View.GONE);
				// A switch value of 1 shows the on image and 0 the off image; any other value
				// leaves the image unchanged.
				if (LoveSdk.getLoveSdk().getLocationAlertSwitch(wearer.imei) == 1) {
					onOffSwitch.setImageResource(R.drawable.kaiguan_kai);
				} else if (LoveSdk.getLoveSdk().getLocationAlertSwitch(
						wearer.imei) == 0) {
					onOffSwitch.setImageResource(R.drawable.kaiguan_guan);
				}
				// Removing the dashes gives yyyyMMdd plus the day name, and characters 2 to 8 of
				// that are yyMMdd, the day key passed to clearLogType before the logs are read.
				LocationAlertUtil.clearLogType(
						LocationAlertInfoActivity.this,
						wearer.imei,
						dateText.replace("-", "").substring(2, 8));
				loadLogs();
			}
		}
	}

	/**
	 * Rebuilds the list from stored logs. The filter uses contains, so ARRIVED_SCHOOL_LATE entries
	 * already match the first branch; on-the-way entries are left out of the list but still reach
	 * updateLineColors.
	 */
	final void loadLogs() {
		logTypeInfo.clear();
		// The returned list replaces the field, so the clear above only empties the previous list.
		logTypeInfo = LocationAlertUtil.getLogTypeInfo(
				LocationAlertInfoActivity.this, wearer.id);
		if (logTypeInfo != null && logTypeInfo.size() > 0) {
			imeiLogs.clear();
			filteredLogs.clear();
			// Collects this wearer's entries by IMEI key, in the order returned.
			for (int index = 0; index < logTypeInfo.size(); index++) {
				if (logTypeInfo.get(index).containsKey(wearer.imei)) {
					imeiLogs.add(logTypeInfo.get(index).get(wearer.imei));
				}
			}
			if (imeiLogs != null && imeiLogs.size() > 0) {
				this.updateLineColors(imeiLogs);
				filteredLogs.clear();
				if (imeiLogs != null && imeiLogs.size() > 0) {
					for (int i = 0; i < imeiLogs.size(); i++) {
						if (imeiLogs.get(i).contains(
								"LOG_ARRIVED_SCHOOL")) {
							filteredLogs.add(imeiLogs.get(i));
						} else if (imeiLogs.get(i).contains(
								"LOG_ARRIVED_SCHOOL_LATE")) {
							filteredLogs.add(imeiLogs.get(i));
						} else if (imeiLogs.get(i).contains(
								"LOG_ARRIVED_HOME_LATE")) {
							filteredLogs.add(imeiLogs.get(i));
						} else if (imeiLogs.get(i).contains(
								"LOG_ARRIVED_HOME")) {
							filteredLogs.add(imeiLogs.get(i));
						}
					}
				}
			}
			// With no arrival entries only a refresh is needed; if the adapter already shares
			// filteredLogs it now sees the emptied list.
			if (filteredLogs == null || filteredLogs.size() <= 0) {
				adapter.notifyDataSetChanged();
			} else {
				// Only the first entry's timestamp is checked; if checkTime rejects it the whole
				// list is emptied, and the dots set by updateLineColors are not reset here.
				String timeStamp = filteredLogs.get(0).split(";")[0];
				boolean flag = LocationAlertUtil.checkTime(timeStamp);
				if (!flag) {
					filteredLogs.clear();
					adapter.notifyDataSetChanged();
					return;
				}
				adapter.setLogs(filteredLogs);
			}
		} else {
			// No stored log rows: reset all dots and lines to gray and show an empty list.
			filteredLogs.clear();
			inSchoolTimeText.setCompoundDrawables(null,
					getRoundDrawable(1), null, null);
			outSchoolTimeText.setCompoundDrawables(null,
					getRoundDrawable(1), null, null);
			inHomeTimeText.setCompoundDrawables(null,
					getRoundDrawable(1), null, null);
			inSchoolLine.setBackgroundResource(R.color.color_gray_line);
			inSchoolLine2.setBackgroundResource(R.color.color_gray_line);
			adapter.setLogs(filteredLogs);
		}
	}

	/**
	 * The title-bar buttons come from CustomTitleBarActivity and both route to onClick. Dots and
	 * lines start gray until loadLogs recolours them, and the adapter must exist before
	 * refreshData calls loadLogs.
	 */
	private void initViews() {
		setTitle(getResources().getString(R.string.locationalert_title));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.btn_edit));
		rightText.setOnClickListener(this);
		timeText = (TextView) this.findViewById(R.id.locationalert_time);
		inSchoolTimeText = (TextView) this
				.findViewById(R.id.locationalert_in_school_time);
		outSchoolTimeText = (TextView) this
				.findViewById(R.id.locationalert_out_school_time);
		inHomeTimeText = (TextView) this
				.findViewById(R.id.locationalert_in_home_time);
		alertList = (ListView) this.findViewById(R.id.locationalert_list);
		inSchoolLine = (View) this.findViewById(R.id.locationalert_in_school_line);
		inSchoolLine2 = (View) this
				.findViewById(R.id.locationalert_in_school_line2);
		inSchoolTimeText.setCompoundDrawables(null,
				getRoundDrawable(1), null, null);
		outSchoolTimeText.setCompoundDrawables(null,
				getRoundDrawable(1), null, null);
		inHomeTimeText.setCompoundDrawables(null,
				getRoundDrawable(1), null, null);
		inSchoolLine.setBackgroundResource(R.color.color_gray_line);
		inSchoolLine2.setBackgroundResource(R.color.color_gray_line);
		adapter = new LocAlertAdapter(this);
		alertList.setAdapter(adapter);
		hintText = (TextView) this.findViewById(R.id.locationalert_hint);

		onOffSwitch = (ImageView) findViewById(R.id.locationalert_onoff);
		onOffSwitch.setOnClickListener(new LocationAlertSwitchClickListener(this));
	}

	private void exitActivity() {
		LocationAlertInfoActivity.this.finish();
	}

	/**
	 * 
	 * @param curState
	 *            0 yellow dot, 1 gray dot
	 * @return the dot drawable with its bounds set
	 */
	public Drawable getRoundDrawable(final int curState) {
		// Index 0 is yellow and 1 gray; any other value throws ArrayIndexOutOfBoundsException.
		int[] drawables = { R.drawable.round_yellow, R.drawable.round_gray };
		Drawable drawable = this.getResources().getDrawable(drawables[curState]);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size; without them the dot would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}


	/**
	 * Shows one row per "timestamp;TYPE" string; setLogs keeps the given list itself rather than a
	 * copy.
	 */
	public class LocAlertAdapter extends BaseAdapter {

		List<String> logs = new ArrayList<String>();

		private LayoutInflater inflater;
		private Context context;

		public LocAlertAdapter(Context c) {
			this.context = c;
		}

		public void setLogs(List<String> logs) {
			this.logs = logs;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return logs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new holder is filled only for a freshly inflated view and
			// stored as its tag, otherwise the tag's holder is reused.
			ViewHolder viewHolder = new ViewHolder();

			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.localert_item, null);

				viewHolder.timeView = (TextView) convertView
						.findViewById(R.id.tv_localert_time);
				viewHolder.logView = (TextView) convertView
						.findViewById(R.id.tv_localert_log);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			/* 判断数据 */
			if (logs.get(position).split(";")[1]
					.equals("LOG_ARRIVED_SCHOOL_LATE")) {
				viewHolder.logView.setText(context.getResources().getString(
						R.string.localert_latetoschool));
				// The row's date is always today's dateText from refreshData; only the time comes
				// from the entry, through format type 1.
				viewHolder.timeView.setText(dateText
						+ "  "
						+ formatTime(logs.get(position).split(";")[0], 1));
			} else if (logs.get(position).split(";")[1]
					.equals("LOG_ARRIVED_SCHOOL")) {
				viewHolder.logView.setText(context.getResources().getString(
						R.string.localert_inschool));
				viewHolder.timeView.setText(dateText
						+ "  "
						+ formatTime(logs.get(position).split(";")[0], 1));
			} else if (logs.get(position).split(";")[1]
					.equals("LOG_ARRIVED_HOME_LATE")) {
				viewHolder.logView.setText(context.getResources().getString(
						R.string.localert_latetohome));
				viewHolder.timeView.setText(dateText
						+ "  "
						+ formatTime(logs.get(position).split(";")[0], 1));
			} else if (logs.get(position).split(";")[1]
					.equals("LOG_ARRIVED_HOME")) {
				viewHolder.logView.setText(context.getResources().getString(
						R.string.localert_inhome));
				viewHolder.timeView.setText(dateText
						+ "  "
						+ formatTime(logs.get(position).split(";")[0], 1));
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView timeView;
		TextView logView;
	}

	/**
	 * 
	 * @param orgTime
	 *            raw time string
	 * @param type
	 *            0 uses characters 0-4, 1 uses characters 6-10, as "xx:xx"
	 * @return the formatted time, or null for a null input
	 */
	public String formatTime(String orgTime, int type) {
		// Type 1 reads characters 6 to 10 of an entry timestamp, so a timestamp with 0815 there
		// yields 08:15. A string shorter than the chosen range throws
		// StringIndexOutOfBoundsException, and any other type returns the string unchanged.
		String time = null;
		if (orgTime == null) {
			time = null;
		} else {
			switch (type) {
			case 0:
				time = orgTime.substring(0, 2) + ":"
						+ orgTime.substring(2, 4);
				break;
			case 1:
				time = orgTime.substring(6, 8) + ":"
						+ orgTime.substring(8, 10);
				break;
			default:
				time = orgTime;
				break;
			}
		}
		return time;
	}

	@Override
	public void onClick(View v) {
		// Edit opens LocationAlertActivity; when this screen is restarted after it, onRestart
		// reloads the data.
		if (v.getId() == R.id.ivTitleBtnRightText) {
			intent = new Intent(this, LocationAlertActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.ivTitleBtnLeftButton) {
			exitActivity();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationalert);
		// Views must exist before refreshData writes to them; the receiver is registered last.
		initViews();
		refreshData();
		registerActionReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		// Back only finishes the activity and reports the key as not consumed.
		case KeyEvent.KEYCODE_BACK:
			exitActivity();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		refreshData();
	}
}
