/*
 * Queries the carrier balance (type "0") or data allowance (type "1") of the wearer's phone number
 * through the tracker. A button press checks the stored mobile number, sends the query, greys out
 * both buttons and saves "type&millis" in shared preferences under KEY_TARIFF_S plus the wearer
 * id. Each query gets a three-minute window. A delayed ChargeQueryRunnable is posted for its end,
 * and reopening the screen inside the window restores the busy state and waits only for the
 * remainder. A ChargeQueryReceiver listens for the query and push broadcasts. resetQueryButtons
 * re-enables the buttons, and showCachedResult draws the last answers held by LoveSdk.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class QueryChargeActivity extends CustomTitleBarActivity implements
		View.OnClickListener {
	Wearer wearer;
	/**
	 * "0" means charge and "1" means flow; sendTariffQuery parses it as an int, so it must stay
	 * numeric.
	 */
	String queryType = "0";
	String queryTime;
	private TextView objectNameView;
	TextView chargeView;
	TextView flowView;
	private TextView hintView;
	private TextView chargeButton;
	private TextView flowButton;

	CustomProgressDialog progressDialog;
	BroadcastReceiver tariffReceiver = new ChargeQueryReceiver(this);

	private void registerActionReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.teldalia.kt.trackertariffquery");
		intentFilter.addAction("com.teldalia.kt.trackertariffpush");
		this.registerReceiver(tariffReceiver, intentFilter);
	}

	private void postQueryTimeout(long time) {
		// Created on the UI thread, so the runnable runs on the main looper after the delay.
		Handler handler = new Handler();
		handler.postDelayed(new ChargeQueryRunnable(this), time);
	}

	private void sendTariffQuery(String type) {
		// Only the matching result text switches to the querying message; case 1 falls into
		// default, which adds nothing.
		switch (Integer.parseInt(type)) {
		case 0:
			chargeView.setText(getString(R.string.setting_querying_charge));
			break;
		case 1:
			flowView.setText(getString(R.string.setting_querying_flow));
		default:
			break;
		}
		SocketManager.addGetTrackerTariffPkg(wearer.imei, type, wearer.mobile);
		// Saves the type, an ampersand and the current epoch millis, e.g. "0&5000", which
		// restoreCachedQuery splits on the ampersand.
		Utils.setSharedPreferencesAll(this,
				new StringBuilder(String.valueOf(type)).append("&")
						.append(new Date().getTime()).toString(),
				("KEY_TARIFF_S" + wearer.getWearerId()), Context.MODE_PRIVATE);
		// 3 × 60 × 1000 = 180000 ms, the same window restoreCachedQuery checks against.
		postQueryTimeout(3 * 60 * 1000);
	}

	private void loadWearer() {
		String imei = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("imei")) {
				imei = bundle.getString("imei");
			}
		}
		// An imei in the intent selects that wearer; otherwise the SDK's current wearer is used.
		if (imei == null) {
			wearer = LoveSdk.getLoveSdk().wearer;
		} else {
			wearer = LoveSdk.getLoveSdk().findWearer(imei);
		}
		if (wearer != null) {
			objectNameView.setText(wearer.getWearerName()
					+ "   "
					+ (wearer.mobile != null ? wearer.mobile : ""));

			showCachedResult();
		}

		// Also runs with a null wearer; wearer.getWearerId() then throws, and the catch in
		// restoreCachedQuery swallows the exception.
		restoreCachedQuery();
	}

	private void initViews() {
		setTitle(getString(R.string.setting_queryf_title));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		objectNameView = (TextView) findViewById(R.id.queryf_objectname);
		chargeView = (TextView) findViewById(R.id.queryf_charge_tv);
		flowView = (TextView) findViewById(R.id.queryf_flow_tv);

		hintView = (TextView) findViewById(R.id.queryf_hint);
		chargeButton = (TextView) findViewById(R.id.btn_queryf_charge);
		chargeButton.setOnClickListener(this);
		flowButton = (TextView) findViewById(R.id.btn_queryf_flow);
		flowButton.setOnClickListener(this);
	}

	private void restoreCachedQuery() {
		try {

			String tempString = Utils.getStringSharedPreferences(this,
					("KEY_TARIFF_S" + wearer.getWearerId()),
					SocketManager.loginMethod);
			if (!TextUtils.isEmpty(tempString)) {
				String[] result = tempString.split("&");
				// Fewer than two parts leaves no timestamp, so nothing is restored.
				if (result.length > 1) {
					String type = result[0];
					long startTime = Long.parseLong(result[1]);
					long nowTime = new Date().getTime();
					// Example: saved at 1000 and now 61000 gives 60000 ms elapsed, under 180000,
					// so the busy state is shown and the timeout is posted for 120000 ms. A query
					// older than the window restores nothing.
					if (nowTime - startTime < 3 * 60 * 1000) {
						if (type.equals("0")) {
							showChargeQuerying();
						} else if (type.equals("1")) {
							showFlowQuerying();
						}
						// wait only for the rest of the query window
						postQueryTimeout(3 * 60 * 1000 - (nowTime - startTime));
					}
				}
			}
		} catch (Exception e) {
			// a missing or malformed cached query is ignored
		}
	}

	private void showChargeQuerying() {
		// 查话费
		chargeButton.setEnabled(false);
		chargeButton.setTextColor(getResources().getColor(R.color.color_gray_text));
		chargeButton.setText(getString(R.string.setting_querying2));

		flowButton.setEnabled(false);
		flowButton.setTextColor(getResources().getColor(R.color.color_gray_text));
		chargeView.setText(getString(R.string.setting_querying_charge));
	}

	private void showFlowQuerying() {
		// 查流量
		flowButton.setEnabled(false);
		flowButton.setTextColor(getResources().getColor(R.color.color_gray_text));
		flowButton.setText(getString(R.string.setting_querying2));

		chargeButton.setEnabled(false);
		chargeButton.setTextColor(getResources().getColor(R.color.color_gray_text));
		flowView.setText(getString(R.string.setting_querying_flow));
	}

	/**
	 * Both result texts are cleared before showCachedResult, so a type with no cached answer ends
	 * empty instead of still showing the querying message.
	 */
	final void resetQueryButtons() {
		chargeButton.setEnabled(true);
		chargeButton.setTextColor(getResources().getColor(
				R.color.btn_text_blue_change2));
		chargeButton.setText(getString(R.string.setting_queryf_charge));

		flowButton.setEnabled(true);
		flowButton.setTextColor(getResources().getColor(
				R.color.btn_text_blue_change2));
		flowButton.setText(getString(R.string.setting_queryf_flow));

		chargeView.setText("");
		flowView.setText("");

		showCachedResult();
	}

	final void showCachedResult() {
		// A cached answer has the form time + KEY_TARIFF_Q + text. For example,
		// "12345678901234KEY_TARIFF_Qabc" shows "abc" and sets queryTime to the digits. An answer
		// text of "null" is not shown.
		String charge = LoveSdk.getLoveSdk().getTariffData(
				wearer.imei, "0");
		if (charge != null && charge != "") {
			if (charge.split("KEY_TARIFF_Q")[1] != ""
					&& !charge.split("KEY_TARIFF_Q")[1].equals("null")) {
				chargeView.setText(charge.split("KEY_TARIFF_Q")[1]);
				chargeView.setTextColor(getResources().getColor(
						R.color.color_blackgray_text));
				queryTime = charge.split("KEY_TARIFF_Q")[0];
			}
		} else {
			chargeView.setText("");
		}

		// When both answers exist, the flow time set here overwrites the charge time, so the hint
		// dates the flow answer.
		String flow = LoveSdk.getLoveSdk().getTariffData(wearer.imei,
				"1");
		if (flow != null && flow != "") {
			if (flow.split("KEY_TARIFF_Q")[1] != ""
					&& !flow.split("KEY_TARIFF_Q")[1].equals("null")) {
				flowView.setText(flow.split("KEY_TARIFF_Q")[1]);
				flowView.setTextColor(getResources().getColor(
						R.color.color_blackgray_text));
				queryTime = flow.split("KEY_TARIFF_Q")[0];
			}
		} else {
			flowView.setText("");
		}

		// Needs more than 10 characters but uses only the first 8 as year, month and day. For
		// example, "12345678901234" gives 1234, 56 and 78, each followed by its unit string.
		if (queryTime != null && queryTime != "" && queryTime.length() > 10) {
			hintView.setText(String.format(
					getString(R.string.setting_queryf_hint), queryTime
							.substring(0, 4)
							+ getString(R.string.setting_querying_y)
							+ queryTime.substring(4, 6)
							+ getString(R.string.setting_querying_m)
							+ queryTime.substring(6, 8)
							+ getString(R.string.setting_querying_d)));
		}
	}

	private void exitActivity() {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			exitActivity();
		} else if (v.getId() == R.id.btn_queryf_charge) {
			queryType = "0";
			// A missing number or the literal text "null" shows one hint, and a number that fails
			// RegExp shows another; neither case sends a query.
			if (wearer == null || wearer.mobile == null || wearer.mobile == ""
					|| wearer.mobile.equals("null")) {
				Toast.makeText(this,
						getString(R.string.setting_queryf_hint2),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (!RegExp.MobileNoRegExp(wearer.mobile)) {
					Toast.makeText(this,
							getString(R.string.setting_querying_mobile),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The query is sent and saved before the buttons change; showChargeQuerying sets the
			// same querying text that sendTariffQuery already set.
			sendTariffQuery(queryType);
			showChargeQuerying();
		} else if (v.getId() == R.id.btn_queryf_flow) {
			queryType = "1";
			if (wearer == null || wearer.mobile == null || wearer.mobile == ""
					|| wearer.mobile.equals("null")) {
				Toast.makeText(this,
						getString(R.string.setting_queryf_hint2),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (!RegExp.MobileNoRegExp(wearer.mobile)) {
					Toast.makeText(this,
							getString(R.string.setting_querying_mobile),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Same order as the charge branch, with type "1".
			sendTariffQuery(queryType);
			showFlowQuerying();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_charge);
		initViews();
		loadWearer();
		registerActionReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(this.tariffReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QC");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QC");
		MobclickAgent.onResume(this);
	}
}
