/*
 * Drives the main screen of the client: a device list grouped by category, a footer and an options
 * menu that change with the login state, and the dialogs and row actions that turn user choices
 * into server requests. A request is built as a message object, kept in localMessageSent and
 * handed to the client datagram service. The service later reports on this activity's Handler, and
 * LocalMessageHandle matches each report to the kept request by the key it carries. Server pushes,
 * timer events and connectivity broadcasts reach the same Handler. Their cases change the
 * application's device tables and register state, redraw the footer and list, and answer the
 * server with acks. Because the adapter reads the application's tables directly, every case that
 * edits them calls notifyDataSetChanged afterwards.
 */
package com.jalvinex.camsharelive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.utils.NotifiMessage;
import com.smarlova.skylove.R;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * This is the main screen. While it is in front, it takes over a fixed set of server message codes
 * from the application and hands them back when paused. Its visible sections and options menu
 * depend on the user's register state and whether the user id is valid.
 *
 * Main screen. It builds the numbered confirmation, information and feedback dialogs, and sends
 * their requests through the client datagram service. Each request is stored in localMessageSent
 * under a key from MsgIdGenerator.
 *
 * This is the main screen. All server traffic and timer events for this component arrive as
 * Message objects and are handled in LocalMessageHandle.
 *
 * Shows the devices in an expandable list and builds a context menu per child row. The group index
 * decides which actions are offered, and each item id added here must match a case in
 * onContextItemSelected.
 */
public class AnyShareLiveMainActivity extends Activity {

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 * Several callers pass the same values as plain literals, such as showDialog(7) for the login
	 * dialog and showDialog(3) for removal. A change of any value here must therefore also be made
	 * at those literal call sites and in both switch statements.
	 */
	private static final int DIALOG_EXITSYSTEM_CONFIRM = 1;
	private static final int DIALOG_ERRORMESSAGE_PROMPT = 2;
	private static final int DIALOG_REMOVEDEVICE_CONFIRM = 3;
	private static final int DIALOG_REMOVEFAVORITEDEVICE_CONFIRM = 4;
	private static final int DIALOG_LOCKDEVICE_CONFIRM = 5;
	private static final int DIALOG_UNLOCKDEVICE_CONFIRM = 6;
	private static final int DIALOG_LOGIN_CONFIRM = 7;
	private static final int DIALOG_ABOUTCOM_CONFIRM = 8;
	private static final int DIALOG_ABOUTAPP_CONFIRM = 9;
	private static final int DIALOG_FBACK_CONFIRM = 10;
	/**
	 * Context menu item ids. onCreateContextMenu adds items with these values written as literals,
	 * and onContextItemSelected switches on the same literals, so the three places must agree. Ids
	 * 21 to 24 are the storage service entries offered only for rows in group 0.
	 */
	private static final int CONTEXT_MENU_ADEVICE = 11;
	private static final int CONTEXT_MENU_EDEVICE = 12;
	private static final int CONTEXT_MENU_RDEVICE = 13;
	private static final int CONTEXT_MENU_WB_USER = 14;
	private static final int CONTEXT_MENU_SM_USER = 15;
	private static final int CONTEXT_MENU_RFAVORITE = 16;
	private static final int CONTEXT_MENU_AFAVORITE = 17;
	private static final int CONTEXT_MENU_ACSSERVICE = 21;
	private static final int CONTEXT_MENU_CCSSERVICE = 22;
	private static final int CONTEXT_MENU_CCSDEVENTS = 23;
	private static final int CONTEXT_MENU_UCSSERVICE = 24;
	/**
	 * Ids of the three system-message dialogs that onCreateDialog builds in cases 50 to 52. Their
	 * texts come from serviceRDeviceMessageString, serviceEDeviceMessageString and
	 * activityDeviceMessageString, which the storage and activity handlers fill in.
	 */
	private static final int DIALOG_SERVICERDEVICE_CONFIRM = 50;
	private static final int DIALOG_SERVICEEDEVICE_CONFIRM = 51;
	private static final int DIALOG_ACTIVITYDEVICE_CONFIRM = 52;
	
	/**
	 * Application object that owns the state this screen shares with other components: device
	 * tables, user account and token, register states, timers, the received-message buffer and
	 * both datagram services. It is set once in onCreate and read by every handler and by the
	 * adapter.
	 */
	private AnyShareLiveApplication aslApplication = null;
	
	/**
	 * Not assigned anywhere in this class; the inner AnyShareLiveDeviceLPreviewServiceConnection
	 * type is the matching connection type.
	 */
	private ServiceConnection aslDeviceLPreviewServiceConnection = null;
	
	/**
	 * The device list. onCreate registers it for context menus, so long-pressing a row builds the
	 * menu in onCreateContextMenu.
	 */
	private ExpandableListView expandableListView = null;
	
	/**
	 * Adapter built over the application object rather than over a private copy of the data. It
	 * sees every change to the device tables at once, but the list redraws only after
	 * notifyDataSetChanged.
	 */
	private AnyShareLiveExpandableListAdapter aslExpandableListAdapter = null;
	
	/**
	 * Holds the three connectivity actions. onCreate fills it, and onResume registers the receiver
	 * with it while the screen is in front.
	 */
	private IntentFilter intentFilter = null;
	
	/**
	 * Turns the three connectivity broadcasts into handler codes 16001 to 16004, so the reaction
	 * runs in LocalMessageHandle like every other event.
	 */
	private AnyShareLiveBroadcastReceiver aslBroadcastReceiver = null;
	
	//local message handler
	private Handler localMessageHandler = null;
	//server message buffer of local to server
	private AnyShareLiveMessageBuffer localMessageSent = null;
	
	/**
	 * The one connect-progress dialog, or null when none is showing. ShowConnectServerProgress
	 * closes an old one before it opens a new one, so no more than one exists at a time.
	 */
	private ProgressDialog connectServerProgressDialog = null;
	
	/**
	 * Text of error dialog 2. It is set just before showDialog(2) and applied again in
	 * onPrepareDialog, because the dialog is built only once.
	 */
	private String errorMessageString = null;
	
	/**
	 * Each confirm dialog keeps its own id and message pair, so setting the target of one dialog
	 * leaves the others untouched. The ids start at 0 and the messages at null until they are set.
	 * Each id and message pair below is filled in before its dialog is shown. The click handlers
	 * and onPrepareDialog read the fields at that point, not when the dialog was first built.
	 */
	
	private long removeDeviceId = 0L;
	/**
	 * Text of remove dialog 3. Context item 13 sets it together with removeDeviceId, and it is
	 * shown through onPrepareDialog.
	 */
	private String removeDeviceMessageString = null;
	private long removeFavoriteDeviceId = 0L;
	private String removeFavoriteDeviceMessageString = null;
	private long lockDeviceId = 0L;
	private String lockDeviceMessageString = null;
	private long unLockDeviceId = 0L;
	private String unLockDeviceMessageString = null;
	/**
	 * Text of login dialog 7. The same dialog asks to log in, change user or log out, depending on
	 * which string the caller stores here first.
	 */
	private String loginMessageString = null;
	/**
	 * Storage-service dialog 50 pair. Both the 21534 report and the 21537 expire message may
	 * overwrite it, and the last device they match wins.
	 */
	private long serviceRDeviceId = 0L;
	private String serviceRDeviceMessageString = null;
	private long serviceEDeviceId = 0L;
	private String serviceEDeviceMessageString = null;
	/**
	 * Target of dialog 52. Its Confirm button reads activityDeviceId when it is pressed, to send
	 * the file play request.
	 */
	private long activityDeviceId = 0L;
	private String activityDeviceMessageString = null;
	
	/**
	 * Shows the user name. It is refreshed in onResume and in every register result or
	 * deregistration case.
	 */
	private TextView userNameTextView = null;
	
	/**
	 * Shows Online in white or Offline in red. Online covers both RS_REGISTERED and
	 * RS_REGISTER_REQUESTED.
	 */
	private TextView registerStateTextView = null;
	
	/**
	 * Partial wake lock held for the whole life of the activity, from onCreate to onDestroy.
	 */
	private PowerManager.WakeLock wakeLock = null;

	private ImageView appImageView = null;
	
	private ImageView devImageView = null;
	
    /**
     * Footer entries. Each place that redraws them sets all eight visibilities together, choosing
     * one of three layouts: registered with a valid id, registered without one, or not registered.
     * A new entry must be added to every such block.
     */
    private LinearLayout cnfootLayout = null;
    private LinearLayout usrRegLayout = null;
    private LinearLayout myLiveLayout = null;
    private LinearLayout refDevLayout = null;
    private LinearLayout sysSetLayout = null;
    private LinearLayout schDevLayout = null;
    private LinearLayout rLoginLayout = null;
    private LinearLayout chgUsrLayout = null;
    private LinearLayout extAppLayout = null;
	
	/**
	 * Mark which register request is in flight, so that its result resets the right state.
	 * refreshDevice comes from the refresh footer entry, reloadDevice from timer 16005, and
	 * registerUser from a lost client UDP link (16003). Every result handler tests and clears them
	 * in that order.
	 */
	private boolean refreshDevice = false;
	private boolean reloadDevice = false;
	private boolean registerUser = false;
	/**
	 * Set by event 16004 when the device link drops. A successful device register ack 18502 clears
	 * it. When the ack fails, this flag chooses a "logged out" toast with the device label instead
	 * of the start-failed toast.
	 */
	private boolean registerDevice = false;
	
	/**
	 * Camera id and capabilities prepared in the 24002 agent-address case. They are copied into
	 * the application only when the device register ack 18502 reports success, so a rejected
	 * registration leaves the application's values unchanged.
	 */
	private int cameraId = 0;
	private long mediaCapability = 0;
	private long operateCapability = 0;
	
