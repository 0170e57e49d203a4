/*
 * Serves as the process-wide hub of a media-device client. It keeps shared state behind the
 * application instance's lock: bound service references, device tables, user and device identities
 * with their registration states, outgoing and incoming message buffers, and timers. It also
 * routes android.os.Message objects to whichever component a caller names. Activities bind the
 * connectivity and client datagram services, and each ServiceConnection stores its service and
 * reports to the welcome activity, after which the Start methods can run. Protocol notifications
 * reach LocalMessageHandle on the application's own Handler, which acknowledges server requests
 * and updates state.
 */
package com.jalvinex.camsharelive;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Contacts;

import com.teldalia.kt.LoveAroundApp;
import com.smarlova.skylove.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends LoveAroundApp, so every lifecycle override first defers to it. The real contents of the
 * fields below are created in onCreate rather than in their initializers, so nothing except the
 * static native library load should be relied on before onCreate has run.
 */
public class AnyShareLiveApplication extends LoveAroundApp {
	
	/**
	 * Live activity references, written through the Set methods and read under the same lock. A
	 * null entry makes SendMessage return false for that component and makes
	 * ClearActivitiesServicesForExit skip finishing it.
	 */
	private AnyShareLiveWellcomActivity aslWellcomActivity = null;
	private AnyShareLiveMainActivity aslMainActivity = null;
	private AnyShareLiveMediaPlayActivity aslMediaPlayActivity = null;
	/**
	 * Current component; the 16001 to 16004 branches of LocalMessageHandle act only while it
	 * equals ASL_APPLICATION, so a caller must set it before posting those codes.
	 */
	private AnyShareLiveComponent aslComponent = null;
	/**
	 * For each bound service there is a flag holding the result of bindService, the
	 * ServiceConnection handed to it, and the service object. unbindService must receive that same
	 * connection instance, and the service object stays null until onServiceConnected fills it in.
	 */
	private boolean connectivityServiceBinded = false;
	private ServiceConnection aslConnectivityServiceConnection = null;
	private AnyShareLiveConnectivityService aslConnectivityService = null;
	private boolean clientDatagramServiceBinded = false;
	private ServiceConnection aslClientDatagramServiceConnection = null;
	private AnyShareLiveClientDatagramService aslClientDatagramService = null;
	/**
	 * The device datagram service has only a flag and a connection here; no service object is ever
	 * stored for it.
	 */
	private boolean deviceDatagramServiceBinded = false;
	private ServiceConnection aslDeviceDatagramServiceConnection = null;
	/**
	 * Master device table. The own, authorised, favourite and recent lists are all constructed
	 * over this one instance in onCreate, and the removal cases always clear those lists before
	 * touching it.
	 */
	private MediaDevices mediaDevices = null;
	private OwnMediaDevices ownMediaDevices = null;
	private AutMediaDevices autMediaDevices = null;
	private AutMediaDevices favMediaDevices = null;
	private AutMediaDevices recMediaDevices = null;
	/**
	 * Device-search state. The current event may be null, while both buffers exist from onCreate
	 * on and are emptied rather than replaced by ResetApplication.
	 */
	private MediaDeviceSearches mediaDeviceSearches = null;
	private MediaDeviceSearchEvent currentMediaDeviceSearchEvent = null;
	private SearchedMediaDeviceBuffer currentMediaDeviceSearchBuffer = null;
	private MediaClientConnects mediaClientConnects = null;
	private MediaDeviceConnects mediaDeviceConnects = null;
	/**
	 * User identity. Account and password are copied from the register request once a register
	 * reply succeeds, and are later reused to build the reregister message (21516) and a fresh
	 * register message (16003).
	 */
	private String mediaUserAccount = null;
	private String mediaUserPassword = null;
	private String mediaUserName = null;
	/**
	 * mediaUserId is also the sender id written into every UAS_MU acknowledgement built in the
	 * 10007 branch, so it is zero in those acks until a register reply succeeds.
	 */
	private long mediaUserId = 0;
	private long mediaUserToken = 0;
	private MediaUserRegisterState mediaUserRegisterState = null;
	/**
	 * Device identity. SN, PW and the capabilities come from the sent register request, while ID
	 * and TK come from the register reply. TK alone is refreshed by a reregister reply, and ID, SN
	 * and PW are sent back out when the server asks the device to register again.
	 */
	private int cameraId = 0;
	private long mediaCapability = 0;
	private long operateCapability = 0;
	private String mediaDeviceSN = null;
	private String mediaDevicePW = null;
	private long mediaDeviceID = 0;
	private long mediaDeviceTK = 0;
	private MediaDeviceRegisterState mediaDeviceRegisterState = null;
	private Handler localMessageHandler = null;
	/**
	 * Outgoing messages, each stored under a key from MsgIdGenerator.MsgId() before it is sent, so
	 * a later notification carrying that key as S_MSG_KEY can recover the original request.
	 */
	private AnyShareLiveMessageBuffer localMessageSent = null;
	/**
	 * Incoming messages, looked up through the A_MSG_KEY or R_MSG_KEY of a notification and
	 * removed as soon as LocalMessageHandle has fetched them.
	 */
	private AnyShareLiveMessageBuffer aslMessageReceived = null;
	private AnyShareLiveTimers aslTimers = null;
	private H264DecoderLock h264DecoderLock = null;
	private H264EncoderLock h264EncoderLock = null;
	private MessageBoxMessageList messageBox = null;
	private ContactList contactList = null;
	private WeiBoAuthList authWeiBoList = null;
	/**
	 * Stays at zero until the location listener receives a fix or a caller uses the Set methods.
	 */
	private double userLatitude = 0.0f;
	private double userLongitude = 0.0f;
	private LocationListener locationListener = null;
	private boolean userAccountDeviceBinded = false;
	/**
	 * Collects every device context carried by a 21507 upload, alongside the entries added to the
	 * master table.
	 */
	private SearchedMediaDeviceBuffer mediaDeviceLoadedBuffer = null;
	private SearchedMediaFileBuffer searchedMediaFileBuffer = null;
	private MediaDeviceFileSearched mediaDeviceFileSearched = null;
	private MediaDeviceFileSearchEvent mediaDeviceFileSearchEvent = null;
	private MediaDeviceCStorageService mediaDeviceCStorageService = null;
	private MediaDeviceStorageDevEvent mediaDeviceStorageDevEvent = null;
	
	/**
	 * Every accessor locks the application instance, the same monitor held by SendMessage, the
	 * bind, start, stop and reset methods, and ResetApplication. A read therefore never lands in
	 * the middle of one of those multi-step updates.
	 */
	public AnyShareLiveWellcomActivity GetWellcomActivity(){
		synchronized(this){
			return this.aslWellcomActivity;
		}
	}
	
	public void SetWellcomActivity(AnyShareLiveWellcomActivity aslWellcomActivity){
		synchronized(this){
			this.aslWellcomActivity = aslWellcomActivity;
		}
	}
	
	public AnyShareLiveMainActivity GetMainActivity(){
		synchronized(this){
			return this.aslMainActivity;
		}
	}
	
	public void SetMainActivity(AnyShareLiveMainActivity aslMainActivity){
		synchronized(this){
			this.aslMainActivity = aslMainActivity;
		}
	}
	
	public AnyShareLiveMediaPlayActivity GetMediaPlayActivity(){
		synchronized(this){
			return this.aslMediaPlayActivity;
		}
	}
	
	public void SetMediaPlayActivity(AnyShareLiveMediaPlayActivity aslMediaPlayActivity){
		synchronized(this){
			this.aslMediaPlayActivity = aslMediaPlayActivity;
		}
	}
	
	public AnyShareLiveComponent GetCurrentComponent(){
		synchronized(this){
			return this.aslComponent;
		}
	}
	
	public void SetCurrentComponent(AnyShareLiveComponent aslComponent){
		synchronized(this){
			this.aslComponent = aslComponent;
		}
	}
	
	/**
	 * Binds at most once while the flag is false. The flag takes the return value of bindService,
	 * so a refused bind leaves it false and a later call tries again with a fresh connection
	 * object.
	 */
	public void BindConnectivityService(){
		synchronized(this){
			if (!this.connectivityServiceBinded){
				this.aslConnectivityServiceConnection = new AnyShareLiveConnectivityServiceConnection();
				// BIND_AUTO_CREATE creates the service if needed. The service object arrives later
				// and asynchronously through onServiceConnected, so GetConnectivityService can
				// still return null right after this returns true.
				this.connectivityServiceBinded = this.bindService(new Intent(this, AnyShareLiveConnectivityService.class), this.aslConnectivityServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}
	
	public void BindClientDatagramService(){
		synchronized(this){
			if (!this.clientDatagramServiceBinded){
				this.aslClientDatagramServiceConnection = new AnyShareLiveClientDatagramServiceConnection();
				this.clientDatagramServiceBinded = this.bindService(new Intent(this, AnyShareLiveClientDatagramService.class), this.aslClientDatagramServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}
	
	public void BindDeviceDatagramService(){
		synchronized(this){
			if (!this.deviceDatagramServiceBinded){
				// only the connection is created, the service itself is not bound
				this.aslDeviceDatagramServiceConnection = new AnyShareLiveDeviceDatagramServiceConnection();
			}
		}
	}
	
	/**
	 * Unbinding does not trigger onServiceDisconnected, which Android only calls when a bound
	 * service dies unexpectedly. That is why the service reference and flag are cleared here by
	 * hand.
	 */
	public void UnbindConnectivityService(){
		synchronized(this){
			if (this.connectivityServiceBinded){
				this.unbindService(this.aslConnectivityServiceConnection);
				this.aslConnectivityServiceConnection = null;
				this.aslConnectivityService = null;
				this.connectivityServiceBinded = false;
			}
		}
	}
	
	/**
	 * Mirrors UnbindConnectivityService for the client datagram service; calling it while unbound
	 * does nothing.
	 */
	public void UnbindClientDatagramService(){
		synchronized(this){
			if (this.clientDatagramServiceBinded){
				this.unbindService(this.aslClientDatagramServiceConnection);			
				this.aslClientDatagramServiceConnection = null;
				this.aslClientDatagramService = null;
				this.clientDatagramServiceBinded = false;
			}
		}
	}
	
	/**
	 * Acts only when the device flag is set. The connection is dropped so a later bind creates a
	 * new one.
	 */
	public void UnbindDeviceDatagramService(){
		synchronized(this){
			if (this.deviceDatagramServiceBinded){
				this.unbindService(this.aslDeviceDatagramServiceConnection);
				this.aslDeviceDatagramServiceConnection = null;
				this.deviceDatagramServiceBinded = false;
			}
		}
	}
	
	/**
	 * Runs only once the service object exists and reports itself not started. ServiceStarted is
	 * checked again after StartService so the welcome activity receives 11003 when the start took
	 * hold and 11006 when it did not.
	 */
	public void StartConnectivityService(){
		synchronized(this){
			if ((this.aslConnectivityService != null) && (!this.aslConnectivityService.ServiceStarted())){
				this.aslConnectivityService.StartService();
				if (this.aslConnectivityService.ServiceStarted()){
					Message aslMessage = new Message();
					aslMessage.what = 11003;
					this.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);
				}else{
					Message aslMessage = new Message();
					aslMessage.what = 11006;
					this.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);				
				}
			}
		}
	}
	
	/**
	 * Same pattern as StartConnectivityService, with codes 12003 for a successful start and 12006
	 * for a start that did not take hold.
	 */
	public void StartClientDatagramService(){
		synchronized(this){
			if ((this.aslClientDatagramService != null) && (!this.aslClientDatagramService.ServiceStarted())){
				this.aslClientDatagramService.StartService();
				if (this.aslClientDatagramService.ServiceStarted()){
					Message aslMessage = new Message();
					aslMessage.what = 12003;
					this.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);
				}else{
					Message aslMessage = new Message();
					aslMessage.what = 12006;
					this.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);				
				}
			}
		}
	}
	
	/**
	 * Stops only a started service and always reports 11004 afterwards; the service object and
	 * binding stay in place, so StartConnectivityService can start it again.
	 */
	public void StopConnectivityService(){
		synchronized(this){
			if ((this.aslConnectivityService != null) && (this.aslConnectivityService.ServiceStarted())){
				this.aslConnectivityService.StopService();
				Message aslMessage = new Message();
				aslMessage.what = 11004;
				this.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);
			}
		}
	}
	
	/**
	 * Client datagram counterpart of StopConnectivityService, reporting 12004.
	 */
	public void StopClientDatagramService(){
		synchronized(this){
			if ((this.aslClientDatagramService != null) && (this.aslClientDatagramService.ServiceStarted())){
				this.aslClientDatagramService.StopService();
				Message aslMessage = new Message();
				aslMessage.what = 12004;
				this.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);
			}
		}
	}
	
