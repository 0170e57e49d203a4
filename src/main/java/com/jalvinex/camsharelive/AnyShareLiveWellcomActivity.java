/*
 * Drives the start-up and sign-in screen. It brings up the connectivity and datagram services step
 * by step, resolves the relay host, registers the user with stored or typed credentials, and opens
 * the main activity once registration succeeds. Network and datagram broadcasts become Message
 * codes on localMessageHandler, and LocalMessageHandle handles them on the UI thread; the dialogs
 * post their follow-up codes through aslApplication.SendMessage, addressed to this activity's
 * component. Each outgoing protocol message is stored in localMessageSent under its id, so send,
 * failure and reply events that carry that id can be matched back to it. Dialog buttons, a double
 * back press and the logout code deregister when needed, clear shared state and end the process.
 */
package com.jalvinex.camsharelive;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teldalia.kt.utils.NotifiMessage;
import com.smarlova.skylove.R;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

@SuppressWarnings("deprecation")
public class AnyShareLiveWellcomActivity extends Activity
{
	// 以下为应用程序类的对象
	private AnyShareLiveApplication aslApplication = null;
	/**
	 * Filter for the three application-specific connectivity actions; it is built once in onCreate
	 * and reused each time onResume registers the receiver.
	 */
	private IntentFilter intentFilter = null;
	/**
	 * Registered only between onResume and onPause, so connectivity broadcasts that arrive while
	 * the activity is in the background are not handled here.
	 */
	private AnyShareLiveBroadcastReceiver aslBroadcastReceiver = null;
	
	// 以下为线程内消息处理通知
	private Handler localMessageHandler = null;
	/**
	 * Outgoing protocol messages keyed by the id from MsgIdGenerator.MsgId; the handler looks
	 * entries up by the S_MSG_KEY of send, failure and reply events and removes them, and
	 * onDestroy clears whatever is left.
	 */
	private AnyShareLiveMessageBuffer localMessageSent = null;
	
	//  以下为其他使用数据
	private String errorMessageString = null;
	/**
	 * Credentials in play: seeded from the launch intent, then overwritten by the login dialog,
	 * the saved preferences or a flashback message, and written back to the preferences after a
	 * successful registration.
	 */
	private String userAccount = null;
	private String userPasswrd = null;
	/**
	 * Non-null only while the connecting spinner is shown; CancelConnectServerProgress depends on
	 * this to dismiss it at most once.
	 */
	private ProgressDialog connectServerProgressDialog = null;
	/**
	 * Partial wake lock acquired in onCreate and released in onDestroy; it keeps the CPU running
	 * while the screen may turn off.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * True during the two-second window after the first back press in the login dialog; a second
	 * press while it is set exits the application.
	 */
	private boolean exitFlag = false;
	
	// 以下为GPS位置管理对象
	private LocationManager loctionManager = null;
	/**
	 * Records whether location updates were requested, so onDestroy removes the listener only when
	 * one was registered.
	 */
	private boolean locationListener = false;
	
