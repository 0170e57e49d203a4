/*
 * Lets the user start remote listening for one watch. onCreate picks the wearer and the prefilled
 * number, registers the receiver and asks the watch for its family numbers. A tap on start trims
 * the typed number and checks it in order: not empty, a family number, network present, no request
 * already sent. Only when all pass is the "jt" command queued. isFamilyNumber compares against
 * both LoveSdk family-number lists for the wearer's imei.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.FunUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Remote listening: the watch calls the given number back so its surroundings can be heard. The
 * number must be one of the watch's family numbers. The "imei" and "phone" extras pick the watch
 * and the number; without them the default wearer and its user's number are used.
 */
public class MonitorActivity extends CustomTitleBarActivity implements View.OnClickListener {

	Wearer wearer;
	String phone = "";
	boolean monitoring = false;
	Intent intent;
	private EditText phoneEdit;

	BroadcastReceiver receiver = new MonitorReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor);
		setTitle(getString(R.string.function_monitor));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.monitor_phone);
		findViewById(R.id.monitor_start).setOnClickListener(this);

		String imei = getIntent().getStringExtra("imei");
		// Without an "imei" extra the default wearer is used. If no wearer is found, the activity
		// finishes before the receiver is registered.
		wearer = imei != null ? LoveSdk.getLoveSdk().findWearer(imei) : LoveSdk.getLoveSdk().getDefaultWearer();
		if (wearer == null) {
			finish();
			return;
		}
		String extraPhone = getIntent().getStringExtra("phone");
		// The number comes from a non-empty "phone" extra, else from the wearer's userMobile, else
		// it is "".
		phone = !TextUtils.isEmpty(extraPhone) ? extraPhone : (wearer.userMobile == null ? "" : wearer.userMobile);
		phoneEdit.setText(phone);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.wearerparaset");
		filter.addAction("com.teldalia.kt.operationsend");
		filter.addAction("com.teldalia.kt.wearerupdate");
		filter.addAction("com.teldalia.kt.familynumberquery");
		filter.addAction("com.teldalia.kt.newfamilynumberquery");
		filter.addAction("com.teldalia.kt.familynumberpush");
		registerReceiver(receiver, filter);
		// The family numbers are requested up front. isFamilyNumber later reads LoveSdk's lists
		// for this imei.
		queryFamilyNumbers();
		AppUtils.activityS.add(this);
	}

	/**
	 * The family numbers are read from the list that matches the watch, as the settings screens
	 * do.
	 */
	private void queryFamilyNumbers() {
		// A CTTS tracker is checked first. Third-party-relation support or tracker type 4 then
		// uses the new-format query, and every other watch uses the old one.
		if (FunUtils.isTrackerSupportCTTS(wearer.imei)) {
			SocketManager.addCTTSQueryPkg(wearer.imei);
		} else if (FunUtils.isSupport3rdRelation(wearer.imei) || LoveSdk.getLoveSdk().getTrackerType(wearer.imei) == 4) {
			SocketManager.addNewFamilyNumbersQueryPkg(wearer.imei);
		} else {
			SocketManager.addFamilyNumbersQueryPkg(wearer.imei);
		}
	}

	/**
	 * The match must be exact after the caller's trim, so "123 456" does not match "123456". Both
	 * the old and the new list are searched, and an empty or null input is never a family number.
	 */
	final boolean isFamilyNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			return false;
		}
		List<FamilyNumber> numbers = LoveSdk.getLoveSdk().familyNumbers.get(wearer.imei);
		if (numbers != null) {
			for (FamilyNumber item : numbers) {
				if (number.equals(item.mobile)) {
					return true;
				}
			}
		}
		List<NewFamilyNumData> newNumbers = LoveSdk.getLoveSdk().newFamilyNumbers.get(wearer.imei);
		if (newNumbers != null) {
			for (NewFamilyNumData item : newNumbers) {
				if (number.equals(item.mobile)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A number that is not a family number gets a dialog that leads to the family-number screen;
	 * otherwise the listening command goes to the watch.
	 */
	private void startMonitor() {
		// The trimmed text is stored in phone even when a later check stops the send.
		phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, getString(R.string.telephone_empty), Toast.LENGTH_SHORT).show();
		} else if (!isFamilyNumber(phone)) {
			MyDialog dialog = new MyDialog(this).createDialog(getString(R.string.dialog_title),
					getString(R.string.monitor_family_hint));
			dialog.setMyDialogListener(new MonitorDialogListener(this, dialog));
			dialog.show();
		} else if (!SocketUtils.hasNetwork(this)) {
			Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
		} else if (!monitoring) {
			monitoring = true;
			// For a number 5551234 the command text is "kt*jt*5551234*".
			SocketManager.addCMDSendPkg("jt", wearer.imei, "kt*jt*" + phone + "*");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			finish();
		} else if (v.getId() == R.id.monitor_start) {
			startMonitor();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When onCreate finished early, wearer is null and the receiver was never registered.
		// Unregistering it would then throw IllegalArgumentException.
		if (wearer != null) {
			unregisterReceiver(receiver);
			AppUtils.activityS.remove(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// "MO" is the page name, and it must match the one started in onResume.
		MobclickAgent.onPageEnd("MO");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MO");
		MobclickAgent.onResume(this);
	}
}