	/**
	 * Resets only a started service and then reports 11005. ResetApplication calls ResetService
	 * directly, with no started check and no report.
	 */
	public void ResetConnectivityService(){
		synchronized(this){
			if ((this.aslConnectivityService != null) && (this.aslConnectivityService.ServiceStarted())){
				this.aslConnectivityService.ResetService();
				Message aslMessage = new Message();
				aslMessage.what = 11005;
				this.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);
			}
		}
	}
	
	/**
	 * Client datagram counterpart of ResetConnectivityService, reporting 12005.
	 */
	public void ResetClientDatagramService(){
		synchronized(this){
			if ((this.aslClientDatagramService != null) && (this.aslClientDatagramService.ServiceStarted())){
				this.aslClientDatagramService.ResetService();
				Message aslMessage = new Message();
				aslMessage.what = 12005;
				this.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);
			}
		}
	}
	
	/**
	 * True as soon as bindService accepted the request, which may be before onServiceConnected.
	 * Callers needing the service object must still null-check GetConnectivityService.
	 */
	public boolean ConnectivityServiceBinded(){
		synchronized(this){
			return this.connectivityServiceBinded;
		}
	}
	
	public boolean ClientDatagramServiceBinded(){
		synchronized(this){
			return this.clientDatagramServiceBinded;
		}
	}
	
	public boolean DeviceDatagramServiceBinded(){
		synchronized(this){
			return this.deviceDatagramServiceBinded;
		}
	}
	
	/**
	 * Null before the connection completes, after UnbindConnectivityService, and after an
	 * unexpected disconnect.
	 */
	public AnyShareLiveConnectivityService GetConnectivityService(){
		synchronized(this){
			return this.aslConnectivityService;
		}
	}
	
	public AnyShareLiveClientDatagramService GetClientDatagramService(){
		synchronized(this){
			return this.aslClientDatagramService;
		}
	}
	
	public MediaDevices GetMediaDevices(){
		synchronized(this){
			return this.mediaDevices;
		}
	}
	
	public OwnMediaDevices GetOwnMediaDevices(){
		synchronized(this){
			return this.ownMediaDevices;
		}
	}
	
	public AutMediaDevices GetAutMediaDevices(){
		synchronized(this){
			return this.autMediaDevices;
		}
	}
	
	public AutMediaDevices GetFavMediaDevices(){
		synchronized(this){
			return this.favMediaDevices;
		}
	}
	
	public AutMediaDevices GetRecMediaDevices(){
		synchronized(this){
			return this.recMediaDevices;
		}
	}
	
	public MediaDeviceSearches GetMediaDeviceSearches(){
		synchronized(this){
			return this.mediaDeviceSearches;
		}
	}
	
	/**
	 * Null after onCreate and after ResetApplication until a search event is set.
	 */
	public MediaDeviceSearchEvent GetCurrentMediaDeviceSearchEvent(){
		synchronized(this){
			return this.currentMediaDeviceSearchEvent;
		}
	}
	
	public void SetCurrentMediaDeviceSearchEvent(MediaDeviceSearchEvent currentMediaDeviceSearchEvent){
		synchronized(this){
			this.currentMediaDeviceSearchEvent = currentMediaDeviceSearchEvent;
		}
	}
	
	public SearchedMediaDeviceBuffer GetCurrentMediaDeviceSearchBuffer(){
		synchronized(this){
			return this.currentMediaDeviceSearchBuffer;
		}
	}
	
	public MediaClientConnects GetMediaClientConnects(){
		synchronized(this){
			return this.mediaClientConnects;
		}
	}
	
	public MediaDeviceConnects GetMediaDeviceConnects(){
		synchronized(this){
			return this.mediaDeviceConnects;
		}
	}
	
	public String GetMediaUserAccount(){
		synchronized(this){
			return this.mediaUserAccount;
		}
	}
	
	public void SetMediaUserAccount(String mediaUserAccount){
		synchronized(this){
			this.mediaUserAccount = mediaUserAccount;
		}
	}
	
	public String GetMediaUserPassword(){
		synchronized(this){
			return this.mediaUserPassword;
		}
	}
	
	public void SetMediaUserPassword(String mediaUserPassword){
		synchronized(this){
			this.mediaUserPassword = mediaUserPassword;
		}
	}
	
	public String GetMediaUserName(){
		synchronized(this){
			return this.mediaUserName;
		}
	}
	
	public void SetMediaUserName(String mediaUserName){
		synchronized(this){
			this.mediaUserName = mediaUserName;
		}
	}
	
	public long GetMediaUserId(){
		synchronized(this){
			return this.mediaUserId;
		}
	}
		
	public void SetMediaUserId(long mediaUserId){
		synchronized(this){
			this.mediaUserId = mediaUserId;
		}
	}
	
	public long GetMediaUserToken(){
		synchronized(this){
			return this.mediaUserToken;
		}
	}
	
	public void SetMediaUserToken(long mediaUserToken){
		synchronized(this){
			this.mediaUserToken = mediaUserToken;
		}
	}
	
	/**
	 * Null until the first register outcome or request sets it; RS_REGISTER_REQUESTED marks a
	 * server-initiated reregistration that is still waiting for its reply.
	 */
	public MediaUserRegisterState GetMediaUserRegisterState(){
		synchronized(this){
			return this.mediaUserRegisterState;
		}
	}
	
	public void SetMediaUserRegisterState(MediaUserRegisterState mediaUserRegisterState){
		synchronized(this){
			this.mediaUserRegisterState = mediaUserRegisterState;
		}
	}
	
	public int GetCameraId(){
		synchronized(this){
			return this.cameraId;
		}
	}
	
	public void SetCameraId(int cameraId){
		synchronized(this){
			this.cameraId = cameraId;
		}
	}
	
	public long GetMediaCapability(){
		synchronized(this){
			return this.mediaCapability;
		}
	}
	
	public void SetMediaCapability(long mediaCapability){
		synchronized(this){
			this.mediaCapability = mediaCapability;
		}
	}
	
	public long GetOperateCapability(){
		synchronized(this){
			return this.operateCapability;
		}
	}
	
	public void SetOperateCapability(long operateCapability){
		synchronized(this){
			this.operateCapability = operateCapability;
		}
	}
	
	public String GetMediaDeviceSN(){
		synchronized(this){
			return this.mediaDeviceSN;
		}
	}
	
	public void SetMediaDeviceSN(String mediaDeviceSN){
		synchronized(this){
			this.mediaDeviceSN = mediaDeviceSN;
		}
	}
	
	public String GetMediaDevicePW(){
		synchronized(this){
			return this.mediaDevicePW;
		}
	}
	
	public void SetMediaDevicePW(String mediaDevicePW){
		synchronized(this){
			this.mediaDevicePW = mediaDevicePW;
		}
	}
	
	public long GetMediaDeviceID(){
		synchronized(this){
			return this.mediaDeviceID;
		}
	}
	
	public void SetMediaDeviceID(long mediaDeviceID){
		synchronized(this){
			this.mediaDeviceID = mediaDeviceID;
		}
	}
	
	public long GetMediaDeviceTK(){
		synchronized(this){
			return this.mediaDeviceTK;
		}
	}
	
	public void SetMediaDeviceTK(long mediaDeviceTK){
		synchronized(this){
			this.mediaDeviceTK = mediaDeviceTK;
		}
	}
	
	public MediaDeviceRegisterState GetMediaDeviceRegisterState(){
		synchronized(this){
			return this.mediaDeviceRegisterState;
		}
	}
	
	public void SetMediaDeviceRegisterState(MediaDeviceRegisterState mediaDeviceRegisterState){
		synchronized(this){
			this.mediaDeviceRegisterState = mediaDeviceRegisterState;
		}
	}
	
	/**
	 * Created in onCreate, so the handler belongs to the looper of the thread that ran onCreate,
	 * the main thread, and LocalMessageHandle runs there.
	 */
	public Handler GetLocalMessageHandler(){
		synchronized(this){
			return localMessageHandler;
		}
	}
	
	public AnyShareLiveMessageBuffer GetMessageReceived(){
		synchronized(this){
			return this.aslMessageReceived;
		}
	}
	
	/**
	 * Timers owned by the application; ResetApplication stops and forgets all of them.
	 */
	public AnyShareLiveTimers GetAnyShareLiveTimers(){
		synchronized(this){
			return this.aslTimers;
		}
	}
	
	public H264DecoderLock GetH264DecoderLock(){
		synchronized(this){
			return this.h264DecoderLock;
		}
	}
	
	public H264EncoderLock GetH264EncoderLock(){
		synchronized(this){
			return this.h264EncoderLock;
		}
	}
	
	public MessageBoxMessageList GetMessageBox(){
		synchronized(this){
			return this.messageBox;
		}
	}
	
	public ContactList GetContactList(){
		synchronized(this){
			return this.contactList;
		}
	}
	
	public WeiBoAuthList GetAuthWeiBoList(){
		synchronized(this){
			return this.authWeiBoList;
		}
	}
		
	public double GetUserLatitude(){
		synchronized(this){
			return this.userLatitude;
		}
	}
	
	public double GetUserLongitude(){
		synchronized(this){
			return this.userLongitude;
		}
	}
	
	public void SetUserLatitude(double userLatitude){
		synchronized(this){
			this.userLatitude = userLatitude;
		}
	}
	
	public void SetUserLongitude(double userLongitude){
		synchronized(this){
			this.userLongitude = userLongitude;
		}
	}
	
	public LocationListener GetLocationListener(){
		synchronized(this){
			return this.locationListener;
		}
	}
	
	/**
	 * Taken from the register reply's GetHasDeviceId when a user registration succeeds, and
	 * cleared by ResetApplication.
	 */
	public boolean GetUserAccountDeviceBinded(){
		synchronized(this){
			return this.userAccountDeviceBinded;
		}
	}
	
	public void SetUserAccountDeviceBinded(boolean userAccountDeviceBinded){
		synchronized(this){
			this.userAccountDeviceBinded = userAccountDeviceBinded;
		}
	}
	 
	public SearchedMediaDeviceBuffer GetMediaDeviceLoadedBuffer(){
		synchronized(this){
			return this.mediaDeviceLoadedBuffer;
		}
	}
	
	public SearchedMediaFileBuffer GetSearchedMediaFileBuffer(){
		synchronized(this){
			return this.searchedMediaFileBuffer;
		}
	}
	
	public MediaDeviceFileSearched GetMediaDeviceFileSearched(){
		synchronized(this){
			return this.mediaDeviceFileSearched;
		}
	}
	
	public MediaDeviceFileSearchEvent GetMediaDeviceFileSearchEvent(){
		synchronized(this){
			return this.mediaDeviceFileSearchEvent;
		}
	}
	
	public void SetMediaDeviceFileSearchEvent(MediaDeviceFileSearchEvent mediaDeviceFileSearchEvent){
		synchronized(this){
			this.mediaDeviceFileSearchEvent = mediaDeviceFileSearchEvent;
		}
	}
	
	public MediaDeviceCStorageService GetMediaDeviceCStorageService(){
		synchronized(this){
			return this.mediaDeviceCStorageService;
		}
	}
	
	public MediaDeviceStorageDevEvent GetMediaDeviceStorageDevEvent(){
		synchronized(this){
			return this.mediaDeviceStorageDevEvent;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}	

	/**
	 * Recreates every field. The derived device lists are built over the single mediaDevices
	 * instance, and the two message buffers, timers and codec locks are created before any message
	 * can reach the handler.
	 */
	@Override
	public void onCreate() {		
		super.onCreate();
		this.aslWellcomActivity = null;
		this.aslMainActivity = null;
		this.aslMediaPlayActivity = null;
		this.connectivityServiceBinded = false;
		this.aslConnectivityServiceConnection = null;
		this.aslConnectivityService = null;
		this.clientDatagramServiceBinded = false;
		this.aslClientDatagramServiceConnection = null;
		this.aslClientDatagramService = null;
		this.deviceDatagramServiceBinded = false;
		this.aslDeviceDatagramServiceConnection = null;
		this.mediaDevices = new MediaDevices();
		this.ownMediaDevices = new OwnMediaDevices(this.mediaDevices);
		this.autMediaDevices = new AutMediaDevices(this.mediaDevices);
		this.favMediaDevices = new AutMediaDevices(this.mediaDevices);
		this.recMediaDevices = new AutMediaDevices(this.mediaDevices);
		this.mediaDeviceSearches = new MediaDeviceSearches();
		this.currentMediaDeviceSearchEvent = null;
		this.currentMediaDeviceSearchBuffer = new SearchedMediaDeviceBuffer();
		this.mediaClientConnects = new MediaClientConnects();
		this.mediaDeviceConnects = new MediaDeviceConnects();
		this.mediaUserAccount = null;
		this.mediaUserPassword = null;
		this.mediaUserName = null;
		this.mediaUserId = 0;
		this.mediaUserToken = 0;
		this.mediaUserRegisterState = null;
		this.cameraId = 0;
		this.mediaCapability = 0;
		this.operateCapability = 0;
		this.mediaDeviceSN = null;
		this.mediaDevicePW = null;
		this.mediaDeviceID = 0;
		this.mediaDeviceTK = 0;
		this.mediaDeviceRegisterState = null;
		// A Handler made with the no-argument constructor attaches to the calling thread's looper.
		// Because the application's onCreate runs on the main thread, every application-addressed
		// message is processed there.
		this.localMessageHandler = new LocalMessageHandler();
		this.localMessageSent = new AnyShareLiveMessageBuffer();
		this.aslMessageReceived = new AnyShareLiveMessageBuffer();
		this.aslTimers = new AnyShareLiveTimers();
		this.h264DecoderLock = new H264DecoderLock();
		this.h264EncoderLock = new H264EncoderLock();	
		this.messageBox = new MessageBoxMessageList();		
		this.contactList = new ContactList();
		this.authWeiBoList = new WeiBoAuthList();
		this.userLatitude = 0.0f;
		this.userLongitude = 0.0f;
		// Only onLocationChanged does anything: it copies the fix into userLatitude and
		// userLongitude, and the provider and status callbacks are left empty.
		this.locationListener = new LocationListener(){

			@Override
			public void onLocationChanged(Location location) {
				userLatitude = location.getLatitude();
				userLongitude = location.getLongitude();
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}			
		};	
		// The loaded-device, file-search, cloud-storage and storage-event holders are created here
		// and only cleared, never replaced, later on.
		this.userAccountDeviceBinded = false;
		this.mediaDeviceLoadedBuffer = new SearchedMediaDeviceBuffer();
		this.searchedMediaFileBuffer = new SearchedMediaFileBuffer();
		this.mediaDeviceFileSearched = new MediaDeviceFileSearched();
		this.mediaDeviceFileSearchEvent = null;
		this.mediaDeviceCStorageService = new MediaDeviceCStorageService();		
		this.mediaDeviceStorageDevEvent = new MediaDeviceStorageDevEvent();
	}	

	@Override
	public void onLowMemory() {
		super.onLowMemory();		
	}	

	@Override
	public void onTerminate() {
		super.onTerminate();		
	}
    
	/**
	 * Returns the application to a logged-out state under the lock. Services are reset but stay
	 * bound, and all device tables, buffers, identities, register states, timers, codec locks and
	 * the message box are emptied. The contact list, the auth list, the coordinates and the
	 * activity and service references are left as they are.
	 */
	public void ResetApplication(){
		synchronized(this){			
			// Each service is reset if it is bound, whether started or not, and no status message
			// is posted, unlike ResetConnectivityService and ResetClientDatagramService.
			if (this.aslConnectivityService != null)
				this.aslConnectivityService.ResetService();
			if (this.aslClientDatagramService != null)
				this.aslClientDatagramService.ResetService();
			this.mediaDevices.Clear();
			this.ownMediaDevices.Clear();
			this.autMediaDevices.Clear();
			this.favMediaDevices.Clear();
			this.recMediaDevices.Clear();
			this.mediaDeviceSearches.Clear();
			this.currentMediaDeviceSearchEvent = null;
			this.currentMediaDeviceSearchBuffer.Clear();
			this.mediaClientConnects.Clear();
			this.mediaDeviceConnects.Clear();
			this.mediaUserAccount = null;
			this.mediaUserPassword = null;
			this.mediaUserName = null;
			this.mediaUserId = 0;
			this.mediaUserToken = 0;
			this.mediaUserRegisterState = null;
			this.cameraId = 0;
			this.mediaCapability = 0;
			this.operateCapability = 0;
			this.mediaDeviceSN = null;
			this.mediaDevicePW = null;
			this.mediaDeviceID = 0;
			this.mediaDeviceTK = 0;
			this.mediaDeviceRegisterState = null;
			this.localMessageSent.ClearMessage();
			this.aslMessageReceived.ClearMessage();
			this.aslTimers.ClearTimer();
			this.h264DecoderLock.Reset();
			this.h264EncoderLock.Reset();
			this.messageBox.Clear();
			this.userAccountDeviceBinded = false;
			this.mediaDeviceLoadedBuffer.Clear();
			this.searchedMediaFileBuffer.Clear();
			this.mediaDeviceFileSearched.Clear();
			this.mediaDeviceFileSearchEvent = null;
			this.mediaDeviceCStorageService.Clear();
			this.mediaDeviceStorageDevEvent.Clear();
		}		
	}	
	
	/**
	 * Dispatches on msg.what. Codes 10001, 10004, 10005, 10006 and 10007 carry Bundle keys into
	 * the sent and received buffers; codes 16001 to 16004 are local commands gated on the current
	 * component; any other code is ignored.
	 */
	private void LocalMessageHandle(Message msg){
		switch(msg.what){
		case 10001:
			{
				// drop a sent message of one of the listed types
				Bundle aslData = msg.getData();
				// Bundle.getLong returns 0 when the key is missing, so the lookup then uses key 0.
				long sMsgKey = aslData.getLong("S_MSG_KEY");
				AnyShareLiveMessage sMsg = this.localMessageSent.GetMessage(sMsgKey);
				int sMsgType = sMsg.GetMsgType();
				// The listed values are exactly the request types of the 10007 branch plus one,
				// from 18002 to 21544 in steps of three. A sent message of any other type stays in
				// localMessageSent.
				switch(sMsgType){
				case 18002:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 18005:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 18008:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 18011:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;					
				case 18014:					
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 18017:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 18020:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 18023:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 21502:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 21505:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 21508:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;				
				case 21511:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 21514:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 21517:					
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 21520:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 21523:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 21526:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 21529:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 21532:		
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 21535:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 21538:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				case 21541:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
			    case 21544:
					this.localMessageSent.RemoveMessage(sMsgKey);
					break;
				default:
					break;
				}
			}
			break;
		case 10004:
			{
				// a sent register message failed: fall back to deregistered
				Bundle aslData = msg.getData();
				// The entry is removed before the null check, so an unknown key simply removes
				// nothing and falls through.
				long sMsgKey = aslData.getLong("S_MSG_KEY");
				AnyShareLiveMessage sMsg = this.localMessageSent.GetMessage(sMsgKey);
				this.localMessageSent.RemoveMessage(sMsgKey);
				if (sMsg != null){
					int sMsgType = sMsg.GetMsgType();
					switch(sMsgType){
					// A failure of a sent message of type 18501 marks the device deregistered; one
					// of type 21001 also stops the heartbeat before marking the user deregistered.
					case 18501:
						this.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);
						break;
					case 21001:
						this.GetClientDatagramService().StopHeartBeatKeeper();
						this.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
						break;
					default:
						break;
					}
				}
			}
			break;
		// Handled exactly like 10004: the same two types lead to the same deregistered states.
		case 10005:
			{
				Bundle aslData = msg.getData();
				long sMsgKey = aslData.getLong("S_MSG_KEY");
				AnyShareLiveMessage sMsg = this.localMessageSent.GetMessage(sMsgKey);
				this.localMessageSent.RemoveMessage(sMsgKey);
				if (sMsg != null){
					int sMsgType = sMsg.GetMsgType();
					switch(sMsgType){
					case 18501:
						this.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);
						break;
					case 21001:
						this.GetClientDatagramService().StopHeartBeatKeeper();
						this.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
						break;
					default:
						break;
					}
				}
			}
			break;
		case 10006:
			{
				// a reply arrived for a sent message
				Bundle aslData = msg.getData();
				// The sent request and its reply are both fetched and removed before dispatch, so
				// neither buffer keeps a pair once the reply has been handled. The dispatch uses
				// the reply's type, not the request's.
				long sMsgKey = aslData.getLong("S_MSG_KEY");
				long aMsgKey = aslData.getLong("A_MSG_KEY");
				AnyShareLiveMessage sMsg = this.localMessageSent.GetMessage(sMsgKey);
				AnyShareLiveMessage aMsg = this.GetMessageReceived().GetMessage(aMsgKey);
				this.localMessageSent.RemoveMessage(sMsgKey);
				this.GetMessageReceived().RemoveMessage(aMsgKey);				
				int aMsgType = aMsg.GetMsgType();
				switch(aMsgType){
				case 18502:
					{						
						// The casts assume that the message stored under S_MSG_KEY is the request
						// this reply type answers. A mismatched pair would throw
						// ClassCastException here.
						MD_DAS_MediaDeviceRegisterMsg md_DASRegisterMsg = (MD_DAS_MediaDeviceRegisterMsg) sMsg;
						MD_DAS_MediaDeviceRegisterAckMsg das_MDRegisterAckMsg = (MD_DAS_MediaDeviceRegisterAckMsg) aMsg;							
						// Result code 60000 is the only value that stores the registration; any
						// other code, or a code missing from this comparison, leaves the device
						// deregistered.
						if (das_MDRegisterAckMsg.GetResultCode() == 60000){
							this.SetCameraId(this.GetCameraId());
							// Capabilities, SN and PW are copied from the request this client
							// sent, while the id and token are taken from the server's reply.
							this.SetMediaCapability(md_DASRegisterMsg.GetMediaCapability());
							this.SetOperateCapability(md_DASRegisterMsg.GetOperateCapability());
							this.SetMediaDeviceSN(md_DASRegisterMsg.GetMediaDeviceSN());
							this.SetMediaDevicePW(md_DASRegisterMsg.GetMediaDevicePW());
							this.SetMediaDeviceID(das_MDRegisterAckMsg.GetMediaDeviceId());
							this.SetMediaDeviceTK(das_MDRegisterAckMsg.GetMediaDeviceToken());
							this.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_REGISTERED);
						}else{
							this.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);	
						}						
					}					
					break;
				
				case 21002:
					{
						MU_UAS_MediaUserRegisterMsg mu_UASRegisterMsg = (MU_UAS_MediaUserRegisterMsg) sMsg;
						MU_UAS_MediaUserRegisterAckMsg uas_MURegisterAckMsg = (MU_UAS_MediaUserRegisterAckMsg) aMsg;
						// Same 60000 rule for the user. Account and password come from the
						// request, while id, token and the device-binding flag come from the
						// reply.
						if (uas_MURegisterAckMsg.GetResultCode() == 60000){
							this.SetMediaUserAccount(mu_UASRegisterMsg.GetMediaUserAccount());
							this.SetMediaUserPassword(mu_UASRegisterMsg.GetMediaUserPassWord());
							this.SetMediaUserId(uas_MURegisterAckMsg.GetMediaUserId());
							this.SetMediaUserToken(uas_MURegisterAckMsg.GetMediaUserToken());
							this.SetUserAccountDeviceBinded(uas_MURegisterAckMsg.GetHasDeviceId());
							// A null or empty name in the reply falls back to the Guest_User
							// string resource. For example, a reply with name "" stores that
							// resource text as the user name.
							if ((uas_MURegisterAckMsg.GetMediaUserName() == null) || (uas_MURegisterAckMsg.GetMediaUserName().length() == 0)){
								this.SetMediaUserName(this.getString(R.string.Guest_User));
							}else{
								this.SetMediaUserName(uas_MURegisterAckMsg.GetMediaUserName());
							}
							// The state is set to RS_REGISTERED before the heartbeat starts; a
							// failed reply stops the heartbeat first and then marks the user
							// deregistered.
							this.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTERED);	
							this.GetClientDatagramService().StartHeartBeatKeeper();
						}else{
							this.GetClientDatagramService().StopHeartBeatKeeper();
							this.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);	
						}
					}
					break;	
					
				case 18508:
					{
						MD_DAS_MediaDeviceReregisterMsg md_DASReregisterMsg = (MD_DAS_MediaDeviceReregisterMsg) sMsg;
						MD_DAS_MediaDeviceReregisterAckMsg das_MDReregisterAckMsg = (MD_DAS_MediaDeviceReregisterAckMsg) aMsg;
						// A reregister reply only refreshes the token. A non-60000 reply changes
						// nothing here, so a device left in RS_REGISTER_REQUESTED by the 18013
						// case stays in that state.
						if (das_MDReregisterAckMsg.GetResultCode() == 60000){
							this.SetMediaDeviceTK(das_MDReregisterAckMsg.GetMediaDeviceToken());
							this.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_REGISTERED);
						}						
					}
					break;
					
				case 21008:
					{
						MU_UAS_MediaUserReregisterMsg mu_UASReregisterMsg = (MU_UAS_MediaUserReregisterMsg) sMsg;
						MU_UAS_MediaUserReregisterAckMsg uas_MUReregisterAckMsg = (MU_UAS_MediaUserReregisterAckMsg) aMsg;
						// User counterpart of the device reregister reply: on 60000 the token is
						// refreshed and the state returns to RS_REGISTERED, otherwise nothing
						// changes.
						if (uas_MUReregisterAckMsg.GetResultCode() == 60000){
							this.SetMediaUserToken(uas_MUReregisterAckMsg.GetMediaUserToken());
							this.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTERED);						
						}
					}
					break;	
					
				default:
					break;					
				}
			}			
			break;
			
		case 10007:
			{
				// a message received from the server
				Bundle aslData = msg.getData();
				// The received message is removed right after it is fetched, so each R_MSG_KEY can
				// be processed once.
				long rMsgKey = aslData.getLong("R_MSG_KEY");
				AnyShareLiveMessage rMsg = this.GetMessageReceived().GetMessage(rMsgKey);
				this.GetMessageReceived().RemoveMessage(rMsgKey);
				int rMsgType = rMsg.GetMsgType();
				switch(rMsgType){
				case 18001:
					{
						DAS_MD_CreateMediaMsg createMediaMsg = (DAS_MD_CreateMediaMsg) rMsg;
						// The acknowledgement echoes the request's message id and device id. This
						// case answers with result 60001, while every other acknowledgement in
						// this branch carries 60000.
						DAS_MD_CreateMediaAckMsg das_MDCreateMediaAckMsg = new DAS_MD_CreateMediaAckMsg(createMediaMsg.GetMsgId(), createMediaMsg.GetMediaDeviceId(), 60001);
						// Every server request below is answered the same way. An acknowledgement
						// is built, stored in localMessageSent under a fresh key, and handed to
						// the client datagram service together with that key and ASL_APPLICATION;
						// that key is the one a later S_MSG_KEY lookup in this handler would use.
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, das_MDCreateMediaAckMsg);
						this.GetClientDatagramService().SendMessage(das_MDCreateMediaAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
					}
					break;
					
				case 18004:
					{
						DAS_MD_ReleaseMediaMsg releaseMediaMsg = (DAS_MD_ReleaseMediaMsg) rMsg;
						DAS_MD_ReleaseMediaAckMsg das_MDReleaseMediaAckMsg = new DAS_MD_ReleaseMediaAckMsg(releaseMediaMsg.GetMsgId(), releaseMediaMsg.GetMediaDeviceId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, das_MDReleaseMediaAckMsg);
						this.GetClientDatagramService().SendMessage(das_MDReleaseMediaAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
					}
					break;
					
				case 18007:
					{
						DAS_MD_OperateMediaDeviceMsg operateMediaDeviceMsg = (DAS_MD_OperateMediaDeviceMsg) rMsg;
						DAS_MD_OperateMediaDeviceAckMsg das_MDOperateMediaDeviceAckMsg = new DAS_MD_OperateMediaDeviceAckMsg(operateMediaDeviceMsg.GetMsgId(), operateMediaDeviceMsg.GetMediaDeviceId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, das_MDOperateMediaDeviceAckMsg);
						this.GetClientDatagramService().SendMessage(das_MDOperateMediaDeviceAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
					}
					break;
					
				case 18010:
					{
						DAS_MD_MediaDeviceRemoveMsg mediaDeviceRemoveMsg = (DAS_MD_MediaDeviceRemoveMsg) rMsg;
						DAS_MD_MediaDeviceRemoveAckMsg das_MDMediaDeviceRemoveAckMsg = new DAS_MD_MediaDeviceRemoveAckMsg(mediaDeviceRemoveMsg.GetMsgId(), mediaDeviceRemoveMsg.GetMediaDeviceId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, das_MDMediaDeviceRemoveAckMsg);
						this.GetClientDatagramService().SendMessage(das_MDMediaDeviceRemoveAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
						// Acts only on ids present in the master table. The own, authorised,
						// favourite and recent lists are cleared before mediaDevices, so none of
						// them is left holding an id that the master table no longer has.
						if (this.GetMediaDevices().ContainsMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId())){
							this.GetOwnMediaDevices().RemoveMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId());
							this.GetAutMediaDevices().RemoveMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId());
							this.GetFavMediaDevices().RemoveMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId());
							this.GetRecMediaDevices().RemoveMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId());
							this.GetMediaDevices().RemoveMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId());
						}
					}
					break;
					
				case 18013:
					{
						DAS_MD_MediaDeviceRegisterRequestMsg mediaDeviceRegisterRequestMsg = (DAS_MD_MediaDeviceRegisterRequestMsg) rMsg;
						DAS_MD_MediaDeviceRegisterRequestAckMsg das_MDMediaDeviceRegisterRequestAckMsg = new DAS_MD_MediaDeviceRegisterRequestAckMsg(mediaDeviceRegisterRequestMsg.GetMsgId(), mediaDeviceRegisterRequestMsg.GetMediaDeviceId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, das_MDMediaDeviceRegisterRequestAckMsg);
						this.GetClientDatagramService().SendMessage(das_MDMediaDeviceRegisterRequestAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
						// The state becomes RS_REGISTER_REQUESTED and a reregister built from the
						// stored device ID, SN and PW is sent at once. Its reply, type 18508 in
						// the 10006 branch, moves the state back to RS_REGISTERED on success.
						this.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_REGISTER_REQUESTED);
						MD_DAS_MediaDeviceReregisterMsg md_DASMediaDeviceReregisterMsg = new MD_DAS_MediaDeviceReregisterMsg(this.GetMediaDeviceID(), this.GetMediaDeviceSN(), this.GetMediaDevicePW());
						long mMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(mMsgKey, md_DASMediaDeviceReregisterMsg);
						this.GetClientDatagramService().SendMessage(md_DASMediaDeviceReregisterMsg, mMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
					}
					break;
					
				case 18016:
					{
						DAS_MD_MediaDeviceDeregisterMsg mediaDeviceDeregisterMsg = (DAS_MD_MediaDeviceDeregisterMsg) rMsg;
						DAS_MD_MediaDeviceDeregisterAckMsg das_MDMediaDeviceDeregisterAckMsg = new DAS_MD_MediaDeviceDeregisterAckMsg(mediaDeviceDeregisterMsg.GetMsgId(), mediaDeviceDeregisterMsg.GetMediaDeviceId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, das_MDMediaDeviceDeregisterAckMsg);
						this.GetClientDatagramService().SendMessage(das_MDMediaDeviceDeregisterAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
						// A server-side deregistration only changes the state; the stored device
						// identity is kept for a later reregister.
						this.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);
					}
					break;
					
				case 18019:
					{
						DAS_MD_MediaUserConnectedMsg mediaUserConnectedMsg = (DAS_MD_MediaUserConnectedMsg) rMsg;
						DAS_MD_MediaUserConnectedAckMsg das_MDMediaUserConnectedAckMsg = new DAS_MD_MediaUserConnectedAckMsg(mediaUserConnectedMsg.GetMsgId(), mediaUserConnectedMsg.GetMediaDeviceId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, das_MDMediaUserConnectedAckMsg);
						this.GetClientDatagramService().SendMessage(das_MDMediaUserConnectedAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
					}
					break;
					
				case 18022:
					{
						DAS_MD_MediaUserDisconnectedMsg mediaUserDisconnectedMsg = (DAS_MD_MediaUserDisconnectedMsg) rMsg;				
						DAS_MD_MediaUserDisconnectedAckMsg das_MDMediaUserDisconnectedAckMsg = new DAS_MD_MediaUserDisconnectedAckMsg(mediaUserDisconnectedMsg.GetMsgId(), mediaUserDisconnectedMsg.GetMediaDeviceId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, das_MDMediaUserDisconnectedAckMsg);				
						this.GetClientDatagramService().SendMessage(das_MDMediaUserDisconnectedAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
					}
					break;
					
				case 21501:
					{
						UAS_MU_MediaDeviceUpdateMsg mediaDeviceUpdateMsg = (UAS_MU_MediaDeviceUpdateMsg) rMsg;
						// UAS_MU acknowledgements carry the current user id rather than a device
						// id.
						UAS_MU_MediaDeviceUpdateAckMsg uas_MUMediaDeviceUpdateAckMsg = new UAS_MU_MediaDeviceUpdateAckMsg(mediaDeviceUpdateMsg.GetMsgId(), this.GetMediaUserId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, uas_MUMediaDeviceUpdateAckMsg);
						this.GetClientDatagramService().SendMessage(uas_MUMediaDeviceUpdateAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
						// Updates only devices already known; an update for an unknown id is
						// acknowledged but otherwise dropped.
						if (this.GetMediaDevices().ContainsMediaDevice(mediaDeviceUpdateMsg.GetMediaDeviceId())){
							this.GetMediaDevices().GetMediaDevice(mediaDeviceUpdateMsg.GetMediaDeviceId()).SetMediaDeviceMRegister(mediaDeviceUpdateMsg.GetMediaCapability());
							this.GetMediaDevices().GetMediaDevice(mediaDeviceUpdateMsg.GetMediaDeviceId()).SetMediaDeviceORegister(mediaDeviceUpdateMsg.GetOperateCapability());
						}				
					}
					break;
					
				case 21504:
					{
						UAS_MU_MediaDeviceStateMsg mediaDeviceStateMsg = (UAS_MU_MediaDeviceStateMsg) rMsg;
						UAS_MU_MediaDeviceStateAckMsg uas_MUMediaDeviceStateAckMsg = new UAS_MU_MediaDeviceStateAckMsg(mediaDeviceStateMsg.GetMsgId(), this.GetMediaUserId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, uas_MUMediaDeviceStateAckMsg);
						this.GetClientDatagramService().SendMessage(uas_MUMediaDeviceStateAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
						// Five attributes of a known device are overwritten from the state
						// message: register state, both capability registers, enable state and
						// location.
						if (this.GetMediaDevices().ContainsMediaDevice(mediaDeviceStateMsg.GetMediaDeviceId())){
							this.GetMediaDevices().GetMediaDevice(mediaDeviceStateMsg.GetMediaDeviceId()).SetMediaDeviceRegisterState(mediaDeviceStateMsg.GetMediaDeviceRegisterState());
							this.GetMediaDevices().GetMediaDevice(mediaDeviceStateMsg.GetMediaDeviceId()).SetMediaDeviceMRegister(mediaDeviceStateMsg.GetMediaCapability());
							this.GetMediaDevices().GetMediaDevice(mediaDeviceStateMsg.GetMediaDeviceId()).SetMediaDeviceORegister(mediaDeviceStateMsg.GetOperateCapability());
							this.GetMediaDevices().GetMediaDevice(mediaDeviceStateMsg.GetMediaDeviceId()).SetMediaDeviceEnableState(mediaDeviceStateMsg.GetMediaDeviceEnableState());
							this.GetMediaDevices().GetMediaDevice(mediaDeviceStateMsg.GetMediaDeviceId()).SetMediaDeviceLocation(mediaDeviceStateMsg.GetMediaDeviceLocation());
						}				
					}
					break;
					
				case 21507:
					{		
						UAS_MU_MediaDeviceUploadMsg mediaDeviceUploadMsg = (UAS_MU_MediaDeviceUploadMsg) rMsg;
						// The acknowledgement echoes the package number and package id, so each
						// package of a multi-part upload is acknowledged on its own.
						UAS_MU_MediaDeviceUploadAckMsg uas_MUMediaDeviceUploadAckMsg = new UAS_MU_MediaDeviceUploadAckMsg(mediaDeviceUploadMsg.GetMsgId(), this.GetMediaUserId(), 60000, mediaDeviceUploadMsg.GetPackageNumber(), mediaDeviceUploadMsg.GetPackageId());				
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, uas_MUMediaDeviceUploadAckMsg);
						this.GetClientDatagramService().SendMessage(uas_MUMediaDeviceUploadAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
						// Each entry goes into the loaded buffer and into the master table, and
						// then into at most one of the four lists according to its user type.
						Iterator<SchMediaDeviceContext> mediaDeviceContextListIterator = mediaDeviceUploadMsg.GetMediaDeviceContext().iterator();
						while (mediaDeviceContextListIterator.hasNext()){
							SchMediaDeviceContext schMediaDeviceContext = mediaDeviceContextListIterator.next();
							this.GetMediaDeviceLoadedBuffer().AddMediaDevice(schMediaDeviceContext);
							this.GetMediaDevices().AddMediaDevice(schMediaDeviceContext.GetMediaDeviceId(), new MediaDeviceContext(schMediaDeviceContext.GetMediaDeviceLabel(),
									schMediaDeviceContext.GetMediaDeviceDescription(), schMediaDeviceContext.GetMediaDeviceTypeNumber(),
									schMediaDeviceContext.GetMediaDeviceRegisterState(), schMediaDeviceContext.GetMediaDeviceMRegister(),
									schMediaDeviceContext.GetMediaDeviceORegister(), schMediaDeviceContext.GetMediaDeviceMCapability(),
									schMediaDeviceContext.GetMediaDeviceOCapability(), schMediaDeviceContext.GetMediaDeviceEnableState(),
									schMediaDeviceContext.GetMediaDeviceLocation()));
							// For example, an entry of type UT_GUEST_F goes to favMediaDevices and
							// one of type UT_USER to autMediaDevices. An entry whose type matches
							// none of the four stays only in the master table and the loaded
							// buffer.
							if (schMediaDeviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_OWNER){
								this.GetOwnMediaDevices().AddMediaDevice(new OwnMediaDeviceContext(schMediaDeviceContext.GetMediaDeviceId(), schMediaDeviceContext.GetMediaUserContext(), schMediaDeviceContext.GetMediaDeviceIndex()));
							}else if (schMediaDeviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_USER){
								this.GetAutMediaDevices().AddMediaDevice(new AutMediaDeviceContext(schMediaDeviceContext.GetMediaDeviceId(), schMediaDeviceContext.GetMediaUserContext(), schMediaDeviceContext.GetMediaDeviceIndex()));
							}else if (schMediaDeviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_GUEST_F){
								this.GetFavMediaDevices().AddMediaDevice(new AutMediaDeviceContext(schMediaDeviceContext.GetMediaDeviceId(), schMediaDeviceContext.GetMediaUserContext(), schMediaDeviceContext.GetMediaDeviceIndex()));
							}else if (schMediaDeviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_GUEST_R){
								this.GetRecMediaDevices().AddMediaDevice(new AutMediaDeviceContext(schMediaDeviceContext.GetMediaDeviceId(), schMediaDeviceContext.GetMediaUserContext(), schMediaDeviceContext.GetMediaDeviceIndex()));
							}
						}	
					}
					break;
					
				case 21510:
					{
						UAS_MU_MediaDeviceRemoveMsg mediaDeviceRemoveMsg = (UAS_MU_MediaDeviceRemoveMsg) rMsg;
						UAS_MU_MediaDeviceRemoveAckMsg uas_MUMediaDeviceRemoveAckMsg = new UAS_MU_MediaDeviceRemoveAckMsg(mediaDeviceRemoveMsg.GetMsgId(), this.GetMediaUserId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, uas_MUMediaDeviceRemoveAckMsg);
						this.GetClientDatagramService().SendMessage(uas_MUMediaDeviceRemoveAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
						// A real removal drops the device from all five tables.
						if (mediaDeviceRemoveMsg.GetReallyRemoved()){
							if (this.GetMediaDevices().ContainsMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId())){
								this.GetOwnMediaDevices().RemoveMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId());
								this.GetAutMediaDevices().RemoveMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId());
								this.GetFavMediaDevices().RemoveMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId());
								this.GetRecMediaDevices().RemoveMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId());						
								this.GetMediaDevices().RemoveMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId());						
							}
							if (this.GetMediaDeviceID() == mediaDeviceRemoveMsg.GetMediaDeviceId()){
								
							}		
						}else{
							// Otherwise only the favourite and recent lists lose the device, and
							// the master table keeps it while the own or authorised list still
							// holds it. For example, a device in both the authorised and favourite
							// lists leaves the favourite list and stays in mediaDevices.
							if (this.GetMediaDevices().ContainsMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId())){
								this.GetFavMediaDevices().RemoveMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId());
								this.GetRecMediaDevices().RemoveMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId());
								if ((this.GetOwnMediaDevices().ContainsMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId()) == false) && (this.GetAutMediaDevices().ContainsMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId()) == false))
									this.GetMediaDevices().RemoveMediaDevice(mediaDeviceRemoveMsg.GetMediaDeviceId());
							}
						}
					}	
					break;
					
				case 21513:
					{
						UAS_MU_MediaUserRemoveMsg mediaUserRemoveMsg = (UAS_MU_MediaUserRemoveMsg) rMsg;
						UAS_MU_MediaUserRemoveAckMsg uas_MUMediaUserRemoveAckMsg = new UAS_MU_MediaUserRemoveAckMsg(mediaUserRemoveMsg.GetMsgId(), this.GetMediaUserId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, uas_MUMediaUserRemoveAckMsg);
						this.GetClientDatagramService().SendMessage(uas_MUMediaUserRemoveAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
						// When a user is removed, playback is stopped first. The notification
						// whose id is R.string.asl_app_name is then cancelled, the preview caches
						// are emptied, services and activities are shut down, and the process
						// exits.
						if (this.GetMediaPlayActivity() != null){
							this.GetMediaPlayActivity().GetMediaPlayService().StopService();
						}
						NotificationManager aslNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
						aslNotificationManager.cancel(R.string.asl_app_name);
						this.ClearCamPreviewBitMaps();
						this.ClearFilePreviewBitMaps();
						this.ClearActivitiesServicesForExit();
						// Above API level 7 the home screen is brought forward and the VM exits.
						// The older branch asks ActivityManager to restart the package and kill
						// background processes, and then kills its own pid.
						if (android.os.Build.VERSION.SDK_INT > 7){	
							Intent homeIntent = new Intent(Intent.ACTION_MAIN);  
					        homeIntent.addCategory(Intent.CATEGORY_HOME);  
					        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					        startActivity(homeIntent);
					        System.exit(0);
						}else{			
							ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
							am.restartPackage(this.getPackageName());			   
							am.killBackgroundProcesses(this.getPackageName());   
							android.os.Process.killProcess(android.os.Process.myPid());
					        System.exit(0);
						}
					}	
					break;
					
				case 21516:
					{
						UAS_MU_MediaUserRegisterRequestMsg mediaUserRegisterRequestMsg = (UAS_MU_MediaUserRegisterRequestMsg) rMsg;
						UAS_MU_MediaUserRegisterRequestAckMsg uas_MUMediaUserRegisterRequestAckMsg = new UAS_MU_MediaUserRegisterRequestAckMsg(mediaUserRegisterRequestMsg.GetMsgId(), this.GetMediaUserId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, uas_MUMediaUserRegisterRequestAckMsg);
						this.GetClientDatagramService().SendMessage(uas_MUMediaUserRegisterRequestAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
						// User counterpart of the 18013 case: the state is set to
						// RS_REGISTER_REQUESTED and a reregister with the stored id, account and
						// password is sent. A 21008 reply with 60000 restores RS_REGISTERED.
						this.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTER_REQUESTED);
						MU_UAS_MediaUserReregisterMsg mu_UASMediaUserReregisterMsg =  new MU_UAS_MediaUserReregisterMsg(this.GetMediaUserId(), this.GetMediaUserAccount(), this.GetMediaUserPassword());
						long mMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(mMsgKey, mu_UASMediaUserReregisterMsg);
						this.GetClientDatagramService().SendMessage(mu_UASMediaUserReregisterMsg, mMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
					}
					break;
					
				case 21519:
					{
						UAS_MU_MediaUserDeregisterMsg mediaUserDeregisterMsg = (UAS_MU_MediaUserDeregisterMsg) rMsg;
						UAS_MU_MediaUserDeregisterAckMsg uas_MUMediaUserDeregisterAckMsg = new UAS_MU_MediaUserDeregisterAckMsg(mediaUserDeregisterMsg.GetMsgId(), this.GetMediaUserId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, uas_MUMediaUserDeregisterAckMsg);
						this.GetClientDatagramService().SendMessage(uas_MUMediaUserDeregisterAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);	
						// The user is marked deregistered and any running playback is stopped; the
						// stored identity remains for a later register.
						this.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
						if (this.GetMediaPlayActivity() != null){
							this.GetMediaPlayActivity().GetMediaPlayService().StopService();
						}
					}
					break;
					
				case 21522:
					{
						UAS_MU_UploadMediaUserMediaDeviceMsg uploadMediaUserMediaDeviceMsg = (UAS_MU_UploadMediaUserMediaDeviceMsg) rMsg;
						UAS_MU_UploadMediaUserMediaDeviceAckMsg uas_MUUploadMediaUserMediaDeviceAckMsg = new UAS_MU_UploadMediaUserMediaDeviceAckMsg(uploadMediaUserMediaDeviceMsg.GetMsgId(), this.GetMediaUserId(), 60000, uploadMediaUserMediaDeviceMsg.GetPackageNumber(), uploadMediaUserMediaDeviceMsg.GetPackageId());
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, uas_MUUploadMediaUserMediaDeviceAckMsg);
						this.GetClientDatagramService().SendMessage(uas_MUUploadMediaUserMediaDeviceAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
						Iterator<MediaUserMediaDeviceContextE> mediaUserMediaDeviceContextIterator = uploadMediaUserMediaDeviceMsg.GetMediaUserMediaDeviceContext().iterator();
						while(mediaUserMediaDeviceContextIterator.hasNext()){
							MediaUserMediaDeviceContextE mediaUserMediaDeviceContextE = mediaUserMediaDeviceContextIterator.next();
			                // Only devices in the own list receive the type and the service
			                // context, which is built from the service order and the user and
			                // guest ports.
			                if (this.GetOwnMediaDevices().ContainsMediaDevice(mediaUserMediaDeviceContextE.GetMediaDeviceId())){
			                	this.GetOwnMediaDevices().GetMediaDevice(mediaUserMediaDeviceContextE.GetMediaDeviceId()).SetMediaDeviceType(mediaUserMediaDeviceContextE.GetMediaDeviceType());	                	
			                	this.GetOwnMediaDevices().GetMediaDevice(mediaUserMediaDeviceContextE.GetMediaDeviceId()).
			                		SetMediaDeviceServiceContext(new MediaDeviceServiceContext(mediaUserMediaDeviceContextE.GetMediaDeviceServiceOrder(),
			                				mediaUserMediaDeviceContextE.GetMediaDeviceUserPort(), mediaUserMediaDeviceContextE.GetMediaDeviceGuestPort()));
			                }
						}
					}
					break;
					
				case 21525:
					{
						UAS_MU_UploadMediaDeviceMediaUserMsg uploadMediaDeviceMediaUserMsg = (UAS_MU_UploadMediaDeviceMediaUserMsg) rMsg;
						UAS_MU_UploadMediaDeviceMediaUserAckMsg uas_MUUploadMediaDeviceMediaUserAckMsg = new UAS_MU_UploadMediaDeviceMediaUserAckMsg(uploadMediaDeviceMediaUserMsg.GetMsgId(), this.GetMediaUserId(), 60000, uploadMediaDeviceMediaUserMsg.GetPackageNumber(), uploadMediaDeviceMediaUserMsg.GetPackageId());
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, uas_MUUploadMediaDeviceMediaUserAckMsg);
						this.GetClientDatagramService().SendMessage(uas_MUUploadMediaDeviceMediaUserAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
						Iterator<MediaDeviceMediaUserContextE> mediaDeviceMediaUserContextIterator = uploadMediaDeviceMediaUserMsg.GetMediaDeviceMediaUserContext().iterator();
						while(mediaDeviceMediaUserContextIterator.hasNext()){
							MediaDeviceMediaUserContextE mediaDeviceMediaUserContextE = mediaDeviceMediaUserContextIterator.next();
			                if (this.GetOwnMediaDevices().ContainsMediaDevice(mediaDeviceMediaUserContextE.GetMediaDeviceId())){
			                	// A user id already attached to the device is skipped, so a
			                	// repeated upload package adds no duplicate users.
			                	if (this.GetOwnMediaDevices().GetMediaDevice(mediaDeviceMediaUserContextE.GetMediaDeviceId()).ContainsMediaUser(mediaDeviceMediaUserContextE.GetMediaUserId()) == false)
			                	    this.GetOwnMediaDevices().GetMediaDevice(mediaDeviceMediaUserContextE.GetMediaDeviceId()).AddMediaUser(new MediaDeviceMediaUserContext(mediaDeviceMediaUserContextE.GetMediaUserId(),
			                	    	mediaDeviceMediaUserContextE.GetMediaUserAccount(), mediaDeviceMediaUserContextE.GetMediaUserName(), mediaDeviceMediaUserContextE.GetMediaUserType(),
			                	    	mediaDeviceMediaUserContextE.GetMediaUserLabel(), mediaDeviceMediaUserContextE.GetMediaUserMediaRight(), mediaDeviceMediaUserContextE.GetMediaUserOperateRight()));	                		                	
			                }
						}
					}
					break;
					
				case 21528:
					{
						UAS_MU_ReleaseMediaMsg releaseMediaMsg = (UAS_MU_ReleaseMediaMsg) rMsg;
						UAS_MU_ReleaseMediaAckMsg uas_MUReleaseMediaAckMsg = new UAS_MU_ReleaseMediaAckMsg(releaseMediaMsg.GetMsgId(), this.GetMediaUserId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, uas_MUReleaseMediaAckMsg);
						this.GetClientDatagramService().SendMessage(uas_MUReleaseMediaAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
						if (this.GetMediaPlayActivity() != null){
							this.GetMediaPlayActivity().GetMediaPlayService().StopService();
						}
					}
					break;
					
				case 21531:
					{
						UAS_MU_MessageBoxMessageMsg messageBoxMessageMsg = (UAS_MU_MessageBoxMessageMsg) rMsg;
						UAS_MU_MessageBoxMessageAckMsg uas_MUMessageBoxMessageAckMsg = new UAS_MU_MessageBoxMessageAckMsg(messageBoxMessageMsg.GetMsgId(), this.GetMediaUserId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, uas_MUMessageBoxMessageAckMsg);				
						this.GetClientDatagramService().SendMessage(uas_MUMessageBoxMessageAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);				
						// Messages are keyed by message id plus sender id. A repeat of the same
						// pair is acknowledged again but not stored twice, and only a newly stored
						// message raises the new-message flag.
						if (!this.GetMessageBox().ContainsMessage(messageBoxMessageMsg.GetMsgId(), messageBoxMessageMsg.GetMsgSenderId())){
						    this.GetMessageBox().AddMessage(messageBoxMessageMsg.GetMsgId(), messageBoxMessageMsg.GetMsgSenderId(), 
									messageBoxMessageMsg.GetMsgSenderName(), messageBoxMessageMsg.GetMsgSenderType(), 
									messageBoxMessageMsg.GetMediaDeviceId(), messageBoxMessageMsg.GetMediaId(), 
									messageBoxMessageMsg.GetMsgUserId(), messageBoxMessageMsg.GetMsgUserType(), 
									messageBoxMessageMsg.GetMsgString());
					        this.GetMessageBox().SetHasNewMessage(true);
						}
					}
					break;		
					
				case 21534:
					{
						UAS_MU_StorageServiceReportMsg storageServiceReportMsg = (UAS_MU_StorageServiceReportMsg) rMsg;
						UAS_MU_StorageServiceReportAckMsg uas_MUStorageServiceReportAckMsg = new UAS_MU_StorageServiceReportAckMsg(storageServiceReportMsg.GetMsgId(), this.GetMediaUserId(), 60000, storageServiceReportMsg.GetPackageNumber(), storageServiceReportMsg.GetPackageId());
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, uas_MUStorageServiceReportAckMsg);
						this.GetClientDatagramService().SendMessage(uas_MUStorageServiceReportAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
						// A null or empty device-service map is acknowledged without any change.
						// Otherwise each descriptor is recorded only for devices in the own list.
						if (storageServiceReportMsg.GetDeviceServices() != null){
							if (storageServiceReportMsg.GetDeviceServices().isEmpty() == false){	                                					
								Iterator<Long> deviceServicesListIterator = storageServiceReportMsg.GetDeviceServices().keySet().iterator();
					            while(deviceServicesListIterator.hasNext()){			            						        	
					            	Long deviceId = deviceServicesListIterator.next();
								    if (this.GetOwnMediaDevices().ContainsMediaDevice(deviceId)){
								    	CloudStorageServiceDescriptor deviceCSSDescriptor = storageServiceReportMsg.GetDeviceServices().get(deviceId);
								    	this.GetMediaDeviceCStorageService().AddMediaDeviceCStorageService(deviceId, deviceCSSDescriptor);	
								    }
				            	}				    		                	
			                	}
							}
					}
					break;
					
				case 21537:
					{
						UAS_MU_StorageServiceExpireMsg storageServiceExpireMsg = (UAS_MU_StorageServiceExpireMsg) rMsg;
						UAS_MU_StorageServiceExpireAckMsg uas_MUStorageServiceExpireAckMsg = new UAS_MU_StorageServiceExpireAckMsg(storageServiceExpireMsg.GetMsgId(), this.GetMediaUserId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, uas_MUStorageServiceExpireAckMsg);
						this.GetClientDatagramService().SendMessage(uas_MUStorageServiceExpireAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
						// An expiry message records its descriptor through the same add call used
						// for service reports, and only for devices in the own list.
						if (this.GetOwnMediaDevices().ContainsMediaDevice(storageServiceExpireMsg.GetDeviceId()))
						    this.GetMediaDeviceCStorageService().AddMediaDeviceCStorageService(storageServiceExpireMsg.GetDeviceId(), storageServiceExpireMsg.GetServiceDescriptor());					
					}
					break;
					
				case 21540:
					{
						// Activity notices are only acknowledged; no local state changes.
						UAS_MU_MediaDeviceActivityMsg mediaDeviceActivityMsg = (UAS_MU_MediaDeviceActivityMsg) rMsg;
						UAS_MU_MediaDeviceActivityAckMsg uas_MUMediaDeviceActivityAckMsg = new UAS_MU_MediaDeviceActivityAckMsg(mediaDeviceActivityMsg.GetMsgId(), this.GetMediaUserId(), 60000);
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, uas_MUMediaDeviceActivityAckMsg);
						this.GetClientDatagramService().SendMessage(uas_MUMediaDeviceActivityAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);				
					}
					break;
					
				case 21543:
					{
						UAS_MU_StorageEventReportMsg storageEventReportMsg = (UAS_MU_StorageEventReportMsg) rMsg;
						UAS_MU_StorageEventReportAckMsg uas_MUStorageEventReportAckMsg = new UAS_MU_StorageEventReportAckMsg(storageEventReportMsg.GetMsgId(), this.GetMediaUserId(), 60000, storageEventReportMsg.GetPackageNumber(), storageEventReportMsg.GetPackageId());
						long aMsgKey = MsgIdGenerator.MsgId();
						this.localMessageSent.AddMessage(aMsgKey, uas_MUStorageEventReportAckMsg);
						this.GetClientDatagramService().SendMessage(uas_MUStorageEventReportAckMsg, aMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
						// Events are kept only for devices in the own list; a null or empty event
						// list leaves the storage-event holder untouched.
						if (storageEventReportMsg.GetDeviceEvents() != null){
							if (storageEventReportMsg.GetDeviceEvents().isEmpty() == false){
								Iterator<MediaDeviceEventContext> deviceEventListIterator = storageEventReportMsg.GetDeviceEvents().iterator();
					            while(deviceEventListIterator.hasNext()){
					            	MediaDeviceEventContext deviceEventContext = deviceEventListIterator.next();
								    if (this.GetOwnMediaDevices().ContainsMediaDevice(deviceEventContext.GetDeviceId()))
								    	this.GetMediaDeviceStorageDevEvent().AddMediaDeviceStorageDevEvent(deviceEventContext);
				            	}
			                	}
							}
					}
					break;
					
				default:
					break;
				}
			}
			break;
			
		case 16001:
			if (this.GetCurrentComponent() == AnyShareLiveComponent.ASL_APPLICATION){
			}
			break;
			
		case 16002:
			// leave the application
			if (this.GetCurrentComponent() == AnyShareLiveComponent.ASL_APPLICATION){
				// Same shutdown sequence as the 21513 case, without stopping the playback service
				// first.
				NotificationManager aslNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				aslNotificationManager.cancel(R.string.asl_app_name);
				this.ClearCamPreviewBitMaps();
				this.ClearFilePreviewBitMaps();
				this.ClearActivitiesServicesForExit();
				if (Build.VERSION.SDK_INT > 7){
					Intent homeIntent = new Intent(Intent.ACTION_MAIN);
					homeIntent.addCategory(Intent.CATEGORY_HOME);
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(homeIntent);
					System.exit(0);
				}else{
					ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
					am.restartPackage(this.getPackageName());
					am.killBackgroundProcesses(this.getPackageName());
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}
			break;
			
		case 16003:
			// register the media user again
			if (this.GetCurrentComponent() == AnyShareLiveComponent.ASL_APPLICATION){
				this.mediaUserRegisterState = MediaUserRegisterState.RS_DEREGISTERED;
				// This is the request class that the 21002 branch of 10006 casts the stored
				// message to. The client socket address returned by the datagram service must be
				// an InetSocketAddress, or this cast throws.
				MU_UAS_MediaUserRegisterMsg mu_UASMediaUserRegisterMsg = new MU_UAS_MediaUserRegisterMsg(this.GetMediaUserAccount(), this.GetMediaUserPassword(),
						(InetSocketAddress) this.GetClientDatagramService().GetClientSocketAddress(), MediaUserClientType.CT_MOBILE_CLIENT, null, null, null);
				long mMsgKey = MsgIdGenerator.MsgId();
				this.localMessageSent.AddMessage(mMsgKey, mu_UASMediaUserRegisterMsg);
				this.GetClientDatagramService().SendMessage(mu_UASMediaUserRegisterMsg, mMsgKey, AnyShareLiveComponent.ASL_APPLICATION);
			}
			break;
			
		case 16004:
			// build the media descriptors of this device from its capability bits
			if (this.GetCurrentComponent() == AnyShareLiveComponent.ASL_APPLICATION){
				// The device is marked deregistered before the descriptor list is built.
				this.mediaDeviceRegisterState = MediaDeviceRegisterState.RS_DEREGISTERED;
				ArrayList<MediaDescriptor> mediaDescriptor = new ArrayList<MediaDescriptor>();
				// 1211250228 is the FourCC "H264", 1766605379 the FourCC "iLBC"
				if ((this.GetMediaCapability() & 0x20L) == 32L){
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(32L, 1211250228, 0, 1920, 1088, 25);
					mediaDescriptor.add(vDescriptor);
				}else if ((this.GetMediaCapability() & 0x10L) == 16L){
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(16L, 1211250228, 0, 1280, 720, 25);
					mediaDescriptor.add(vDescriptor);
				}else if ((this.GetMediaCapability() & 8L) == 8L){
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(8L, 1211250228, 0, 640, 480, 25);
					mediaDescriptor.add(vDescriptor);
				}else if ((this.GetMediaCapability() & 4L) == 4L){
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(4L, 1211250228, 0, 352, 288, 25);
					mediaDescriptor.add(vDescriptor);
				}else if ((this.GetMediaCapability() & 2L) == 2L){
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(2L, 1211250228, 0, 176, 144, 25);
					mediaDescriptor.add(vDescriptor);
				}else{
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(4L, 1211250228, 0, 352, 288, 25);
					mediaDescriptor.add(vDescriptor);
				}
				// Bit 1 adds an audio descriptor on top of the video one. A capability of 3
				// therefore gives the 176 by 144 video descriptor plus audio.
				if ((this.GetMediaCapability() & 1L) == 1L){
					AudioMediaDescriptor aDescriptor = new AudioMediaDescriptor(1L, 1766605379, 0, 1, 8000);
					mediaDescriptor.add(aDescriptor);
				}
				mediaDescriptor.trimToSize();
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Keeps one entry per distinct combination of component, event, period and once flag. Each
	 * entry owns its own daemon Timer that posts the event code to its component through
	 * SendMessage.
	 */
	class AnyShareLiveTimers{
		class AnyShareLiveTimerContext{
		    /**
		     * Runs on the Timer's thread. SendMessage then hands the message to the target
		     * component's Handler, so the event is processed on that handler's thread.
		     */
		    class EventTimerTask extends TimerTask{
		    	public EventTimerTask(){		    		
		    	}

				@Override
				public void run() {
					// A new Message is built on each run, because a Message already queued in a
					// Handler cannot be sent again.
					Message aslMessage = new Message();
					aslMessage.what = event;
					// aslComponent here resolves to the enclosing timer context's field, not the
					// application's current component, while SendMessage resolves to the
					// application method.
					SendMessage(aslComponent, aslMessage);					
				}		    	
		    }
			private long period = 0;
			private int event = 0;
			private boolean once = false;
			private AnyShareLiveComponent aslComponent = null;
			private Timer eventTimer = null;
			private EventTimerTask eventTimerTask = null;
			
			public AnyShareLiveTimerContext(AnyShareLiveComponent aslComponent, int event, long period, boolean once){
				this.period = period;
				this.event = event;
				this.once = once;
				this.aslComponent = aslComponent;
				// The Timer thread is a daemon, so pending timers do not keep the VM alive.
				this.eventTimer = new Timer("AnyShareLiveTimer", true);
				this.eventTimerTask = new EventTimerTask();
				// A one-shot timer fires once after period milliseconds. A repeating one fires
				// immediately and then every period; for example, a period of 1000 posts at 0,
				// 1000, 2000 ms and so on.
				if (this.once){
					this.eventTimer.schedule(this.eventTimerTask, this.period);					
				}else{
					this.eventTimer.schedule(this.eventTimerTask, (long)0, this.period);
				}
			}
			
			public long GetPeriod(){
				synchronized(this){
					return this.period;
				}
			}
			
			public int GetEvent(){
				synchronized(this){
					return this.event;
				}
			}
			
			public AnyShareLiveComponent GetComponent(){
				synchronized(this){
					return this.aslComponent;
				}
			}
			
			public boolean GetOnce(){
				synchronized(this){
					return this.once;
				}
			}
			
			/**
			 * Cancels the Timer and with it the scheduled task. The context stays in the list so
			 * RestartTimer can revive it later.
			 */
			public void StopTimer(){
				synchronized(this){					
					this.eventTimer.cancel();
				}
			}
		    
			/**
			 * A cancelled Timer cannot schedule anything again, and a TimerTask cannot be
			 * scheduled twice, so both are replaced before rescheduling with the original period
			 * and once flag.
			 */
			public void RestartTimer(){
		    	synchronized(this){
		    		this.eventTimer = new Timer("AnyShareLiveTimer", true);
		    	    this.eventTimerTask = new EventTimerTask();
		    		if (this.once){
						this.eventTimer.schedule(this.eventTimerTask, this.period);					
					}else{
						this.eventTimer.schedule(this.eventTimerTask, (long)0, this.period);
					}
		    	}
		    }
		}
				
		private LinkedList<AnyShareLiveTimerContext> aslTimers = null;
		
		public AnyShareLiveTimers(){
			aslTimers = new LinkedList<AnyShareLiveTimerContext>();
		}
		
		/**
		 * Adding a combination that already exists restarts that timer instead of creating a
		 * second one. For example, AddTimer(c, 5, 1000, false) called twice leaves one entry whose
		 * schedule starts again from the second call.
		 */
		public void AddTimer(AnyShareLiveComponent aslComponent, int event, long period, boolean once){
			synchronized(this){
				Iterator<AnyShareLiveTimerContext> aslTimersIterator = this.aslTimers.iterator();
				while(aslTimersIterator.hasNext()){
					AnyShareLiveTimerContext aslTimerContext = aslTimersIterator.next();
					if ((aslTimerContext.GetComponent() == aslComponent) && (aslTimerContext.GetEvent() == event) && 
						(aslTimerContext.GetPeriod() == period) && (aslTimerContext.GetOnce() == once)){
						    aslTimerContext.StopTimer();
						    aslTimerContext.RestartTimer();
						    return;
					}
				}
			    this.aslTimers.add(new AnyShareLiveTimerContext(aslComponent, event, period, once));
			}
		}
		
		/**
		 * Stops only the first matching entry and keeps it listed; unknown combinations are
		 * ignored.
		 */
		public void StopTimer(AnyShareLiveComponent aslComponent, int event, long period, boolean once){
			synchronized(this){
				Iterator<AnyShareLiveTimerContext> aslTimersIterator = this.aslTimers.iterator();
				while(aslTimersIterator.hasNext()){
					AnyShareLiveTimerContext aslTimerContext = aslTimersIterator.next();
					if ((aslTimerContext.GetComponent() == aslComponent) && (aslTimerContext.GetEvent() == event) && 
						(aslTimerContext.GetPeriod() == period) && (aslTimerContext.GetOnce() == once)){
						    aslTimerContext.StopTimer();
						    return;
					}
				}
			}
		}
				
		/**
		 * Restarts the first matching entry and does nothing if the combination was never added.
		 */
		public void RestartTimer(AnyShareLiveComponent aslComponent, int event, long period, boolean once){
			synchronized(this){
				Iterator<AnyShareLiveTimerContext> aslTimersIterator = this.aslTimers.iterator();
				while(aslTimersIterator.hasNext()){
					AnyShareLiveTimerContext aslTimerContext = aslTimersIterator.next();
					if ((aslTimerContext.GetComponent() == aslComponent) && (aslTimerContext.GetEvent() == event) && 
						(aslTimerContext.GetPeriod() == period) && (aslTimerContext.GetOnce() == once)){
						    aslTimerContext.StopTimer();
						    aslTimerContext.RestartTimer();
						    return;
					}
				}
			}
		}
		
		/**
		 * Stops and removes every matching entry, not just the first. The int period widens to
		 * long for the comparison, so a timer added with a period above the int range cannot be
		 * matched here.
		 */
		public void RemoveTimer(AnyShareLiveComponent aslComponent, int event, int period, boolean once){
			synchronized(this){
				Iterator<AnyShareLiveTimerContext> aslTimersIterator = this.aslTimers.iterator();
				while(aslTimersIterator.hasNext()){
					AnyShareLiveTimerContext aslTimerContext = aslTimersIterator.next();
					if ((aslTimerContext.GetComponent() == aslComponent) && (aslTimerContext.GetEvent() == event) && 
						(aslTimerContext.GetPeriod() == period) && (aslTimerContext.GetOnce() == once)){
						    aslTimerContext.StopTimer();
						    aslTimersIterator.remove();
					}
				}
			}
		}
		
		/**
		 * Every timer is stopped before the list is emptied, so no orphaned Timer thread keeps
		 * posting events.
		 */
		public void ClearTimer(){
			synchronized(this){
				Iterator<AnyShareLiveTimerContext> aslTimersIterator = this.aslTimers.iterator();
				while(aslTimersIterator.hasNext()){
					aslTimersIterator.next().StopTimer();
				}
				this.aslTimers.clear();
			}
		}
	}
	
	class AnyShareLiveConnectivityServiceConnection implements ServiceConnection{
		public AnyShareLiveConnectivityServiceConnection(){
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		    // The binder is cast to the service's own binder class to reach the service object.
		    // The welcome activity is then told with 11001 that Start can now run.
		    aslConnectivityService = ((AnyShareLiveConnectivityService.AnyShareLiveConnectivityServiceBinder)service).getService();
		    Message aslMessage = new Message();
		    aslMessage.what = 11001;
		    SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Reached only when the service dies unexpectedly: the reference is dropped and the
			// welcome activity gets 11002, while the bound flag keeps its value.
			aslConnectivityService = null;
			Message aslMessage = new Message();
			aslMessage.what = 11002;
			SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);
		}		
	}
	
	class AnyShareLiveClientDatagramServiceConnection implements ServiceConnection{
		public AnyShareLiveClientDatagramServiceConnection(){			
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		    // Client datagram counterpart: stores the service object and posts 12001, or 12002 on
		    // an unexpected disconnect.
		    aslClientDatagramService = ((AnyShareLiveClientDatagramService.AnyShareLiveDatagramServiceBinder)service).getService();
		    Message aslMessage = new Message();
		    aslMessage.what = 12001;
		    SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			aslClientDatagramService = null;
			Message aslMessage = new Message();
			aslMessage.what = 12002;
			SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);
		}		
	}
		
	/**
	 * Stores no service object; it only reports 13001 on connect and 13002 on disconnect to the
	 * main activity.
	 */
	class AnyShareLiveDeviceDatagramServiceConnection implements ServiceConnection{
		public AnyShareLiveDeviceDatagramServiceConnection(){			
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		    Message aslMessage = new Message();
		    aslMessage.what = 13001;
		    SendMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY, aslMessage);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Message aslMessage = new Message();
			aslMessage.what = 13002;
			SendMessage(AnyShareLiveComponent.ASL_MAIN_ACTIVITY, aslMessage);
		}		
	}
	
	/**
	 * Fills the given ContactList off the calling thread. Each contact row is read and its phone
	 * numbers are queried, adding one entry per number, so a contact with three numbers produces
	 * three entries with the same name.
	 */
	class ContactListLoader extends Thread{
		private ContactList contactList = null;
		
		public ContactListLoader(ContactList contactList){
			this.contactList = contactList;
		}
		
		@Override
	    public void run() {
			String contactsUri = null;
			String displayName = null;
			String displayNumber = null;
		    // Build.VERSION.SDK is a string and is parsed to an int. From DONUT onward the
		    // contacts provider URIs and the data1 column are used, and earlier releases use the
		    // legacy people URIs and the number column.
		    if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() >= android.os.Build.VERSION_CODES.DONUT){
				contactsUri = "content://com.android.contacts/contacts";
				displayName = "display_name";
				displayNumber = "data1";
			}else{
				contactsUri = "content://contacts/people";
				displayName = "display_name";
				displayNumber = "number";
			}		
		    Cursor contactsCursor = null;
	    	Cursor phoneCursor = null;
		    try{
		        contactsCursor = getContentResolver().query(Uri.parse(contactsUri), null, null, null, null);
	    	    // moveToFirst on an empty cursor leaves it after the last row, so the loop body
	    	    // never runs for an empty address book.
	    	    contactsCursor.moveToFirst();
	    	    while(!contactsCursor.isAfterLast()){
	    		    String peopleName = contactsCursor.getString(contactsCursor.getColumnIndex(displayName));
	    		    String cid = contactsCursor.getString(contactsCursor.getColumnIndex("_id"));
	    		    if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() >= android.os.Build.VERSION_CODES.DONUT){
	    		    	// The phone query is filtered by the current row's _id, read as a string
	    		    	// and placed directly into the selection.
	    		    	phoneCursor = getContentResolver().query(Uri.parse("content://com.android.contacts/data/phones"), new String[]{displayNumber}, "contact_id=" + cid, null, null);
	    		    }else{
	    		    	Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.People.CONTENT_URI, Long.parseLong(cid)), Contacts.People.Phones.CONTENT_DIRECTORY);
	    		        phoneCursor = getContentResolver().query(uri, new String[]{displayNumber}, null, null, null);
	    		    }
	    		    while(phoneCursor.moveToNext()){
	    			    String strPhoneNumber = phoneCursor.getString(0);
	    			    contactList.AddContact(peopleName, strPhoneNumber);
	    		    }
	    		    // Each per-contact phone cursor is closed before moving on; the finally block
	    		    // closes whichever cursors are still held if a query or read throws.
	    		    phoneCursor.close();
	    		    contactsCursor.moveToNext();
	    	    }
		    }finally{
		    	if (contactsCursor != null)
			        contactsCursor.close();
			    if (phoneCursor != null)
			        phoneCursor.close();
		    }
	    }		
	}
	
	/**
	 * Thread-safe list of name and number pairs guarded by its own monitor, separate from the
	 * application lock.
	 */
	class ContactList{
		private LinkedList<ContactContext> contactList = null;
		
		public ContactList(){
			this.contactList = new LinkedList<ContactContext>();
		}
		
		public void AddContact(String peopleName, String phoneNumber){
			synchronized(this){
				this.contactList.add(new ContactContext(peopleName, phoneNumber));
			}		
		}
		
		/**
		 * Returns null for an index outside 0 to size minus 1 instead of throwing. Lookup walks
		 * the LinkedList, so cost grows with the index.
		 */
		public ContactContext GetContact(int index){
			synchronized(this){
				ContactContext contactContext = null;
				if ((index >= 0) && (index < this.contactList.size())){
					contactContext = this.contactList.get(index);
				}
				return contactContext;
			}
		}
		
		public int GetContactNumber(){
			synchronized(this){
				return this.contactList.size();
			}
		}
		
		public void Clear(){
			synchronized(this){
				this.contactList.clear();
			}
		}
	}
	
	/**
	 * Forwards every message to LocalMessageHandle on the looper this handler was created on.
	 */
	class LocalMessageHandler extends Handler{
		@Override		
		public void handleMessage(Message msg) {
			LocalMessageHandle(msg);
		}		
	}

	/**
	 * Routes a message to the handler of the named component under the application lock. It
	 * returns false when the target or its handler is null, when the component is
	 * ASL_SEARCH_ACTIVITY or not listed, or when Handler.sendMessage itself refuses the message.
	 */
	public boolean SendMessage(AnyShareLiveComponent aslComponent, Message aslMessage){
		synchronized(this){
			boolean sent = false;
			if (aslComponent == AnyShareLiveComponent.ASL_APPLICATION){
				if (this.GetLocalMessageHandler() != null)
				    sent = this.GetLocalMessageHandler().sendMessage(aslMessage);
			}else if (aslComponent == AnyShareLiveComponent.ASL_CONNECTIVITY_SERVICE){
				if ((this.GetConnectivityService() != null) && (this.GetConnectivityService().GetLocalMessageHandler() != null))
				    sent = this.GetConnectivityService().GetLocalMessageHandler().sendMessage(aslMessage);
			}else if (aslComponent == AnyShareLiveComponent.ASL_CLIENTDATAGRAM_SERVICE){
				if ((this.GetClientDatagramService() != null) && (this.GetClientDatagramService().GetLocalMessageHandler() != null))
				    sent = this.GetClientDatagramService().GetLocalMessageHandler().sendMessage(aslMessage);
			}else if (aslComponent == AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY){
				if ((this.GetWellcomActivity() != null) && (this.GetWellcomActivity().GetLocalMessageHandler() != null)){
				    sent = this.GetWellcomActivity().GetLocalMessageHandler().sendMessage(aslMessage);
				}
			}else if (aslComponent == AnyShareLiveComponent.ASL_MAIN_ACTIVITY){
				if ((this.GetMainActivity() != null) && (this.GetMainActivity().GetLocalMessageHandler() != null))
				    sent = this.GetMainActivity().GetLocalMessageHandler().sendMessage(aslMessage);
			}else if (aslComponent == AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY){
				if ((this.GetMediaPlayActivity() != null) && (this.GetMediaPlayActivity().GetLocalMessageHandler() != null))
				    sent = this.GetMediaPlayActivity().GetLocalMessageHandler().sendMessage(aslMessage);
			}else if (aslComponent == AnyShareLiveComponent.ASL_SEARCH_ACTIVITY){
				
			}
			return sent;
		}
	}
	
	static{
		// Runs once when the class is loaded, before onCreate; if the library cannot be found,
		// class loading fails with UnsatisfiedLinkError.
		System.loadLibrary("H264");
	}
	
	/**
	 * Static native entry points bound to symbols in the library loaded above. A missing symbol
	 * throws UnsatisfiedLinkError on first call, and buffer sizing and return codes follow the
	 * native implementation.
	 */
	public static native int InitDecoder(int VReson,int Aformat);
	public static native int DecoderNal(byte[] in, int insize , byte[] out);
	public static native int UninitDecoder();
	
		public static native int initEncoder(int format, int asize);
		public static native int encodeFrame(byte[] in, int insize, byte[] vout, byte[] aout);
		public static native int destEncoder();
		
		//audio		
		public static native int EncoderSILK(byte[] in, byte[] out );
		public static native int EncoderSPEX(byte[] in, byte[] out );
		public static native int EncoderILBC(byte[] in, byte[] out );
		
		public static native int DecoderSILK(byte[] in, byte[] out );
		public static native int DecoderSPEX(byte[] in, byte[] out );
		public static native int DecoderILBC(byte[] in, byte[] out );
		public static native int DecoderG726(byte[] in, byte[] out );

	public String GetVersion(){
		synchronized(this){
			return AnyShareLiveVersion.GetVersion();
		}
	}
	
	/**
	 * Digests the decimal user id followed by the account. For example, id 42 with account "abc"
	 * hashes "42abc"; a null account is appended as the text "null".
	 */
	public String GetMobileCameraSeriesNumber(long currentUserId, String currentUserAccount){
		synchronized(this){
			return MD5Digest.getMD5Digest(new StringBuilder(String.valueOf(currentUserId)).append(currentUserAccount).toString());
		}
	}
	
	/**
	 * Same digest as the two-argument overload, built from the stored user id and account.
	 */
	public String GetMobileCameraSeriesNumber(){
		synchronized(this){
			return MD5Digest.getMD5Digest(new StringBuilder(String.valueOf(this.mediaUserId)).append(this.mediaUserAccount).toString());
		}
	}
	
	/**
	 * Writes one JPEG per device to external storage. The directory is created if missing and any
	 * old file is deleted first, and the method returns silently if the file cannot be created or
	 * opened.
	 */
	public void SaveCamPreviewBitMap(long devIdentity, Bitmap devPreview){
		File camPreviewBitMapDir = new File(Environment.getExternalStorageDirectory() + "/sharelive/campreview/");
		if (!camPreviewBitMapDir.exists()){
			camPreviewBitMapDir.mkdirs();
		}
		// The file name is the MD5 digest of the id's decimal text plus .jpg, so the same id
		// always maps to the same file.
		File previewBitMapFileName = new File(Environment.getExternalStorageDirectory() + "/sharelive/campreview/" + MD5Digest.getMD5Digest(Long.valueOf(devIdentity).toString()) + ".jpg");
		if (previewBitMapFileName.exists()){
			previewBitMapFileName.delete();
		}
		try {
			previewBitMapFileName.createNewFile();
		} catch (IOException e) {
			return;
		}
		FileOutputStream previewBitMapOutput = null;
		try{
			previewBitMapOutput = new FileOutputStream(previewBitMapFileName);
		}catch(FileNotFoundException e){
			previewBitMapFileName.delete();
			return;
		}
		// JPEG quality 30. Errors from flushing or closing are swallowed, so a short write goes
		// unreported.
		devPreview.compress(Bitmap.CompressFormat.JPEG, 30, previewBitMapOutput);		
		try{
			previewBitMapOutput.flush();
		}catch(IOException e){
			
		}
		try{
			previewBitMapOutput.close();
		}catch(IOException e){
			
		}
	}
	
	/**
	 * Returns null when no file exists for the id. If the file exists but cannot be opened, it is
	 * deleted and null is returned. BitmapFactory.decodeStream also yields null for content it
	 * cannot decode.
	 */
	public Bitmap ReadCamPreviewBitMap(long devIdentity){
		Bitmap previewBitMap = null;
		File camPreviewBitMapDir = new File(Environment.getExternalStorageDirectory() + "/sharelive/campreview/");
		if (!camPreviewBitMapDir.exists()){
			camPreviewBitMapDir.mkdirs();
		}
		File previewBitMapFileName = new File(Environment.getExternalStorageDirectory() + "/sharelive/campreview/" + MD5Digest.getMD5Digest(Long.valueOf(devIdentity).toString()) + ".jpg");
		if (previewBitMapFileName.exists()){
			FileInputStream previewBitMapInput = null;
			try{
				previewBitMapInput = new FileInputStream(previewBitMapFileName);
			}catch(FileNotFoundException e){
				previewBitMapFileName.delete();
				return previewBitMap;
			}
			try{
				previewBitMap = BitmapFactory.decodeStream(previewBitMapInput);
			}finally{
				try{
					previewBitMapInput.close();
				}catch(IOException e){
					
				}
			}
		}
		return previewBitMap;
	}
	
	/**
	 * Deletes each entry of the cam-preview directory and keeps the directory itself; if the
	 * directory does not exist, nothing happens.
	 */
	void ClearCamPreviewBitMaps(){
		File camPreviewBitMapDir = new File(Environment.getExternalStorageDirectory() + "/sharelive/campreview/");
		if (camPreviewBitMapDir.exists()){
			File[] camPreviewFileNames = camPreviewBitMapDir.listFiles();
			for (File camPreviewFileName : camPreviewFileNames){
				File absoluteCamPreviewFileName = camPreviewFileName.getAbsoluteFile();
				absoluteCamPreviewFileName.delete();
			}
		}
	}
	
	/**
	 * Same scheme as SaveCamPreviewBitMap in the filepreview directory, keyed by file index, at
	 * JPEG quality 20.
	 */
	public void SaveFilePreviewBitMap(long fileIndex, Bitmap filePreview){
		File filePreviewBitMapDir = new File(Environment.getExternalStorageDirectory() + "/sharelive/filepreview/");
		if (!filePreviewBitMapDir.exists()){
			filePreviewBitMapDir.mkdirs();
		}
		File previewBitMapFileName = new File(Environment.getExternalStorageDirectory() + "/sharelive/filepreview/" + MD5Digest.getMD5Digest(Long.valueOf(fileIndex).toString()) + ".jpg");
		if (previewBitMapFileName.exists()){
			previewBitMapFileName.delete();
		}
		try {
			previewBitMapFileName.createNewFile();
		} catch (IOException e) {
			return;
		}
		FileOutputStream previewBitMapOutput = null;
		try{
			previewBitMapOutput = new FileOutputStream(previewBitMapFileName);
		}catch(FileNotFoundException e){
			previewBitMapFileName.delete();
			return;
		}
		filePreview.compress(Bitmap.CompressFormat.JPEG, 20, previewBitMapOutput);		
		try{
			previewBitMapOutput.flush();
		}catch(IOException e){
			
		}
		try{
			previewBitMapOutput.close();
		}catch(IOException e){
			
		}
	}
	
	/**
	 * Only checks for the file; unlike the read and save methods it never creates the directory.
	 */
	public boolean ContainsFilePreviewBitMap(long fileIndex){
		boolean containsFilePreviewBitMap = false;
		File filePreviewBitMapDir = new File(Environment.getExternalStorageDirectory() + "/sharelive/filepreview/");
		if (filePreviewBitMapDir.exists()){
			File previewBitMapFileName = new File(Environment.getExternalStorageDirectory() + "/sharelive/filepreview/" + MD5Digest.getMD5Digest(Long.valueOf(fileIndex).toString()) + ".jpg");
			if (previewBitMapFileName.exists()){
				containsFilePreviewBitMap = true;
			}
		}
		return containsFilePreviewBitMap;
	}
	
	/**
	 * Same lookup and failure rules as ReadCamPreviewBitMap, applied to the file-preview
	 * directory.
	 */
	public Bitmap ReadFilePreviewBitMap(long fileIndex){
		Bitmap previewBitMap = null;
		File filePreviewBitMapDir = new File(Environment.getExternalStorageDirectory() + "/sharelive/filepreview/");
		if (!filePreviewBitMapDir.exists()){
			filePreviewBitMapDir.mkdirs();
		}
		File previewBitMapFileName = new File(Environment.getExternalStorageDirectory() + "/sharelive/filepreview/" + MD5Digest.getMD5Digest(Long.valueOf(fileIndex).toString()) + ".jpg");
		if (previewBitMapFileName.exists()){
			FileInputStream previewBitMapInput = null;
			try{
				previewBitMapInput = new FileInputStream(previewBitMapFileName);
			}catch(FileNotFoundException e){
				previewBitMapFileName.delete();
				return previewBitMap;
			}
			try{
				previewBitMap = BitmapFactory.decodeStream(previewBitMapInput);
			}finally{
				try{
					previewBitMapInput.close();
				}catch(IOException e){
					
				}
			}
		}
		return previewBitMap;
	}
	
	/**
	 * Empties the file-preview directory and leaves the directory in place.
	 */
	void ClearFilePreviewBitMaps(){
		File filePreviewBitMapDir = new File(Environment.getExternalStorageDirectory() + "/sharelive/filepreview/");
		if (filePreviewBitMapDir.exists()){
			File[] filePreviewFileNames = filePreviewBitMapDir.listFiles();
			for (File filePreviewFileName : filePreviewFileNames){
				File absoluteFilePreviewFileName = filePreviewFileName.getAbsoluteFile();
				absoluteFilePreviewFileName.delete();
			}
		}
	}
	
	/**
	 * Each service is stopped before it is unbound, because Stop needs the service object that
	 * Unbind sets to null. The Stop methods also post their status to the welcome activity before
	 * that activity is finished at the end.
	 */
	public void ClearActivitiesServicesForExit(){
		this.UnbindDeviceDatagramService();
		this.StopClientDatagramService();
		this.UnbindClientDatagramService();
		this.StopConnectivityService();
		this.UnbindConnectivityService();
		if (this.aslWellcomActivity != null)
		    this.aslWellcomActivity.finish();
		if (this.aslMainActivity != null)
			this.aslMainActivity.finish();
		if (this.aslMediaPlayActivity != null)
			this.aslMediaPlayActivity.finish();
	}
	
	
}