	/**
	 * 获取线程内消息处理器
	 * @return Handler
	 */
	public Handler GetLocalMessageHandler() 
    {
    	// Locks on the activity instance while reading the handler reference; the broadcast
    	// receiver fetches the handler through this method.
    	synchronized (this) 
    	{	    		
    		return localMessageHandler;
    	}	    	
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // The application object holds the shared session state and services; the reference to
        // this activity registered here is cleared again in onDestroy.
        aslApplication = (AnyShareLiveApplication)getApplicationContext();
        aslApplication.SetWellcomActivity(this);
   
        setContentView(R.layout.asl_wellcomactivity_view);
		
		// 以下为广播接收器
		intentFilter = new IntentFilter();
		// The receiver below compares intent actions against these same literals, so a change to
		// any action string must be made in both places.
		intentFilter.addAction("com.jalvinex.anysharelive.netconnectivity");
		intentFilter.addAction("com.jalvinex.anysharelive.clientudpconnectivity");
		intentFilter.addAction("com.jalvinex.anysharelive.deviceudpconnectivity");
		aslBroadcastReceiver = new AnyShareLiveBroadcastReceiver();
		
    	// 以下为线程内消息处理通知
		localMessageHandler = new LocalMessageHandler();		
		// Starts empty; every message this activity sends is added here before SendMessage so that
		// later events carrying its key can find it.
		localMessageSent = new AnyShareLiveMessageBuffer();
		
		// 其他使用数据
		errorMessageString = null;

        // Credentials handed over by the launching component under the extras name and pwd; either
        // is null when its extra is absent.
        Intent intent = this.getIntent();
        this.userAccount = intent.getStringExtra("name");
        this.userPasswrd = intent.getStringExtra("pwd");
        
        Log.e("userAccount====userPasswrd", "" + userAccount);
        
        // Saving the launch credentials lets the 25002 address-reply case register with them
        // automatically; for SharedPreferences, putting a null string removes the key, and commit
        // writes synchronously.
        SharedPreferences sharedPreferences = getSharedPreferences("AnyShareLive.DAT", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();                  	
		editor.putString("USERACCOUNT", userAccount);
		editor.putString("USERPASSWRD", userPasswrd);                
		editor.commit();
		
		connectServerProgressDialog = null;
		
		PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AnyShareLiveWellcomActivity");		
		// Acquired once per created instance; the matching release is in onDestroy.
		wakeLock.acquire();
		exitFlag = false;
		
		// 绑定网络连接服务
		aslApplication.BindConnectivityService();	
		
		// 以下为GPS位置管理对象
		loctionManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);	    
	    // Provider choice: the network provider first, then GPS, otherwise both. When the chosen
	    // provider is enabled but has no cached fix, the coordinates start at 0; for example, an
	    // enabled network provider with no last fix gives latitude 0 and longitude 0 and still
	    // requests updates.
	    if(loctionManager != null)
	    {
	    	if(loctionManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))  
		    {
	    		if(loctionManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null)
	    		{
	    			aslApplication.SetUserLatitude(loctionManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getLatitude());
	    			aslApplication.SetUserLongitude(loctionManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getLongitude());
	    			// Updates come at most every 2000 ms and only after at least 50 m of movement,
	    			// and go to the application's shared listener, the same object that onDestroy
	    			// removes.
	    			loctionManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 50, aslApplication.GetLocationListener()); 
	    			locationListener = true;
	    		}
	    		else
	    		{
	    			aslApplication.SetUserLatitude(0);
	    			aslApplication.SetUserLongitude(0);
	    			loctionManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 50, aslApplication.GetLocationListener()); 
	    			locationListener = true;
	    		}
		    }
	    	else if(loctionManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) 
		    {		    	
	    		if(loctionManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null)
	    		{
	    			aslApplication.SetUserLatitude(loctionManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude());
	    			aslApplication.SetUserLongitude(loctionManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude());
	    			loctionManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 50, aslApplication.GetLocationListener()); 
	    			locationListener = true;
	    		}
	    		else
	    		{
	    			aslApplication.SetUserLatitude(0);
	    			aslApplication.SetUserLongitude(0);
	    			loctionManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 50, aslApplication.GetLocationListener()); 	
	    			locationListener = true;
	    		}	   	
		    }    
	    	else
	    	{
	    		// Neither provider is enabled, so updates are requested from both with the same
	    		// 2000 ms and 50 m limits, and the coordinates start at 0.
	    		aslApplication.SetUserLatitude(0);
    			aslApplication.SetUserLongitude(0);
    			loctionManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 50, aslApplication.GetLocationListener()); 	
    			loctionManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 50, aslApplication.GetLocationListener()); 	
    			locationListener = true;
	    	}
	    }
	    else
	    {
	    	// No location service is available: the coordinates stay 0 and locationListener is
	    	// false, so onDestroy skips removeUpdates.
	    	aslApplication.SetUserLatitude(0);
			aslApplication.SetUserLongitude(0);
			locationListener = false;
	    }
    } 
 
    @Override
    public void onStart() 
    {       	    	
        super.onStart();
        
        // 清除通知管理器，所管理的通知
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);	   
		// Removes the ongoing notification that onStop posts; the id R.string.asl_app_name must
		// match the one used there.
		notificationManager.cancel(R.string.asl_app_name);
    }
    
    @Override
    public void onRestart() 
    {
    	super.onRestart();
    }
    
    @Override
    public void onStop() 
    {
        // While the activity is not visible, an ongoing notification, which the user cannot swipe
        // away because of FLAG_ONGOING_EVENT, shows that the app is still running.
        Notification notification = new Notification(R.drawable.asl_app_bicon, null, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // A launcher-style MAIN intent for this class with NEW_TASK and RESET_TASK_IF_NEEDED, so
        // tapping the notification brings back the app's task the way its launcher icon would.
        Intent nIntent = new Intent(this,this.getClass());
        nIntent.setAction(Intent.ACTION_MAIN);
        nIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
        nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nIntent, 0);
        NotifiMessage.setLatestEventInfo(notification, this.getApplicationContext(), getString(R.string.Application_Name), getString(R.string.Is_Running),pendingIntent);
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id is cancelled in onStart and in every exit sequence, so all of these must
        // keep using R.string.asl_app_name.
        manager.notify(R.string.asl_app_name, notification);
	    
		super.onStop(); 
    }
    
    @Override
    public void onPause() 
    {
    	// Unregistered here and registered again in onResume, which keeps the pair balanced; the
    	// application is then told that its own component is current rather than this activity.
    	unregisterReceiver(aslBroadcastReceiver);
    	aslApplication.SetCurrentComponent(AnyShareLiveComponent.ASL_APPLICATION);
    	
    	super.onPause();
    }
    
    @Override
    public void onResume() 
    {    	
    	super.onResume();
    	
    	// Marks this activity as the current component before the receiver starts delivering
    	// connectivity broadcasts.
    	aslApplication.SetCurrentComponent(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);	    
    	registerReceiver(aslBroadcastReceiver, intentFilter);
    	
    	// Locks the screen to portrait each time the activity resumes.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() 
    {   	 
    	// Teardown mirrors onCreate: the three service bindings are released, remaining message
    	// entries are dropped and the application's reference to this activity is cleared.
    	aslApplication.UnbindConnectivityService();
    	aslApplication.UnbindClientDatagramService();
    	aslApplication.UnbindDeviceDatagramService();  
    	localMessageSent.ClearMessage();
    	aslApplication.SetWellcomActivity(null);
    	    	
    	// Pairs with the acquire in onCreate.
    	wakeLock.release();   
    	
    	// 以下为GPS位置管理对象
		if(loctionManager != null && locationListener == true)
		{
			// The same listener object that was registered in onCreate must be passed for the
			// removal to take effect.
			loctionManager.removeUpdates(aslApplication.GetLocationListener());
		}
		
	    super.onDestroy();
    } 
   
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {    	
    	super.onConfigurationChanged(newConfig);    	
    	
    	if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    	{
    		
    	}
    	else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    	{
    		
    	}
    	
    	if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
    	{
    		
    	}
    	else if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
    	{
    		
    	}    	
    }
 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {    	
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	super.onCreateOptionsMenu(menu);
    	
    	MenuInflater menuInflater = getMenuInflater();
    	// Inflates the options menu for this screen; returning true makes the menu shown.
    	menuInflater.inflate(R.menu.asl_wellcomactivity_om, menu);
	    
    	return true;
    }  
   
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	return super.onPrepareOptionsMenu(menu);
    }
   
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	item.getItemId();
    	
    	return super.onOptionsItemSelected(item);
    }
    
	// 对话框标识
    private static final int DIALOG_EXITSYSTEM_CONFIRM = 1;
	/**
	 * Ids for the managed dialogs. showDialog builds each one once through onCreateDialog and then
	 * reuses it, which is why onPrepareDialog refreshes the error text.
	 */
	private static final int DIALOG_ERRORMESSAGE_PROMPT = 2;
	private static final int DIALOG_ACCESSPOINT_PROMPT = 3;
	private static final int DIALOG_ACCOUNTPASSWORD_PROMPT = 4;
	
	// 以下是对创建对话框方法的重载
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
				
		switch(id)
		{		
			case DIALOG_EXITSYSTEM_CONFIRM:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.asl_app_micon);
				builder.setTitle(R.string.Operation_Confirm);
				builder.setMessage(R.string.Do_You_Confirm_To_Exit_Application);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
				{					
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// Exit sequence, repeated by several paths: a deregister is sent only when
						// the user is registered or a registration is pending; then the
						// notification is cancelled, the application clears its preview bitmaps
						// and its activities and services, and the process ends.
						if(aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED
								|| aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)
						{
							// Like every outgoing message, the deregister goes into
							// localMessageSent under a fresh id before it is sent.
							AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserDeregisterMsg(aslApplication.GetMediaUserId());
							long aslMessageKey = MsgIdGenerator.MsgId();
							localMessageSent.AddMessage(aslMessageKey, aslMessage);	
							aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);	                	 
		                } 
						
						NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			            notificationManager.cancel(R.string.asl_app_name);
			            
			            aslApplication.ClearCamPreviewBitMaps();
			            aslApplication.ClearFilePreviewBitMaps();
			            aslApplication.ClearActivitiesServicesForExit();
			            
	                	// finish comes before the process ends, so the activity is asked to close
	                	// even on the path that kills the process.
	                	finish();
	                	
	    				// API level 8 and above return to the home screen and then end the VM with
	    				// System.exit; older levels fall back to ActivityManager.restartPackage,
	    				// killBackgroundProcesses and killing the own process.
	    				if(Build.VERSION.SDK_INT > 7)
	    				{
		                	Intent startMain = new Intent(Intent.ACTION_MAIN);
		                	startMain.addCategory(Intent.CATEGORY_HOME);
		                	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                	startActivity(startMain);  
		    				System.exit(0);
	    				}
	    				else
	    				{
	    					ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	    					am.restartPackage(getPackageName());
	    					am.killBackgroundProcesses(getPackageName());  
	    					android.os.Process.killProcess(android.os.Process.myPid());
	    					System.exit(0);
	    				}
					}
				});	
				// Cancel only closes the confirmation; the app keeps running.
				builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{

					}
				});		
				dialog = builder.create();				
				break;
			}
			case DIALOG_ERRORMESSAGE_PROMPT:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.asl_app_micon);
				builder.setTitle(R.string.System_Message);
				// Only the text at creation; later showings get the current errorMessageString
				// from onPrepareDialog, because the dialog object is reused.
				builder.setMessage(errorMessageString);
				builder.setCancelable(false);
				// Confirming any error message ends the application through the same exit sequence
				// as the exit confirmation.
				builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,int whichButton) 
					{
						if(aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED
								|| aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)
						{
							AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserDeregisterMsg(aslApplication.GetMediaUserId());
							long aslMessageKey = MsgIdGenerator.MsgId();
							localMessageSent.AddMessage(aslMessageKey, aslMessage);	
							aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);	                	 
		                } 
						
						NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			            notificationManager.cancel(R.string.asl_app_name);
			            
			            aslApplication.ClearCamPreviewBitMaps();
			            aslApplication.ClearFilePreviewBitMaps();
			            aslApplication.ClearActivitiesServicesForExit();
			            
	                	finish();
	                	
	    				if(Build.VERSION.SDK_INT > 7)
	    				{
		                	Intent startMain = new Intent(Intent.ACTION_MAIN);
		                	startMain.addCategory(Intent.CATEGORY_HOME);
		                	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                	startActivity(startMain);  
		    				System.exit(0);
	    				}
	    				else
	    				{
	    					ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	    					am.restartPackage(getPackageName());
	    					am.killBackgroundProcesses(getPackageName());  
	    					android.os.Process.killProcess(android.os.Process.myPid());
	    					System.exit(0);
	    				}
					}
				});
				dialog = builder.create();
				break;
			}
			case DIALOG_ACCESSPOINT_PROMPT:
			{			
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				// The field is prefilled with the saved SAPADDR value, which is null until a
				// default or a typed address has been stored.
				View serverAddressDialog = layoutInflater.inflate(R.layout.asl_serveraddressdialog_view, null);
				
				String sapAddr = null;
				
				SharedPreferences sharedPreferences = getSharedPreferences("AnyShareLive.DAT", MODE_PRIVATE);
				sapAddr = sharedPreferences.getString("SAPADDR", null);
				
				final EditText addrEditText = (EditText)serverAddressDialog.findViewById(R.id.asl_serveraddress_edittext);				
				addrEditText.setText(sapAddr);
				// Length guard: beforeTextChanged keeps the sequence seen before the edit. In
				// afterTextChanged, when that sequence is longer than 39, the character just
				// before the cursor is deleted and the text and cursor are set again. The account
				// and password fields use 64 and 16.
				addrEditText.addTextChangedListener( new TextWatcher() 
				{
					private CharSequence temp;
					private int selectionStart;
					private int selectionEnd;
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) 
					{

					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,int after) 
					{ 
						temp = s;
					}
					
					@Override
					public void afterTextChanged(Editable s) 
					{
						selectionStart = addrEditText.getSelectionStart();  
	                    selectionEnd = addrEditText.getSelectionEnd(); 
	                    
	                    if(temp.length() > 39 ) 
	                    { 
	                        // Deletes from one before the selection start to the selection end,
	                        // which removes the character just typed when nothing is selected.
	                        s.delete(selectionStart-1, selectionEnd);  
	                        int tempSelection = selectionStart; 
	                        addrEditText.setText(s); 
	                        
	                        addrEditText.setSelection(tempSelection);
	                    }  			
					}
				});
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.asl_app_micon);
				builder.setTitle(R.string.Server_Address);
				builder.setView(serverAddressDialog);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
				{					
					public void onClick(DialogInterface dialog, int whichButton) 
					{						
						// An empty trimmed input re-posts MMSG_UI_SHOWACCESSPOINTDLG, because the
						// AlertDialog closes itself after any button click.
						final String addr = addrEditText.getText().toString().trim();
						
						if(addr.length() != 0)
						{
							SharedPreferences sharedPreferences = getSharedPreferences("AnyShareLive.DAT", MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();                  
							// Saved before the lookup, so the next showing of this dialog and the
							// next MMSG_UM_CHECKSAPADDRESS use this value whether it resolves or
							// not.
							editor.putString("SAPADDR", addr);
							editor.commit();
						
							
							// The name lookup and its retry pauses run off the UI thread; the result is handled back on it.
							new Thread(new Runnable()
							{
								public void run()
								{
									boolean sapAddressSet = false;
									// Up to three lookups, with a one-second pause after each
									// failure; for example, one failure and then a success takes
									// one pause and leaves sapAddressSet true. The relay socket
									// always uses port 61040.
									for(int i=0; i<3; i++)
									{
										try
										{
											aslApplication.GetClientDatagramService().SetSAPSocketAddress(new InetSocketAddress(InetAddress.getByName(addr), 61040));
											sapAddressSet = true;
											break;
										}
										catch(UnknownHostException uhe)
										{
											try
											{
												Thread.sleep(1000);
											}
											catch(InterruptedException ie)
											{
										
											}
											sapAddressSet = false;
										}
									}
									// Copied into a final local so that the UI-thread runnable can
									// read it.
									final boolean sapAddressFound = sapAddressSet;
									// The buffer update, the send and the toast happen back on the
									// UI thread, the same thread that LocalMessageHandle runs on,
									// so localMessageSent is only touched from one thread in this
									// class.
									runOnUiThread(new Runnable()
									{
										public void run()
										{
											if(sapAddressFound)
											{	
												// On success the agent-address request goes out;
												// replies of type 25002 are handled as
												// MU_SAP_MediaUserAgentAddressAckMsg in the reply
												// case of LocalMessageHandle.
												AnyShareLiveMessage aslMessage = new MU_SAP_MediaUserAgentAddressMsg();
												long aslMessageKey = MsgIdGenerator.MsgId();
												localMessageSent.AddMessage(aslMessageKey, aslMessage);	
												aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);	
											}
											else
											{
												Toast.makeText(AnyShareLiveWellcomActivity.this, getString(R.string.Please_Confirm_Server_Address), Toast.LENGTH_SHORT).show();
												// After three failed lookups the dialog is asked for
												// again through the application, because this dialog
												// has already closed itself.
												Message massage = new Message();					
												massage.what = MMSG_UI_SHOWACCESSPOINTDLG;				
												aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, massage);
											}
										}
									});
								}
							}).start();
						}
						else
						{
							// An empty field: a toast explains, and MMSG_UI_SHOWACCESSPOINTDLG
							// brings the closed dialog back.
							Toast.makeText(AnyShareLiveWellcomActivity.this, getString(R.string.Please_Input_Server_Address), Toast.LENGTH_SHORT).show();
							Message massage = new Message();					
							massage.what = MMSG_UI_SHOWACCESSPOINTDLG;				
							aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, massage);
						}
					}
				});
				builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// Cancelling the address prompt runs the full exit sequence, since no
						// relay address is available.
						if(aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED
								|| aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)
						{
							AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserDeregisterMsg(aslApplication.GetMediaUserId());
							long aslMessageKey = MsgIdGenerator.MsgId();
							localMessageSent.AddMessage(aslMessageKey, aslMessage);	
							aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);	                	 
		                } 
						
						NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			            notificationManager.cancel(R.string.asl_app_name);
			            
			            aslApplication.ClearCamPreviewBitMaps();
			            aslApplication.ClearFilePreviewBitMaps();
			            aslApplication.ClearActivitiesServicesForExit();
			            
	                	finish();
	                	
	    				if(Build.VERSION.SDK_INT > 7)
	    				{
		                	Intent startMain = new Intent(Intent.ACTION_MAIN);
		                	startMain.addCategory(Intent.CATEGORY_HOME);
		                	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                	startActivity(startMain);  
		    				System.exit(0);
	    				}
	    				else
	    				{
	    					ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	    					am.restartPackage(getPackageName());
	    					am.killBackgroundProcesses(getPackageName());  
	    					android.os.Process.killProcess(android.os.Process.myPid());
	    					System.exit(0);
	    				}
					}
				});
				dialog = builder.create();
				break;
			}
			case DIALOG_ACCOUNTPASSWORD_PROMPT:
			{
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				// The fields keep their text between showings, because showDialog reuses this
				// dialog.
				View accountPasswordDialog = layoutInflater.inflate(R.layout.asl_accountpassworddialog_view, null);
				
				final EditText accountEditText = (EditText)accountPasswordDialog.findViewById(R.id.asl_accountpassworddialog_account_edittext);
				final EditText passwordEditText = (EditText)accountPasswordDialog.findViewById(R.id.asl_accountpassworddialog_password_edittext);
				
				// Caps the account the same way as the address field, with 64 as the threshold.
				accountEditText.addTextChangedListener(new TextWatcher() 
				{
					private CharSequence temp;
					private int selectionStart;
					private int selectionEnd;
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) 
					{

					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,int after) 
					{ 
						temp = s;
					}
					
					@Override
					public void afterTextChanged(Editable s) 
					{
						selectionStart = accountEditText.getSelectionStart();  
	                    selectionEnd = accountEditText.getSelectionEnd(); 
	                    
	                    if(temp.length() > 64 ) 
	                    {
	                         s.delete(selectionStart-1, selectionEnd);  
	                         int tempSelection = selectionStart; 
	                         accountEditText.setText(s); 
	                         
	                         accountEditText.setSelection(tempSelection);
	                    }  			
					}
				});	
				passwordEditText.addTextChangedListener(new TextWatcher() 
				{
					private CharSequence temp;
					private int selectionStart;
					private int selectionEnd;
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) 
					{

					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,int after) 
					{ 
						temp = s;
					}
					
					@Override
					public void afterTextChanged(Editable s) 
					{
						selectionStart = passwordEditText.getSelectionStart();  
	                    selectionEnd = passwordEditText.getSelectionEnd(); 
	                    
	                    // The password threshold is 16, lower than the account's 64.
	                    if(temp.length() > 16 ) 
	                    { 
	                        s.delete(selectionStart-1, selectionEnd);  
	                        int tempSelection = selectionStart; 
	                        passwordEditText.setText(s); 
	                        
	                        passwordEditText.setSelection(tempSelection);
	                    }  			
					}
				});	
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.asl_app_micon);
				builder.setTitle(R.string.User_Login);
				builder.setView(accountPasswordDialog);
				builder.setCancelable(false);
				// Back is acted on only at ACTION_UP, so one press counts once; returning true
				// keeps the key from the non-cancelable dialog.
				builder.setOnKeyListener( new DialogInterface.OnKeyListener()
				{		
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
						{				
							// The first press arms exitFlag and a 2000 ms timer under
							// MMSG_C_EXITAPPLICATION; when that code reaches LocalMessageHandle
							// the flag is cleared, so only a second press inside the window exits.
							if(exitFlag == false)
							{
								exitFlag = true;
								aslApplication.GetAnyShareLiveTimers().AddTimer(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, MMSG_C_EXITAPPLICATION, 2000, true);	
								Toast.makeText(AnyShareLiveWellcomActivity.this, getString(R.string.Next_Back_Exit_App), Toast.LENGTH_SHORT).show();	
					    	}
					    	else
					    	{
					    		// Second press: the pending timer is removed and the flag reset
					    		// before the exit sequence runs.
					    		aslApplication.GetAnyShareLiveTimers().RemoveTimer(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, MMSG_C_EXITAPPLICATION, 2000, true);	
					    		exitFlag = false;
					    		
					    		// 退出应用程序
					    		if(aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED
										|| aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)
								{
									AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserDeregisterMsg(aslApplication.GetMediaUserId());
									long aslMessageKey = MsgIdGenerator.MsgId();
									localMessageSent.AddMessage(aslMessageKey, aslMessage);	
									aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);	                	 
				                } 
								
								NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
					            notificationManager.cancel(R.string.asl_app_name);
					            
					            aslApplication.ClearCamPreviewBitMaps();
					            aslApplication.ClearFilePreviewBitMaps();
					            aslApplication.ClearActivitiesServicesForExit();
					            
			                	finish();
			                	
			    				if(Build.VERSION.SDK_INT > 7)
			    				{
				                	Intent startMain = new Intent(Intent.ACTION_MAIN);
				                	startMain.addCategory(Intent.CATEGORY_HOME);
				                	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				                	startActivity(startMain);  
				    				System.exit(0);
			    				}
			    				else
			    				{
			    					ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			    					am.restartPackage(getPackageName());
			    					am.killBackgroundProcesses(getPackageName());  
			    					android.os.Process.killProcess(android.os.Process.myPid());
			    					System.exit(0);
			    				}
					    	}	
																
							return true;
						}
						
						// Other keys and ACTION_DOWN events pass through to the dialog.
						return false;
					}
				});
				builder.setPositiveButton(R.string.User_Login, new DialogInterface.OnClickListener() 
				{					
					public void onClick(DialogInterface dialog, int whichButton) 
					{	
						// Kept in the activity fields so that a successful 21002 reply saves
						// exactly these values.
						userAccount = accountEditText.getText().toString();
						userPasswrd = passwordEditText.getText().toString();
						
						userAccount = userAccount.trim();
						userPasswrd = userPasswrd.trim();
						
						// Both values must be non-empty after trimming; otherwise
						// MMSG_UI_USERLOGIN is posted, which deregisters if needed and shows this
						// dialog again after it has closed itself.
						if(userAccount.length() > 0 && userPasswrd.length() > 0)
						{
							// The application state is reset before each new registration attempt
							// from the dialog.
							aslApplication.ResetApplication();			
							
							// The registration carries the client's own datagram socket address
							// together with the credentials and the mobile client type.
							InetSocketAddress clientInetSocketAddress = (InetSocketAddress)aslApplication.GetClientDatagramService().GetClientSocketAddress();										
							Log.e("123456789===123456789", ""+clientInetSocketAddress.toString());
							
							AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserRegisterMsg(userAccount, userPasswrd, clientInetSocketAddress, MediaUserClientType.CT_MOBILE_CLIENT, null, null, null);
							long aslMessageKey = MsgIdGenerator.MsgId();
							localMessageSent.AddMessage(aslMessageKey, aslMessage);	
							aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);	
						}
						else 
						{
							Toast.makeText(AnyShareLiveWellcomActivity.this, getString(R.string.Please_Input_Account_And_Password), Toast.LENGTH_SHORT).show();
							Message massage = new Message();					
							massage.what = MMSG_UI_USERLOGIN;				
							aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, massage);
						}					
					}
				});
				builder.setNeutralButton(R.string.User_Register, new DialogInterface.OnClickListener() 
				{					
					public void onClick(DialogInterface dialog, int whichButton) 
					{
					}
				});	
				builder.setNegativeButton(R.string.Forgot_My_PW, new DialogInterface.OnClickListener() 
				{					
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// Forgot password needs only the account. The registration sent here has
						// null account and password; in the 21002 case, a negative user id with
						// result 60000 then leads to a request that delivers the password for
						// userAccount by email.
						userAccount = accountEditText.getText().toString();
						userAccount = userAccount.trim();
		
						if(userAccount.length() > 0)
						{	
							InetSocketAddress clientInetSocketAddress = (InetSocketAddress)aslApplication.GetClientDatagramService().GetClientSocketAddress();
							AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserRegisterMsg(null, null, clientInetSocketAddress, MediaUserClientType.CT_MOBILE_CLIENT, null, null, null);
		
							long aslMessageKey = MsgIdGenerator.MsgId();
							localMessageSent.AddMessage(aslMessageKey, aslMessage);	
							aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);	
						}
						else 
						{
							// Empty account: a toast explains, and MMSG_UI_USERLOGIN reopens the
							// login dialog.
							Toast.makeText(AnyShareLiveWellcomActivity.this, getString(R.string.Please_Input_Account), Toast.LENGTH_SHORT).show();
							Message massage = new Message();					
							massage.what = MMSG_UI_USERLOGIN;				
							aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, massage);
						}					
					}	
				});				
				dialog = builder.create();		    	
		    	break;
			}
		}
		
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) 
	{		
		switch(id)
		{
			case DIALOG_EXITSYSTEM_CONFIRM:
				break;
			case DIALOG_ERRORMESSAGE_PROMPT:
				AlertDialog alertMessageDialog = (AlertDialog)dialog;
				// The dialog is reused, so its message must be replaced on every showing, or the
				// first error's text would stay.
				alertMessageDialog.setMessage(errorMessageString);
				break;
			case DIALOG_ACCESSPOINT_PROMPT:
				break;
			case DIALOG_ACCOUNTPASSWORD_PROMPT:
				EditText accountEditText = (EditText)dialog.findViewById(R.id.asl_accountpassworddialog_account_edittext);
				EditText passwordEditText = (EditText)dialog.findViewById(R.id.asl_accountpassworddialog_password_edittext);
				break;
		}	
	}
    
	/**
	 * Indeterminate, non-cancelable spinner; the reference is kept so that a later failure, reply
	 * or offline event can dismiss it.
	 */
	private void ShowConnectServerProgress()
	{
		connectServerProgressDialog = ProgressDialog.show(this, null, getString(R.string.Connecting_To_Server), true, false);		
	}
	
	private void CancelConnectServerProgress()
	{
		// Does nothing when no spinner is showing.
		if(connectServerProgressDialog != null)
		{
			connectServerProgressDialog.dismiss();
			connectServerProgressDialog = null;
		}
	}
	
	// ＦＲＡＭＥＷＯＲＫ层与界面层消息管理
	private static final int MMSG_NM_SYSNETINITOK = 11001;
	/**
	 * Codes in Message.what that LocalMessageHandle switches on; each must stay distinct within
	 * this switch and match the value its sender posts.
	 */
	private static final int MMSG_NM_SYSTEMSTARTERR = 11006;
	// ＵＤＰ层与界面层消息管理
	private static final int MMSG_UM_PLUGINUDPSERVICE = 12001;
	private static final int MMSG_UM_CHECKSAPADDRESS = 12003;
	private static final int MMSG_UM_SYSTEMOPERATIONERR = 12006;
	// ＣＯＭ层与界面层消息管理
	private static final int MMSG_C_SENDMESSAGEOK = 10001;
	private static final int MMSG_C_RECVMESSAGEER = 10004;
	private static final int MMSG_C_HBTMESSAGEERR = 10005;
	private static final int MMSG_C_NTFCMESSAGEOK = 10006;
	// ＣＯＮ层与界面层消息管理
	private static final int MMSG_CON_APPLICATION_NETCONECTVY = 16001;
	private static final int MMSG_CON_APPLICATION_NETOFFLINE = 16002;
	private static final int MMSG_CON_COMPONENT_CLIUDPOFFLINE = 16003;
	private static final int MMSG_CON_COMPONENT_DEVUDPOFFLINE = 16004;
	// 用户界面层处理消息管理
	private static final int MMSG_UI_USERLOGIN = 16006;
	private static final int MMSG_UI_USERLOGINFORBIDDEN = 16007;
	private static final int MMSG_UI_USERLOGOUT = 16008;
	private static final int MMSG_UI_LOGINFLASHBACK = 16009;
	private static final int MMSG_UI_SHOWACCESSPOINTDLG = 16019;
	// 消息处理计时器
	private static final int MMSG_C_EXITAPPLICATION = 20005;
	
	/**
	 * 线程内消息处理
	 * @param msg
	 */
	private void LocalMessageHandle(Message msg)
	{	
		// Runs on the UI thread through LocalMessageHandler; each case reacts to one code and may
		// show dialogs, send protocol messages or end the process.
		int messageType = msg.what;
		Bundle bundle = null;
		
		switch(messageType)
		{	
			// 以下是界面消息处理（与框架层）
			case MMSG_NM_SYSNETINITOK:
				// Starts the connectivity service that was bound in onCreate.
				aslApplication.StartConnectivityService();
				break;
			case MMSG_NM_SYSTEMSTARTERR:
				this.errorMessageString = new String(getString(R.string.System_Startup_Failed));
				showDialog(DIALOG_ERRORMESSAGE_PROMPT);		
				break;
			case MMSG_CON_APPLICATION_NETCONECTVY:
			{
				// Both network types lead to binding the client datagram service; the Wi-Fi branch
				// also queries the connection info.
				ConnectivityManager conManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				
				NetworkInfo netInfo = conManager.getActiveNetworkInfo();
				if(netInfo.getType() == ConnectivityManager.TYPE_WIFI)
				{				
					WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);	
					wifiManager.getConnectionInfo();
					
					aslApplication.BindClientDatagramService();					
				}
				else
				{
					aslApplication.BindClientDatagramService();				
				}
					
				break;
			}
			case MMSG_CON_APPLICATION_NETOFFLINE:		
				// Losing the network dismisses any spinner and shows the error dialog, whose
				// confirm button exits.
				CancelConnectServerProgress();
				this.errorMessageString = new String(getString(R.string.Network_Unavaliable));
				showDialog(DIALOG_ERRORMESSAGE_PROMPT);
				break;
			case MMSG_UM_PLUGINUDPSERVICE:
				// Starts the client datagram service bound in the connectivity case.
				aslApplication.StartClientDatagramService();
				break;
			case MMSG_UM_CHECKSAPADDRESS:
			{
				SharedPreferences sharedPreferences = getSharedPreferences("AnyShareLive.DAT", MODE_PRIVATE);
				String sapAddr = sharedPreferences.getString("SAPADDR", null);
				
				// On a first run there is no saved host, so a built-in default host name is stored
				// and used, and the address dialog shows it later.
				if(sapAddr == null)
				{
					sapAddr = new String("relay.mediahub.example");
					SharedPreferences.Editor editor = sharedPreferences.edit();                  
					editor.putString("SAPADDR", sapAddr);
					editor.commit();
				}
				
				// Same three-try lookup as the address dialog, run off the UI thread because
				// InetAddress.getByName may block on a DNS query.
				final String sapAddress = sapAddr;
				// The name lookup and its retry pauses run off the UI thread; the result is handled back on it.
				new Thread(new Runnable()
				{
					public void run()
					{
						boolean sapAddressSet = false;
						for(int i=0; i<3; i++)
						{
							try
							{
								aslApplication.GetClientDatagramService().SetSAPSocketAddress(new InetSocketAddress(InetAddress.getByName(sapAddress), 61040));
								sapAddressSet = true;
								break;
							}
							catch(UnknownHostException uhe)
							{
								try
								{
									Thread.sleep(1000);
								}
								catch(InterruptedException ie)
								{
							
								}
								sapAddressSet = false;
							}
						}
						final boolean sapAddressFound = sapAddressSet;
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								if(sapAddressFound)
								{	
									AnyShareLiveMessage aslMessage = new MU_SAP_MediaUserAgentAddressMsg();
									long aslMessageKey = MsgIdGenerator.MsgId();
									localMessageSent.AddMessage(aslMessageKey, aslMessage);	
									aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);	
								}
								else
								{
									Toast.makeText(AnyShareLiveWellcomActivity.this, getString(R.string.Please_Confirm_Server_Address), Toast.LENGTH_SHORT).show();
									// After three failed lookups the user is asked for a relay
									// address.
									showDialog(DIALOG_ACCESSPOINT_PROMPT);		
								}
							}
						});
					}
				}).start();
				
				break;
			}
			case MMSG_UM_SYSTEMOPERATIONERR:
				// A system operation error is shown with the same start-up failure text and
				// dialog.
				this.errorMessageString = new String(getString(R.string.System_Startup_Failed));
				showDialog(DIALOG_ERRORMESSAGE_PROMPT);	
				break;	
				// 以下是界面消息处理（与ＣＯＭ层）
			case MMSG_C_SENDMESSAGEOK:	
			{
				// S_MSG_KEY identifies the message in localMessageSent; the entry is kept here,
				// because a failure or reply for the same key still needs it.
				bundle = msg.getData();
				long sMessageKey = bundle.getLong("S_MSG_KEY");
				
				// 以下类型的消息发出后显示连接进度
				switch(localMessageSent.GetMessage(sMessageKey).GetMsgType())
				{
					// Only types 21001, 21091 and 25001 show the connecting spinner while a reply
					// is awaited; other types are sent silently.
					case 21001:
						ShowConnectServerProgress();
						break;
					case 21091:
						ShowConnectServerProgress();
						break;
					case 25001:
						ShowConnectServerProgress();
						break;
					default:
						break;
				}
				break;
			}
			case MMSG_C_RECVMESSAGEER:	
			{
				// Receive error: the spinner is dismissed and the entry removed, then the reaction
				// depends on the type of the message that failed.
				CancelConnectServerProgress();
				bundle = msg.getData();
				long sMessageKey = bundle.getLong("S_MSG_KEY");
				AnyShareLiveMessage sMessage = localMessageSent.GetMessage(sMessageKey);
				localMessageSent.RemoveMessage(sMessageKey);
				
				if(sMessage != null)
				{
					switch(sMessage.GetMsgType())
					{
						// Failures for types 18504 and 21004 are ignored without any notice.
						case 18504:
						case 21004:
							break;
						case 21001:
							// This error dialog exits the application when confirmed.
							this.errorMessageString = new String(getString(R.string.Message_Sending_Failed));
							showDialog(DIALOG_ERRORMESSAGE_PROMPT);
							break;
						case 21091:
							// Type 21091 gets only a toast, so the user stays on the login screen.
							Toast.makeText(this, getString(R.string.Get_Password_Failed), Toast.LENGTH_SHORT).show();
							break;
						case 25001:
							this.errorMessageString = new String(getString(R.string.Message_Sending_Failed));
							showDialog(DIALOG_ERRORMESSAGE_PROMPT);
							break;
						default:
							Toast.makeText(this, R.string.Message_Sending_Failed, Toast.LENGTH_SHORT).show();
							break;
					}
				}
				break;	
			}
			case MMSG_C_HBTMESSAGEERR:	
			{
				// Same matching as the receive-error case, but with no-response texts; for 25001
				// the user is sent back to the relay address dialog instead.
				CancelConnectServerProgress();
				bundle = msg.getData();
				long sMessageKey = bundle.getLong("S_MSG_KEY");
				AnyShareLiveMessage sMessage = localMessageSent.GetMessage(sMessageKey);
				localMessageSent.RemoveMessage(sMessageKey);
				
				if(sMessage != null)
				{
					switch(sMessage.GetMsgType())
					{
						case 18504:
						case 21004:
							break;
						case 21001:
							this.errorMessageString = new String(getString(R.string.Message_No_Responsed));
							showDialog(DIALOG_ERRORMESSAGE_PROMPT);
							break;
						case 21091:
							Toast.makeText(this, getString(R.string.Get_Password_Failed), Toast.LENGTH_SHORT).show();
							break;
						case 25001:
							Toast.makeText(this, getString(R.string.Please_Confirm_Server_Address), Toast.LENGTH_SHORT).show();
							showDialog(DIALOG_ACCESSPOINT_PROMPT);
							break;
						default:
							Toast.makeText(this, R.string.Message_No_Responsed, Toast.LENGTH_SHORT).show();
							break;
					}
				}
				break;
			}
			case MMSG_C_NTFCMESSAGEOK:
			{
				// A reply arrived: S_MSG_KEY names the request in localMessageSent and A_MSG_KEY
				// the reply in the application's received-message buffer. Both entries are removed
				// before the reply is used, so from then on it is reached only through aMessage.
				CancelConnectServerProgress();
				bundle = msg.getData();
				long sMessageKey = bundle.getLong("S_MSG_KEY");
				long aMessageKey = bundle.getLong("A_MSG_KEY");
				localMessageSent.GetMessage(sMessageKey);
				AnyShareLiveMessage aMessage = aslApplication.GetMessageReceived().GetMessage(aMessageKey);
				localMessageSent.RemoveMessage(sMessageKey);
				aslApplication.GetMessageReceived().RemoveMessage(aMessageKey);
				
				// The casts below depend on each type value belonging to one reply class: 21002 to
				// the register reply, 21092 to the password reply and 25002 to the agent-address
				// reply.
				switch(aMessage.GetMsgType())
				{
					case 21002:
					{
						MU_UAS_MediaUserRegisterAckMsg amsg = (MU_UAS_MediaUserRegisterAckMsg)aMessage;
						
						// 用户标识无效时，通过邮件取回密码
						if(amsg.GetMediaUserId() < 0)
						{
							// 60000 is the only result code that leads to a success path, here and
							// in the other reply cases.
							if(amsg.GetResultCode() == 60000)
							{
								aslApplication.SetMediaUserAccount(userAccount);
								aslApplication.SetMediaUserPassword(userPasswrd);
								if(amsg.GetMediaUserName() != null && amsg.GetMediaUserName().length() != 0)
								{
									aslApplication.SetMediaUserName(amsg.GetMediaUserName());
								}
								else
								{
									aslApplication.SetMediaUserName(getString(R.string.Guest_User));
								}
								aslApplication.SetMediaUserId(amsg.GetMediaUserId());
								aslApplication.SetMediaUserToken(amsg.GetMediaUserToken());
								aslApplication.SetUserAccountDeviceBinded(amsg.GetHasDeviceId());
								aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTERED);
								// The session is recorded as registered and the heartbeat keeper
								// started before the password request is sent with the returned
								// user id.
								aslApplication.GetClientDatagramService().StartHeartBeatKeeper();
								
								// Asks for the password of userAccount to be delivered by email;
								// its 21092 reply is reported by a toast.
								AnyShareLiveMessage message1 = new MU_UAS_MediaUserPasswordMsg(aslApplication.GetMediaUserId(), userAccount, PasswordMethod.PM_EMAIL);
								long messageKey = MsgIdGenerator.MsgId();
								localMessageSent.AddMessage(messageKey, message1);
								aslApplication.GetClientDatagramService().SendMessage(message1, messageKey, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);
							}
							else
							{
								Toast.makeText(this, getString(R.string.Get_Password_Failed), Toast.LENGTH_SHORT).show();
							}
							// Leaves the 21002 case, so the normal login path below is skipped.
							break;
						}
						
						// Normal login: on 60000 the session details from the reply are copied
						// into the application, and an empty or missing name falls back to the
						// guest label.
						if(amsg.GetResultCode() == 60000)
						{
							aslApplication.SetMediaUserAccount(userAccount);
							aslApplication.SetMediaUserPassword(userPasswrd);
							if(amsg.GetMediaUserName() != null && amsg.GetMediaUserName().length() != 0)
							{
								aslApplication.SetMediaUserName(amsg.GetMediaUserName());
							}
							else
							{
								aslApplication.SetMediaUserName(getString(R.string.Guest_User));
							}
							aslApplication.SetMediaUserId(amsg.GetMediaUserId());
							aslApplication.SetMediaUserToken(amsg.GetMediaUserToken());
							aslApplication.SetUserAccountDeviceBinded(amsg.GetHasDeviceId());
							aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTERED);
							aslApplication.GetClientDatagramService().StartHeartBeatKeeper();
							
							// 账号变更时，清除第三方平台的授权信息
							SharedPreferences sharedPreferences = getSharedPreferences("AnyShareLive.DAT", MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							// Third-party access tokens and secrets are dropped unless the stored
							// account and the new one are the same non-blank value, or both are
							// blank; for example, stored a1 and new a1 keeps them, while stored a1
							// and new b2 removes them. Putting null removes each key.
							String lastUserAccount = sharedPreferences.getString("USERACCOUNT", null);
							if(lastUserAccount != null && lastUserAccount.trim().length() != 0)
							{
								if(userAccount != null && userAccount.trim().length() != 0)
								{
									if(!userAccount.equals(lastUserAccount))
									{
										editor.putString("SINAACCESSTOKEN", null);
										editor.putString("SINAACCESSSECRET", null);
										editor.putString("TENCENTACCESSTOKEN", null);
										editor.putString("TENCENTACCESSSECRET", null);
										editor.putString("SOHUACCESSTOKEN", null);
										editor.putString("SOHUACCESSSECRET", null);
										editor.putString("EASENETACCESSTOKEN", null);
										editor.putString("EASENETACCESSSECRET", null);
										editor.commit();
									}
								}
								else
								{
									editor.putString("SINAACCESSTOKEN", null);
									editor.putString("SINAACCESSSECRET", null);
									editor.putString("TENCENTACCESSTOKEN", null);
									editor.putString("TENCENTACCESSSECRET", null);
									editor.putString("SOHUACCESSTOKEN", null);
									editor.putString("SOHUACCESSSECRET", null);
									editor.putString("EASENETACCESSTOKEN", null);
									editor.putString("EASENETACCESSSECRET", null);
									editor.commit();
								}
							}
							else if(userAccount != null && userAccount.trim().length() != 0)
							{
								editor.putString("SINAACCESSTOKEN", null);
								editor.putString("SINAACCESSSECRET", null);
								editor.putString("TENCENTACCESSTOKEN", null);
								editor.putString("TENCENTACCESSSECRET", null);
								editor.putString("SOHUACCESSTOKEN", null);
								editor.putString("SOHUACCESSSECRET", null);
								editor.putString("EASENETACCESSTOKEN", null);
								editor.putString("EASENETACCESSSECRET", null);
								editor.commit();
							}
							// The credentials that worked are saved, and the 25002 case uses them
							// for automatic registration.
							editor.putString("USERACCOUNT", userAccount);
							editor.putString("USERPASSWRD", userPasswrd);
							editor.commit();
							
							Intent intent = new Intent(this, AnyShareLiveMainActivity.class);
							// REORDER_TO_FRONT brings an existing main activity forward instead of
							// stacking a second instance.
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
						}
						else
						{
							// Any other result code leaves the user on this screen with a toast.
							Toast.makeText(this, getString(R.string.Account_Or_Password_Error), Toast.LENGTH_SHORT).show();
						}
						break;
					}
					case 21092:
						// Password reply: 60000 gives the success toast and any other code the
						// failure toast.
						if(((MU_UAS_MediaUserPasswordAckMsg)aMessage).GetResultCode() == 60000)
						{
							Toast.makeText(this, getString(R.string.Get_Password_OK), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(this, getString(R.string.Get_Password_Failed), Toast.LENGTH_SHORT).show();
						}
						break;
					case 25002:
					{
						MU_SAP_MediaUserAgentAddressAckMsg amsg = (MU_SAP_MediaUserAgentAddressAckMsg)aMessage;
						// The reply must carry a UAS address that is present and resolved;
						// otherwise the error dialog reports a bad server address.
						if(amsg.GetUASServerAddress() != null && !amsg.GetUASServerAddress().isUnresolved())
						{
							// Stored in the datagram service for the registration messages that
							// follow.
							aslApplication.GetClientDatagramService().SetUASSocketAddress(amsg.GetUASServerAddress());
							
							SharedPreferences sharedPreferences = getSharedPreferences("AnyShareLive.DAT", MODE_PRIVATE);
							// Automatic registration with the saved credentials; both must be
							// non-blank after trimming, and break leaves the 25002 case at once.
							userAccount = sharedPreferences.getString("USERACCOUNT", null);
							userPasswrd = sharedPreferences.getString("USERPASSWRD", null);
							
							if(userAccount != null && userAccount.trim().length() > 0 && userPasswrd != null && userPasswrd.trim().length() > 0)
							{
								InetSocketAddress clientInetSocketAddress = (InetSocketAddress)aslApplication.GetClientDatagramService().GetClientSocketAddress();
								AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserRegisterMsg(userAccount, userPasswrd, clientInetSocketAddress, MediaUserClientType.CT_MOBILE_CLIENT, null, null, null);
								long aslMessageKey = MsgIdGenerator.MsgId();
								localMessageSent.AddMessage(aslMessageKey, aslMessage);	
								aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);
								break;
							}
							
							Log.e("1212121212212", "" + aslApplication.GetClientDatagramService().GetClientSocketAddress());
							
							SharedPreferences sharedPreferences1 = getSharedPreferences("AnyShareLive.DAT", MODE_PRIVATE);
							sharedPreferences1.edit();
							// A second read of the same keys without trimming: when a value made
							// only of spaces is stored, it counts as non-empty here, and the
							// application is reset before registering.
							String useracc = sharedPreferences1.getString("USERACCOUNT", null);
							String userpwd = sharedPreferences1.getString("USERPASSWRD", null);
							Log.e("123456789userAccount====userPasswrd", "" + useracc);
							
							if(useracc != null && userpwd != null && useracc.length() > 0 && userpwd.length() > 0)
							{
								aslApplication.ResetApplication();
								InetSocketAddress clientInetSocketAddress = (InetSocketAddress)aslApplication.GetClientDatagramService().GetClientSocketAddress();
								AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserRegisterMsg(useracc, userpwd, clientInetSocketAddress, MediaUserClientType.CT_MOBILE_CLIENT, null, null, null);
								long aslMessageKey = MsgIdGenerator.MsgId();
								localMessageSent.AddMessage(aslMessageKey, aslMessage);	
								aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);
							}
							break;
						}
						
						// Reached only when the reply had no usable UAS address.
						this.errorMessageString = new String(getString(R.string.Server_Address_Error));
						showDialog(DIALOG_ERRORMESSAGE_PROMPT);
						break;
					}
					default:
						break;
				}
				break;
			}
				
				// 以下是界面消息处理（用户）	
			case MMSG_UI_USERLOGIN:	
			{
				// Any active or pending registration is deregistered before the login dialog is
				// shown.
				if(aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED
						|| aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)
				{
					AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserDeregisterMsg(aslApplication.GetMediaUserId());
					long aslMessageKey = MsgIdGenerator.MsgId();
					localMessageSent.AddMessage(aslMessageKey, aslMessage);	
					aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);	                	 
                } 
				
				showDialog(DIALOG_ACCOUNTPASSWORD_PROMPT);
				break;
			}
			case MMSG_UI_USERLOGINFORBIDDEN:
			{
				if(aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED 
						|| aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)
				{
					AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserDeregisterMsg(aslApplication.GetMediaUserId());
					long aslMessageKey = MsgIdGenerator.MsgId();
					localMessageSent.AddMessage(aslMessageKey, aslMessage);	
					aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);	                	 
                } 
				
				// Re-registers with the account and password the application holds, after
				// deregistering and resetting the application.
				userAccount = aslApplication.GetMediaUserAccount();
				userPasswrd = aslApplication.GetMediaUserPassword();
				
				aslApplication.ResetApplication();																
				InetSocketAddress clientInetSocketAddress = (InetSocketAddress)aslApplication.GetClientDatagramService().GetClientSocketAddress();
				// The new registration goes through localMessageSent like every other request, so
				// its reply reaches the 21002 case.
				AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserRegisterMsg(userAccount, userPasswrd, clientInetSocketAddress, MediaUserClientType.CT_MOBILE_CLIENT, null, null, null);						
				long aslMessageKey = MsgIdGenerator.MsgId();
				localMessageSent.AddMessage(aslMessageKey, aslMessage);	
				aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);	 
				break;			
			}
			case MMSG_UI_USERLOGOUT:
			{
				// Logout runs the full exit sequence rather than returning to the login dialog.
				if(aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED
						|| aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)
				{
					AnyShareLiveMessage aslMessage2 = new MU_UAS_MediaUserDeregisterMsg(aslApplication.GetMediaUserId());
					long aslMessageKey2 = MsgIdGenerator.MsgId();
					localMessageSent.AddMessage(aslMessageKey2, aslMessage2);	
					aslApplication.GetClientDatagramService().SendMessage(aslMessage2, aslMessageKey2, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);	                	 
                } 
				
				NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	            notificationManager.cancel(R.string.asl_app_name);
	            
	            aslApplication.ClearCamPreviewBitMaps();
	            aslApplication.ClearFilePreviewBitMaps();
	            aslApplication.ClearActivitiesServicesForExit();
	            
            	finish();
            	
				if(Build.VERSION.SDK_INT > 7)
				{
                	Intent startMain = new Intent(Intent.ACTION_MAIN);
                	startMain.addCategory(Intent.CATEGORY_HOME);
                	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	startActivity(startMain);  
    				System.exit(0);
				}
				else
				{
					ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
					am.restartPackage(getPackageName());
					am.killBackgroundProcesses(getPackageName());  
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
				
				break;
			}
			case MMSG_UI_LOGINFLASHBACK:
			{
				if(aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED 
						|| aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)
				{
					AnyShareLiveMessage aslMessage2 = new MU_UAS_MediaUserDeregisterMsg(aslApplication.GetMediaUserId());
					long aslMessageKey2 = MsgIdGenerator.MsgId();
					localMessageSent.AddMessage(aslMessageKey2, aslMessage2);	
					aslApplication.GetClientDatagramService().SendMessage(aslMessage2, aslMessageKey2, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);	                	 
                } 
				
				// Credentials come from the message bundle under USER_ACCOUNT and USER_PSSWORD and
				// replace the activity fields before the re-registration.
				bundle = msg.getData();				
				userAccount = bundle.getString("USER_ACCOUNT");
				userPasswrd = bundle.getString("USER_PSSWORD");
				
				aslApplication.ResetApplication();																
				InetSocketAddress clientInetSocketAddress = (InetSocketAddress)aslApplication.GetClientDatagramService().GetClientSocketAddress();
				AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserRegisterMsg(userAccount, userPasswrd, clientInetSocketAddress, MediaUserClientType.CT_MOBILE_CLIENT, null, null, null);					
				long aslMessageKey = MsgIdGenerator.MsgId();
				localMessageSent.AddMessage(aslMessageKey, aslMessage);	
				aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY);	
				
				break;
			}
			case MMSG_UI_SHOWACCESSPOINTDLG:
				// Reopens the relay address dialog when an address dialog button or a failed
				// lookup asked for it.
				showDialog(DIALOG_ACCESSPOINT_PROMPT);
				break;		
				
				// 以下是界面消息处理 	
			case MMSG_C_EXITAPPLICATION:
				// The two-second window after the first back press has ended, so the next press
				// starts a new window.
				aslApplication.GetAnyShareLiveTimers().RemoveTimer(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, MMSG_C_EXITAPPLICATION, 2000, true);	
				exitFlag = false;			    		
	    		break;	
				
			case MMSG_CON_COMPONENT_CLIUDPOFFLINE:
			case MMSG_CON_COMPONENT_DEVUDPOFFLINE:
				// Either datagram channel going offline dismisses the spinner and shows the
				// network error, whose confirm button exits.
				CancelConnectServerProgress();
				this.errorMessageString = new String(getString(R.string.Network_Abnormal));
				showDialog(DIALOG_ERRORMESSAGE_PROMPT);
				break;
		}	
	}
	
	/**
	 * 线程内消息处理类
	 */
	class LocalMessageHandler extends Handler
    {
    	/**
    	 * Created in onCreate on the main thread with the no-argument Handler constructor, so it
    	 * is bound to the main looper and every message runs on the UI thread.
    	 */
    	@Override
		public void handleMessage(Message msg) 
    	{
    		AnyShareLiveWellcomActivity.this.LocalMessageHandle(msg);   		
		}
    }
	
	/**
	 * 广播接收器
	 */
	class AnyShareLiveBroadcastReceiver extends BroadcastReceiver
	{
		/**
		 * Maps the three broadcast actions to handler codes: the network action reports both up
		 * and down, while the two datagram actions only report loss and ignore a true extra.
		 */
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent.getAction().equals("com.jalvinex.anysharelive.netconnectivity"))
			{ 
				// A missing extra counts as offline, because the default is false.
				if(intent.getBooleanExtra("netconnectivity", false) == true)
				{
					Message massage = new Message();					
					massage.what = MMSG_CON_APPLICATION_NETCONECTVY;				
					GetLocalMessageHandler().sendMessage(massage);
				}
				else
				{
					Message massage = new Message();					
					massage.what = MMSG_CON_APPLICATION_NETOFFLINE;				
					GetLocalMessageHandler().sendMessage(massage);
				}
			}
			else if(intent.getAction().equals("com.jalvinex.anysharelive.clientudpconnectivity"))
			{
				// Only a false or missing udpconnectivity extra posts the offline code; a true
				// value is not handled.
				if(intent.getBooleanExtra("udpconnectivity", false) == false)
				{
					Message massage = new Message();					
					massage.what = MMSG_CON_COMPONENT_CLIUDPOFFLINE;				
					GetLocalMessageHandler().sendMessage(massage);
				}
			}
			else if(intent.getAction().equals("com.jalvinex.anysharelive.deviceudpconnectivity"))
			{
				// Device channel loss posts its own code, which the handler treats the same as
				// client channel loss.
				if(intent.getBooleanExtra("udpconnectivity", false) == false)
				{
					Message massage = new Message();					
					massage.what = MMSG_CON_COMPONENT_DEVUDPOFFLINE;				
					GetLocalMessageHandler().sendMessage(massage);
				}
			}
		}
	}
}