    /**
     * Returns the handler under the activity lock. onCreate assigns it under the same lock, and
     * the broadcast receiver, the service connection and the application call this getter to post
     * their events.
     */
    public Handler GetLocalMessageHandler(){
    	synchronized (this) {
    		return localMessageHandler;
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run before any view lookup or setContentView.
		super.onCreate(savedInstanceState);
		// The application routes this component's messages and timer events to this activity
		// through GetLocalMessageHandler; onDestroy clears the reference again.
		aslApplication = (AnyShareLiveApplication)getApplicationContext();
		aslApplication.SetMainActivity(this);
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.asl_mainactivity_view);
		// The receiver is registered in onResume and unregistered in onPause.
		intentFilter = new IntentFilter();
		// The same three action strings are compared in AnyShareLiveBroadcastReceiver.onReceive,
		// so an action added here needs a branch there too.
		intentFilter.addAction("com.jalvinex.anysharelive.netconnectivity");
		intentFilter.addAction("com.jalvinex.anysharelive.clientudpconnectivity");
		intentFilter.addAction("com.jalvinex.anysharelive.deviceudpconnectivity");
		aslBroadcastReceiver = new AnyShareLiveBroadcastReceiver();
		synchronized (this) {
			// Created here on the main thread, so the handler is bound to the main looper and
			// LocalMessageHandle may update views directly.
			localMessageHandler = new LocalMessageHandler();
		}
		// Requests and acks stay in this buffer from the moment they are sent until their send
		// report, failure, timeout or reply removes them. onDestroy clears whatever is left.
		localMessageSent = new AnyShareLiveMessageBuffer();
		errorMessageString = null;
		connectServerProgressDialog = null;
		// The PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off. It is
		// acquired once here and released once in onDestroy, so the two calls must stay paired.
		wakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AnyShareLiveMainActivity");
		wakeLock.acquire();
		appImageView = (ImageView)findViewById(R.id.asl_mainactivity_app_imageview);
		devImageView = (ImageView)findViewById(R.id.asl_mainactivity_dev_imageview);
		userNameTextView = (TextView)findViewById(R.id.asl_mainactivity_username_textview);
		registerStateTextView = (TextView)findViewById(R.id.asl_mainactivity_registerstate_textview);
		// The adapter takes the application, not the activity, for its inflaters and resources. It
		// reaches the activity only through the inner-class link for getWindowManager, toasts and
		// dialogs.
		aslExpandableListAdapter = new AnyShareLiveExpandableListAdapter(aslApplication);
		expandableListView = (ExpandableListView)findViewById(R.id.asl_mainactivity_device_expandablelistview);
		expandableListView.setAdapter(aslExpandableListAdapter);
		// The context menu of onCreateContextMenu is built for the rows of this list.
		registerForContextMenu(expandableListView);
		cnfootLayout = (LinearLayout)findViewById(R.id.asl_mainactivity_cnfoot_linearlayout);
		usrRegLayout = (LinearLayout)findViewById(R.id.asl_mainactivity_usrreg_linearlayout);
		myLiveLayout = (LinearLayout)findViewById(R.id.asl_mainactivity_mylive_linearlayout);
		refDevLayout = (LinearLayout)findViewById(R.id.asl_mainactivity_refdev_linearlayout);
		sysSetLayout = (LinearLayout)findViewById(R.id.asl_mainactivity_sysset_linearlayout);
		schDevLayout = (LinearLayout)findViewById(R.id.asl_mainactivity_schdev_linearlayout);
		rLoginLayout = (LinearLayout)findViewById(R.id.asl_mainactivity_rlogin_linearlayout);
		chgUsrLayout = (LinearLayout)findViewById(R.id.asl_mainactivity_chgusr_linearlayout);
		extAppLayout = (LinearLayout)findViewById(R.id.asl_mainactivity_extapp_linearlayout);
		// The footer entries do what the options menu items of the same state do.
		usrRegLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is stored before showDialog, because dialog 7 reads loginMessageString
				// when it is first built and again in onPrepareDialog on every later showing.
				loginMessageString = new String(getString(R.string.User_Log_In_Confirm));
				showDialog(DIALOG_LOGIN_CONFIRM);
			}
		});
		// Sends a fresh user registration with the stored account and password. The 21507 device
		// upload that follows is what refills the device tables.
		refDevLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// refreshDevice marks the resulting 21001 result or 21002 ack as a refresh.
				if(aslApplication.GetClientDatagramService() != null) {
					// Set before sending, so that the 10001 send report shows the connect
					// progress. The later 21002 ack, failure or timeout clears it.
					refreshDevice = true;
					// The register message carries the stored account and password, this client's
					// current socket address and the mobile client type. The three trailing fields
					// are left null.
					AnyShareLiveMessage rfmMessage = new MU_UAS_MediaUserRegisterMsg(aslApplication.GetMediaUserAccount(), aslApplication.GetMediaUserPassword(), (InetSocketAddress)aslApplication.GetClientDatagramService().GetClientSocketAddress(), MediaUserClientType.CT_MOBILE_CLIENT, null, null, null);
					// The key is what the service returns as S_MSG_KEY in its reports. Cases
					// 10001, 10004 and 10005 ignore a key they cannot find in localMessageSent.
					long rfmMessageKey = MsgIdGenerator.MsgId();
					localMessageSent.AddMessage(rfmMessageKey, rfmMessage);
					aslApplication.GetClientDatagramService().SendMessage(rfmMessage, rfmMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
				}
			}
		});
		rLoginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish comes first, so this screen leaves the back stack. Code 16007 is then
				// posted to the welcome activity, which REORDER_TO_FRONT brings forward as the
				// existing instance.
				AnyShareLiveMainActivity.this.finish();
				Message aslMessage = new Message();
				aslMessage.what = 16007;
				aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY,aslMessage);
				Intent aslWellcomActivityIntent = new Intent(AnyShareLiveMainActivity.this,AnyShareLiveWellcomActivity.class);
				aslWellcomActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(aslWellcomActivityIntent);
			}
		});
		chgUsrLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses login dialog 7 with the change-user text. Its Confirm button leads to the
				// welcome screen with code 16006.
				loginMessageString = new String(getString(R.string.User_Change_Confirm));
				showDialog(DIALOG_LOGIN_CONFIRM);
			}
		});
		extAppLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit asks first. Dialog 1's Confirm finishes this screen and sends code 16008 to
				// the welcome activity.
				showDialog(DIALOG_EXITSYSTEM_CONFIRM);
			}
		});
		// If no device upload (21507) arrives within five seconds, case 16005 registers again
		// with reloadDevice set; 21507, 16005 and onDestroy remove this timer.
		aslApplication.GetAnyShareLiveTimers().AddTimer(AnyShareLiveComponent.ASL_MAIN_ACTIVITY, 16005, 5000, true);
	}
	@Override
	public void onStart() {
		NotificationManager aslNotificationManager = null;
		super.onStart();
		aslNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Removes the ongoing notification that onStop posts. Both use R.string.asl_app_name as
		// the notification id, so that value must stay the same in both places.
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
		// Builds a notification while the screen is hidden. Its tap intent uses ACTION_MAIN with
		// CATEGORY_LAUNCHER, like a launcher start, so it returns to the app's task instead of
		// stacking a new copy.
		aslNotification = new Notification(R.drawable.asl_app_bicon,null,System.currentTimeMillis());
		// FLAG_ONGOING_EVENT keeps the notification from being cleared by the user. onStart
		// cancels it when the screen comes back.
		aslNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		aslIntent = new Intent(this,this.getClass());
		aslIntent.setAction(Intent.ACTION_MAIN);
		aslIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// FLAG_ACTIVITY_NEW_TASK is required when a notification starts an activity from outside
		// one. RESET_TASK_IF_NEEDED tidies the task the same way a launcher start does.
		aslIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		aslPendingIntent = PendingIntent.getActivity(this, 0, aslIntent, 0);
		// Fills in the title, the Is_Running text and the tap intent through the helper's
		// setLatestEventInfo.
		NotifiMessage.setLatestEventInfo(aslNotification, getApplicationContext(), getString(R.string.Application_Name), getString(R.string.Is_Running),aslPendingIntent);
		aslNotificationManager = (NotificationManager)(getSystemService(NOTIFICATION_SERVICE));
		aslNotificationManager.notify(R.string.asl_app_name, aslNotification);
		super.onStop();
	}
	@Override
	public void onPause() {
		// hand the server messages back to the application while this activity is not in front
		if(aslApplication.GetClientDatagramService() != null) {
			// The fourteen codes listed here must match the onResume lists, the onDestroy list and
			// the 10007 cases of LocalMessageHandle.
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
		// The application is registered only after this activity is unregistered, so each code has
		// moved to the application by the end of onPause. onResume repeats the two steps in the
		// opposite direction.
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
		// Must stay paired with registerReceiver in onResume, because unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		unregisterReceiver(aslBroadcastReceiver);
		// Tells the application that no screen of this kind is in front any more. onResume sets it
		// back to ASL_MAIN_ACTIVITY.
		aslApplication.SetCurrentComponent(AnyShareLiveComponent.ASL_APPLICATION);
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Set before the message handover below, so the application knows this screen is current
		// while codes move to it.
		aslApplication.SetCurrentComponent(AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
		// Registered on every resume and removed on every pause, so connectivity broadcasts reach
		// this screen only while it is in front.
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
			// Taken over only after the application's registrations are removed. This is the
			// reverse of onPause, and every listed code reaches this activity again.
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
		// Server messages handled by the application while this screen was paused may have changed
		// the name, the register state or the id, so the header and footer are rebuilt from the
		// application on every resume.
		userNameTextView.setText(aslApplication.GetMediaUserName());
		userNameTextView.invalidate();
		// RS_REGISTER_REQUESTED counts as online as well as RS_REGISTERED. A re-registration in
		// progress therefore does not flash the user offline.
		if((aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED) || (aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)) {
			registerStateTextView.setText(R.string.User_Online);
			registerStateTextView.setTextColor(getResources().getColor(R.color.white));
		}
		else {
			registerStateTextView.setText(R.string.User_Offline);
			registerStateTextView.setTextColor(getResources().getColor(R.color.red));
		}
		registerStateTextView.invalidate();
		// The footer follows the same rule as onPrepareOptionsMenu and the register handlers: the
		// register state picks the branch, then the user id picks the layout.
		if((aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED) || (aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)) {
			// A user id is valid only when 0 < id < Long.MAX_VALUE. An id of 0, a negative id and
			// Long.MAX_VALUE all take the else branch.
			if(aslApplication.GetMediaUserId() > 0l && aslApplication.GetMediaUserId() < Long.MAX_VALUE) {
				// Registered with a valid id: the own-live, refresh, settings, search and exit
				// entries are shown, and the three login entries are hidden.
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
				// Registered without a valid id: the log-in entry is shown in place of own live,
				// while refresh, settings, search and exit stay.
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
			// Not registered: both branches show only re-login, change user and exit, so the id
			// makes no difference here.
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
		// One invalidate on the footer container follows the visibility changes of its children.
		cnfootLayout.invalidate();
		// Redraws the device list from the application's tables, which pushes such as 21507 or
		// 21510 may have changed while this screen was paused.
		aslExpandableListAdapter.notifyDataSetChanged();
		// Locks the screen to portrait on every resume.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	@Override
	public void onDestroy() {
		// Drops this activity's registrations for the fourteen codes. Unlike onPause, it does not
		// register the application for them here.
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
		// Removed with the same four arguments that onCreate used to add it, in case no 21507
		// upload or 16005 event has removed it yet.
		aslApplication.GetAnyShareLiveTimers().RemoveTimer(AnyShareLiveComponent.ASL_MAIN_ACTIVITY,16005,5000,true);
		// Drops any requests still waiting, so no later report finds an entry that belongs to a
		// destroyed activity.
		localMessageSent.ClearMessage();
		aslApplication.SetMainActivity(null);
		// Pairs with the acquire in onCreate. A second release or a missing acquire would throw,
		// because the lock is reference counted by default.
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
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// On Back, the application first clears its activities and services for exit. The
			// default handling then finishes this activity as usual.
			aslApplication.ClearActivitiesServicesForExit();
		}
		return(super.onKeyDown(keyCode, msg));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		return(super.onCreateOptionsMenu(menu));
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu opens. Clearing first keeps the items of an earlier login state
		// from piling up, because the inflated set changes with the register state and the user
		// id.
		menu.clear();
		// Four menus cover the four combinations of online (registered or requested) and valid id
		// (0 < id < Long.MAX_VALUE). The footer in onResume follows the same split.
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
		// Returning true shows the freshly inflated menu.
		return(true);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Bundle aslBundle = null;
		Message aslMessage = null;
		boolean btmRslt = true;
		// Each item id here belongs to one of the four menu resources chosen in
		// onPrepareOptionsMenu. An id from another resource falls to the default case.
		switch(item.getItemId()){
			case R.id.asl_mainactivity_om_ur_adddev: 
				aslBundle = new Bundle();
				aslBundle.putBoolean("ADDDEVICE_EDITDEVICE_ACTIVITY",true);
				aslBundle.putLong("DEVICE_ID",0L);
				break;
			case R.id.asl_mainactivity_om_ur_devusr:
				break;
			case R.id.asl_mainactivity_om_ud_rlogin:
				// Same re-login path as the rLogin footer entry: finish, send code 16007 to the
				// welcome activity, and bring that activity to the front.
				this.finish();
				aslMessage = new Message();
				aslMessage.what = 16007;
				aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY,aslMessage);
				Intent aslMainActivityIntent = new Intent(this,AnyShareLiveWellcomActivity.class);
				aslMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        this.startActivity(aslMainActivityIntent);
				break;
			case R.id.asl_mainactivity_om_ud_chgusr:
				loginMessageString = new String(getString(R.string.User_Change_Confirm));
				// The literal 7 is DIALOG_LOGIN_CONFIRM. The text is stored first, so
				// onPrepareDialog shows the change-user wording.
				this.showDialog(7);
				break;
			case R.id.asl_mainactivity_om_ur_logout:
				// Logging out reuses dialog 7 with the log-out text, so the Confirm button again
				// finishes this screen and sends 16006 to the welcome activity.
				loginMessageString = new String(getString(R.string.User_Log_Out_Confirm));
				this.showDialog(7);
				break;
			case R.id.asl_mainactivity_om_ur_fdback:
				// The literal 10 is DIALOG_FBACK_CONFIRM, the feedback dialog.
				this.showDialog(10);
				break;
			case R.id.asl_mainactivity_om_ur_abtapp:
				// The literal 9 is DIALOG_ABOUTAPP_CONFIRM. It shows the version that the
				// application reports.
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
				// In the offline menu without a valid id, the change-user item stores the log-in
				// text, not the change-user text.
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
				// Ids not handled above go to the framework, and its result is returned. Every
				// handled id returns true.
				btmRslt = super.onOptionsItemSelected(item);
		}
		return(btmRslt);
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// The framework calls this only the first time each id is shown and caches the dialog it
		// returns. Anything that must change between showings is therefore set again in
		// onPrepareDialog, and the click handlers read fields at click time.
		Dialog dialog = null;
		switch(id)
		{
			case 1: // exit app confirmation
				AlertDialog.Builder ebuilder = new AlertDialog.Builder(this);
				ebuilder.setIcon(R.drawable.asl_app_micon);
				ebuilder.setTitle(R.string.Operation_Confirm);
				ebuilder.setMessage(R.string.Exit_App_Confirm);
				// With setCancelable(false), Back does not close the dialog, so the user must
				// press one of its buttons.
				ebuilder.setCancelable(false);
		    	ebuilder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Exit path: this screen finishes, the welcome activity receives 16008 and
						// is brought to the front. Error dialog 2 and the 21513 user-removed case
						// use the same steps.
						AnyShareLiveMainActivity.this.finish();	
						Message aslMessage = new Message();
						aslMessage.what = 16008;
						AnyShareLiveMainActivity.this.aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);	
						Intent intent = new Intent(AnyShareLiveMainActivity.this, AnyShareLiveWellcomActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
				});
		    	ebuilder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder.create();
				break;
			case 2: // error message
				// Error dialog 2 has only a Confirm button, so every error shown through it ends
				// in the same exit path as dialog 1.
				AlertDialog.Builder ebuilder1 = new AlertDialog.Builder(this);
				ebuilder1.setIcon(R.drawable.asl_app_micon);
				ebuilder1.setTitle(R.string.System_Message);
				// This message applies only to the first showing; onPrepareDialog supplies the
				// current text later.
				ebuilder1.setMessage(errorMessageString);
				ebuilder1.setCancelable(false);
		    	ebuilder1.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						AnyShareLiveMainActivity.this.finish();	
						Message aslMessage = new Message();
						aslMessage.what = 16008;
						AnyShareLiveMainActivity.this.aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);	
						Intent intent = new Intent(AnyShareLiveMainActivity.this, AnyShareLiveWellcomActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
				});
				dialog = ebuilder1.create();
				break;
			case 3: // remove device confirmation
				AlertDialog.Builder ebuilder2 = new AlertDialog.Builder(this);
				ebuilder2.setIcon(R.drawable.asl_app_micon);
				ebuilder2.setTitle(R.string.Operation_Confirm);
				// The text set here is shown only the first time. onPrepareDialog replaces it with
				// the current removeDeviceMessageString on every later showing.
				ebuilder2.setMessage(removeDeviceMessageString);
				ebuilder2.setCancelable(false);
		    	ebuilder2.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// The anonymous class reads the removeDeviceId field when the button is
						// pressed. It therefore removes the device chosen by the latest context
						// item 13, not the one chosen when the dialog was built.
						AnyShareLiveMessage aMessage = new MU_UAS_RemoveMediaDeviceFromSystemMsg(AnyShareLiveMainActivity.this.aslApplication.GetMediaUserId(), removeDeviceId);
						long aslMessageKey = MsgIdGenerator.MsgId();
						// Kept so the 21059 reply can be matched back to this request and give the
						// removed id.
						AnyShareLiveMainActivity.this.localMessageSent.AddMessage(aslMessageKey, aMessage);
						AnyShareLiveMainActivity.this.aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
					}
				});
		    	ebuilder2.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder2.create();
				break;
			case 4: // remove favorite device confirmation
				AlertDialog.Builder ebuilder3 = new AlertDialog.Builder(this);
				ebuilder3.setIcon(R.drawable.asl_app_micon);
				ebuilder3.setTitle(R.string.Operation_Confirm);
				ebuilder3.setMessage(removeFavoriteDeviceMessageString);
				ebuilder3.setCancelable(false);
		    	ebuilder3.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Reads removeFavoriteDeviceId at click time. Context item 16 sets it just
						// before showDialog(4), and the 21038 reply handles the result.
						AnyShareLiveMessage aMessage = new MU_UAS_RemoveFavoriteMediaDeviceMsg(AnyShareLiveMainActivity.this.aslApplication.GetMediaUserId(), removeFavoriteDeviceId);
						long aslMessageKey = MsgIdGenerator.MsgId();
						AnyShareLiveMainActivity.this.localMessageSent.AddMessage(aslMessageKey, aMessage);
						AnyShareLiveMainActivity.this.aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
					}
				});
		    	ebuilder3.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder3.create();
				break;
			case 5: // lock device confirmation
				AlertDialog.Builder ebuilder4 = new AlertDialog.Builder(this);
				ebuilder4.setIcon(R.drawable.asl_app_micon);
				ebuilder4.setTitle(R.string.Operation_Confirm);
				ebuilder4.setMessage(lockDeviceMessageString);
				ebuilder4.setCancelable(false);
		    	ebuilder4.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Operate type 1 with parameter 0 means lock, the pair that the 21023
						// reply case decodes as Camera_Lock.
						AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(AnyShareLiveMainActivity.this.aslApplication.GetMediaUserId(), lockDeviceId, 1L, 0L);
						long aslMessageKey = MsgIdGenerator.MsgId();
						AnyShareLiveMainActivity.this.localMessageSent.AddMessage(aslMessageKey, aMessage);
						AnyShareLiveMainActivity.this.aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
					}
				});
		    	ebuilder4.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder4.create();
				break;
			case 6: // unlock device confirmation
				AlertDialog.Builder ebuilder5 = new AlertDialog.Builder(this);
				ebuilder5.setIcon(R.drawable.asl_app_micon);
				ebuilder5.setTitle(R.string.Operation_Confirm);
				ebuilder5.setMessage(unLockDeviceMessageString);
				ebuilder5.setCancelable(false);
		    	ebuilder5.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Operate type 1 with parameter 1 means unlock, matching the 21023 branch
						// that shows the unlock texts.
						AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(AnyShareLiveMainActivity.this.aslApplication.GetMediaUserId(), unLockDeviceId, 1L, 1L);
						long aslMessageKey = MsgIdGenerator.MsgId();
						AnyShareLiveMainActivity.this.localMessageSent.AddMessage(aslMessageKey, aMessage);
						AnyShareLiveMainActivity.this.aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
					}
				});
		    	ebuilder5.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder5.create();
				break;
			case 7: // login confirmation
				AlertDialog.Builder ebuilder6 = new AlertDialog.Builder(this);
				ebuilder6.setIcon(R.drawable.asl_app_micon);
				ebuilder6.setTitle(R.string.Operation_Confirm);
				// The first text shown. Later showings take loginMessageString from
				// onPrepareDialog, so log-in, change-user and log-out prompts share this one
				// dialog.
				ebuilder6.setMessage(loginMessageString);
				ebuilder6.setCancelable(false);
		    	ebuilder6.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Every confirmed login-type action sends 16006. The welcome activity is
						// the screen that acts on the chosen text.
						AnyShareLiveMainActivity.this.finish();	
						Message message = new Message();
						message.what = 16006;
						AnyShareLiveMainActivity.this.aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, message);	
						Intent intent = new Intent(AnyShareLiveMainActivity.this, AnyShareLiveWellcomActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
				});
	    	ebuilder6.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
	    	{
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					
				}
			});
	    	dialog = ebuilder6.create();
			break;
			case 8: // about company
				LayoutInflater inflater = LayoutInflater.from(this);
				// The about-company view has fixed content, so onPrepareDialog does not touch this
				// dialog.
				View layout = inflater.inflate(R.layout.asl_aboutcomdialog_view, null);
				AlertDialog.Builder ebuilder7 = new AlertDialog.Builder(this);
				ebuilder7.setIcon(R.drawable.asl_app_micon);
				ebuilder7.setTitle(R.string.About_App);
				ebuilder7.setView(layout);
				ebuilder7.setCancelable(false);
				ebuilder7.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() 
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder7.create();
				break;
			case 9: // about app
				inflater = LayoutInflater.from(this);
				View appView = inflater.inflate(R.layout.asl_aboutappdialog_view, null);
				TextView versionTextView = (TextView)appView.findViewById(R.id.asl_aboutappdialog_version_textview);
				// The version is set only when the dialog is first built, because onPrepareDialog
				// has no case 9.
				versionTextView.setText(aslApplication.GetVersion());
				AlertDialog.Builder ebuilder8 = new AlertDialog.Builder(this);
				ebuilder8.setIcon(R.drawable.asl_app_micon);
				ebuilder8.setTitle(R.string.About_App);
				ebuilder8.setView(appView);
				ebuilder8.setCancelable(false);
				ebuilder8.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() 
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder8.create();
				break;
			case 10: // user feedback
				inflater = LayoutInflater.from(this);
				View feedbackView = inflater.inflate(R.layout.asl_feedbackdialog_view, null);
				// Declared final so the TextWatcher and the Confirm listener can read it. Since
				// the dialog is cached, the field keeps its text between showings.
				final EditText feedbackEditText = (EditText)feedbackView.findViewById(R.id.asl_feedbackdialog_edittext);
				feedbackEditText.addTextChangedListener(new TextWatcher() 
				{  
					private int selectionStart;  
					private int selectionEnd;  
					private CharSequence temp;
					
					@Override  
					public void onTextChanged(CharSequence s, int start, int before, int count) 
					{  
						
					}  
	  
					@Override  
					public void beforeTextChanged(CharSequence s, int start, int count,  int after) 
					{  
						// Keeps a reference to the text before the edit, so afterTextChanged can
						// test its length.
						temp = s;  
					}
	  
					@Override  
					public void afterTextChanged(Editable s) 
					{  	  
						// Records the cursor and selection after the edit, for the deletion below.
						selectionStart = feedbackEditText.getSelectionStart();  
						selectionEnd = feedbackEditText.getSelectionEnd();  
						
						// limit feedback text to 128 characters
						if (temp.length() > 128) 
						{  
							// Takes out the character before the cursor together with any
							// selection. Example: 128 characters with the cursor at 50; typing one
							// more gives 129 with the cursor at 51, so delete(50, 51) removes the
							// new character and brings the length back to 128.
							s.delete(selectionStart - 1, selectionEnd);  
							int tempSelection = selectionStart;  
							// Putting the trimmed text back moves the cursor, so the saved
							// position is restored on the next line.
							feedbackEditText.setText(s);  
							feedbackEditText.setSelection(tempSelection);  
						}  
					}
				});  
				AlertDialog.Builder ebuilder9 = new AlertDialog.Builder(this);
				ebuilder9.setIcon(R.drawable.asl_app_micon);
				ebuilder9.setTitle(R.string.User_Feedback);
				ebuilder9.setView(feedbackView);
				ebuilder9.setCancelable(false);
				ebuilder9.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Trimmed first, so feedback made only of spaces counts as empty and
						// nothing is sent.
						String feedback = feedbackEditText.getText().toString();  
						feedback = feedback.trim(); 
						if (feedback.length() != 0)
						{									
							// Carries the user id, the account and the trimmed text. The 21086
							// reply shows the thanks or retry toast.
							AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserFeedBackMsg(AnyShareLiveMainActivity.this.aslApplication.GetMediaUserId(), AnyShareLiveMainActivity.this.aslApplication.GetMediaUserAccount(), feedback);
							long aslMessageKey = MsgIdGenerator.MsgId();
							AnyShareLiveMainActivity.this.localMessageSent.AddMessage(aslMessageKey, aslMessage);
							AnyShareLiveMainActivity.this.aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
						}
					}
				});
				// The feedback dialog uses a neutral button for Cancel, so its only positive
				// action is sending.
				ebuilder9.setNeutralButton(R.string.Cancel, new DialogInterface.OnClickListener() 
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder9.create();
				break;
			case 50:
				AlertDialog.Builder ebuilder10 = new AlertDialog.Builder(this);
				ebuilder10.setIcon(R.drawable.asl_app_micon);
				ebuilder10.setTitle(R.string.System_Message);
				// Filled by the 21534 or 21537 handlers with a to-expire or has-expired text for
				// one device.
				ebuilder10.setMessage(serviceRDeviceMessageString);
				ebuilder10.setCancelable(false);
		    	ebuilder10.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{		
						Bundle bundle = new Bundle();
						bundle.putBoolean("ADD_STORAGESERVICE_ACTIVITY", false);
						bundle.putLong("DEVICE_ID", serviceRDeviceId);
					}
				});
		    	ebuilder10.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder10.create();
				break;
			case 51:
				AlertDialog.Builder ebuilder11 = new AlertDialog.Builder(this);
				ebuilder11.setIcon(R.drawable.asl_app_micon);
				ebuilder11.setTitle(R.string.System_Message);
				// Filled only by the 21537 expire handler, in its has-expired branch.
				ebuilder11.setMessage(serviceEDeviceMessageString);
				ebuilder11.setCancelable(false);
			   	ebuilder11.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
			   	{
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{		
							Bundle bundle = new Bundle();
							bundle.putBoolean("ADD_STORAGESERVICE_ACTIVITY", false);
							bundle.putLong("DEVICE_ID", serviceEDeviceId);
						}
					});
		    	ebuilder11.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							
						}
					});
				   dialog = ebuilder11.create();
				   break;
			case 52: // play back the first searched file of the activity device
				AlertDialog.Builder ebuilder12 = new AlertDialog.Builder(this);
				ebuilder12.setIcon(R.drawable.asl_app_micon);
				ebuilder12.setTitle(R.string.System_Message);
				// Set before showDialog(52) together with activityDeviceId, and refreshed in
				// onPrepareDialog.
				ebuilder12.setMessage(activityDeviceMessageString);
				ebuilder12.setCancelable(false);
			   	ebuilder12.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
			   	{
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{		
							long medidDeviceId;
							// Every link is checked before use: the current search event, the
							// search result stored for it, and the first file in that result. The
							// play request is sent only when all three exist.
							if(aslApplication.GetMediaDeviceFileSearchEvent() != null && 
							   aslApplication.GetMediaDeviceFileSearched().GetMediaDeviceFileSearched(aslApplication.GetMediaDeviceFileSearchEvent()) != null  && 
							   aslApplication.GetMediaDeviceFileSearched().GetMediaDeviceFileSearched(aslApplication.GetMediaDeviceFileSearchEvent()).GetSearchedMediaFile(0) != null)
							{
								// medidDeviceId receives the file index of the first searched
								// file, which is the index the play request carries.
								medidDeviceId = aslApplication.GetMediaDeviceFileSearched().GetMediaDeviceFileSearched(aslApplication.GetMediaDeviceFileSearchEvent()).GetSearchedMediaFile(0).GetFileIndex();
								// Carries the user id, the device chosen for this dialog and that
								// file index. The 21110 reply case then sets up the media
								// connection.
								AnyShareLiveMessage aslMessage = new MU_UAS_MediaFilePlayMsg(AnyShareLiveMainActivity.this.aslApplication.GetMediaUserId(), AnyShareLiveMainActivity.this.activityDeviceId, medidDeviceId);
								long aslMessageKey = MsgIdGenerator.MsgId();
								AnyShareLiveMainActivity.this.localMessageSent.AddMessage(aslMessageKey, aslMessage);
								AnyShareLiveMainActivity.this.aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
							}
							else
							{
								Bundle ddBundle = new Bundle();
								ddBundle.putLong("MEDIA_DEVICE_ID", AnyShareLiveMainActivity.this.activityDeviceId);
							}
						}
					});
		    	ebuilder12.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							
						}
					});
				   dialog = ebuilder12.create();
				   break;
			default:
				break;
		}		
		// Returns null for an id with no case. The framework then shows nothing for it.
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
	{
		// Runs before every showing, the first one included. Texts stored just before showDialog
		// therefore appear even though onCreateDialog built the dialog earlier. Ids 1, 8, 9 and 10
		// keep their built content, so the feedback field keeps the text it last held.
		switch(id)
		{
			case 2:
				((AlertDialog)dialog).setMessage(errorMessageString);
				break;
			case 3:
				((AlertDialog)dialog).setMessage(removeDeviceMessageString);
				break;
			case 4:
				((AlertDialog)dialog).setMessage(removeFavoriteDeviceMessageString);
				break;
			case 5:
				((AlertDialog)dialog).setMessage(lockDeviceMessageString);
				break;
			case 6:
				((AlertDialog)dialog).setMessage(unLockDeviceMessageString);	
				break;
			case 7:
				((AlertDialog)dialog).setMessage(loginMessageString);
				break;
			case 50:
				((AlertDialog)dialog).setMessage(serviceRDeviceMessageString);
				break;
			case 51:
				((AlertDialog)dialog).setMessage(serviceEDeviceMessageString);
				break;
			case 52: 
				((AlertDialog)dialog).setMessage(activityDeviceMessageString);
				break;
			default:
				break;
		}
	}
	
	private void ShowConnectServerProgress()
	{
		// Any earlier progress dialog is closed first, so repeated sends never stack dialogs.
		CancelConnectServerProgress();
		// Indeterminate and not cancelable, so only a later report through
		// CancelConnectServerProgress can close it.
		connectServerProgressDialog = ProgressDialog.show(this, null, getString(R.string.Connecting_To_Server), true, false);			
	}
	
	private void CancelConnectServerProgress()
	{
		// Does nothing when no dialog is showing, so every report case may call it without
		// checking first.
		if(connectServerProgressDialog != null)
		{
			connectServerProgressDialog.dismiss();
			connectServerProgressDialog = null;
		}
	}

    // Dispatches local handler messages: send results, received server messages and timer events.
    private void LocalMessageHandle(Message msg)
    {
        // Cases 10001, 10004, 10005 and 10006 are service reports keyed by S_MSG_KEY. Case 10007
        // is a server push keyed by R_MSG_KEY. The 13xxx and 16xxx cases come from the
        // application, the timers and the broadcast receiver.
        switch (msg.what)
        {
            // 10001 means the request stored under S_MSG_KEY has been sent. The listed ack types
            // expect no reply, so their entries are dropped now. Requests that wait for a reply
            // stay stored and show the connect progress until 10004, 10005 or 10006 ends them.
            case 10001:
            {
                Bundle sbundle = msg.getData();
                long sMessageKey = sbundle.getLong("S_MSG_KEY");
                // The entry is only read here. For request types it must stay, because the 10004,
                // 10005 or 10006 report still looks it up.
                AnyShareLiveMessage sMessage = localMessageSent.GetMessage(sMessageKey);
                if (sMessage != null)
                {
                    switch (sMessage.GetMsgType())
                    {
                        // These types are removed as soon as they are sent, since nothing further
                        // is expected for them.
                        case 18002:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 18005:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 18008:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 18011:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 18014:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 18017:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        // A user register request shows the progress only for a refresh. Timer
                        // reloads and 16003 re-registrations run without a dialog.
                        case 21001:
                            if (refreshDevice)
                            {
                                ShowConnectServerProgress();
                            }
                            break;
                        // Each request type below shows the progress while its reply is awaited.
                        case 21010:
                            ShowConnectServerProgress();
                            break;
                        case 21022:
                            ShowConnectServerProgress();
                            break;
                        case 21034:
                            ShowConnectServerProgress();
                            break;
                        case 21037:
                            ShowConnectServerProgress();
                            break;
                        case 21046:
                            ShowConnectServerProgress();
                            break;
                        case 21058:
                            ShowConnectServerProgress();
                            break;
                        case 21085:
                            ShowConnectServerProgress();
                            break;
                        case 21109:
                            ShowConnectServerProgress();
                            break;
                        // The 215xx answers to server pushes need no reply, so they leave the
                        // buffer here.
                        case 21502:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21505:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21508:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21511:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21514:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21517:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21520:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21523:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21526:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21529:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21535:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21538:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21541:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21544:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 24001:
                            ShowConnectServerProgress();
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            // 10004 means the send failed. The progress is closed and the request leaves the
            // buffer before the switch, so this report is handled only once.
            case 10004:
            {
                CancelConnectServerProgress();
                Bundle abundle = msg.getData();
                long aMessageKey = abundle.getLong("S_MSG_KEY");
                AnyShareLiveMessage message = localMessageSent.GetMessage(aMessageKey);
                localMessageSent.RemoveMessage(aMessageKey);
                if (message != null)
                {
                    switch (message.GetMsgType())
                    {
                        // Acks and registration messages fail with no toast. For a user register
                        // request (21001), only its flag decides what follows.
                        case 18002:
                        case 18005:
                        case 18008:
                        case 18011:
                        case 18014:
                        case 18017:
                        case 18501:
                        case 18507:
                        case 21007:
                        case 21502:
                        case 21505:
                        case 21508:
                        case 21511:
                        case 21514:
                        case 21517:
                        case 21520:
                        case 21523:
                        case 21526:
                        case 21529:
                        case 21535:
                        case 21538:
                        case 21541:
                        case 21544:
                            break;
                        // A failed user register request clears whichever flag started it. Only
                        // the 16003 re-registration (registerUser) also turns the screen offline,
                        // stops the heartbeat and marks the user deregistered.
                        case 21001:
                            if (refreshDevice)
                            {
                                refreshDevice = false;
                            }
                            else if (reloadDevice)
                            {
                                reloadDevice = false;
                            }
                            else if (registerUser)
                            {
                                registerUser = false;
                                userNameTextView.setText(aslApplication.GetMediaUserName());
                                userNameTextView.invalidate();
                                registerStateTextView.setText(R.string.User_Offline);
                                registerStateTextView.setTextColor(getResources().getColor(R.color.red));
                                registerStateTextView.invalidate();
                                if (aslApplication.GetMediaUserId() > 0 && aslApplication.GetMediaUserId() < Long.MAX_VALUE)
                                {
                                    usrRegLayout.setVisibility(View.GONE);
                                    myLiveLayout.setVisibility(View.GONE);
                                    refDevLayout.setVisibility(View.GONE);
                                    sysSetLayout.setVisibility(View.GONE);
                                    schDevLayout.setVisibility(View.GONE);
                                    rLoginLayout.setVisibility(View.VISIBLE);
                                    chgUsrLayout.setVisibility(View.VISIBLE);
                                    extAppLayout.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    usrRegLayout.setVisibility(View.GONE);
                                    myLiveLayout.setVisibility(View.GONE);
                                    refDevLayout.setVisibility(View.GONE);
                                    sysSetLayout.setVisibility(View.GONE);
                                    schDevLayout.setVisibility(View.GONE);
                                    rLoginLayout.setVisibility(View.VISIBLE);
                                    chgUsrLayout.setVisibility(View.VISIBLE);
                                    extAppLayout.setVisibility(View.VISIBLE);
                                }
                                cnfootLayout.invalidate();
                                // The heartbeat stops before the state changes to RS_DEREGISTERED.
                                // The 21002 ack starts it again on a later success.
                                aslApplication.GetClientDatagramService().StopHeartBeatKeeper();
                                aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaUserName()+" "+getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        // Media-creation, favorite, operate and other request types get the
                        // Message_Sending_Failed toast.
                        case 21010:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21022:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21034:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21037:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21046:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Start_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21058:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21085:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21109:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 24001:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Start_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        // Any other type gets the generic sending-failed toast.
                        default:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
            }
            // 10005 means the request got no reply in time. The handling matches 10004, with the
            // Message_No_Responsed texts in place of sending-failed.
            case 10005:
            {
                CancelConnectServerProgress();
                Bundle nbundle = msg.getData();
                long nMessageKey = nbundle.getLong("S_MSG_KEY");
                AnyShareLiveMessage nmessage = localMessageSent.GetMessage(nMessageKey);
                localMessageSent.RemoveMessage(nMessageKey);
                if (nmessage != null)
                {
                    switch (nmessage.GetMsgType())
                    {
                        case 18002:
                        case 18005:
                        case 18008:
                        case 18011:
                        case 18014:
                        case 18017:
                        case 18501:
                        case 18507:
                        case 21007:
                        case 21502:
                        case 21505:
                        case 21508:
                        case 21511:
                        case 21514:
                        case 21517:
                        case 21520:
                        case 21523:
                        case 21526:
                        case 21529:
                        case 21535:
                        case 21538:
                        case 21541:
                        case 21544:
                            break;
                        case 21001:
                            if (refreshDevice)
                            {
                                refreshDevice = false;
                            }
                            else if (reloadDevice)
                            {
                                reloadDevice = false;
                            }
                            else if (registerUser)
                            {
                                registerUser = false;
                                userNameTextView.setText(aslApplication.GetMediaUserName());
                                userNameTextView.invalidate();
                                registerStateTextView.setText(R.string.User_Offline);
                                registerStateTextView.setTextColor(getResources().getColor(R.color.red));
                                registerStateTextView.invalidate();
                                if (aslApplication.GetMediaUserId() > 0 && aslApplication.GetMediaUserId() < Long.MAX_VALUE)
                                {
                                    usrRegLayout.setVisibility(View.GONE);
                                    myLiveLayout.setVisibility(View.GONE);
                                    refDevLayout.setVisibility(View.GONE);
                                    sysSetLayout.setVisibility(View.GONE);
                                    schDevLayout.setVisibility(View.GONE);
                                    rLoginLayout.setVisibility(View.VISIBLE);
                                    chgUsrLayout.setVisibility(View.VISIBLE);
                                    extAppLayout.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    usrRegLayout.setVisibility(View.GONE);
                                    myLiveLayout.setVisibility(View.GONE);
                                    refDevLayout.setVisibility(View.GONE);
                                    sysSetLayout.setVisibility(View.GONE);
                                    schDevLayout.setVisibility(View.GONE);
                                    rLoginLayout.setVisibility(View.VISIBLE);
                                    chgUsrLayout.setVisibility(View.VISIBLE);
                                    extAppLayout.setVisibility(View.VISIBLE);
                                }
                                cnfootLayout.invalidate();
                                aslApplication.GetClientDatagramService().StopHeartBeatKeeper();
                                aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaUserName()+" "+getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 21010:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21022:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21034:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21037:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21046:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Start_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21058:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21085:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21109:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                        case 24001:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Start_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
            }
            case 10006:
            {
                CancelConnectServerProgress();
                Bundle rabundle = msg.getData();
                // S_MSG_KEY names the request this activity stored. A_MSG_KEY names the reply that
                // the application's received buffer holds.
                long sammkey = rabundle.getLong("S_MSG_KEY");
                long rammkey = rabundle.getLong("A_MSG_KEY");
                AnyShareLiveMessage prMessage = localMessageSent.GetMessage(sammkey);
                AnyShareLiveMessage arMessage = aslApplication.GetMessageReceived().GetMessage(rammkey);
                // Both entries leave their buffers before the switch, so each reply is handled
                // once. The request object stays usable through prMessage.
                localMessageSent.RemoveMessage(sammkey);
                aslApplication.GetMessageReceived().RemoveMessage(rammkey);
                // The switch goes by reply type, and each case casts prMessage to the request type
                // that pairs with that reply.
                switch (arMessage.GetMsgType())
                {
                    case 18502:
                    {
                        MD_DAS_MediaDeviceRegisterMsg smsg = (MD_DAS_MediaDeviceRegisterMsg)prMessage;
                        MD_DAS_MediaDeviceRegisterAckMsg amsg = (MD_DAS_MediaDeviceRegisterAckMsg)arMessage;
                        // 60000 is the result code treated as success in every reply case. The
                        // acks this activity sends carry the same value.
                        if (amsg.GetResultCode() == 60000)
                        {
                            // The values prepared in the 24002 case reach the application only now
                            // that the server has accepted the device.
                            aslApplication.SetCameraId(cameraId);
                            aslApplication.SetMediaCapability(mediaCapability);
                            aslApplication.SetOperateCapability(operateCapability);
                            // The serial number and password come from the request that was sent,
                            // and the id and token come from the reply.
                            aslApplication.SetMediaDeviceSN(smsg.GetMediaDeviceSN());
                            aslApplication.SetMediaDevicePW(smsg.GetMediaDevicePW());
                            aslApplication.SetMediaDeviceID(amsg.GetMediaDeviceId());
                            aslApplication.SetMediaDeviceTK(amsg.GetMediaDeviceToken());
                            aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_REGISTERED);
                            // A successful answer to the 16004 re-registration clears the flag.
                            if (registerDevice)
                            {
                                registerDevice = false;
                            }
                        }
                        else if (registerDevice)
                        {
                            // Failure while registerDevice is set shows the device label as logged
                            // out. The flag stays set.
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(aslApplication.GetMediaDeviceID()).GetMediaDeviceLabel()+" "+getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // Any other failure shows the start-failed text.
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Start_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 18508:
                    {
                        MD_DAS_MediaDeviceReregisterMsg smsg = (MD_DAS_MediaDeviceReregisterMsg)prMessage;
                        MD_DAS_MediaDeviceReregisterAckMsg amsg = (MD_DAS_MediaDeviceReregisterAckMsg)arMessage;
                        // A re-registration (sent after push 18013) only renews the token and
                        // returns the device state to RS_REGISTERED.
                        if (amsg.GetResultCode() == 60000)
                        {
                            aslApplication.SetMediaDeviceTK(amsg.GetMediaDeviceToken());
                            aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_REGISTERED);
                        }
                        break;
                    }
                    case 21002:
                    {
                        MU_UAS_MediaUserRegisterMsg smsg = (MU_UAS_MediaUserRegisterMsg)prMessage;
                        MU_UAS_MediaUserRegisterAckMsg amsg = (MU_UAS_MediaUserRegisterAckMsg)arMessage;
                        // The success path ends at the break below. The code after that break runs
                        // only when the result code is not 60000.
                        if (amsg.GetResultCode() == 60000)
                        {
                            // The user becomes RS_REGISTERED before the heartbeat starts and
                            // before the stored account data is replaced.
                            aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTERED);
                            aslApplication.GetClientDatagramService().StartHeartBeatKeeper();
                            aslApplication.SetMediaUserAccount(smsg.GetMediaUserAccount());
                            aslApplication.SetMediaUserPassword(smsg.GetMediaUserPassWord());
                            aslApplication.SetMediaUserId(amsg.GetMediaUserId());
                            aslApplication.SetMediaUserToken(amsg.GetMediaUserToken());
                            // Stores the device id the server reports as bound to this account.
                            aslApplication.SetUserAccountDeviceBinded(amsg.GetHasDeviceId());
                            // A null or empty name from the server becomes the Guest_User string,
                            // so the header is never blank.
                            if (amsg.GetMediaUserName() != null && amsg.GetMediaUserName().length() != 0)
                            {
                                aslApplication.SetMediaUserName(amsg.GetMediaUserName());
                            }
                            else
                            {
                                aslApplication.SetMediaUserName(getString(R.string.Guest_User));
                            }
                            userNameTextView.setText(aslApplication.GetMediaUserName());
                            userNameTextView.invalidate();
                            registerStateTextView.setText(R.string.User_Online);
                            registerStateTextView.setTextColor(getResources().getColor(R.color.white));
                            registerStateTextView.invalidate();
                            // Same footer layouts as the online branch of onResume.
                            if (aslApplication.GetMediaUserId() > 0 && aslApplication.GetMediaUserId() < Long.MAX_VALUE)
                            {
                                usrRegLayout.setVisibility(View.GONE);
                                myLiveLayout.setVisibility(View.VISIBLE);
                                refDevLayout.setVisibility(View.VISIBLE);
                                sysSetLayout.setVisibility(View.VISIBLE);
                                schDevLayout.setVisibility(View.VISIBLE);
                                rLoginLayout.setVisibility(View.GONE);
                                chgUsrLayout.setVisibility(View.GONE);
                                extAppLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                usrRegLayout.setVisibility(View.VISIBLE);
                                myLiveLayout.setVisibility(View.GONE);
                                refDevLayout.setVisibility(View.VISIBLE);
                                sysSetLayout.setVisibility(View.VISIBLE);
                                schDevLayout.setVisibility(View.VISIBLE);
                                rLoginLayout.setVisibility(View.GONE);
                                chgUsrLayout.setVisibility(View.GONE);
                                extAppLayout.setVisibility(View.VISIBLE);
                            }
                            cnfootLayout.invalidate();
                            // Exactly one flag is cleared, in the order refresh, reload, register.
                            // If two were set, the second waits for the next register result.
                            if (refreshDevice)
                            {
                                refreshDevice = false;
                            }
                            else if (reloadDevice)
                            {
                                reloadDevice = false;
                            }
                            else if (registerUser)
                            {
                                registerUser = false;
                            }
                            // Leaves the case on success. The lines below handle a rejected
                            // registration.
                            break;
                        }
                        // A rejected registration stops the heartbeat and marks the user
                        // RS_DEREGISTERED before the offline footer is drawn.
                        aslApplication.GetClientDatagramService().StopHeartBeatKeeper();
                        aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
                        userNameTextView.setText(aslApplication.GetMediaUserName());
                        userNameTextView.invalidate();
                        registerStateTextView.setText(R.string.User_Offline);
                        registerStateTextView.setTextColor(getResources().getColor(R.color.red));
                        registerStateTextView.invalidate();
                        if (aslApplication.GetMediaUserId() > 0 && aslApplication.GetMediaUserId() < Long.MAX_VALUE)
                        {
                            usrRegLayout.setVisibility(View.GONE);
                            myLiveLayout.setVisibility(View.GONE);
                            refDevLayout.setVisibility(View.GONE);
                            sysSetLayout.setVisibility(View.GONE);
                            schDevLayout.setVisibility(View.GONE);
                            rLoginLayout.setVisibility(View.VISIBLE);
                            chgUsrLayout.setVisibility(View.VISIBLE);
                            extAppLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            usrRegLayout.setVisibility(View.GONE);
                            myLiveLayout.setVisibility(View.GONE);
                            refDevLayout.setVisibility(View.GONE);
                            sysSetLayout.setVisibility(View.GONE);
                            schDevLayout.setVisibility(View.GONE);
                            rLoginLayout.setVisibility(View.VISIBLE);
                            chgUsrLayout.setVisibility(View.VISIBLE);
                            extAppLayout.setVisibility(View.VISIBLE);
                        }
                        cnfootLayout.invalidate();
                        if (refreshDevice)
                        {
                            refreshDevice = false;
                        }
                        else if (reloadDevice)
                        {
                            reloadDevice = false;
                        }
                        else if (registerUser)
                        {
                            registerUser = false;
                        }
                        // The toast reads the user name after the flags are cleared, so it shows
                        // whichever name the application held.
                        Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaUserName()+" "+getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 21008:
                    {
                        MU_UAS_MediaUserReregisterMsg smsg = (MU_UAS_MediaUserReregisterMsg)prMessage;
                        MU_UAS_MediaUserReregisterAckMsg amsg = (MU_UAS_MediaUserReregisterAckMsg)arMessage;
                        // A re-registration (sent after push 21516) only renews the token and
                        // returns the user to RS_REGISTERED.
                        if (amsg.GetResultCode() == 60000)
                        {
                            aslApplication.SetMediaUserToken(amsg.GetMediaUserToken());
                            aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTERED);
                        }
                        break;
                    }
                    case 21011:
                    {
                        MU_UAS_CreateMediaMsg smsg = (MU_UAS_CreateMediaMsg)prMessage;
                        MU_UAS_CreateMediaAckMsg amsg = (MU_UAS_CreateMediaAckMsg)arMessage;
                        if (amsg.GetResultCode() == 60000)
                        {
                            // The connection key is the pair (device id, media id) taken from the
                            // request.
                            MediaProducerId mediaProducerId = new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId());
                            LinkedList<MediaDescriptor> mediaDescriptor = new LinkedList<MediaDescriptor>();
                            // The reply's descriptors are copied into a new LinkedList, which is
                            // stored in the connection context.
                            for (MediaDescriptor descriptor : amsg.GetMediaDescriptor())
                            {
                                mediaDescriptor.add(descriptor);
                            }
                            // An existing connection for this producer id is updated in place
                            // through Set, and a new one is added otherwise. The table therefore
                            // holds one context per producer id.
                            if (aslApplication.GetMediaClientConnects().ContainsMediaConnect(new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId())))
                            {
                                aslApplication.GetMediaClientConnects().GetMediaConnect(mediaProducerId).Set(new MediaClientConnectContext(new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId()), amsg.GetMDSServerAddress(), mediaDescriptor));
                            }
                            else
                            {
                                aslApplication.GetMediaClientConnects().AddMediaConnect(new MediaClientConnectContext(new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId()), amsg.GetMDSServerAddress(), mediaDescriptor));
                            }
                            Bundle mpBundle = new Bundle();
                            mpBundle.putLong("MEDIA_DEVICE_ID", smsg.GetMediaDeviceId());
                            mpBundle.putLong("MEDIA_ID", smsg.GetMediaId());
                            // The play screen receives MEDIA_DEVICE_ID and MEDIA_ID and finds the
                            // prepared connection by that same pair. REORDER_TO_FRONT reuses a
                            // play activity that is already open.
                            Intent mpIntent = new Intent(AnyShareLiveMainActivity.this, AnyShareLiveMediaPlayActivity.class);
                            mpIntent.putExtras(mpBundle);
                            mpIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(mpIntent);
                        }
                        else
                        {
                            // The failure toast reads the label from the main device table by the
                            // requested device id.
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Media_Creation_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21023:
                    {
                        MU_UAS_OperateMediaDeviceMsg smsg = (MU_UAS_OperateMediaDeviceMsg)prMessage;
                        // Success and failure both decode the request's operate pair the same way:
                        // (1, 0) is lock, (1, 1) is unlock, and any other pair uses the generic
                        // operate texts.
                        if (((MU_UAS_OperateMediaDeviceAckMsg)arMessage).GetResultCode() == 60000)
                        {
                            if (smsg.GetOperateT() == 1L && smsg.GetOperateP() == 0L)
                            {
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Camera_Lock_Ok), Toast.LENGTH_SHORT).show();
                            }
                            else if (smsg.GetOperateT() == 1L && smsg.GetOperateP() == 1L)
                            {
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Camera_Unlock_Ok), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Camera_Operate_Ok), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (smsg.GetOperateT() == 1L && smsg.GetOperateP() == 0L)
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Camera_Lock_Failed), Toast.LENGTH_SHORT).show();
                        }
                        else if (smsg.GetOperateT() == 1L && smsg.GetOperateP() == 1L)
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Camera_Unlock_Failed), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Camera_Operate_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21035:
                    {
                        MU_UAS_AddFavoriteMediaDeviceMsg smsg = (MU_UAS_AddFavoriteMediaDeviceMsg)prMessage;
                        // The favorite entry is built from the device's recommended entry.
                        if (((MU_UAS_AddFavoriteMediaDeviceAckMsg)arMessage).GetResultCode() == 60000)
                        {
                            AutMediaDeviceContext autContext = aslApplication.GetRecMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId());
                            // When the device is not in the recommended list, no favorite is added
                            // and no toast is shown, even after a successful reply.
                            if (autContext != null)
                            {
                                long mRight = autContext.GetMediaUserContext().GetMediaRight();
                                long oRight = autContext.GetMediaUserContext().GetOperateRight();
                                // The new favorite keeps the recommended entry's media right,
                                // operate right and index, and takes user type UT_GUEST_F. An
                                // upload of the same device would sort it into the favorites list
                                // the same way.
                                aslApplication.GetFavMediaDevices().AddMediaDevice(new AutMediaDeviceContext(smsg.GetMediaDeviceId(), new MediaUserContext(mRight, oRight, MediaUserType.UT_GUEST_F), autContext.GetMediaDeviceIndex()));
                                // The list reads the favorites table directly, so it must be
                                // redrawn after the add.
                                aslExpandableListAdapter.notifyDataSetChanged();
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Add_Favorite_Ok), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Add_Favorite_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21038:
                    {
                        MU_UAS_RemoveFavoriteMediaDeviceMsg smsg = (MU_UAS_RemoveFavoriteMediaDeviceMsg)prMessage;
                        if (((MU_UAS_RemoveFavoriteMediaDeviceAckMsg)arMessage).GetResultCode() == 60000)
                        {
                            // Only the favorites list changes. The main table keeps the device, so
                            // the toast can still read its label.
                            aslApplication.GetFavMediaDevices().RemoveMediaDevice(smsg.GetMediaDeviceId());
                            aslExpandableListAdapter.notifyDataSetChanged();
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Remove_Favorite_Ok), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Remove_Favorite_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21047:
                    {
                        MU_UAS_MediaDeviceConfirmMsg smsg = (MU_UAS_MediaDeviceConfirmMsg)prMessage;
                        MU_UAS_MediaDeviceConfirmAckMsg amsg = (MU_UAS_MediaDeviceConfirmAckMsg)arMessage;
                        // Success needs a nonzero owner id as well as result 60000. Anything else
                        // ends with no toast.
                        if (amsg.GetResultCode() == 60000 && amsg.GetDeviceOwnerId() != 0L)
                        {
                            // Only the owner may use this phone as a camera. A match binds the
                            // device datagram service, and any other owner gets the access-denied
                            // toast.
                            if (amsg.GetDeviceOwnerId() == aslApplication.GetMediaUserId())
                            {
                                aslApplication.BindDeviceDatagramService();
                            }
                            else
                            {
                                Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Access_Denied), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    }
                    case 21059:
                    {
                        MU_UAS_RemoveMediaDeviceFromSystemMsg smsg = (MU_UAS_RemoveMediaDeviceFromSystemMsg)prMessage;
                        if (((MU_UAS_RemoveMediaDeviceFromSystemAckMsg)arMessage).GetResultCode() == 60000)
                        {
                            // The removal runs only for a device the main table knows. It clears
                            // all four category lists first.
                            if (aslApplication.GetMediaDevices().ContainsMediaDevice(smsg.GetDeviceId()))
                            {
                                aslApplication.GetOwnMediaDevices().RemoveMediaDevice(smsg.GetDeviceId());
                                aslApplication.GetAutMediaDevices().RemoveMediaDevice(smsg.GetDeviceId());
                                aslApplication.GetFavMediaDevices().RemoveMediaDevice(smsg.GetDeviceId());
                                aslApplication.GetRecMediaDevices().RemoveMediaDevice(smsg.GetDeviceId());
                                // The toast reads the label from the main table, so it must come
                                // before that table's RemoveMediaDevice on the next line; swapping
                                // them would look up a removed device.
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Remove_Camera_Ok), Toast.LENGTH_SHORT).show();
                                aslApplication.GetMediaDevices().RemoveMediaDevice(smsg.GetDeviceId());
                                // Redraws the list only after every table has dropped the device.
                                aslExpandableListAdapter.notifyDataSetChanged();
                            }
                            aslApplication.GetMediaDeviceID();
                            smsg.GetDeviceId();
                        }
                        else if (aslApplication.GetMediaDevices().ContainsMediaDevice(smsg.GetDeviceId()))
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Remove_Camera_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21086:
                    {
                        MU_UAS_MediaUserFeedBackMsg smsg = (MU_UAS_MediaUserFeedBackMsg)prMessage;
                        // Only the result code matters here. The text sent is not shown again.
                        if (((MU_UAS_MediaUserFeedBackAckMsg)arMessage).GetResultCode() == 60000)
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Feedback_Submitted_Thanks_Support), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Feedback_Submit_Failed_Retry_Later), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21110:
                    {
                        MU_UAS_MediaFilePlayMsg smsg = (MU_UAS_MediaFilePlayMsg)prMessage;
                        MU_UAS_MediaFilePlayAckMsg amsg = (MU_UAS_MediaFilePlayAckMsg)arMessage;
                        // On success the connection key is the pair (device id, file index), built
                        // the same way as in the 21011 media case.
                        if (amsg.GetResultCode() == 60000)
                        {
                            MediaProducerId mediaProducerId = new MediaProducerId(smsg.GetDeviceId(), smsg.GetFileIndex());
                            LinkedList<MediaDescriptor> mediaDescriptor = new LinkedList<MediaDescriptor>();
                            for (MediaDescriptor descriptor : amsg.GetMediaDescriptor())
                            {
                                mediaDescriptor.add(descriptor);
                            }
                            // Updates an existing connection context or adds a new one, so each
                            // (device id, file index) pair has a single entry.
                            if (aslApplication.GetMediaClientConnects().ContainsMediaConnect(mediaProducerId))
                            {
                                aslApplication.GetMediaClientConnects().GetMediaConnect(mediaProducerId).Set(new MediaClientConnectContext(new MediaProducerId(smsg.GetDeviceId(), smsg.GetFileIndex()), amsg.GetCSSServerAddress(), mediaDescriptor));
                            }
                            else
                            {
                                aslApplication.GetMediaClientConnects().AddMediaConnect(new MediaClientConnectContext(new MediaProducerId(smsg.GetDeviceId(), smsg.GetFileIndex()), amsg.GetCSSServerAddress(), mediaDescriptor));
                            }
                            Bundle mpBundle = new Bundle();
                            mpBundle.putLong("MEDIA_FILE_INDEX", smsg.GetFileIndex());
                            mpBundle.putLong("MEDIA_DEVICE_ID", smsg.GetDeviceId());
                            mpBundle.putInt("MEDIA_FILE_POSITION", 0);
                        }
                        else
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Media_Creation_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 24002:
                    {
                        MD_SAP_MediaDeviceAgentAddressMsg smsg = (MD_SAP_MediaDeviceAgentAddressMsg)prMessage;
                        MD_SAP_MediaDeviceAgentAddressAckMsg amsg = (MD_SAP_MediaDeviceAgentAddressAckMsg)arMessage;
                        // Continues only with an agent address that is present and resolved.
                        // Otherwise the start-failed toast is shown.
                        if (amsg.GetDASServerAddress() != null && !amsg.GetDASServerAddress().isUnresolved())
                        {
                            // This case always uses camera id 0.
                            cameraId = 0;
                            String deviceSN = aslApplication.GetMobileCameraSeriesNumber();
                            deviceSN.substring(16);
                            SharedPreferences sharedPreferences = getSharedPreferences("AnyShareLive.DAT", 0);
                            // Without a saved value, the video preference defaults to 4 and the
                            // audio preference to 1.
                            long cameraPrefV = sharedPreferences.getLong("CAMERAPREFV", 4L);
                            long cameraPrefA = sharedPreferences.getLong("CAMERAPREFA", 1L);
                            // Only the highest video resolution bit set in the preference is kept
                            mediaCapability = 0L;
                            // Example: a saved cameraPrefV of 0x0C has bits 8 and 4 set, so only 8
                            // is kept. With bit 0 of cameraPrefA set, mediaCapability ends as 9. A
                            // preference with none of the bits 0x20 to 0x02 falls back to 4.
                            if ((0x20L & cameraPrefV) == 32L)
                            {
                                mediaCapability |= 0x20L;
                            }
                            else if ((0x10L & cameraPrefV) == 16L)
                            {
                                mediaCapability |= 0x10L;
                            }
                            else if ((8L & cameraPrefV) == 8L)
                            {
                                mediaCapability |= 8L;
                            }
                            else if ((4L & cameraPrefV) == 4L)
                            {
                                mediaCapability |= 4L;
                            }
                            else if ((2L & cameraPrefV) == 2L)
                            {
                                mediaCapability |= 2L;
                            }
                            else
                            {
                                mediaCapability |= 4L;
                            }
                            // Bit 0 of the audio preference adds audio bit 1 to the capability.
                            if ((1L & cameraPrefA) == 1L)
                            {
                                mediaCapability |= 1L;
                            }
                            operateCapability = 0L;
                            // This path always ends with operateCapability 48 (0x30).
                            operateCapability = 48L;
                            ArrayList<MediaDescriptor> mediaDescriptor = new ArrayList<MediaDescriptor>();
                            if ((mediaCapability & 0x20L) == 32L)
                            {
                                VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(32L, 1211250228, 0, 1920, 1088, 25);
                                mediaDescriptor.add(vDescriptor);
                            }
                            else if ((mediaCapability & 0x10L) == 16L)
                            {
                                VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(16L, 1211250228, 0, 1280, 720, 25);
                                mediaDescriptor.add(vDescriptor);
                            }
                            else if ((mediaCapability & 8L) == 8L)
                            {
                                VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(8L, 1211250228, 0, 640, 480, 25);
                                mediaDescriptor.add(vDescriptor);
                            }
                            else if ((mediaCapability & 4L) == 4L)
                            {
                                VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(4L, 1211250228, 0, 352, 288, 25);
                                mediaDescriptor.add(vDescriptor);
                            }
                            else if ((mediaCapability & 2L) == 2L)
                            {
                                VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(2L, 1211250228, 0, 176, 144, 25);
                                mediaDescriptor.add(vDescriptor);
                            }
                            else
                            {
                                VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(4L, 1211250228, 0, 352, 288, 25);
                                mediaDescriptor.add(vDescriptor);
                            }
                            if ((mediaCapability & 1L) == 1L)
                            {
                                AudioMediaDescriptor aDescriptor = new AudioMediaDescriptor(1L, 1766605379, 0, 1, 8000);
                                mediaDescriptor.add(aDescriptor);
                            }
                            mediaDescriptor.trimToSize();
                        }
                        else
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Start_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            // 10007 is a server push, stored in the application's received buffer under R_MSG_KEY
            // and removed before handling. Every case first sends an ack with result 60000 and the
            // push's message id, then applies the change.
            case 10007:
            {
                Bundle rbundle = msg.getData();
                long rMessageKey = rbundle.getLong("R_MSG_KEY");
                AnyShareLiveMessage rMessage = aslApplication.GetMessageReceived().GetMessage(rMessageKey);
                aslApplication.GetMessageReceived().RemoveMessage(rMessageKey);
                // The type switch covers the fourteen 215xx codes moved in onResume and onPause,
                // plus the 18xxx pushes aimed at this phone's camera.
                switch (rMessage.GetMsgType())
                {
                    case 18001:
                    {
                        // A request to create media on this phone's camera. After the ack, a
                        // device connection is added under (device id, media id) with the server
                        // address the push gives.
                        DAS_MD_CreateMediaMsg message = (DAS_MD_CreateMediaMsg)rMessage;
                        AnyShareLiveMessage aMessage = new DAS_MD_CreateMediaAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // Added after the ack is sent. The ack always reports success, even before
                        // the connection exists.
                        aslApplication.GetMediaDeviceConnects().AddMediaConnect(new MediaDeviceConnectContext(new MediaProducerId(message.GetMediaDeviceId(), message.GetMediaId()), message.GetMPSServerAddress()));
                        break;
                    }
                    case 18004:
                    {
                        // Release and operate pushes only get an ack. Nothing local changes in
                        // these two cases.
                        DAS_MD_ReleaseMediaMsg message = (DAS_MD_ReleaseMediaMsg)rMessage;
                        AnyShareLiveMessage aMessage = new DAS_MD_ReleaseMediaAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        break;
                    }
                    case 18007:
                    {
                        DAS_MD_OperateMediaDeviceMsg message = (DAS_MD_OperateMediaDeviceMsg)rMessage;
                        AnyShareLiveMessage aMessage = new DAS_MD_OperateMediaDeviceAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        break;
                    }
                    case 18010:
                    {
                        DAS_MD_MediaDeviceRemoveMsg message = (DAS_MD_MediaDeviceRemoveMsg)rMessage;
                        // The ack goes out before any local change, even when the device is
                        // unknown here.
                        AnyShareLiveMessage aMessage = new DAS_MD_MediaDeviceRemoveAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // Same removal order as the 21059 reply: the category lists first, the
                        // toast while the label can still be read, then the main table, then the
                        // redraw.
                        if (aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
                        {
                            aslApplication.GetOwnMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
                            aslApplication.GetAutMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
                            aslApplication.GetFavMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
                            aslApplication.GetRecMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Been_Removed), Toast.LENGTH_SHORT).show();
                            aslApplication.GetMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
                            aslExpandableListAdapter.notifyDataSetChanged();
                        }
                        aslApplication.GetMediaDeviceID();
                        message.GetMediaDeviceId();
                        break;
                    }
                    case 18013:
                    {
                        DAS_MD_MediaDeviceRegisterRequestMsg message = (DAS_MD_MediaDeviceRegisterRequestMsg)rMessage;
                        // The server asks this phone's camera to register again. After the ack,
                        // the device is marked RS_REGISTER_REQUESTED and a re-register request is
                        // sent.
                        AnyShareLiveMessage aMessage = new DAS_MD_MediaDeviceRegisterRequestAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_REGISTER_REQUESTED);
                        // Uses the stored device id, serial number and password. The 18508 reply
                        // then renews the token and restores RS_REGISTERED.
                        AnyShareLiveMessage sMessage = new MD_DAS_MediaDeviceReregisterMsg(aslApplication.GetMediaDeviceID(), aslApplication.GetMediaDeviceSN(), aslApplication.GetMediaDevicePW());
                        long sMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(sMessageKey, sMessage);
                        aslApplication.GetClientDatagramService().SendMessage(sMessage, sMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        break;
                    }
                    case 18016:
                    {
                        DAS_MD_MediaDeviceDeregisterMsg message = (DAS_MD_MediaDeviceDeregisterMsg)rMessage;
                        // Only acked and reported. The device register state is not changed in
                        // this case.
                        AnyShareLiveMessage aMessage = new DAS_MD_MediaDeviceDeregisterAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // The label is shown only when the main list holds the device, as in the
                        // other cases that show a device label.
                        if (aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21501:
                    {
                        UAS_MU_MediaDeviceUpdateMsg mduMsg = (UAS_MU_MediaDeviceUpdateMsg)rMessage;
                        // The ack carries this user's id, not the device id.
                        AnyShareLiveMessage mduAck = new UAS_MU_MediaDeviceUpdateAckMsg(mduMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long mduaMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(mduaMessageKey, mduAck);
                        aslApplication.GetClientDatagramService().SendMessage(mduAck, mduaMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // Updates only a device the main table holds. An unknown id is acked and
                        // then ignored.
                        if (aslApplication.GetMediaDevices().ContainsMediaDevice(mduMsg.GetMediaDeviceId()))
                        {
                            // Only the media and operate register values change here. The 21504
                            // state push also changes state, enable flag and location.
                            aslApplication.GetMediaDevices().GetMediaDevice(mduMsg.GetMediaDeviceId()).SetMediaDeviceMRegister(mduMsg.GetMediaCapability());
                            aslApplication.GetMediaDevices().GetMediaDevice(mduMsg.GetMediaDeviceId()).SetMediaDeviceORegister(mduMsg.GetOperateCapability());
                            aslExpandableListAdapter.notifyDataSetChanged();
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(mduMsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Capability_Updated), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21504:
                    {
                        UAS_MU_MediaDeviceStateMsg mdsMsg = (UAS_MU_MediaDeviceStateMsg)rMessage;
                        AnyShareLiveMessage mdsAck = new UAS_MU_MediaDeviceStateAckMsg(mdsMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long mdsaMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(mdsaMessageKey, mdsAck);
                        aslApplication.GetClientDatagramService().SendMessage(mdsAck, mdsaMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        if (aslApplication.GetMediaDevices().ContainsMediaDevice(mdsMsg.GetMediaDeviceId()))
                        {
                            // Overwrites five fields of the main-table entry. The category lists
                            // are untouched, since they keep only ids, rights and indexes.
                            aslApplication.GetMediaDevices().GetMediaDevice(mdsMsg.GetMediaDeviceId()).SetMediaDeviceRegisterState(mdsMsg.GetMediaDeviceRegisterState());
                            aslApplication.GetMediaDevices().GetMediaDevice(mdsMsg.GetMediaDeviceId()).SetMediaDeviceMRegister(mdsMsg.GetMediaCapability());
                            aslApplication.GetMediaDevices().GetMediaDevice(mdsMsg.GetMediaDeviceId()).SetMediaDeviceORegister(mdsMsg.GetOperateCapability());
                            aslApplication.GetMediaDevices().GetMediaDevice(mdsMsg.GetMediaDeviceId()).SetMediaDeviceEnableState(mdsMsg.GetMediaDeviceEnableState());
                            aslApplication.GetMediaDevices().GetMediaDevice(mdsMsg.GetMediaDeviceId()).SetMediaDeviceLocation(mdsMsg.GetMediaDeviceLocation());
                            aslExpandableListAdapter.notifyDataSetChanged();
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(mdsMsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.State_Updated), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21507:
                    {
                        UAS_MU_MediaDeviceUploadMsg mduplMsg = (UAS_MU_MediaDeviceUploadMsg)rMessage;
                        // This ack also echoes the push's package number and package id.
                        AnyShareLiveMessage mduplAck = new UAS_MU_MediaDeviceUploadAckMsg(mduplMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000, mduplMsg.GetPackageNumber(), mduplMsg.GetPackageId());
                        long mduplMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(mduplMessageKey, mduplAck);
                        aslApplication.GetClientDatagramService().SendMessage(mduplAck, mduplMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // The first upload cancels the 16005 reload timer set in onCreate, so no
                        // extra registration is sent.
                        aslApplication.GetAnyShareLiveTimers().RemoveTimer(AnyShareLiveComponent.ASL_MAIN_ACTIVITY, 16005, 5000, true);
                        // First pass: every device goes into the main table, then into the one
                        // category list that matches its user type. A type outside the four
                        // checked here enters the main table only.
                        for (SchMediaDeviceContext deviceContext : mduplMsg.GetMediaDeviceContext())
                        {
                            // The main table is keyed by device id, and the entry copies label,
                            // description, type number, states, register and capability values and
                            // location.
                            aslApplication.GetMediaDevices().AddMediaDevice(deviceContext.GetMediaDeviceId(), new MediaDeviceContext(deviceContext.GetMediaDeviceLabel(), deviceContext.GetMediaDeviceDescription(), deviceContext.GetMediaDeviceTypeNumber(), deviceContext.GetMediaDeviceRegisterState(), deviceContext.GetMediaDeviceMRegister(), deviceContext.GetMediaDeviceORegister(), deviceContext.GetMediaDeviceMCapability(), deviceContext.GetMediaDeviceOCapability(), deviceContext.GetMediaDeviceEnableState(), deviceContext.GetMediaDeviceLocation()));
                            if (deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_OWNER)
                            {
                                aslApplication.GetOwnMediaDevices().AddMediaDevice(new OwnMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
                            }
                            else if (deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_USER)
                            {
                                aslApplication.GetAutMediaDevices().AddMediaDevice(new AutMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
                            }
                            else if (deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_GUEST_F)
                            {
                                aslApplication.GetFavMediaDevices().AddMediaDevice(new AutMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
                            }
                            else if (deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_GUEST_R)
                            {
                                aslApplication.GetRecMediaDevices().AddMediaDevice(new AutMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
                            }
                        }
                        // Registered devices other than this phone's own camera go to the loaded buffer; non-owned ones must also be enabled
                        for (SchMediaDeviceContext deviceContext : mduplMsg.GetMediaDeviceContext())
                        {
                            // Second pass over the same upload, filling the loaded buffer; the
                            // rule is in the comment above.
                            long deviceId = deviceContext.GetMediaDeviceId();
                            if (deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_OWNER)
                            {
                                if ((deviceContext.GetMediaDeviceRegisterState() != MediaDeviceRegisterState.RS_REGISTERED
                                        && deviceContext.GetMediaDeviceRegisterState() != MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
                                        || deviceId == aslApplication.GetMediaDeviceID())
                                {
                                    continue;
                                }
                                deviceContext.GetMediaDeviceMRegister();
                                deviceContext.GetMediaUserContext().GetMediaRight();
                                aslApplication.GetMediaDeviceLoadedBuffer().AddMediaDevice(deviceContext);
                                continue;
                            }
                            if ((deviceContext.GetMediaDeviceRegisterState() != MediaDeviceRegisterState.RS_REGISTERED
                                    && deviceContext.GetMediaDeviceRegisterState() != MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
                                    || deviceContext.GetMediaDeviceEnableState() != MediaDeviceEnableState.ES_ENABLED
                                    || deviceId == aslApplication.GetMediaDeviceID())
                            {
                                continue;
                            }
                            deviceContext.GetMediaDeviceMRegister();
                            deviceContext.GetMediaUserContext().GetMediaRight();
                            aslApplication.GetMediaDeviceLoadedBuffer().AddMediaDevice(deviceContext);
                        }
                        // A single redraw after both passes.
                        aslExpandableListAdapter.notifyDataSetChanged();
                        break;
                    }
                    case 21510:
                    {
                        UAS_MU_MediaDeviceRemoveMsg mdrMsg = (UAS_MU_MediaDeviceRemoveMsg)rMessage;
                        AnyShareLiveMessage mdrAck = new UAS_MU_MediaDeviceRemoveAckMsg(mdrMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long mdraMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(mdraMessageKey, mdrAck);
                        aslApplication.GetClientDatagramService().SendMessage(mdrAck, mdraMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // When the device is really removed, every table drops it. When only
                        // access is withdrawn, just the favorite and recommended entries go.
                        if (mdrMsg.GetReallyRemoved())
                        {
                            // Same order as the 21059 reply: category lists, toast, main table,
                            // redraw.
                            if (aslApplication.GetMediaDevices().ContainsMediaDevice(mdrMsg.GetMediaDeviceId()))
                            {
                                aslApplication.GetOwnMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                aslApplication.GetAutMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                aslApplication.GetFavMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                aslApplication.GetRecMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(mdrMsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Been_Removed), Toast.LENGTH_SHORT).show();
                                aslApplication.GetMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                aslExpandableListAdapter.notifyDataSetChanged();
                            }
                            aslApplication.GetMediaDeviceID();
                            mdrMsg.GetMediaDeviceId();
                        }
                        else
                        {
                            if (aslApplication.GetMediaDevices().ContainsMediaDevice(mdrMsg.GetMediaDeviceId()))
                            {
                                // On withdrawal the favorite and recommended entries go. The
                                // main-table entry is removed only when neither the own nor the
                                // authorized list still holds the device, because those rows read
                                // their label and state from it.
                                aslApplication.GetFavMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                aslApplication.GetRecMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(mdrMsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Access_Withdrawed), Toast.LENGTH_SHORT).show();
                                if ((!aslApplication.GetOwnMediaDevices().ContainsMediaDevice(mdrMsg.GetMediaDeviceId()))
                                        &&
                                        (!aslApplication.GetAutMediaDevices().ContainsMediaDevice(mdrMsg.GetMediaDeviceId())))
                                {
                                    aslApplication.GetMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                }
                                aslExpandableListAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    }
                    case 21513:
                    {
                        UAS_MU_MediaUserRemoveMsg murMsg = (UAS_MU_MediaUserRemoveMsg)rMessage;
                        AnyShareLiveMessage murAck = new UAS_MU_MediaUserRemoveAckMsg(murMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long muraMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(muraMessageKey, murAck);
                        aslApplication.GetClientDatagramService().SendMessage(murAck, muraMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // The name is read before finish runs, and the exit path then matches
                        // dialog 1.
                        Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaUserName()+" "+getString(R.string.Been_Removed), Toast.LENGTH_SHORT).show();
                        finish();
                        Message mvmsg = new Message();
                        mvmsg.what = 16008;
                        aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, mvmsg);
                        Intent mvIntent = new Intent(AnyShareLiveMainActivity.this, AnyShareLiveWellcomActivity.class);
                        mvIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(mvIntent);
                        break;
                    }
                    case 21516:
                    {
                        UAS_MU_MediaUserRegisterRequestMsg murrqMsg = (UAS_MU_MediaUserRegisterRequestMsg)rMessage;
                        AnyShareLiveMessage murrqAck = new UAS_MU_MediaUserRegisterRequestAckMsg(murrqMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long murrqMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(murrqMessageKey, murrqAck);
                        aslApplication.GetClientDatagramService().SendMessage(murrqAck, murrqMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // The server asks the user to register again. After the ack, the user is
                        // marked RS_REGISTER_REQUESTED and a re-register request with the stored
                        // id, account and password follows. The 21008 reply restores
                        // RS_REGISTERED.
                        aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTER_REQUESTED);
                        AnyShareLiveMessage urmmsg = new MU_UAS_MediaUserReregisterMsg(aslApplication.GetMediaUserId(), aslApplication.GetMediaUserAccount(), aslApplication.GetMediaUserPassword());
                        long urmmsgMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(urmmsgMessageKey, urmmsg);
                        aslApplication.GetClientDatagramService().SendMessage(urmmsg, urmmsgMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        break;
                    }
                    case 21519:
                    {
                        UAS_MU_MediaUserDeregisterMsg murrMsg = (UAS_MU_MediaUserDeregisterMsg)rMessage;
                        AnyShareLiveMessage murrAck = new UAS_MU_MediaUserDeregisterAckMsg(murrMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long murrMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(murrMessageKey, murrAck);
                        aslApplication.GetClientDatagramService().SendMessage(murrAck, murrMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // The server has deregistered the user. After the ack, the header and
                        // footer switch to the offline layout that the failed-register paths use.
                        // The heartbeat is not stopped in this case.
                        aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
                        userNameTextView.setText(aslApplication.GetMediaUserName());
                        userNameTextView.invalidate();
                        registerStateTextView.setText(R.string.User_Offline);
                        registerStateTextView.setTextColor(getResources().getColor(R.color.red));
                        registerStateTextView.invalidate();
                        if (aslApplication.GetMediaUserId() > 0 && aslApplication.GetMediaUserId() < Long.MAX_VALUE)
                        {
                            usrRegLayout.setVisibility(View.GONE);
                            myLiveLayout.setVisibility(View.GONE);
                            refDevLayout.setVisibility(View.GONE);
                            sysSetLayout.setVisibility(View.GONE);
                            schDevLayout.setVisibility(View.GONE);
                            rLoginLayout.setVisibility(View.VISIBLE);
                            chgUsrLayout.setVisibility(View.VISIBLE);
                            extAppLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            usrRegLayout.setVisibility(View.GONE);
                            myLiveLayout.setVisibility(View.GONE);
                            refDevLayout.setVisibility(View.GONE);
                            sysSetLayout.setVisibility(View.GONE);
                            schDevLayout.setVisibility(View.GONE);
                            rLoginLayout.setVisibility(View.VISIBLE);
                            chgUsrLayout.setVisibility(View.VISIBLE);
                            extAppLayout.setVisibility(View.VISIBLE);
                        }
                        cnfootLayout.invalidate();
                        Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaUserName()+" "+getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 21522:
                    {
                        UAS_MU_UploadMediaUserMediaDeviceMsg mumddMsg = (UAS_MU_UploadMediaUserMediaDeviceMsg)rMessage;
                        AnyShareLiveMessage mumddAck = new UAS_MU_UploadMediaUserMediaDeviceAckMsg(mumddMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000, mumddMsg.GetPackageNumber(), mumddMsg.GetPackageId());
                        long mumddMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(mumddMessageKey, mumddAck);
                        aslApplication.GetClientDatagramService().SendMessage(mumddAck, mumddMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // Only devices in the own list take the type and service context; any
                        // other id in the push is ignored. The service order set here is what
                        // onCreateContextMenu tests for the storage items.
                        for (MediaUserMediaDeviceContextE mumddc : mumddMsg.GetMediaUserMediaDeviceContext())
                        {
                            if (aslApplication.GetOwnMediaDevices().ContainsMediaDevice(mumddc.GetMediaDeviceId()))
                            {
                                aslApplication.GetOwnMediaDevices().GetMediaDevice(mumddc.GetMediaDeviceId()).SetMediaDeviceType(mumddc.GetMediaDeviceType());
                                aslApplication.GetOwnMediaDevices().GetMediaDevice(mumddc.GetMediaDeviceId()).SetMediaDeviceServiceContext(new MediaDeviceServiceContext(mumddc.GetMediaDeviceServiceOrder(), mumddc.GetMediaDeviceUserPort(), mumddc.GetMediaDeviceGuestPort()));
                            }
                        }
                        break;
                    }
                    case 21525:
                    {
                        UAS_MU_UploadMediaDeviceMediaUserMsg mdmuMsg = (UAS_MU_UploadMediaDeviceMediaUserMsg)rMessage;
                        AnyShareLiveMessage mdmuAck = new UAS_MU_UploadMediaDeviceMediaUserAckMsg(mdmuMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000, mdmuMsg.GetPackageNumber(), mdmuMsg.GetPackageId());
                        long mdmuMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(mdmuMessageKey, mdmuAck);
                        aslApplication.GetClientDatagramService().SendMessage(mdmuAck, mdmuMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        for (MediaDeviceMediaUserContextE mdmuc : mdmuMsg.GetMediaDeviceMediaUserContext())
                        {
                            if (aslApplication.GetOwnMediaDevices().ContainsMediaDevice(mdmuc.GetMediaDeviceId()))
                            {
                                // A user already attached to the device is skipped, so repeated
                                // pushes do not add duplicates.
                                if (!aslApplication.GetOwnMediaDevices().GetMediaDevice(mdmuc.GetMediaDeviceId()).ContainsMediaUser(mdmuc.GetMediaUserId()))
                                {
                                    aslApplication.GetOwnMediaDevices().GetMediaDevice(mdmuc.GetMediaDeviceId()).AddMediaUser(new MediaDeviceMediaUserContext(mdmuc.GetMediaUserId(), mdmuc.GetMediaUserAccount(), mdmuc.GetMediaUserName(), mdmuc.GetMediaUserType(), mdmuc.GetMediaUserLabel(), mdmuc.GetMediaUserMediaRight(), mdmuc.GetMediaUserOperateRight()));
                                }
                            }
                        }
                        break;
                    }
                    case 21528:
                    {
                        UAS_MU_ReleaseMediaMsg urmMsg = (UAS_MU_ReleaseMediaMsg)rMessage;
                        AnyShareLiveMessage urmAck = new UAS_MU_ReleaseMediaAckMsg(urmMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long urmMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(urmMessageKey, urmAck);
                        aslApplication.GetClientDatagramService().SendMessage(urmAck, urmMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        break;
                    }
                    case 21534:
                    {
                        UAS_MU_StorageServiceReportMsg usrMsg = (UAS_MU_StorageServiceReportMsg)rMessage;
                        AnyShareLiveMessage usrAck = new UAS_MU_StorageServiceReportAckMsg(usrMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000, usrMsg.GetPackageNumber(), usrMsg.GetPackageId());
                        long usraMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(usraMessageKey, usrAck);
                        aslApplication.GetClientDatagramService().SendMessage(usrAck, usraMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // A null or empty device map is only acked.
                        if (usrMsg.GetDeviceServices() != null && !usrMsg.GetDeviceServices().isEmpty())
                        {
                            for (Long deviceIdLong : usrMsg.GetDeviceServices().keySet())
                            {
                                // Only own devices record a storage service and get prompts.
                                if (aslApplication.GetOwnMediaDevices().ContainsMediaDevice(deviceIdLong))
                                {
                                    CloudStorageServiceDescriptor mdsContext = (CloudStorageServiceDescriptor)usrMsg.GetDeviceServices().get(deviceIdLong);
                                    // Stored before the time check, so the context menu sees the
                                    // service even when no prompt is due.
                                    aslApplication.GetMediaDeviceCStorageService().AddMediaDeviceCStorageService(deviceIdLong, mdsContext);
                                    // Prompt from one week before until one week after the disable time
                                    long sttPromptTime = mdsContext.GetDisableTime() - (7 * 24 * 3600 * 1000);
                                    long disPromptTime = mdsContext.GetDisableTime();
                                    long stpPromptTime = mdsContext.GetDisableTime() + (7 * 24 * 3600 * 1000);
                                    // The week is 7*24*3600*1000 = 604,800,000 ms, which stays
                                    // within int range, so the int product does not overflow
                                    // before it is added to the long. With disable time T, the
                                    // to-expire branch covers [T − 604,800,000, T) and the
                                    // has-expired branch [T, T + 604,800,000]. Outside both, no
                                    // toast is shown.
                                    if (System.currentTimeMillis() >= sttPromptTime && System.currentTimeMillis() < disPromptTime)
                                    {
                                        // Both branches write the dialog-50 pair, and each
                                        // matching device overwrites the previous one, so only the
                                        // last match is kept.
                                        serviceRDeviceId = deviceIdLong;
                                        serviceRDeviceMessageString = aslApplication.GetMediaDevices().GetMediaDevice(deviceIdLong.longValue()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Storage_Service_Is_To_Expire_See_Detail);
                                        if (aslApplication.GetMediaDevices().ContainsMediaDevice(deviceIdLong))
                                        {
                                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(deviceIdLong.longValue()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Service_Is_To_Expire), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    else if (System.currentTimeMillis() >= disPromptTime && System.currentTimeMillis() <= stpPromptTime)
                                    {
                                        serviceRDeviceId = deviceIdLong;
                                        serviceRDeviceMessageString = aslApplication.GetMediaDevices().GetMediaDevice(deviceIdLong.longValue()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Storage_Service_Has_Expired_See_Detail);
                                        if (aslApplication.GetMediaDevices().ContainsMediaDevice(deviceIdLong))
                                        {
                                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(deviceIdLong.longValue()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Service_Has_Expired), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 21537:
                    {
                        UAS_MU_StorageServiceExpireMsg euMsg = (UAS_MU_StorageServiceExpireMsg)rMessage;
                        AnyShareLiveMessage euAck = new UAS_MU_StorageServiceExpireAckMsg(euMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long euaMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(euaMessageKey, euAck);
                        aslApplication.GetClientDatagramService().SendMessage(euAck, euaMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // Only own devices are updated. The descriptor replaces the stored one
                        // before the same one-week windows as in 21534 are checked.
                        if (aslApplication.GetOwnMediaDevices().ContainsMediaDevice(euMsg.GetDeviceId()))
                        {
                            aslApplication.GetMediaDeviceCStorageService().AddMediaDeviceCStorageService(euMsg.GetDeviceId(), euMsg.GetServiceDescriptor());
                            long sttPromptTime = euMsg.GetServiceDescriptor().GetDisableTime() - (7 * 24 * 3600 * 1000);
                            long disPromptTime = euMsg.GetServiceDescriptor().GetDisableTime();
                            long stpPromptTime = euMsg.GetServiceDescriptor().GetDisableTime() + (7 * 24 * 3600 * 1000);
                            if (System.currentTimeMillis() >= sttPromptTime && System.currentTimeMillis() < disPromptTime)
                            {
                                // The to-expire branch fills the dialog-50 pair.
                                serviceRDeviceId = euMsg.GetDeviceId();
                                serviceRDeviceMessageString = aslApplication.GetMediaDevices().GetMediaDevice(euMsg.GetDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Storage_Service_Is_To_Expire_See_Detail);
                                if (aslApplication.GetMediaDevices().ContainsMediaDevice(euMsg.GetDeviceId()))
                                {
                                    Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(euMsg.GetDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Service_Is_To_Expire), Toast.LENGTH_SHORT).show();
                                }
                            }
                            else if (System.currentTimeMillis() >= disPromptTime && System.currentTimeMillis() <= stpPromptTime)
                            {
                                // The has-expired branch fills the dialog-51 pair.
                                serviceEDeviceId = euMsg.GetDeviceId();
                                serviceEDeviceMessageString = aslApplication.GetMediaDevices().GetMediaDevice(euMsg.GetDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Storage_Service_Expired_See_Detail);
                                if (aslApplication.GetMediaDevices().ContainsMediaDevice(euMsg.GetDeviceId()))
                                {
                                    Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(euMsg.GetDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Service_Has_Expired), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    }
                    case 21540:
                    {
                        UAS_MU_MediaDeviceActivityMsg mdamsg = (UAS_MU_MediaDeviceActivityMsg)rMessage;
                        AnyShareLiveMessage mdaack = new UAS_MU_MediaDeviceActivityAckMsg(mdamsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long mdaaMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(mdaaMessageKey, mdaack);
                        aslApplication.GetClientDatagramService().SendMessage(mdaack, mdaaMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // Only the toast depends on the device being known. The ack is sent either
                        // way.
                        if (aslApplication.GetMediaDevices().ContainsMediaDevice(mdamsg.GetDeviceId()))
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(mdamsg.GetDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Motion_Activity_Detected), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21543:
                    {
                        UAS_MU_StorageEventReportMsg uvrMsg = (UAS_MU_StorageEventReportMsg)rMessage;
                        AnyShareLiveMessage uvrAck = new UAS_MU_StorageEventReportAckMsg(uvrMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000, uvrMsg.GetPackageNumber(), uvrMsg.GetPackageId());
                        long uvraMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(uvraMessageKey, uvrAck);
                        aslApplication.GetClientDatagramService().SendMessage(uvrAck, uvraMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        if (uvrMsg.GetDeviceEvents() != null && !uvrMsg.GetDeviceEvents().isEmpty())
                        {
                            for (MediaDeviceEventContext de : uvrMsg.GetDeviceEvents())
                            {
                                // Events for devices outside the own list are dropped.
                                if (aslApplication.GetOwnMediaDevices().ContainsMediaDevice(de.GetDeviceId()))
                                {
                                    aslApplication.GetMediaDeviceStorageDevEvent().AddMediaDeviceStorageDevEvent(de);
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 13003:
            {
                // Read from the same AnyShareLive.DAT preferences file that the camera and user
                // preferences use.
                SharedPreferences sharedPref = getSharedPreferences("AnyShareLive.DAT", 0);
                String sapAddr = sharedPref.getString("SAPADDR", null);
                // A default address is written only when none is saved, so an address that is
                // already stored is never replaced.
                if (sapAddr == null)
                {
                    String sapAddrString = new String("agent.server.example");
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("SAPADDR", sapAddrString);
                    // commit writes synchronously and returns whether it succeeded.
                    editor.commit();
                }
                break;
            }
            // 13004 and 13006 both unbind the device datagram service. Only 13006 also reports the
            // start failure.
            case 13004:
                aslApplication.UnbindDeviceDatagramService();
                break;
            case 13006:
                Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Start_Failed), Toast.LENGTH_SHORT).show();
                aslApplication.UnbindDeviceDatagramService();
                break;
            // Network lost: the progress closes and error dialog 2 opens. Its only button exits
            // through code 16008.
            case 16002:
                CancelConnectServerProgress();
                errorMessageString = new String(getString(R.string.Network_Unavaliable));
                showDialog(2);
                break;
            // Client UDP link lost: the user is marked deregistered and a fresh registration is
            // sent at once. registerUser lets the result cases tell this attempt apart.
            case 16003:
            {
                CancelConnectServerProgress();
                aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
                registerUser = true;
                // Uses the stored account and password and the client socket address as the
                // service reports it now.
                AnyShareLiveMessage rrmMessage = new MU_UAS_MediaUserRegisterMsg(aslApplication.GetMediaUserAccount(), aslApplication.GetMediaUserPassword(), (InetSocketAddress)aslApplication.GetClientDatagramService().GetClientSocketAddress(), MediaUserClientType.CT_MOBILE_CLIENT, null, null, null);
                long rrmaMessageKey = MsgIdGenerator.MsgId();
                localMessageSent.AddMessage(rrmaMessageKey, rrmMessage);
                aslApplication.GetClientDatagramService().SendMessage(rrmMessage, rrmaMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                break;
            }
            case 16004:
            {
                CancelConnectServerProgress();
                // Device UDP link lost: the phone's camera is marked RS_DEREGISTERED.
                aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);
                ArrayList<MediaDescriptor> mediaDescriptor = new ArrayList<MediaDescriptor>();
                if ((aslApplication.GetMediaCapability() & 0x20L) == 32L)
                {
                    VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(32L, 1211250228, 0, 1920, 1088, 25);
                    mediaDescriptor.add(vDescriptor);
                }
                else if ((aslApplication.GetMediaCapability() & 0x10L) == 16L)
                {
                    VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(16L, 1211250228, 0, 1280, 720, 25);
                    mediaDescriptor.add(vDescriptor);
                }
                else if ((aslApplication.GetMediaCapability() & 8L) == 8L)
                {
                    VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(8L, 1211250228, 0, 640, 480, 25);
                    mediaDescriptor.add(vDescriptor);
                }
                else if ((aslApplication.GetMediaCapability() & 4L) == 4L)
                {
                    VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(4L, 1211250228, 0, 352, 288, 25);
                    mediaDescriptor.add(vDescriptor);
                }
                else if ((aslApplication.GetMediaCapability() & 2L) == 2L)
                {
                    VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(2L, 1211250228, 0, 176, 144, 25);
                    mediaDescriptor.add(vDescriptor);
                }
                else
                {
                    VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(4L, 1211250228, 0, 352, 288, 25);
                    mediaDescriptor.add(vDescriptor);
                }
                if ((aslApplication.GetMediaCapability() & 1L) == 1L)
                {
                    AudioMediaDescriptor aDescriptor = new AudioMediaDescriptor(1L, 1766605379, 0, 1, 8000);
                    mediaDescriptor.add(aDescriptor);
                }
                mediaDescriptor.trimToSize();
                // Marks the device re-registration, so the 18502 reply clears the flag on success
                // or shows the label toast on failure.
                registerDevice = true;
                break;
            }
            case 16005:
                // Removed first, so the five-second check runs once even though it was added with
                // the repeat flag true.
                aslApplication.GetAnyShareLiveTimers().RemoveTimer(AnyShareLiveComponent.ASL_MAIN_ACTIVITY, 16005, 5000, true);
                // Without a client service there is nothing to send, and the timer is gone, so no
                // retry follows.
                if (aslApplication.GetClientDatagramService() != null)
                {
                    // Marks the request, so the send report shows no progress and the result
                    // clears reloadDevice.
                    reloadDevice = true;
                    InetSocketAddress clientInetSocketAddress = (InetSocketAddress)aslApplication.GetClientDatagramService().GetClientSocketAddress();
                    AnyShareLiveMessage rlmMessage = new MU_UAS_MediaUserRegisterMsg(aslApplication.GetMediaUserAccount(), aslApplication.GetMediaUserPassword(), clientInetSocketAddress, MediaUserClientType.CT_MOBILE_CLIENT, null, null, null);
                    long rlmMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(rlmMessageKey, rlmMessage);
                    aslApplication.GetClientDatagramService().SendMessage(rlmMessage, rlmMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                }
                break;
            // Binds the device datagram service, as the 21047 confirm case does for the owner.
            case 16011:
                aslApplication.BindDeviceDatagramService();
                break;
            // 21001 as a handler code only redraws the list from the application's tables.
            case 21001:
                aslExpandableListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
	
	public void onContentChanged()
	{
		super.onContentChanged();
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		// The base call runs first, so the items added below follow anything the framework
		// supplies.
		super.onCreateContextMenu(menu, v, menuInfo);	
		
		// Rows get items only for a valid id (0 < id < Long.MAX_VALUE). A negative id above
		// Long.MIN_VALUE reaches only the group-3 branch, and an id of 0, Long.MIN_VALUE or
		// Long.MAX_VALUE gets nothing.
		if(aslApplication.GetMediaUserId() > 0 && aslApplication.GetMediaUserId() < Long.MAX_VALUE)
		{
			// The cast holds because only the ExpandableListView is registered for context menus
			// in onCreate.
			ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;  
		    
			// Long-pressing a group header gives a packed position of type group, which adds
			// nothing.
			if(ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
			{  
				int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
				
				int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
				
				switch(groupPos)
				{
					case 0:
					{
						// getChildId returns the device id, which indexes the main table in the
						// checks below.
						long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
						
						// Group 0 gets edit (12) and remove (13) in every branch; the register and
						// enable checks lead to the same two items.
						if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED || aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
						{
							if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED)
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
								menu.add(Menu.NONE, 12, 0, R.string.Edit_My_Camera);
								menu.add(Menu.NONE, 13, 1, R.string.Remove_My_Camera);
							}
							else
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
								menu.add(Menu.NONE, 12, 0, R.string.Edit_My_Camera);
								menu.add(Menu.NONE, 13, 1, R.string.Remove_My_Camera);
							}
						}
						else
						{
							menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
							menu.add(Menu.NONE, 12, 0, R.string.Edit_My_Camera);
							menu.add(Menu.NONE, 13, 1, R.string.Remove_My_Camera);
						}
						
						// Storage items appear only for own devices that the 21522 push gave a
						// service context.
						if(aslApplication.GetOwnMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceServiceContext() != null)
						{
							long serviceOrder = aslApplication.GetOwnMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceServiceContext().GetMediaDeviceServiceOrder();
							
							// Bit 0 of the service order selects the storage items. Without it,
							// only add storage (21) is offered.
							if((serviceOrder & 0x01L) == 0x01L)
							{
								if(aslApplication.GetMediaDeviceCStorageService().GetMediaDeviceCStorageService(deviceId) != null)
								{
									// Once the stored disable time has passed, the menu offers
									// check (22) and add (21). Before it, check (22), events (23)
									// and update (24). The order argument keeps them after edit
									// and remove.
									if(aslApplication.GetMediaDeviceCStorageService().GetMediaDeviceCStorageService(deviceId).GetDisableTime() <= System.currentTimeMillis())
									{
										menu.add(Menu.NONE, 22, 2, R.string.Check_Storage_Service);
										menu.add(Menu.NONE, 21, 3, R.string.Add_Storage_Service);			
									}
									else
									{
										menu.add(Menu.NONE, 22, 2, R.string.Check_Storage_Service);
										menu.add(Menu.NONE, 23, 3, R.string.Check_Storage_Events);					
										menu.add(Menu.NONE, 24, 4, R.string.Update_Storage_Service);
									}
								}
								else
								{
									// Service bit set but no stored service descriptor, so only
									// add (21).
									menu.add(Menu.NONE, 21, 2, R.string.Add_Storage_Service);	
								}
							}
							else
							{
								menu.add(Menu.NONE, 21, 2, R.string.Add_Storage_Service);	
							}					
						}
						
						break;
					}
					
					case 1:
					{
						long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
						
						// Group 1 gets at most the header title, and no items are added for it.
						if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED)
						{
							if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED || aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
							}
						}
						
						break;
					}
					
					case 2:
					{
						long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
						
						// Group 2 always offers remove from favorite (16), whatever the device's
						// state.
						if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED)
						{
							if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED || aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
								menu.add(Menu.NONE, 16, 0, R.string.Remove_From_Favorite);
							}
							else
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
								menu.add(Menu.NONE, 16, 0, R.string.Remove_From_Favorite);
							}
						}
						else
						{
							menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
							menu.add(Menu.NONE, 16, 0, R.string.Remove_From_Favorite);
						}
						
						break;
					}
					
					case 3:
					{
						long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
						
						if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED)
						{
							if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED || aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
									
								// Add to favorite (17) is offered only for a device that is
								// neither own nor authorized. With the title in the same
								// condition, an excluded device gets neither.
								if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(deviceId) == false && aslApplication.GetAutMediaDevices().ContainsMediaDevice(deviceId) == false)
								{
									menu.add(Menu.NONE, 17, 0, R.string.Add_To_Favorite);
								}
							}
							else
							{
								if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(deviceId) == false && aslApplication.GetAutMediaDevices().ContainsMediaDevice(deviceId) == false)
								{
									menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
									menu.add(Menu.NONE, 17, 0, R.string.Add_To_Favorite);
								}							
							}
						}
						else
						{
							if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(deviceId) == false && aslApplication.GetAutMediaDevices().ContainsMediaDevice(deviceId) == false)
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
								menu.add(Menu.NONE, 17, 0, R.string.Add_To_Favorite);
							}					
						}
						
						break;
					}
					
					default:
					{
						break;
					}
				}
			}
		}
		else if(aslApplication.GetMediaUserId() > Long.MIN_VALUE && aslApplication.GetMediaUserId() < 0)
		{
			// Same cast and decoding as above. This branch sets only the group-3 title and adds no
			// items.
			ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;  
		    
			if(ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
			{  
				int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
				
				int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
				
				switch(groupPos)
				{
					case 3:
					{
						long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
						
						if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED)
						{
							if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED || aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
							}
						}
						break;
					}
					
					default:
					{
						break;
					}
				}
			}
		}
	}
	
	public boolean onContextItemSelected(MenuItem item)
	{
		// Stays false only when the default or outer branch keeps the framework's result.
		boolean returnValue = false;
		
		// The menu info decoded when the menu was built comes back on the item, so the same row
		// can be found again.
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item.getMenuInfo();
		
		// Only child rows are handled here. Anything else is passed to the framework.
		if(ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
		{  
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			
		    int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
		    
		    switch(item.getItemId())
			{
				case 11:
				{
					Bundle bundle = new Bundle();
					
					bundle.putBoolean("ADDDEVICE_EDITDEVICE_ACTIVITY", true);
					
					bundle.putLong("DEVICE_ID", 0);
					
					returnValue = true;
					
					break;
				}
				
				case 12:
				{
					Bundle bundle = new Bundle();
					
					bundle.putBoolean("ADDDEVICE_EDITDEVICE_ACTIVITY", false);
					
					bundle.putLong("DEVICE_ID", aslExpandableListAdapter.getChildId(groupPos, childPos));
					
					returnValue = true;
					
					break;
				}
				
				case 13:
				{
					// Removal is offered only while online. The id and text are stored before
					// showDialog(3), whose Confirm button reads them.
					if(aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED || aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)
					{
						removeDeviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
						
						removeDeviceMessageString = new String(aslApplication.GetMediaDevices().GetMediaDevice(removeDeviceId).GetMediaDeviceLabel() +  " " + getString(R.string.Camera_Will_Be_Removed));
						
						this.showDialog(3);
					}
					else
					{
						// Offline, the toast shows the user name with the logged-out text instead
						// of the dialog.
						Toast.makeText(this, aslApplication.GetMediaUserName() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
					}
					
					returnValue = true;
					
					break;
				}
				
				case 14:
				{
					Bundle bundle = new Bundle();
					
					bundle.putLong("DEVICE_ID", aslExpandableListAdapter.getChildId(groupPos, childPos));
					
					bundle.putInt("MEDIAPLAY_MEDIARECORD_NOMEDIA_ACTIVITY", 2);
					
					returnValue = true;
					
					break;
				}
				
				case 15:
				{
					Bundle bundle = new Bundle();
									
					bundle.putLong("DEVICE_ID", aslExpandableListAdapter.getChildId(groupPos, childPos));
					
					bundle.putInt("MEDIAPLAY_MEDIARECORD_NOMEDIA_ACTIVITY", 2);
					
					returnValue = true;
					
					break;
				}
				
				case 16:
				{
					// Same pattern for removing a favorite: store the id and text, then show
					// dialog 4.
					if(aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED || aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)
					{
						removeFavoriteDeviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
						
						removeFavoriteDeviceMessageString = new String(aslApplication.GetMediaDevices().GetMediaDevice(removeFavoriteDeviceId).GetMediaDeviceLabel() + " " + getString(R.string.Will_Be_Removed_From_Favorite));
						
						this.showDialog(4);
					}
					else
					{
						Toast.makeText(this, aslApplication.GetMediaUserName() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
					}
					
					returnValue = true;
					
					break;
				}
				
				case 17:
				{
					long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
					
					// Each of the checks below ends with its own toast and no request: own device,
					// authorized device, already a favorite.
					if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(deviceId) == true)
					{
						Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Created_By_Yourself), Toast.LENGTH_SHORT).show();
					}
					else if(aslApplication.GetAutMediaDevices().ContainsMediaDevice(deviceId) == true)
					{
						Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceLabel() + " " + getString(R.string.Camera_You_Have_Access), Toast.LENGTH_SHORT).show();
					}
					else
					{
						if(aslApplication.GetFavMediaDevices().ContainsMediaDevice(deviceId) == true)
						{
							Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Within_Your_Favorite), Toast.LENGTH_SHORT).show();
						}
						else
						{
							// The add-favorite request is sent only for a device in none of the
							// three lists, and only while online. The 21035 reply updates the
							// favorites.
							if(aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED || aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)
							{
								AnyShareLiveMessage aslMessageOBJ = new MU_UAS_AddFavoriteMediaDeviceMsg(aslApplication.GetMediaUserId(), deviceId);
								
								long MessageKey = MsgIdGenerator.MsgId();
								
								localMessageSent.AddMessage(MessageKey, aslMessageOBJ);
								
								aslApplication.GetClientDatagramService().SendMessage(aslMessageOBJ, MessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
							}
							else
							{
								Toast.makeText(this, aslApplication.GetMediaUserName() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
							}
						}
					}
					
					returnValue = true;
					
					break;
				}
				
				case 21:
				{
					long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
					
					Bundle bundle = new Bundle();
					
					bundle.putBoolean("ADD_STORAGESERVICE_ACTIVITY", true);
					
					bundle.putLong("DEVICE_ID", deviceId);
					
					returnValue = true;
					
					break;
				}
				
				case 22:
				{
					long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
					
					Bundle bundle = new Bundle();
					
					bundle.putBoolean("ADD_STORAGESERVICE_ACTIVITY", false);
					
					bundle.putLong("DEVICE_ID", deviceId);
					
					returnValue = true;
					
					break;
				}
				
				case 23:
				{
					long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
					
					Bundle bundle = new Bundle();
					
					bundle.putLong("MEDIA_DEVICE_ID", deviceId);
					
					returnValue = true;
					
					break;
				}
				
				case 24:
				{
					long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
					
					Bundle bundle = new Bundle();
					
					bundle.putBoolean("ADD_STORAGESERVICE_ACTIVITY", true);
					
					bundle.putLong("DEVICE_ID", deviceId);
					
					returnValue = true;
					
					break;
				}
				
				default:
				{
					// Unknown item ids return the framework's result.
					returnValue = super.onContextItemSelected(item);
					
					break;
				}
			}
		}
		else
		{
			returnValue = super.onContextItemSelected(item);
		}
		
		// true marks the item as handled, so the framework does not pass it on.
		return returnValue;
	}
	
	/**
	 * Supplies the list rows. All icons are decoded once in the constructor instead of for every
	 * row.
	 * Adapter for the device list on the main screen: one group per device category
	 * (own, authorized, favorite, recommended), one child row per device.
	 * Adapter over four device groups: own, Aut, favourite and recent, at group positions 0 to 3.
	 */
	class AnyShareLiveExpandableListAdapter extends BaseExpandableListAdapter
	{
		/**
		 * Holds the same application object that the outer class holds, passed in from onCreate.
		 */
		private AnyShareLiveApplication         aslApplication        	= null;
		
		/**
		 * Both inflaters come from the application context's LAYOUT_INFLATER_SERVICE.
		 */
		private LayoutInflater                  groupInflater         	= null;  
		
		private LayoutInflater                  childInflater         	= null;
		
		/**
		 * Category icons decoded with the rest in the constructor.
		 */
		private Bitmap                          oDeviceGroupBigmap    	= null; 
		
        private Bitmap                          aDeviceGroupBigmap    	= null;
         
		private Bitmap                          fDeviceGroupBigmap    	= null;         
         
		private Bitmap                          rDeviceGroupBigmap    	= null;
		
		/**
		 * Expanded and folded icons for the group rows. getGroupView picks one by isExpanded.
		 */
		private Bitmap                          expGroupBigmap          = null;

        private Bitmap                          fldGroupBigmap          = null;
        
        private Bitmap 							ballOnLineBigmap      	= null;
        
        private Bitmap 							ballOfLineBigmap      	= null;
        
        private Bitmap 							gunOnLineBigmap       	= null;
        
        private Bitmap 							gunOfLineBigmap       	= null;

		private Bitmap 							mobileOnLineBigmap    	= null;
		
		private Bitmap 							mobileOfLineBigmap    	= null;
		
		/**
		 * Lock icons for group-0 rows: unlocked when the device is enabled, locked when it is not.
		 */
		private Bitmap 							deviceLockBigmap      	= null;
		
		private Bitmap 							deviceUlckBigmap      	= null;
		
		private Bitmap 							playEnableBigmap      	= null;
       		
		private Bitmap 							playDsableBigmap      	= null;
		
		/**
		 * Preview shown when the application has no stored bitmap for a device.
		 */
		private Bitmap 							devDefaultBitmap      	= null;
        
        public AnyShareLiveExpandableListAdapter(AnyShareLiveApplication aslApplication)
        {
        	this.aslApplication = aslApplication;
        	
        	// Resources and inflaters come from the application context, so the adapter needs no
        	// activity while it is being built.
        	groupInflater = (LayoutInflater) this.aslApplication.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
            childInflater = (LayoutInflater) this.aslApplication.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
       		oDeviceGroupBigmap = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_owndev_bicon);
       		aDeviceGroupBigmap = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_autdev_bicon);
       		fDeviceGroupBigmap = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_favdev_bicon);
       		rDeviceGroupBigmap = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_recdev_bicon);
       		
       		expGroupBigmap     = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_explst_eicon);
       	    fldGroupBigmap     = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_explst_ficon);
       	    
       	    ballOnLineBigmap   = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_onbcam_micon);    
       	    ballOfLineBigmap   = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_ofbcam_micon);    
       	    gunOnLineBigmap    = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_ongcam_micon);      
       	    gunOfLineBigmap    = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_ofgcam_micon);      	    
       	    mobileOnLineBigmap = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_onmcam_micon);  
       	    mobileOfLineBigmap = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_ofmcam_micon);  
       	    deviceLockBigmap   = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_lckcam_micon);  
       	    deviceUlckBigmap   = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_ulkcam_micon);  
       	   
       	    playEnableBigmap   = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_placam_micon);  
       	    playDsableBigmap   = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_placam_micon);  
       	   
       	    // Every decode happens once here, and every row reuses the same Bitmap objects.
       	    devDefaultBitmap   = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_preview_image);
        }
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			AutMediaDeviceContext   autMediaDeviceContext = null;
			// Each group position maps to one category list of the application, looked up by child
			// position. Any other group returns null.
			switch(groupPosition)
			{
			case 0:
				autMediaDeviceContext = aslApplication.GetOwnMediaDevices().GetMediaDevice(childPosition);
				break;
			case 1:
				autMediaDeviceContext = aslApplication.GetAutMediaDevices().GetMediaDevice(childPosition);
				break;
			case 2:
				autMediaDeviceContext = aslApplication.GetFavMediaDevices().GetMediaDevice(childPosition);
				break;
			case 3:
				autMediaDeviceContext = aslApplication.GetRecMediaDevices().GetMediaDevice(childPosition);
				break;
			default:
				break;				
			}			
			return autMediaDeviceContext;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Returns the device id of the row, or 0 for an unknown group. The context menu, the
			// click listeners and hasStableIds rely on it being the device id.
			long    mediaDeviceId = 0;
			switch(groupPosition)
			{
			case 0:
				mediaDeviceId = aslApplication.GetOwnMediaDevices().GetMediaDevice(childPosition).GetMediaDeviceId();
				break;
			case 1:
				mediaDeviceId = aslApplication.GetAutMediaDevices().GetMediaDevice(childPosition).GetMediaDeviceId();
				break;
			case 2:
				mediaDeviceId = aslApplication.GetFavMediaDevices().GetMediaDevice(childPosition).GetMediaDeviceId();
				break;
			case 3:
				mediaDeviceId = aslApplication.GetRecMediaDevices().GetMediaDevice(childPosition).GetMediaDeviceId();
				break;
			default:
				break;				
			}			
			return mediaDeviceId;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each group's count is the size of its category list. An unknown group has no
			// children.
			int childrenCount = 0;
			switch(groupPosition)
			{
			case 0:
				childrenCount = aslApplication.GetOwnMediaDevices().Count();
				break;
			case 1:
				childrenCount = aslApplication.GetAutMediaDevices().Count();
				break;
			case 2:
				childrenCount = aslApplication.GetFavMediaDevices().Count();
				break;
			case 3:
				childrenCount = aslApplication.GetRecMediaDevices().Count();
				break;
			default:
				break;				
			}			
			return childrenCount;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// Views are recycled through a holder stored as the view's tag, so the findViewById
			// calls run only when a row is first inflated.
			DeviceItemViewHolder	deviceItemViewHolder = null;
			if(convertView == null)
			{
				// Inflated without a parent. The ExpandableListView supplies the layout parameters
				// when the row is attached.
				convertView = childInflater.inflate(R.layout.asl_mainactivity_deviceitemview, null);
				deviceItemViewHolder = new DeviceItemViewHolder();
				{
					deviceItemViewHolder.SetDeviceTypeImageView((ImageView)convertView.findViewById(R.id.asl_mainactivity_deviceitem_devicetype_imageview));
				}
				{
					deviceItemViewHolder.SetDeviceLabelTextView((TextView)convertView.findViewById(R.id.asl_mainactivity_deviceitem_devicelabel_textview));
				}						
				{
					deviceItemViewHolder.SetDeviceDescriptionTextView((TextView)convertView.findViewById(R.id.asl_mainactivity_deviceitem_devicedescription_textview));
				}						
				{
					deviceItemViewHolder.SetDeviceLockImageView((ImageView)convertView.findViewById(R.id.asl_mainactivity_deviceitem_devicelock_imageview));
				}
				{
					deviceItemViewHolder.SetDevicePlayImageView((ImageView)convertView.findViewById(R.id.asl_mainactivity_deviceitem_deviceplay_imageview));
				}						
				// The tag lets a recycled view return its holder in the else branch.
				convertView.setTag(deviceItemViewHolder);
			}	
			else
			{
				deviceItemViewHolder = (DeviceItemViewHolder)convertView.getTag();
			}
			switch(groupPosition)
			{
			case 0:
				{
					// Rights come from the category entry at this position, and state and label
					// from the main table.
					MediaUserContext mediaUserContext = aslApplication.GetOwnMediaDevices().GetMediaDevice(childPosition).GetMediaUserContext();
					long             deviceId = getChildId(groupPosition, childPosition);
					MediaDeviceContext mediaDeviceContext = aslApplication.GetMediaDevices().GetMediaDevice(deviceId);
					// Uses the preview bitmap the application holds for this device, or
					// devDefaultBitmap when none exists.
					Bitmap devicePreviewBitMap = aslApplication.ReadCamPreviewBitMap(deviceId);
					if(devicePreviewBitMap == null)
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						// The preview takes a third of the screen width at 16:9. Example: a
						// 1080-pixel-wide display gives 360 × 202, since 360 * 9 / 16 = 202.5
						// truncates to 202.
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devDefaultBitmap);
					}
					else
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devicePreviewBitMap);
					}
					// Listeners are created again on every bind, so a recycled row never keeps the
					// positions of the child it showed before. Type 0 is the preview, 1 the lock
					// icon and 2 the play icon.
					deviceItemViewHolder.GetDeviceTypeImageView().setOnClickListener(new ChildImageViewOnClickListener(0, groupPosition, childPosition));
					deviceItemViewHolder.GetDeviceLabelTextView().setText(mediaDeviceContext.GetMediaDeviceLabel());
					deviceItemViewHolder.GetDeviceDescriptionTextView().setText(mediaDeviceContext.GetMediaDeviceDescription());
					// Group-0 rows show the unlocked icon for an enabled device and the locked
					// icon otherwise.
					if(mediaDeviceContext.GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED)
					{
						deviceItemViewHolder.GetDeviceLockImageView().setImageBitmap(deviceUlckBigmap);
					}
					else
					{
						deviceItemViewHolder.GetDeviceLockImageView().setImageBitmap(deviceLockBigmap);
					}
					// The lock icon is gone unless the device is registered or requested. Only a
					// visible icon gets the type-1 listener.
					if(mediaDeviceContext.GetMediaDeviceRegisterState() != MediaDeviceRegisterState.RS_REGISTERED &&
					   mediaDeviceContext.GetMediaDeviceRegisterState() != MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
					{
						deviceItemViewHolder.GetDeviceLockImageView().setVisibility(View.GONE);
					}
					else
					{
						deviceItemViewHolder.GetDeviceLockImageView().setVisibility(View.VISIBLE);
						deviceItemViewHolder.GetDeviceLockImageView().setOnClickListener(new ChildImageViewOnClickListener(1, groupPosition, childPosition));
					}
					// Always the same play bitmap. Visibility alone shows whether playing is
					// possible.
					deviceItemViewHolder.GetDevicePlayImageView().setImageBitmap(playEnableBigmap);
					if(mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED ||
					   mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
					{
						// Play shows when the device's media register bits and the user's media
						// right share a bit. Example: 0x09 & 0x08 = 8 shows it; 0x04 & 0x08 = 0
						// makes it INVISIBLE, which keeps its space.
						if((mediaDeviceContext.GetMediaDeviceMRegister() & mediaUserContext.GetMediaRight()) != 0)
						{
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.VISIBLE);
							deviceItemViewHolder.GetDevicePlayImageView().setOnClickListener(new ChildImageViewOnClickListener(2, groupPosition, childPosition));
						}
						else
						{
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
					}
				}				
				break;
			// Groups 1 to 3 never show a lock icon. Their play icon also needs the device to be
			// enabled, unlike group 0.
			case 1:
				{
					MediaUserContext mediaUserContext = aslApplication.GetAutMediaDevices().GetMediaDevice(childPosition).GetMediaUserContext();
					long             deviceId = getChildId(groupPosition, childPosition);
					MediaDeviceContext mediaDeviceContext = aslApplication.GetMediaDevices().GetMediaDevice(deviceId);
					Bitmap devicePreviewBitMap = aslApplication.ReadCamPreviewBitMap(deviceId);
					if(devicePreviewBitMap == null)
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devDefaultBitmap);
					}
					else
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devicePreviewBitMap);
					}
					deviceItemViewHolder.GetDeviceTypeImageView().setOnClickListener(new ChildImageViewOnClickListener(0, groupPosition, childPosition));
					deviceItemViewHolder.GetDeviceLabelTextView().setText(mediaDeviceContext.GetMediaDeviceLabel());
					deviceItemViewHolder.GetDeviceDescriptionTextView().setText(mediaDeviceContext.GetMediaDeviceDescription());
					// Clears the lock image, because a recycled group-0 view may still hold one.
					deviceItemViewHolder.GetDeviceLockImageView().setImageBitmap(null);
					deviceItemViewHolder.GetDeviceLockImageView().setVisibility(View.GONE);
					deviceItemViewHolder.GetDevicePlayImageView().setImageBitmap(playEnableBigmap);
					if(mediaDeviceContext.GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED &&
					   (mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED ||
					    mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED))
					{
						if((mediaDeviceContext.GetMediaDeviceMRegister() & mediaUserContext.GetMediaRight()) != 0)
						{
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.VISIBLE);
							deviceItemViewHolder.GetDevicePlayImageView().setOnClickListener(new ChildImageViewOnClickListener(2, groupPosition, childPosition));
						}
						else
						{
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
					}
				}				
				break;
			case 2:
				{
					MediaUserContext mediaUserContext = aslApplication.GetFavMediaDevices().GetMediaDevice(childPosition).GetMediaUserContext();
					long             deviceId = getChildId(groupPosition, childPosition);
					MediaDeviceContext mediaDeviceContext = aslApplication.GetMediaDevices().GetMediaDevice(deviceId);
					Bitmap devicePreviewBitMap = aslApplication.ReadCamPreviewBitMap(deviceId);
					if(devicePreviewBitMap == null)
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devDefaultBitmap);
					}
					else
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devicePreviewBitMap);
					}
					deviceItemViewHolder.GetDeviceTypeImageView().setOnClickListener(new ChildImageViewOnClickListener(0, groupPosition, childPosition));
					deviceItemViewHolder.GetDeviceLabelTextView().setText(mediaDeviceContext.GetMediaDeviceLabel());
					deviceItemViewHolder.GetDeviceDescriptionTextView().setText(mediaDeviceContext.GetMediaDeviceDescription());
					deviceItemViewHolder.GetDeviceLockImageView().setImageBitmap(null);
					deviceItemViewHolder.GetDeviceLockImageView().setVisibility(View.GONE);
					deviceItemViewHolder.GetDevicePlayImageView().setImageBitmap(playEnableBigmap);
					if(mediaDeviceContext.GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED &&
					   (mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED ||
					    mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED))
					{
						if((mediaDeviceContext.GetMediaDeviceMRegister() & mediaUserContext.GetMediaRight()) != 0)
						{
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.VISIBLE);
							deviceItemViewHolder.GetDevicePlayImageView().setOnClickListener(new ChildImageViewOnClickListener(2, groupPosition, childPosition));
						}
						else
						{
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
					}
				}				
				break;
			case 3:
				{
					MediaUserContext mediaUserContext = aslApplication.GetRecMediaDevices().GetMediaDevice(childPosition).GetMediaUserContext();
					long             deviceId = getChildId(groupPosition, childPosition);
					MediaDeviceContext mediaDeviceContext = aslApplication.GetMediaDevices().GetMediaDevice(deviceId);
					Bitmap devicePreviewBitMap = aslApplication.ReadCamPreviewBitMap(deviceId);
					if(devicePreviewBitMap == null)
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devDefaultBitmap);
					}
					else
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devicePreviewBitMap);
					}
					deviceItemViewHolder.GetDeviceTypeImageView().setOnClickListener(new ChildImageViewOnClickListener(0, groupPosition, childPosition));
					deviceItemViewHolder.GetDeviceLabelTextView().setText(mediaDeviceContext.GetMediaDeviceLabel());
					deviceItemViewHolder.GetDeviceDescriptionTextView().setText(mediaDeviceContext.GetMediaDeviceDescription());
					deviceItemViewHolder.GetDeviceLockImageView().setImageBitmap(null);
					deviceItemViewHolder.GetDeviceLockImageView().setVisibility(View.GONE);
					deviceItemViewHolder.GetDevicePlayImageView().setImageBitmap(playEnableBigmap);
					if(mediaDeviceContext.GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED &&
					   (mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED ||
					    mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED))
					{
						if((mediaDeviceContext.GetMediaDeviceMRegister() & mediaUserContext.GetMediaRight()) != 0)
						{
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.VISIBLE);
							deviceItemViewHolder.GetDevicePlayImageView().setOnClickListener(new ChildImageViewOnClickListener(2, groupPosition, childPosition));
						}
						else
						{
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
					}
				}				
				break;
			default:
				// An unknown group returns a null view.
				convertView = null;
				break;				
			}			
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Group names come from string resources. An unknown position returns null.
			String groupName = null;
			switch(groupPosition)
			{
			case 0:
				groupName = new String(getString(R.string.My_Created_Camera));
				break;
			case 1:
				groupName = new String(getString(R.string.My_Authorized_Camera));
				break;
			case 2:
				groupName = new String(getString(R.string.My_Favorite_Camera));
				break;
			case 3:
				groupName = new String(getString(R.string.System_Recommended_Camera));
				break;
			default:
				break;				
			}			
			return groupName;
		}

		@Override
		public int getGroupCount() {
			// Reports two groups, so the list shows only positions 0 and 1 (created and authorized
			// cameras). The position-2 and position-3 branches elsewhere run only if this count is
			// raised.
			return 2;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// The group id is its position, which hasStableIds accepts because the groups never
			// reorder.
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) 
		{
			// Same holder-in-tag recycling as the child rows.
			DeviceGroupViewHolder deviceGroupViewHolder = null;

			if (convertView == null) 
			{
				convertView = groupInflater.inflate(R.layout.asl_mainactivity_devicegroupview, null);
				
				deviceGroupViewHolder = new DeviceGroupViewHolder();
				
				deviceGroupViewHolder.SetGroupTypeImageView((ImageView) convertView.findViewById(R.id.asl_mainactivity_devicegroup_grouptype_imageview));
				deviceGroupViewHolder.SetGroupNameTextView((TextView) convertView.findViewById(R.id.asl_mainactivity_devicegroup_groupname_textview));
				deviceGroupViewHolder.SetGroupCountTextView((TextView) convertView.findViewById(R.id.asl_mainactivity_devicegroup_groupcount_textview));
				
				convertView.setTag(deviceGroupViewHolder);
			} 
			else 
			{
				deviceGroupViewHolder = (DeviceGroupViewHolder) convertView.getTag();
			}

			switch (groupPosition) 
			{
				case 0: 
				{
					// The arrow icon follows the expanded state passed in, so it changes when the
					// list redraws the header.
					if (isExpanded) 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.expGroupBigmap);
					} 
					else 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.fldGroupBigmap);
					}

					deviceGroupViewHolder.GetGroupNameTextView().setText((String) getGroup(groupPosition));
					// Shows available devices over the total. Example: 3 available of 5 own
					// devices gives "[3/5]".
					deviceGroupViewHolder.GetGroupCountTextView().setText(String.format("[%d/%d]", this.aslApplication.GetOwnMediaDevices().AvaliableCount(), this.aslApplication.GetOwnMediaDevices().Count()));
				}
				break;
				case 1:
				{
					if (isExpanded) 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.expGroupBigmap);
					} 
					else 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.fldGroupBigmap);
					}

					deviceGroupViewHolder.GetGroupNameTextView().setText((String) getGroup(groupPosition));
					deviceGroupViewHolder.GetGroupCountTextView().setText(String.format("[%d/%d]", this.aslApplication.GetAutMediaDevices().AvaliableCount(), this.aslApplication.GetAutMediaDevices().Count()));
				}
				break;
				case 2:
				{
					if (isExpanded) 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.expGroupBigmap);
					} 
					else 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.fldGroupBigmap);
					}

					deviceGroupViewHolder.GetGroupNameTextView().setText((String) getGroup(groupPosition));
					deviceGroupViewHolder.GetGroupCountTextView().setText(String.format("[%d/%d]", this.aslApplication.GetFavMediaDevices().AvaliableCount(), this.aslApplication.GetFavMediaDevices().Count()));
				}
				break;
				case 3:
				{
					if (isExpanded) 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.expGroupBigmap);
					} 
					else 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.fldGroupBigmap);
					}

					deviceGroupViewHolder.GetGroupNameTextView().setText((String) getGroup(groupPosition));
					deviceGroupViewHolder.GetGroupCountTextView().setText(String.format("[%d/%d]",this.aslApplication.GetRecMediaDevices().AvaliableCount(),this.aslApplication.GetRecMediaDevices().Count()));
				}
				break;
				default:
				{
					// An unknown group returns a null view.
					convertView = null;
				}
				break;
			}

			return convertView;
		}
		
		public boolean hasStableIds() 
	    {
	      // True because group ids are positions and child ids are device ids.
	      return true;
	    }
	    
	    public boolean isChildSelectable(int groupPosition, int childPosition) 
	    {
	    	// Lets child rows take clicks and long-presses, which the context menu needs.
	    	return true;
	    }
		
	    /**
	     * Click handler for the three images of a row. It keeps the image type and the row's group
	     * and child positions from the moment of binding.
	     */
	    class ChildImageViewOnClickListener implements View.OnClickListener
		{
			private int imageViewType = 0;
			
			private int groupPosition = 0;
			private int childPosition = 0;
			
			public ChildImageViewOnClickListener(int imageViewType, int groupPosition, int childPosition)
			{
				this.imageViewType = imageViewType;
				
				this.groupPosition = groupPosition;
				this.childPosition = childPosition;
			}
				
			@Override
			public void onClick(View arg0) 
			{
				// Every type first requires the user to be registered or requested. Otherwise it
				// shows the logged-out toast and does nothing more.
				switch(this.imageViewType)
				{
					case 0:
					{
						if(aslApplication.GetMediaUserRegisterState() != MediaUserRegisterState.RS_REGISTERED &&
								aslApplication.GetMediaUserRegisterState() != MediaUserRegisterState.RS_REGISTER_REQUESTED)
						{
							Toast.makeText(AnyShareLiveMainActivity.this, 
									  aslApplication.GetMediaUserName() + " " + 
									  getString(R.string.Logged_Out), 
									  Toast.LENGTH_SHORT).show();
							break;
						}
						
		        		AutMediaDeviceContext aslIPADVMessage = (AutMediaDeviceContext) getChild(this.groupPosition, this.childPosition);
						
		        		// Bit 32 of the operate right selects which bundle is prepared
		        		if((aslIPADVMessage.GetMediaUserContext().GetOperateRight()>>>32&0x01) == 1)
		        		{
		        			long mediaDeviceID = getChildId(this.groupPosition, this.childPosition);
		        			
		        			Bundle bundle = new Bundle();
						    bundle.putLong("MEDIA_DEVICE_ID", mediaDeviceID);
		        		}
		        		else
		        		{
		        			long mediaDeviceID = getChildId(this.groupPosition, this.childPosition);
			        		
			        		Bundle bundle = new Bundle();
						    bundle.putLong("MEDIA_DEVICE_ID", mediaDeviceID);
		        		}
					}
					break;
					case 1:
					{
						if(aslApplication.GetMediaUserRegisterState() != MediaUserRegisterState.RS_REGISTERED &&
								aslApplication.GetMediaUserRegisterState() != MediaUserRegisterState.RS_REGISTER_REQUESTED)
						{
							Toast.makeText(AnyShareLiveMainActivity.this, 
									  aslApplication.GetMediaUserName() + " " + 
									  getString(R.string.Logged_Out), 
									  Toast.LENGTH_SHORT).show();
							break;
						}
						
		        		// The lock icon toggles: an enabled device asks to lock (dialog 5), and
		        		// any other device asks to unlock (dialog 6). The id and text are stored
		        		// first for the dialog to read.
		        		long mediaDeviceID = getChildId(this.groupPosition, this.childPosition);
		        		
		        		MediaDeviceEnableState mediaDeviceEnableState = aslApplication.GetMediaDevices().GetMediaDevice(mediaDeviceID).GetMediaDeviceEnableState();
		        		
		        		if(mediaDeviceEnableState == MediaDeviceEnableState.ES_ENABLED)
		        		{
		        			lockDeviceId = mediaDeviceID;
		        			
		        			lockDeviceMessageString = new String(aslApplication.GetMediaDevices().GetMediaDevice(lockDeviceId).GetMediaDeviceLabel() + " " +
		        					                             getString(R.string.Camera_Will_Be_Locked));
		        			showDialog(5);
		        		}
		        		else
		        		{
		        			unLockDeviceId = mediaDeviceID;
		        			
		        			unLockDeviceMessageString = new String(aslApplication.GetMediaDevices().GetMediaDevice(unLockDeviceId).GetMediaDeviceLabel() + " " +
		        					                               getString(R.string.Camera_Will_Be_Unlocked));
		        			showDialog(6);
		        		}
					}
					break;
					case 2:
					{
						if(aslApplication.GetMediaUserRegisterState() != MediaUserRegisterState.RS_REGISTERED &&
								aslApplication.GetMediaUserRegisterState() != MediaUserRegisterState.RS_REGISTER_REQUESTED)
						{
							Toast.makeText(AnyShareLiveMainActivity.this, 
									  aslApplication.GetMediaUserName() + " " + 
									  getString(R.string.Logged_Out), 
									  Toast.LENGTH_SHORT).show();
							break;
						}
						
		        		long mediaDeviceID = getChildId(this.groupPosition, this.childPosition);
		        		
		        		// Tapping play on this phone's own camera (its id equals the application's
		        		// media device id) does nothing.
		        		if(mediaDeviceID != aslApplication.GetMediaDeviceID())
		        		{
		        			// mediaCapability starts as the device's registered media bits and is
		        			// later replaced by the format actually requested.
		        			long mediaCapability = aslApplication.GetMediaDevices().GetMediaDevice(mediaDeviceID).GetMediaDeviceMRegister();
		        			long mediaMRight = 0;
		        			
		        			// The media right comes from the category list of the tapped row's
		        			// group, looked up by device id.
		        			switch(groupPosition) 
		        			{
		        		        case 0: 
		        		        {
		        		        	mediaMRight = aslApplication.GetOwnMediaDevices().GetMediaDevice(mediaDeviceID).GetMediaUserContext().GetMediaRight(); 
		        		        	
		        		        }
		        		        break;
		        		        case 1:
		        		        {
		        		        	mediaMRight = aslApplication.GetAutMediaDevices().GetMediaDevice(mediaDeviceID).GetMediaUserContext().GetMediaRight(); 
		        		        }
		        		        break;
		        		        case 2:
		        		        {
		        		        	mediaMRight = aslApplication.GetFavMediaDevices().GetMediaDevice(mediaDeviceID).GetMediaUserContext().GetMediaRight(); 
		        		        }
		        		        break;
		        		        case 3:
		        		        {
		        		        	mediaMRight = aslApplication.GetRecMediaDevices().GetMediaDevice(mediaDeviceID).GetMediaUserContext().GetMediaRight();
		        		        }
		        		        break;
		        		        default:
		        		        {
		        		        }
		        		        break;
		        			}
		        			
		        			SharedPreferences sharedPreferences = getSharedPreferences("AnyShareLive.DAT", 0);
		    				
		    				// Without saved values, audio is on (1) and the preferred video bit is
		    				// 8.
		    				long MediaUserPrefA = sharedPreferences.getLong("USERPREFA", 0x01);
		                    long MediaUserPrefV = sharedPreferences.getLong("USERPREFV", 8L);
		                    
		                    long mediaAudioCapability = 0;
		                    long localMediaVideoCapability = 0;
		                   
		                    // Audio is requested only when the audio preference is nonzero and
		                    // both the device and the user's right allow bit 0x01.
		                    if(MediaUserPrefA == 0)
		                    {
		                    	mediaAudioCapability = 0;
		                    }
		                    else
		                    {
		                    	mediaAudioCapability = (mediaCapability & mediaMRight) & 0x01L;
		                    }
		                    
		                    // Use the preferred video format if allowed, else pick the nearest one available
		                    if(((mediaCapability & mediaMRight) & MediaUserPrefV) != 0x0)
		                    {
		                    	// A preferred bit the device and right both allow is used as it
		                    	// is.
		                    	localMediaVideoCapability = ((mediaCapability & mediaMRight) & MediaUserPrefV);
		                    }
		                    else if(((mediaCapability & mediaMRight) > MediaUserPrefV))
		                    {
		                    	// Reached when no preferred bit is allowed but the allowed value
		                    	// is larger than the preference. The scan goes upward from 0x02
		                    	// and takes the first allowed bit. Example: device 0x35, right
		                    	// 0x3F, preference 8 gives allowed 0x35; 0x35 & 8 = 0 and 0x35 >
		                    	// 8, bit 0x02 is absent and 0x04 is set, so 0x04 is chosen.
		                    	if(((mediaCapability & mediaMRight) & 0x02L) != 0x0)
		                    	{
		                    		localMediaVideoCapability = 0x02L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x04L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x04L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x08L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x08L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x10L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x10L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x20L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x20L;
		                    	}
		                    	else
		                    	{
		                    		localMediaVideoCapability = 0;
		                    	}
		                    }
		                    else
		                    {
		                    	// Reached when the allowed value is not larger than the
		                    	// preference. The scan goes downward from 0x20. Example: allowed
		                    	// 0x05 with preference 8 skips 0x20, 0x10 and 0x08 and takes 0x04.
		                    	if(((mediaCapability & mediaMRight) & 0x20L) != 0x0)
		                    	{
		                    		localMediaVideoCapability = 0x20L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x10L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x10L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x08L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x08L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x04L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x04L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x02L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x02L;
		                    	}
		                    	else
		                    	{
		                    		localMediaVideoCapability = 0;
		                    	}
		                    }
		                    
		                    // With no video bit allowed, no request is sent and the access-denied
		                    // toast appears. Example: video 0x04 plus audio 0x01 requests
		                    // capability 0x05.
		                    if(localMediaVideoCapability != 0)
		                    {
		                    	mediaCapability = localMediaVideoCapability | mediaAudioCapability;
		                    	
		                    	// Asks the server to create media with the chosen capability. The
		                    	// 21011 reply sets up the connection and opens the play screen.
		                    	AnyShareLiveMessage aslMessage = new MU_UAS_CreateMediaMsg(aslApplication.GetMediaUserId(),
			        					                               mediaDeviceID,
			        					                               mediaCapability);
		        			
			                    long aslMessageKey = MsgIdGenerator.MsgId();
			                    localMessageSent.AddMessage(aslMessageKey, aslMessage);
			                    
			        			aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
		                    }
		                    else
		                    {
		                    	Toast.makeText(AnyShareLiveMainActivity.this, 
		                    			      aslApplication.GetMediaDevices().GetMediaDevice(mediaDeviceID).GetMediaDeviceLabel() + " " + 
		                    			      getString(R.string.Camera_Access_Denied),
		                    			      Toast.LENGTH_SHORT).show();
		                    }
		        		}
					}
					break;
					default:
					{
						
					}
				}
			}
		}
	}
	
	/**
	 * Turns the three connectivity broadcasts into handler messages, so they are handled on the
	 * main looper in LocalMessageHandle.
	 */
	class AnyShareLiveBroadcastReceiver extends BroadcastReceiver 
	{
		public void onReceive(Context context, Intent intent) 
	    {	
			// Network connectivity maps to 16001 when the extra is true and to 16002 when it is
			// false or missing.
			if(intent.getAction().equals("com.jalvinex.anysharelive.netconnectivity"))
			{
				if(intent.getBooleanExtra("netconnectivity", false) == true)
				{
					Message massage = new Message();
					massage.what = 16001;
					GetLocalMessageHandler().sendMessage(massage);	
				}
				else
				{
					Message massage = new Message();
					massage.what = 16002;
					GetLocalMessageHandler().sendMessage(massage);	
				}
			}
			else if(intent.getAction().equals("com.jalvinex.anysharelive.clientudpconnectivity"))
			{
				// Only a lost client UDP link (false or missing extra) posts 16003. A restored
				// link posts nothing.
				if(intent.getBooleanExtra("udpconnectivity", false) == false)
				{
					Message massage = new Message();
					massage.what = 16003;
					GetLocalMessageHandler().sendMessage(massage);	
				}
			}
			else if(intent.getAction().equals("com.jalvinex.anysharelive.deviceudpconnectivity"))
			{
				// Only a lost device UDP link posts 16004, which marks this phone's camera
				// deregistered.
				if(intent.getBooleanExtra("udpconnectivity", false) == false)
				{
					Message massage = new Message();
					massage.what = 16004;
					GetLocalMessageHandler().sendMessage(massage);	
				}
			}
		}
	}
	
	class AnyShareLiveDeviceLPreviewServiceConnection implements ServiceConnection
	{
		/**
		 * Posts 21004 when the service connects. Both callbacks only queue a code, leaving the
		 * work to the handler.
		 */
		public void onServiceConnected(ComponentName serviceName, IBinder serviceBinder) 
		{	
			Message aslMessage = new Message();
			
			aslMessage.what = 21004;
			
			GetLocalMessageHandler().sendMessage(aslMessage);	
		}

		/**
		 * Posts 21005 when the service disconnects.
		 */
		public void onServiceDisconnected(ComponentName serviceName) 
		{
			Message aslMessage = new Message();
			
			aslMessage.what = 21005;
			
			GetLocalMessageHandler().sendMessage(aslMessage);
		}
	}
	
	/**
	 * Runs on the main looper, because onCreate creates it on the main thread. Every handled code
	 * can therefore touch views and dialogs directly.
	 */
	class LocalMessageHandler extends Handler 
	{
		@Override
		public void handleMessage(Message localMessage) 
		{
			// Hands every message to the outer activity's LocalMessageHandle, so all event logic
			// sits in one switch.
			AnyShareLiveMainActivity.this.LocalMessageHandle(localMessage);
		}
	}
}
