/*
 * Shows the school-guard settings for the current wearer. onCreate first draws the values cached
 * in LoveSdk, then sends a query and starts a one-shot timer. If the reply has not come after
 * QUERY_WAIT, the timer path reloads the cache and closes the progress dialog. The switch enables
 * or disables every stored time, types 1 to 4, in one update packet. Each row opens the matching
 * editor screen. refreshFlag and progressDialog are shared with the receiver, handler and timer
 * task.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 上学守护主页：开关、家、学校、上下学时间和到校到家记录
 * Places are alert types 1 (home) and 2 (school); times are types 1 to 4.
 */
public class NewLocAlertActivity extends CustomTitleBarActivity implements View.OnClickListener {
	/**
	 * How long the page waits for the query reply before it shows what is cached.
	 */
	private static final long QUERY_WAIT = 10000;

	ImageView onOffSwitch;
	private TextView homeText, schoolText, timeText;
	private Intent intent;
	private Timer timer;

	CustomProgressDialog progressDialog;
	Wearer wearer;
	boolean enabled;
	/**
	 * True while the query sent in onCreate has not been answered.
	 */
	boolean refreshFlag;

	/**
	 * These start as empty lists, but loadLocalerts replaces them with whatever LoveSdk returns,
	 * so every reader checks for null.
	 */
	List<NewLocalertData> localerts1 = new ArrayList<>();
	List<NewLocalertData> localerts2 = new ArrayList<>();
	List<NewLocalertTimeData> localertTimes1 = new ArrayList<>();
	List<NewLocalertTimeData> localertTimes2 = new ArrayList<>();
	List<NewLocalertTimeData> localertTimes3 = new ArrayList<>();
	List<NewLocalertTimeData> localertTimes4 = new ArrayList<>();

