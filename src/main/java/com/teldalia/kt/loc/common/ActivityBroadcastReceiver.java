/*
 * Routes app-wide broadcasts to UI reactions on one BaseActivity. Each action string selects a
 * branch that reads its extras and, in most branches, acts only when that activity is the top
 * activity of the task. Dialogs and BLE state go through the LoveSdk singleton, which also maps
 * IMEIs to wearer names and holds tracker parameters. Some branches skip the top-activity check:
 * BLE connected, Bluetooth state change, the home key, wearer binding, and the alert-log and
 * shutdown pushes. Hit and watch notifications also need the activity's window focus.
 */
package com.teldalia.kt.loc.common;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

class ActivityBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * The activity all reactions act on; its class name is the one compared against the top of the
	 * task before most dialogs appear.
	 */
	final BaseActivity	activity;

	ActivityBroadcastReceiver(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Session kicked: the msg extra becomes the dialog text.
		if ("com.teldalia.kt.kot".equals(action))
		{
			String msg = intent.getStringExtra("msg");
			if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()))
			{
				LoveSdk.getLoveSdk().showKickedDialog(activity, msg);
			}
		}
		else if ("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING".equals(action))
		{
			// Find-and-connect reuses the connected dialog, passing the deviceName extra held in
			// mac.
			String mac = intent.getStringExtra("deviceName");
			if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()))
			{
				LoveSdk.getLoveSdk().showBleConnected(activity, mac);
			}
		}
		else if ("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH".equals(action))
		{
			String mac = intent.getStringExtra("deviceName");
			Log.i("BLES", "BaseActivityonReceive ACTION_BLE_CANNOT_FIND_WATCH == " + mac);
			// A null deviceName skips the not-found dialog, while the other BLE branches pass the
			// value on as is.
			if (mac != null && ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()))
			{
				LoveSdk.getLoveSdk().showBleNotFound(activity, mac);
			}
		}
		else if ("com.teldalia.kt.ACTION_BLE_CONNECTED".equals(action))
		{
			String mac = intent.getStringExtra("deviceName");
			// A plain connected event shows the dialog without checking whether this activity is
			// on top.
			LoveSdk.getLoveSdk().showBleConnected(activity, mac);
		}
		else if ("com.teldalia.kt.ACTION_BLE_DISCONNECTED".equals(action))
		{
			String mac = intent.getStringExtra("deviceName");
			Log.i("BLES", "BaseActivityonReceive ACTION_BLE_DISCONNECTED == " + mac);
			if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()))
			{
				// Disconnection handling is left to handleBleLost, given the device name.
				LoveSdk.getLoveSdk().handleBleLost(activity, mac);
			}
		}
		else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
		{
			// The state is read from the adapter, not from the intent. Transitional states such as
			// TURNING_OFF pass this check but fail the next one, so only a fully OFF adapter leads
			// to any change.
			if (BluetoothAdapter.getDefaultAdapter().getState() != BluetoothAdapter.STATE_ON)
			{
				if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF)
				{
					// Both the wearer list and trackerData must exist. Then each wearer whose
					// blueSwh parameter reads 2 is marked BLE-disconnected by IMEI, and the others
					// are left untouched.
					if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().trackerData != null)
					{
						for (Wearer w : LoveSdk.getLoveSdk().getWearers())
						{
							if (LoveSdk.getLoveSdk().trackerData.getWearerParaEnable(w.imei, "blueSwh") == 2)
							{
								LoveSdk.getLoveSdk().markBleDisconnected(w.imei);
							}
						}
					}
				}
			}
		}
		else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action))
		{
			// System-dialog closing carries a reason extra. Only homekey tells the BLE layer to
			// run in the background, and it does so through the application context.
			String reason = intent.getStringExtra("reason");
			if (reason != null)
			{
				if (reason.equals("homekey"))
				{
					SendBroadcasts.sendBleRunBackground(activity.getApplicationContext(), true);
				}
			}
		}
		else if ("com.teldalia.kt.outofarea".equals(action))
		{
			String imei = intent.getStringExtra("imei");
			String name = LoveSdk.getLoveSdk().getWearerNameByImei(imei);
			String serverAlarm = intent.getStringExtra("msg");
			if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()))
			{
				// If the server raised this alarm for the IMEI, its msg text is shown alone.
				// Otherwise the text is out_of_areas formatted with the wearer name, then msg,
				// then out_of_areas2; for name Tom and msg X that is out_of_areas(Tom) + X +
				// out_of_areas2.
				if (FunUtils.isAlarmByServer(imei))
				{
					LoveSdk.getLoveSdk();
					LoveSdk.showNotifiDialog(activity, activity.getString(R.string.title_warning), serverAlarm);
				}
				else
				{
					LoveSdk.getLoveSdk();
					LoveSdk.showNotifiDialog(
							activity,
							activity.getString(R.string.title_warning),
							String.format(context.getString(R.string.out_of_areas), new Object[] { name }) + serverAlarm
									+ context.getString(R.string.out_of_areas2));
				}
			}
		}
		else if ("com.teldalia.kt.positionnotify".equals(action))
		{
			String msg = intent.getStringExtra("msg");
			String imei = intent.getStringExtra("imei");
			if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()))
			{
				LoveSdk.getLoveSdk();
				// The msg text comes first, followed by the position template formatted with the
				// IMEI.
				LoveSdk.showNotifiDialog(activity, activity.getString(R.string.title_warning),
						msg + String.format(context.getString(R.string.position_to_notify), imei));
			}
		}
		else if ("com.teldalia.kt.hitnotify".equals(action))
		{
			String name = intent.getStringExtra("name");
			String imei = intent.getStringExtra("imei");
			int level = intent.getIntExtra("level", 0);
			// Hit alerts also need windowFocused, so none is shown while this activity's window
			// lacks focus.
			if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()) && activity.windowFocused)
			{
				LoveSdk.getLoveSdk().showHitNotify(activity, level, name, imei);
			}
		}
		else if ("com.teldalia.kt.powernotify".equals(action))
		{
			String name = intent.getStringExtra("name");
			int power = intent.getIntExtra("power", 0);
			if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()))
			{
				LoveSdk.getLoveSdk().showPowerNotify(activity, power, name);
			}
		}
		else if ("com.teldalia.kt.watchnotify".equals(action))
		{
			Log.i("BaseActivity", "BaseActivityonReceive ACTION_NOTIFY_WATCH");
			String name = intent.getStringExtra("name");
			String imei = intent.getStringExtra("imei");
			if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()) && activity.windowFocused)
			{
				LoveSdk.getLoveSdk().showWatchTakenOff(activity, name, imei);
			}
		}
		else if ("com.teldalia.kt.relogin".equals(action))
		{
			if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()))
			{
				final Intent intent1 = new Intent();
				// Opens the login screen by class name with CLEAR_TOP, so if that activity is
				// already in the stack, the activities above it are removed.
				intent1.setClassName(activity, "com.teldalia.kt.activity.LoginActivity");
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent1);
			}
		}
		else if ("com.teldalia.kt.localertnotify".equals(action))
		{
			String status = intent.getStringExtra("status");
			String name = intent.getStringExtra("msg");
			if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()))
			{
				// Status codes 0 to 3 each pick their own template, formatted with the name from
				// msg; any other status shows nothing.
				if (status.equals("0"))
				{
					LoveSdk.getLoveSdk();
					LoveSdk.showNotifiDialog(activity, activity.getString(R.string.title_warning),
							String.format(context.getString(R.string.localert_latetschool_notify), name));
				}
				else if (status.equals("1"))
				{
					LoveSdk.getLoveSdk();
					LoveSdk.showNotifiDialog(activity, activity.getString(R.string.title_warning),
							String.format(context.getString(R.string.localert_school_notify), name));
				}
				else if (status.equals("2"))
				{
					LoveSdk.getLoveSdk();
					LoveSdk.showNotifiDialog(activity, activity.getString(R.string.title_warning),
							String.format(context.getString(R.string.localert_latetohome_notify), name));
				}
				else if (status.equals("3"))
				{
					LoveSdk.getLoveSdk();
					LoveSdk.showNotifiDialog(activity, activity.getString(R.string.title_warning),
							String.format(context.getString(R.string.localert_home_notify), name));
				}
			}
		}
		else if ("com.teldalia.kt.newlocalertnotify".equals(action))
		{
			String status = intent.getStringExtra("status");
			String name = intent.getStringExtra("msg");
			if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()))
			{
				LoveSdk.getLoveSdk();
				// The new-style alert shows the msg text and the status joined by one space, with
				// no template.
				LoveSdk.showNotifiDialog(activity, activity.getString(R.string.title_warning), name + " " + status);
			}
		}
		else if ("com.teldalia.kt.trackerblufriendspush".equals(action))
		{
			String status = intent.getStringExtra("msg");
			if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()))
			{
				// A null or empty msg shows no toast.
				if (!TextUtils.isEmpty(status))
				{
					Toast.makeText(activity, status, Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if ("com.teldalia.kt.wearerboundpush".equals(action))
		{
			String status = intent.getStringExtra("status");
			// Status 1 closes this activity whether or not it is on top.
			if (status.equals("1"))
			{
				activity.finish();
			}
		}
		else if ("com.teldalia.kt.newlocalertlogpush".equals(action))
		{
			String status = intent.getStringExtra("status");
			LoveSdk.getLoveSdk();
			// The status extra is the whole dialog body, shown with no top-activity check.
			LoveSdk.showNotifiDialog(activity, activity.getString(R.string.title_warning), status);
		}
		else if ("com.teldalia.kt.trackershutdownpush".equals(action))
		{
			String status = intent.getStringExtra("status");
			String imei = intent.getStringExtra("msg");
			LoveSdk.getLoveSdk();
			String wearerName = LoveSdk.getLoveSdk().getWearerNameByImei(imei);
			String shutdown = activity.getResources().getString(R.string.tracker_shudown_notify);
			// Wearer name, shutdown text and status are joined without separators.
			String msg = wearerName + shutdown + status;
			LoveSdk.showNotifiDialog(activity, activity.getString(R.string.title_warning), msg);
		}
	}
}
