/*
 * Shows a confirmation screen for resetting the watch to factory settings. The reset button opens
 * a confirm dialog whose listener receives this activity and the dialog, and the title bar's right
 * text closes the page. A receiver for the "operationsend" and "reset" broadcasts is registered in
 * onCreate and unregistered in onDestroy. The activity stays in AppUtils.activityS from creation
 * until destruction.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.umeng.analytics.MobclickAgent;

public class SettingRestFactoryActivity extends CustomTitleBarActivity implements View.OnClickListener {
	
	BroadcastReceiver receiver = new RestFactoryReceiver(this);
	private TextView resetButton;
	CustomProgressDialog progressDialog;
	Wearer wearer;
	
	/**
	 * The receiver must be registered here and unregistered in onDestroy, or the unregister call
	 * there has nothing to remove.
	 */
	private void registerActionReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.teldalia.kt.operationsend");
		intentFilter.addAction("com.teldalia.kt.reset");
		registerReceiver(receiver, intentFilter);
		
	}

	private void initViews() {
		
		setTitle(getString(R.string.set_watchfactory_title));
		
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);
		
		// The left button is hidden, so closing goes through the right text or the back key,
		// although onClick still accepts the left button's id.
		leftButton.setVisibility(View.GONE);
		
		resetButton = (TextView) findViewById(R.id.btn_restfactory);
		resetButton.setOnClickListener(this);
		wearer = LoveSdk.getLoveSdk().wearer;
		
	}
	
	/**
	 * 对话框
	 */
	private void showResetDialog() {
		
		// The dialog reuses the page title and shows the reset hint text.
		MyDialog dialog = new MyDialog(this).createDialog(getString(R.string.set_watchfactory_title), getString(R.string.set_watchfactory_hint));
		dialog.setMyDialogListener(new RestFactoryDialogListener(this,dialog));
		dialog.show();
	}
	
	private void closePage(){
			
		finish();
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.btn_restfactory){
			showResetDialog();
		}else if(v.getId() == R.id.ivTitleBtnLeftButton || v == rightText){
			closePage();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_reset_factory);
		initViews();
		registerActionReceiver();
		AppUtils.activityS.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		AppUtils.activityS.remove(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back finishes the page and returns false rather than passing the key to the superclass.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			closePage();
			return false;
		} else {
			return super.onKeyDown(keyCoder, event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page tracking for this screen uses the name "RF", paired with onPageStart in
		// onResume.
		MobclickAgent.onPageEnd("RF");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RF");
		MobclickAgent.onResume(this);
	}
	
}
