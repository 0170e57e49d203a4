package com.jalvinex.camsharelive;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smarlova.skylove.R;

/**
 * This is the main screen. While it is in front, it takes over a fixed set of server message codes
 * from the application and hands them back when paused. Its visible sections and options menu
 * depend on the user's register state and whether the user id is valid.
 */
public class AnyShareLiveMainActivity extends Activity {
	private AnyShareLiveApplication aslApplication = null;
	private AnyShareLiveExpandableListAdapter aslExpandableListAdapter = null;
	private IntentFilter intentFilter = null;
	private AnyShareLiveBroadcastReceiver aslBroadcastReceiver = null;
	private AnyShareLiveMessageBuffer localMessageSent = null;
	private String loginMessageString = null;
	private TextView userNameTextView = null;
	private TextView registerStateTextView = null;
	private PowerManager.WakeLock wakeLock = null;
	private LinearLayout cnfootLayout = null;
	private LinearLayout usrRegLayout = null;
	private LinearLayout myLiveLayout = null;
	private LinearLayout refDevLayout = null;
	private LinearLayout sysSetLayout = null;
	private LinearLayout schDevLayout = null;
	private LinearLayout rLoginLayout = null;
	private LinearLayout chgUsrLayout = null;
	private LinearLayout extAppLayout = null;
	@Override
	public void onStart() {
		NotificationManager aslNotificationManager = null;
		super.onStart();
		aslNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// The notification id must equal the one used in onStop, so the ongoing notification
		// disappears once the activity is visible again.
		aslNotificationManager.cancel(R.string.asl_app_name);
	}
	@Override
	public void onRestart() {
		super.onRestart();
	}
	@Override
	public void onStop() {
		NotificationManager aslNotificationManager = null;
		Notification aslNotification = null;
		Intent aslIntent = null;
		PendingIntent aslPendingIntent = null;
		// This posts an ongoing notification while the activity is hidden. FLAG_ONGOING_EVENT
		// keeps the user from swiping it away, and it stays until onStart cancels it.
		aslNotification = new Notification(R.drawable.asl_app_bicon,null,System.currentTimeMillis());
		aslNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		// Tapping the notification relaunches this class as a launcher intent.
		// RESET_TASK_IF_NEEDED brings the existing task forward instead of stacking a second one.
		aslIntent = new Intent(this,this.getClass());
		aslIntent.setAction(Intent.ACTION_MAIN);
		aslIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		aslIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		aslPendingIntent = PendingIntent.getActivity(this, 0, aslIntent, 0);
		aslNotification.setLatestEventInfo(getApplicationContext(), getString(R.string.Application_Name), getString(R.string.Is_Running),aslPendingIntent);
		aslNotificationManager = (NotificationManager)(getSystemService(NOTIFICATION_SERVICE));
		aslNotificationManager.notify(R.string.asl_app_name, aslNotification);
		super.onStop();
	}
	@Override
	public void onPause() {
		// hand the server messages back to the application while this activity is not in front
		if(aslApplication.GetClientDatagramService() != null) {
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21501);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21504);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21507);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21510);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21513);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21516);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21519);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21522);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21525);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21528);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21534);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21537);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21540);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21543);
		}
		// This handover and the one in onResume must use the same fourteen codes, also repeated in
		// onDestroy. Removing the activity's registration before adding the application's moves
		// each code from one owner to the other, and a code left out of any list keeps its old
		// owner.
		if(aslApplication.GetClientDatagramService() != null) {
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21501);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21504);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21507);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21510);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21513);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21516);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21519);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21522);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21525);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21528);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21534);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21537);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21540);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21543);
		}
		// This is paired with registerReceiver in onResume. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, so neither call may move to another
		// lifecycle method on its own.
		unregisterReceiver(aslBroadcastReceiver);
		// The current component switches back to the application only after the codes are handed
		// over. onResume does the same steps in reverse order.
		aslApplication.SetCurrentComponent(AnyShareLiveComponent.ASL_APPLICATION);
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		aslApplication.SetCurrentComponent(AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
		registerReceiver(aslBroadcastReceiver,intentFilter);
		// take the server messages over from the application while this activity is in front
		if(aslApplication.GetClientDatagramService() != null) {
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21501);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21504);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21507);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21510);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21513);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21516);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21519);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21522);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21525);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21528);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21534);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21537);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21540);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION,21543);
		}
		if(aslApplication.GetClientDatagramService() != null) {
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21501);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21504);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21507);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21510);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21513);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21516);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21519);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21522);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21525);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21528);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21534);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21537);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21540);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21543);
		}
		userNameTextView.setText(aslApplication.GetMediaUserName());
		userNameTextView.invalidate();
		// RS_REGISTER_REQUESTED already shows as online, before registration completes.
		if((aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED) || (aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)) {
			registerStateTextView.setText(R.string.User_Online);
			registerStateTextView.setTextColor(getResources().getColor(R.color.white));
		}
		else {
			registerStateTextView.setText(R.string.User_Offline);
			registerStateTextView.setTextColor(getResources().getColor(R.color.red));
		}
		registerStateTextView.invalidate();
		// Registered with a valid id shows my-live and hides user registration. Registered without
		// an id swaps those two. Not registered shows only re-login, change user and exit,
		// whatever the id.
		if((aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED) || (aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)) {
			// A user id counts as valid only when it lies strictly between 0 and Long.MAX_VALUE.
			// Zero, negative values and Long.MAX_VALUE all fall into the no-id branch.
			if(aslApplication.GetMediaUserId() > 0l && aslApplication.GetMediaUserId() < Long.MAX_VALUE) {
				usrRegLayout.setVisibility(View.GONE);
				myLiveLayout.setVisibility(View.VISIBLE);
				refDevLayout.setVisibility(View.VISIBLE);
				sysSetLayout.setVisibility(View.VISIBLE);
				schDevLayout.setVisibility(View.VISIBLE);
				rLoginLayout.setVisibility(View.GONE);
				chgUsrLayout.setVisibility(View.GONE);
				extAppLayout.setVisibility(View.VISIBLE);
			}
			else {
				usrRegLayout.setVisibility(View.VISIBLE);
				myLiveLayout.setVisibility(View.GONE);
				refDevLayout.setVisibility(View.VISIBLE);
				sysSetLayout.setVisibility(View.VISIBLE);
				schDevLayout.setVisibility(View.VISIBLE);
				rLoginLayout.setVisibility(View.GONE);
				chgUsrLayout.setVisibility(View.GONE);
				extAppLayout.setVisibility(View.VISIBLE);
			}
		}
		else {
			if(aslApplication.GetMediaUserId() > 0l && aslApplication.GetMediaUserId() < Long.MAX_VALUE) {
				usrRegLayout.setVisibility(View.GONE);
				myLiveLayout.setVisibility(View.GONE);
				refDevLayout.setVisibility(View.GONE);
				sysSetLayout.setVisibility(View.GONE);
				schDevLayout.setVisibility(View.GONE);
				rLoginLayout.setVisibility(View.VISIBLE);
				chgUsrLayout.setVisibility(View.VISIBLE);
				extAppLayout.setVisibility(View.VISIBLE);
			}
			else {
				usrRegLayout.setVisibility(View.GONE);
				myLiveLayout.setVisibility(View.GONE);
				refDevLayout.setVisibility(View.GONE);
				sysSetLayout.setVisibility(View.GONE);
				schDevLayout.setVisibility(View.GONE);
				rLoginLayout.setVisibility(View.VISIBLE);
				chgUsrLayout.setVisibility(View.VISIBLE);
				extAppLayout.setVisibility(View.VISIBLE);
			}
		}
		cnfootLayout.invalidate();
		aslExpandableListAdapter.notifyDataSetChanged();
		// Portrait is requested again on every resume, not only once at creation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	@Override
	public void onDestroy() {
		// onPause has already removed these registrations, so this repeats them and does not give
		// the codes back to the application.
		if(aslApplication.GetClientDatagramService() != null) {
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21501);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21504);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21507);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21510);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21513);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21516);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21519);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21522);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21525);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21528);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21534);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21537);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21540);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,21543);
		}
		aslApplication.GetAnyShareLiveTimers().RemoveTimer(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,16005,5000,true);
		localMessageSent.ClearMessage();
		// This drops the application's reference to this activity so it does not outlive
		// onDestroy.
		aslApplication.SetMainActivity(null);
		wakeLock.release();
		super.onDestroy();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)||(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)) {
		}
		if((newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)||(newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES)) {
		}
	}	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent msg) {
		aslApplication.ClearActivitiesServicesForExit();
		return(super.onKeyDown(keyCode, msg));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		return(super.onCreateOptionsMenu(menu));
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This method runs before each time the menu is shown, so the menu is cleared first to
		// stop items from the previous state piling up.
		menu.clear();
		// The register state and user id give four cases, one per menu resource, matching the
		// layout choice in onResume. The item ids handled in onOptionsItemSelected come from these
		// four menus.
		if((aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED) || (aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)) {
			if(aslApplication.GetMediaUserId() > 0l && aslApplication.GetMediaUserId() < Long.MAX_VALUE) {
				this.getMenuInflater().inflate(R.menu.asl_mainactivity_ur_om, menu);
			}
			else {
				this.getMenuInflater().inflate(R.menu.asl_mainactivity_gr_om, menu);
			}
		}
		else {
			if(aslApplication.GetMediaUserId() > 0l && aslApplication.GetMediaUserId() < Long.MAX_VALUE) {
				this.getMenuInflater().inflate(R.menu.asl_mainactivity_ud_om, menu);
			}
			else {
				this.getMenuInflater().inflate(R.menu.asl_mainactivity_gd_om, menu);
			}
		}
		return(true);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Bundle aslBundle = null;
		Message aslMessage = null;
		boolean btmRslt = true;
		switch(item.getItemId()){
			case R.id.asl_mainactivity_om_ur_adddev: 
				aslBundle = new Bundle();
				aslBundle.putBoolean("ADDDEVICE_EDITDEVICE_ACTIVITY",true);
				aslBundle.putLong("DEVICE_ID",0L);
				break;
			case R.id.asl_mainactivity_om_ur_devusr:
				break;
			case R.id.asl_mainactivity_om_ud_rlogin:
				// The welcome activity gets message 16007 before it is started. REORDER_TO_FRONT
				// brings an existing instance forward instead of creating a new one.
				this.finish();
				aslMessage = new Message();
				aslMessage.what = 16007;
				aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY,aslMessage);
				Intent aslMainActivityIntent = new Intent(this,AnyShareLiveWellcomActivity.class);
				aslMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        this.startActivity(aslMainActivityIntent);
				break;
			case R.id.asl_mainactivity_om_ud_chgusr:
				// Change user, log out and log in all open dialog 7; only the prompt stored in
				// loginMessageString differs between them.
				loginMessageString = new String(getString(R.string.User_Change_Confirm));
				this.showDialog(7);
				break;
			case R.id.asl_mainactivity_om_ur_logout:
				loginMessageString = new String(getString(R.string.User_Log_Out_Confirm));
				this.showDialog(7);
				break;
			case R.id.asl_mainactivity_om_ur_fdback:
				this.showDialog(10);
				break;
			case R.id.asl_mainactivity_om_ur_abtapp:
				this.showDialog(9);
				break;
			case R.id.asl_mainactivity_om_gd_rlogin:
				this.finish();
				aslMessage = new Message();
				aslMessage.what = 16007;
				aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY,aslMessage);
				Intent aslMainActivity1Intent = new Intent(this,AnyShareLiveWellcomActivity.class);
				aslMainActivity1Intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        this.startActivity(aslMainActivity1Intent);
				break;
			case R.id.asl_mainactivity_om_gd_chgusr:
				loginMessageString = new String(getString(R.string.User_Log_In_Confirm));
				this.showDialog(7);
				break;
			case R.id.asl_mainactivity_om_gr_usrlog:
				loginMessageString = new String(getString(R.string.User_Log_In_Confirm));
				this.showDialog(7);
				break;
			case R.id.asl_mainactivity_om_gr_abtapp:
				this.showDialog(9);
				break;
			case R.id.asl_mainactivity_om_gr_fdback:
				this.showDialog(10);
				break;
			default:
				// Items not listed here fall back to the default handling and return its result;
				// every listed item reports the selection as handled.
				btmRslt = super.onOptionsItemSelected(item);
		}
		return(btmRslt);
	}
}