	BroadcastReceiver receiver = new NewLocAlertReceiver(this);
	Handler handler = new NewLocAlertHandler(this);

	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.newlocalertquery");
		filter.addAction("com.teldalia.kt.newlocalerttimeupdate");
		filter.addAction("com.teldalia.kt.localertupdateloc");
		filter.addAction("com.teldalia.kt.newlocalertlogpush");
		registerReceiver(receiver, filter);
	}

	private void initViews() {
		setTitle(getString(R.string.locationalert_title));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		onOffSwitch = (ImageView) findViewById(R.id.new_localert_onoff);
		onOffSwitch.setOnClickListener(this);
		homeText = (TextView) findViewById(R.id.new_localert_home_tv);
		schoolText = (TextView) findViewById(R.id.new_localert_school_tv);
		timeText = (TextView) findViewById(R.id.new_localert_time_tv);
		findViewById(R.id.new_localert_home_rl).setOnClickListener(this);
		findViewById(R.id.new_localert_school_rl).setOnClickListener(this);
		findViewById(R.id.new_localert_time_rl).setOnClickListener(this);
		findViewById(R.id.new_localert_log_rl).setOnClickListener(this);
	}

	/**
	 * Takes the lists cached in LoveSdk for this wearer.
	 */
	final void loadLocalerts() {
		// Place lists use type 1 for homes and 2 for school. The time lists use types 1 to 4.
		localerts1 = LoveSdk.getLoveSdk().getLocalerts(wearer.imei, 1);
		localerts2 = LoveSdk.getLoveSdk().getLocalerts(wearer.imei, 2);
		localertTimes1 = LoveSdk.getLoveSdk().getLocalertTimes(wearer.imei, 1);
		localertTimes2 = LoveSdk.getLoveSdk().getLocalertTimes(wearer.imei, 2);
		localertTimes3 = LoveSdk.getLoveSdk().getLocalertTimes(wearer.imei, 3);
		localertTimes4 = LoveSdk.getLoveSdk().getLocalertTimes(wearer.imei, 4);
	}

	/**
	 * Home names, the school address and the day from the first school time to the home time.
	 */
	final void refreshViews() {
		String homes = "";
		if (localerts1 != null) {
			for (NewLocalertData home : localerts1) {
				// Home names are joined with "、", so homes A and B show as "A、B". No homes gives
				// an empty text.
				homes = homes.isEmpty() ? home.name : homes + "、" + home.name;
			}
		}
		homeText.setText(homes);
		// Only the first school entry's address is shown.
		schoolText.setText(localerts2 != null && localerts2.size() > 0 ? localerts2.get(0).address : "");
		// The time row needs both type 1 and type 3 times. It shows the start of the first type 1
		// entry, "~", then the end of the first type 3 entry. If either list is missing, the row
		// is cleared.
		if (localertTimes1 != null && localertTimes1.size() > 0 && localertTimes3 != null && localertTimes3.size() > 0) {
			timeText.setText(LoveSdk.getLoveSdk().formatHourMinute(localertTimes1.get(0).startTime) + "~"
					+ LoveSdk.getLoveSdk().formatHourMinute(localertTimes3.get(0).endTime));
		} else {
			timeText.setText("");
		}
	}

	/**
	 * After a query: the switch follows the stored times, then the rows are redrawn.
	 */
	final void updateViews() {
		// Clearing refreshFlag marks the query as answered.
		refreshFlag = false;
		// The switch follows LoveSdk's stored state, not the last local toggle.
		enabled = LoveSdk.getLoveSdk().hasEnabledLocalert(wearer.imei);
		onOffSwitch.setImageResource(enabled ? R.drawable.kaiguan_kai : R.drawable.kaiguan_guan);
		refreshViews();
	}

	/**
	 * Run by the timer: with the query still unanswered, the cached lists are shown.
	 */
	final void refresh(boolean waiting) {
		// With waiting false nothing happens, so the dialog and the lists stay as they are.
		if (waiting) {
			// The timer fires after a delay, so the dialog is only dismissed while the window is
			// still alive and showing it.
			if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			loadLocalerts();
			updateViews();
		}
	}

	/**
	 * Sends every stored time with the new enabled flag. The reply re-queries the lists.
	 */
	final void applyEnabled(boolean on) {
		// The switch image changes at once, before any reply arrives.
		onOffSwitch.setImageResource(on ? R.drawable.kaiguan_kai : R.drawable.kaiguan_guan);
		List<NewLocalertTimeData> times = collectTimes();
		for (NewLocalertTimeData time : times) {
			// The flag is written into the collected time objects themselves, and then all of them
			// are sent in one packet.
			time.enabled = on ? 1 : 0;
		}
		progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal)
				.setMessage(getString(R.string.localert_updateing));
		progressDialog.show();
		SocketManager.addNewLocAlertTimeUpdatePkg(times);
	}

	private List<NewLocalertTimeData> collectTimes() {
		List<NewLocalertTimeData> times = new ArrayList<>();
		// The lists are gathered in type order 1, 2, 3, 4, and null lists are skipped.
		for (List<NewLocalertTimeData> list : java.util.Arrays.asList(localertTimes1, localertTimes2, localertTimes3, localertTimes4)) {
			if (list != null) {
				times.addAll(list);
			}
		}
		return times;
	}

	/**
	 * Without times there is nothing to switch. Turning on with location tracking (locSwh) off
	 * asks first; NewLocAlertDialogListener then turns both on.
	 */
	private void toggleEnabled() {
		// Without any time there is nothing to enable, so only a hint shows. Turning off never
		// asks. Turning on asks first only when the locSwh parameter is off.
		if (collectTimes().isEmpty()) {
			Toast.makeText(this, getString(R.string.localert_sethint), Toast.LENGTH_SHORT).show();
		} else if (enabled) {
			enabled = false;
			applyEnabled(enabled);
		} else if (!LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(wearer.imei, "locSwh")) {
			MyDialog dialog = new MyDialog(this).createDialog(getString(R.string.dialog_title),
					getString(R.string.localert_setonhint));
			dialog.setMyDialogListener(new NewLocAlertDialogListener(this, dialog));
			dialog.show();
		} else {
			enabled = true;
			applyEnabled(enabled);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivTitleBtnLeftButton) {
			finish();
		} else if (id == R.id.new_localert_onoff) {
			toggleEnabled();
		} else if (id == R.id.new_localert_home_rl) {
			intent = new Intent(this, NewLocAlertSetHomeActivity.class);
			startActivity(intent);
		} else if (id == R.id.new_localert_school_rl) {
			intent = new Intent(this, NewLocAlertSetSchoolActivity.class);
			// With an existing school, the editor opens in edit mode with that entry's id.
			// Otherwise it opens with no extras.
			if (localerts2 != null && localerts2.size() > 0) {
				intent.putExtra("isEdit", true);
				intent.putExtra("id", localerts2.get(0).id);
			}
			startActivity(intent);
		} else if (id == R.id.new_localert_time_rl) {
			intent = new Intent(this, NewLocAlertSetTimeActivity.class);
			startActivity(intent);
		} else if (id == R.id.new_localert_log_rl) {
			intent = new Intent(this, NewLocAlertLogActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_localert);
		// The wearer is LoveSdk's current one. No intent extra selects it.
		wearer = LoveSdk.getLoveSdk().wearer;
		initViews();
		// The cached values are drawn before the query, so the page is not blank while it waits.
		loadLocalerts();
		updateViews();
		registerActionReceiver();

		progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal)
				.setMessage(getString(R.string.common_loading));
		progressDialog.show();
		// refreshFlag is set before the query goes out, so a fast reply finds it already true.
		refreshFlag = true;
		SocketManager.addNewLocAlertQueryPkg();
		timer = new Timer();
		// The task runs once, after QUERY_WAIT (10000 ms).
		timer.schedule(new NewLocAlertTimerTask(this), QUERY_WAIT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer keeps the delayed task from touching a destroyed activity.
		timer.cancel();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
