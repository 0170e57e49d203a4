package com.jalvinex.camsharelive;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smarlova.skylove.R;

/**
 * This screen plays one device's media stream. It shows the controls allowed by the device
 * capability registers and the user's rights, and sends the user's operations through the client
 * datagram service.
 */
public class AnyShareLiveMediaPlayActivity extends Activity implements OnTouchListener, OnGestureListener {
	
	private AnyShareLiveApplication aslApplication = null;
	private ServiceConnection aslMediaPlayServiceConnection = null;
	private AnyShareLiveMediaPlayService aslMediaPlayService = null;
	private IntentFilter intentFilter = null;
	private AnyShareLiveBroadcastReceiver aslBroadcastReceiver = null;
	private Handler localMessageHandler = null;
	private AnyShareLiveMessageBuffer localMessageSent = null;
	private String errorMessageString = null;
	private PowerManager.WakeLock wakeLock = null;
	private MediaProducerId mediaProducerId = null;
	private int mediaRetryTimeM = 3;
	private int mediaRetryTimes = 0;
	private boolean mediaCancelFlag = false;
	private LinearLayout reportBarLinearLayout = null;
	private Chronometer cTimerChronometer = null;
	private TextView bPerSecondTextView = null;
	private TextView bReceivedTextView = null;
	private ImageView videoFrameImageView = null;
	private ProgressBar connectServerProgress = null;
	private LinearLayout moveLeftLinearLayout = null;
	private LinearLayout moveRightLinearLayout = null;
	private LinearLayout moveUpLinearLayout = null;
	private LinearLayout moveDownLinearLayout = null;
	private LinearLayout controlBarLinearLayout = null;
	private LinearLayout lockControlLinearLayout = null;
	private LinearLayout playControlLinearLayout = null;
	private LinearLayout audioControlLinearLayout = null;
	private LinearLayout theadControlLinearLayout = null;
	private LinearLayout vsnapControlLinearLayout = null;
	private ImageView lockImageView = null;
	private ImageView playImageView = null;
	private ImageView audioImageView = null;
	private ImageView theadImageView = null;
	private ImageView vsnapImageView = null;
	private Bitmap lockBigmap = null;
	private Bitmap unlockBigmap = null;
	private Bitmap mediaPlayBigmap = null;
	private Bitmap mediaPauseBigmap = null;
	private Bitmap audioPlayBigmap = null;
	private Bitmap audioMuteBigmap = null;
	private Bitmap tHeadBigmap = null;
	private Bitmap lZoomBigmap = null;
	private boolean mediaPlay = true;
	private boolean audioPlay = true;
	private boolean tHeadControl = false;
	private boolean fullScreen = false;
	/**
	 * These capability and right masks stay 0 unless one of the device lookups in onCreate
	 * matches.
	 */
	private long mCapability = 0L;
	private long oCapability = 0L;
	private long mediaUserMRight = 0L;
	private long mediaUserORight = 0L;
	private boolean isRoboticClearner = false;
	private LinearLayout messageBoxLinearLayout = null;
	private ImageView messageBoxImageView = null;
	private Bitmap messageBoxBitmapR = null;
	private Bitmap messageBoxBitmapS = null;
	private boolean alertDialogOpened = false;
	private GestureDetector gestureDetector = null;
	/**
	 * Whether the first image has been displayed decides which branch of the video frame click
	 * handler runs.
	 */
	private boolean firstImageDisplayed = false;
	/**
	 * A click arriving after a long press clears this flag instead of performing its normal
	 * action.
	 */
	private boolean videoFrameLongPress = false;
	private boolean videoSnapshotTigger = false;
	
	/**
	 * This connection reports bind and unbind to the local handler instead of acting on them
	 * directly.
	 */
	class AnyShareLiveMediaPlayServiceConnection implements ServiceConnection
	{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to the service's own binder class, so this connection only works
			// for an in-process bind to AnyShareLiveMediaPlayService.
			aslMediaPlayService = ((AnyShareLiveMediaPlayService.AnyShareLiveMediaPlayServiceBinder)service).getService();
			Message aslMessage = new Message();
			// The connection result is reported through the local handler as 14001, or 14002 on
			// disconnect, so LocalMessageHandle deals with it after this callback returns.
			aslMessage.what = 14001;
			GetLocalMessageHandler().sendMessage(aslMessage);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			aslMediaPlayService = null;
			Message aslMessage = new Message();
			aslMessage.what = 14002;
			GetLocalMessageHandler().sendMessage(aslMessage);
		}
		
	}
	
	/**
	 * All local messages, including service connection events, go through LocalMessageHandle.
	 */
	class LocalMessageHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg) {
			LocalMessageHandle(msg);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast requires the application object to be an AnyShareLiveApplication. The activity
		// then registers itself with it.
		aslApplication = (AnyShareLiveApplication)getApplicationContext();
		aslApplication.SetMediaPlayActivity(AnyShareLiveMediaPlayActivity.this);
		
		aslMediaPlayServiceConnection = new AnyShareLiveMediaPlayServiceConnection();
		this.bindService(new Intent(AnyShareLiveMediaPlayActivity.this, AnyShareLiveMediaPlayService.class), aslMediaPlayServiceConnection, BIND_AUTO_CREATE);
		// bindService is asynchronous, so the field stays null until onServiceConnected assigns
		// it. Code that uses it in the meantime must allow for that.
		aslMediaPlayService = null;
		
		intentFilter = new IntentFilter();
		// Only these three connectivity actions reach aslBroadcastReceiver while this screen is
		// registered.
		intentFilter.addAction("com.jalvinex.anysharelive.netconnectivity");
		intentFilter.addAction("com.jalvinex.anysharelive.clientudpconnectivity");
		intentFilter.addAction("com.jalvinex.anysharelive.deviceudpconnectivity");
		aslBroadcastReceiver = new AnyShareLiveBroadcastReceiver();
		registerReceiver(aslBroadcastReceiver, intentFilter);
		
		// The no-argument Handler binds to the looper of the thread running onCreate, which is the
		// main thread, so LocalMessageHandle runs there.
		localMessageHandler = new LocalMessageHandler();
		localMessageSent = new AnyShareLiveMessageBuffer();
		errorMessageString = null;
		
		// PARTIAL_WAKE_LOCK keeps the CPU running with the screen off. Keeping the screen on is
		// handled separately by FLAG_KEEP_SCREEN_ON below.
		wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AnyShareLiveMediaPlayActivity");
		wakeLock.acquire();
		
		// The launching intent must carry MEDIA_DEVICE_ID and MEDIA_ID as longs. Bundle.getLong
		// returns 0 for a missing key.
		mediaProducerId = new MediaProducerId(getIntent().getExtras().getLong("MEDIA_DEVICE_ID"),getIntent().getExtras().getLong("MEDIA_ID"));
		// The retry state is reset for each new playback screen.
		mediaRetryTimeM = 3;
		mediaRetryTimes = 0;
		mediaCancelFlag = false;
		
		setContentView(R.layout.asl_mediaplayactivity_view);
		reportBarLinearLayout = (LinearLayout)findViewById(R.id.asl_mediaplayactivity_reportbar_linearlayout);
		
		cTimerChronometer = (Chronometer)findViewById(R.id.asl_mediaplayactivity_ctimer_chronometer);
		bPerSecondTextView = (TextView)findViewById(R.id.asl_mediaplayactivity_bpersecond_textview);
		bPerSecondTextView.setText(new String("0KB/S"));
		bReceivedTextView = (TextView)findViewById(R.id.asl_mediaplayactivity_breceived_textview);
		bReceivedTextView.setText(new String("0.000MB"));
		
		videoFrameImageView = (ImageView)findViewById(R.id.asl_mediaplayactivity_videoframe_imageview);
		videoFrameImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.asl_logo_image));
		// The video frame feeds its touch events to this activity, which is also the gesture
		// listener created at the end of onCreate.
		videoFrameImageView.setOnTouchListener(AnyShareLiveMediaPlayActivity.this);
		videoFrameImageView.setClickable(true);
		// Long clicks must be enabled for the long-press path used by the click handler below.
		videoFrameImageView.setLongClickable(true);
		videoFrameImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This branch needs bit 2 in both the device operate register and the user's
				// operate right, a device type containing "HIT_RC_IPC", and tHeadControl on. For
				// example, 0x6 & 0x3 & 2 = 2 passes, while 0x4 & 0x3 & 2 = 0 falls to the else
				// branch. A click that ends a long press only clears the flag; any other click
				// after the first image sends operation (2, 14).
				if ((oCapability & mediaUserORight & 2) == 2 && isRoboticClearner && tHeadControl == true)
				{
					if (firstImageDisplayed == true)
					{
						if (videoFrameLongPress == true)
						{
							videoFrameLongPress = false;
						}
						else
						{
							AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),2L,14L);
							long aslMessageKey = MsgIdGenerator.MsgId();
							// Each outgoing message is stored under the same fresh key it is sent
							// with. Every send in this class records first and sends second.
							localMessageSent.AddMessage(aslMessageKey, aMessage);
							aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						}
					}
				}
				else
				{
					// Before the first image, a click only toggles the bars. After it, the scale
					// type switches as well, and a click that ends a long press sends (2, 9)
					// instead of toggling.
					if (firstImageDisplayed == false)
					{
						if (fullScreen == true)
						{
							reportBarLinearLayout.setVisibility(LinearLayout.VISIBLE);
							// When leaving fullscreen, the move controls come back only if head
							// control is on, so the toggle state is kept.
							if (tHeadControl == true)
							{
								moveLeftLinearLayout.setVisibility(LinearLayout.VISIBLE);
								moveRightLinearLayout.setVisibility(LinearLayout.VISIBLE);
								moveUpLinearLayout.setVisibility(LinearLayout.VISIBLE);
								moveDownLinearLayout.setVisibility(LinearLayout.VISIBLE);
							}
							else
							{
								moveLeftLinearLayout.setVisibility(LinearLayout.INVISIBLE);
								moveRightLinearLayout.setVisibility(LinearLayout.INVISIBLE);
								moveUpLinearLayout.setVisibility(LinearLayout.INVISIBLE);
								moveDownLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							}
							controlBarLinearLayout.setVisibility(LinearLayout.VISIBLE);
							fullScreen = false;
						}
						else
						{
							reportBarLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveLeftLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveRightLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveUpLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveDownLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							controlBarLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							fullScreen = true;
						}
					}
					else
					{
						if (videoFrameLongPress == true)
						{
							videoFrameLongPress = false;
							AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),2L,9L);
							long aslMessageKey = MsgIdGenerator.MsgId();
							localMessageSent.AddMessage(aslMessageKey, aMessage);
							aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						}
						else
						{
							if (fullScreen == true)
							{
								reportBarLinearLayout.setVisibility(LinearLayout.VISIBLE);
								if (tHeadControl == true)
								{
									moveLeftLinearLayout.setVisibility(LinearLayout.VISIBLE);
									moveRightLinearLayout.setVisibility(LinearLayout.VISIBLE);
									moveUpLinearLayout.setVisibility(LinearLayout.VISIBLE);
									moveDownLinearLayout.setVisibility(LinearLayout.VISIBLE);
								}
								else
								{
									moveLeftLinearLayout.setVisibility(LinearLayout.INVISIBLE);
									moveRightLinearLayout.setVisibility(LinearLayout.INVISIBLE);
									moveUpLinearLayout.setVisibility(LinearLayout.INVISIBLE);
									moveDownLinearLayout.setVisibility(LinearLayout.INVISIBLE);
								}
								controlBarLinearLayout.setVisibility(LinearLayout.VISIBLE);
								// CENTER_INSIDE fits the whole frame inside the view, while
								// CENTER_CROP fills the view and crops the edges for fullscreen.
								videoFrameImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
								fullScreen = false;
							}
							else
							{
								reportBarLinearLayout.setVisibility(LinearLayout.INVISIBLE);
								moveLeftLinearLayout.setVisibility(LinearLayout.INVISIBLE);
								moveRightLinearLayout.setVisibility(LinearLayout.INVISIBLE);
								moveUpLinearLayout.setVisibility(LinearLayout.INVISIBLE);
								moveDownLinearLayout.setVisibility(LinearLayout.INVISIBLE);
								controlBarLinearLayout.setVisibility(LinearLayout.INVISIBLE);
								videoFrameImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								fullScreen = true;
							}
						}
					}
				}
			}
		});
		
		connectServerProgress = (ProgressBar)findViewById(R.id.asl_mediaplayactivity_connectserver_progressbar);
		connectServerProgress.setVisibility(ProgressBar.INVISIBLE);
		
		moveLeftLinearLayout = (LinearLayout)findViewById(R.id.asl_mediaplayactivity_moveleft_linearlayout);
		moveRightLinearLayout = (LinearLayout)findViewById(R.id.asl_mediaplayactivity_moveright_linearlayout);
		moveUpLinearLayout = (LinearLayout)findViewById(R.id.asl_mediaplayactivity_moveup_linearlayout);
		moveDownLinearLayout = (LinearLayout)findViewById(R.id.asl_mediaplayactivity_movedown_linearlayout);
		
		controlBarLinearLayout = (LinearLayout)findViewById(R.id.asl_mediaplayactivity_controlbar_linearlayout);
		lockControlLinearLayout = (LinearLayout)findViewById(R.id.asl_mediaplayactivity_lockcontrol_linearlayout);
		lockImageView = (ImageView)findViewById(R.id.asl_mediaplayactivity_lock_imageview);
		playControlLinearLayout = (LinearLayout)findViewById(R.id.asl_mediaplayactivity_playcontrol_linearlayout);
		playImageView = (ImageView)findViewById(R.id.asl_mediaplayactivity_play_imageview);
		audioControlLinearLayout = (LinearLayout)findViewById(R.id.asl_mediaplayactivity_audiocontrol_linearlayout);
		audioImageView = (ImageView)findViewById(R.id.asl_mediaplayactivity_audio_imageview);
		theadControlLinearLayout = (LinearLayout)findViewById(R.id.asl_mediaplayactivity_theadcontrol_linearlayout);
		theadImageView = (ImageView)findViewById(R.id.asl_mediaplayactivity_thead_imageview);
		vsnapControlLinearLayout = (LinearLayout)findViewById(R.id.asl_mediaplayactivity_snapshot_linearlayout);
		vsnapImageView = (ImageView)findViewById(R.id.asl_mediaplayactivity_snapshot_imageview);
		
		lockBigmap = BitmapFactory.decodeResource(getResources(), R.drawable.asl_lckcam_micon);
		unlockBigmap = BitmapFactory.decodeResource(getResources(), R.drawable.asl_ulkcam_micon);
		mediaPlayBigmap = BitmapFactory.decodeResource(getResources(), R.drawable.asl_placam_micon);
		mediaPauseBigmap = BitmapFactory.decodeResource(getResources(), R.drawable.asl_paucam_micon);
		audioPlayBigmap = BitmapFactory.decodeResource(getResources(), R.drawable.asl_spkon_micon);
		audioMuteBigmap = BitmapFactory.decodeResource(getResources(), R.drawable.asl_spkof_micon);
		tHeadBigmap = BitmapFactory.decodeResource(getResources(), R.drawable.asl_thdcon_micon);
		lZoomBigmap = BitmapFactory.decodeResource(getResources(), R.drawable.asl_thdcon_micon);
		
		// The device is looked up in this order: own, Aut, Fav, Rec, then the current search
		// result. The first match wins. Only own devices get the lock control. If nothing matches,
		// the capability and right fields stay 0, so every operate-right check below fails and the
		// move clicks send nothing.
		if (aslApplication.GetOwnMediaDevices().ContainsMediaDevice(mediaProducerId.GetMediaDeviceId()))
		{
			// The capability registers always come from the global device list, while the rights
			// come from the category list that matched. The search branch below is the exception:
			// it reads both from the searched device.
			mCapability = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceMRegister();
			oCapability = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceORegister();
			mediaUserMRight = aslApplication.GetOwnMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaUserContext().GetMediaRight();
			mediaUserORight = aslApplication.GetOwnMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaUserContext().GetOperateRight();
			isRoboticClearner = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceTypeNumber().contains("HIT_RC_IPC");
			
			MediaDeviceEnableState eState = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceEnableState();
			// The unlock bitmap is shown while the device is enabled and the lock bitmap
			// otherwise.
			if (eState == MediaDeviceEnableState.ES_ENABLED)
			{
				lockImageView.setImageBitmap(unlockBigmap);
			}
			else
			{
				lockImageView.setImageBitmap(lockBigmap);
			}
			// The lock control exists only for own devices; the other branches hide it with GONE.
			lockControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
			lockControlLinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The enable state is read again at click time instead of using the value
					// shown when the screen was built. Enabled sends (1, 0); anything else sends
					// (1, 1). The icon is not changed here.
					MediaDeviceEnableState eState = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceEnableState();
					if (eState == MediaDeviceEnableState.ES_ENABLED)
					{
						AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),1L,0L);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
					else
					{
						AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),1L,1L);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
				}
			});
			
			// mediaPlay starts true, so the pause icon shows first. The click picks suspend or
			// resume from mediaPlay but never flips it itself.
			if (mediaPlay)
				playImageView.setImageBitmap(mediaPauseBigmap);
			else
				playImageView.setImageBitmap(mediaPlayBigmap);
			playControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
			playControlLinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mediaPlay)
					{
						AnyShareLiveMessage aMessage = new MU_UAS_SuspendMediaMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),mediaProducerId.GetMediaId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
					else
					{
						AnyShareLiveMessage aMessage = new MU_UAS_ResumeMediaMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),mediaProducerId.GetMediaId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
				}
			});
			
			// The audio control appears only when bit 0 of the media id is set. For example, an id
			// of 5 shows it and an id of 4 hides it.
			if ((mediaProducerId.GetMediaId() & 0x1) == 0x1)
			{
				if (audioPlay)
					audioImageView.setImageBitmap(audioMuteBigmap);
				else
					audioImageView.setImageBitmap(audioPlayBigmap);
				audioControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				audioControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (audioPlay)
						{
							// This uses the bound service directly, so it depends on
							// onServiceConnected having already run.
							aslMediaPlayService.AudioMute();
							audioImageView.setImageBitmap(audioPlayBigmap);
							audioPlay = false;
						}
						else
						{
							aslMediaPlayService.AudioPlay();
							audioImageView.setImageBitmap(audioMuteBigmap);
							audioPlay = true;
						}
						audioControlLinearLayout.invalidate();
					}
				});
			}
			else
			{
				// GONE rather than INVISIBLE, so the remaining controls close up in the bar.
				audioControlLinearLayout.setVisibility(LinearLayout.GONE);
			}
			
			// The thead control needs bit 2 in both the device operate register and the user
			// operate right. The same test guards each move click.
			if ((oCapability & mediaUserORight & 2) == 2)
			{
				theadControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				theadControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Turning head control off hides the move controls; turning it on shows
						// them. tHeadControl also changes which values the move clicks send.
						if (tHeadControl)
						{
							moveLeftLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveRightLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveUpLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveDownLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							tHeadControl = false;
						}
						else
						{
							moveLeftLinearLayout.setVisibility(LinearLayout.VISIBLE);
							moveRightLinearLayout.setVisibility(LinearLayout.VISIBLE);
							moveUpLinearLayout.setVisibility(LinearLayout.VISIBLE);
							moveDownLinearLayout.setVisibility(LinearLayout.VISIBLE);
							tHeadControl = true;
						}
					}
				});
			}
			else
			{
				theadControlLinearLayout.setVisibility(LinearLayout.GONE);
			}
			
			// This tests bit 20 of the operate right. For example, 0x00100000 >>> 16 = 0x10, so
			// the snapshot control is shown; 0x000F0000 >>> 16 = 0x0F, so it is hidden.
			if ((mediaUserORight >>> 16 & 0x10) == 0x10)
			{
				vsnapControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				vsnapControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// This only raises the snapshot flag and shows the progress bar; nothing
						// is sent from here.
						videoSnapshotTigger = true;
						ShowConnectServerProgress();
					}
				});
			}
			else
			{
				vsnapControlLinearLayout.setVisibility(LinearLayout.GONE);
			}
		}
		else if (aslApplication.GetAutMediaDevices().ContainsMediaDevice(mediaProducerId.GetMediaDeviceId()))
		{
			mCapability = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceMRegister();
			oCapability = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceORegister();
			mediaUserMRight = aslApplication.GetAutMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaUserContext().GetMediaRight();
			mediaUserORight = aslApplication.GetAutMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaUserContext().GetOperateRight();
			isRoboticClearner = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceTypeNumber().contains("HIT_RC_IPC");
			
			lockControlLinearLayout.setVisibility(LinearLayout.GONE);
			
			if (mediaPlay)
				playImageView.setImageBitmap(mediaPauseBigmap);
			else
				playImageView.setImageBitmap(mediaPlayBigmap);
			playControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
			playControlLinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mediaPlay)
					{
						AnyShareLiveMessage aMessage = new MU_UAS_SuspendMediaMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),mediaProducerId.GetMediaId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
					else
					{
						AnyShareLiveMessage aMessage = new MU_UAS_ResumeMediaMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),mediaProducerId.GetMediaId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
				}
			});
			
			if ((mediaProducerId.GetMediaId() & 0x1) == 0x1)
			{
				if (audioPlay)
					audioImageView.setImageBitmap(audioMuteBigmap);
				else
					audioImageView.setImageBitmap(audioPlayBigmap);
				audioControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				audioControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (audioPlay)
						{
							aslMediaPlayService.AudioMute();
							audioImageView.setImageBitmap(audioPlayBigmap);
							audioPlay = false;
						}
						else
						{
							aslMediaPlayService.AudioPlay();
							audioImageView.setImageBitmap(audioMuteBigmap);
							audioPlay = true;
						}
						audioControlLinearLayout.invalidate();
					}
				});
			}
			else
			{
				audioControlLinearLayout.setVisibility(LinearLayout.GONE);
			}
			
			if ((oCapability & mediaUserORight & 2) == 2)
			{
				theadControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				theadControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (tHeadControl)
						{
							moveLeftLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveRightLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveUpLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveDownLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							tHeadControl = false;
						}
						else
						{
							moveLeftLinearLayout.setVisibility(LinearLayout.VISIBLE);
							moveRightLinearLayout.setVisibility(LinearLayout.VISIBLE);
							moveUpLinearLayout.setVisibility(LinearLayout.VISIBLE);
							moveDownLinearLayout.setVisibility(LinearLayout.VISIBLE);
							tHeadControl = true;
						}
					}
				});
			}
			else
			{
				theadControlLinearLayout.setVisibility(LinearLayout.GONE);
			}
			
			if ((mediaUserORight >>> 16 & 0x10) == 0x10)
			{
				vsnapControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				vsnapControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						videoSnapshotTigger = true;
						ShowConnectServerProgress();
					}
				});
			}
			else
			{
				vsnapControlLinearLayout.setVisibility(LinearLayout.GONE);
			}
		}
		else if (aslApplication.GetFavMediaDevices().ContainsMediaDevice(mediaProducerId.GetMediaDeviceId()))
		{
			mCapability = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceMRegister();
			oCapability = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceORegister();
			mediaUserMRight = aslApplication.GetFavMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaUserContext().GetMediaRight();
			mediaUserORight = aslApplication.GetFavMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaUserContext().GetOperateRight();
			isRoboticClearner = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceTypeNumber().contains("HIT_RC_IPC");
			
			lockControlLinearLayout.setVisibility(LinearLayout.GONE);
			
			if (mediaPlay)
				playImageView.setImageBitmap(mediaPauseBigmap);
			else
				playImageView.setImageBitmap(mediaPlayBigmap);
			playControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
			playControlLinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mediaPlay)
					{
						AnyShareLiveMessage aMessage = new MU_UAS_SuspendMediaMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),mediaProducerId.GetMediaId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
					else
					{
						AnyShareLiveMessage aMessage = new MU_UAS_ResumeMediaMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),mediaProducerId.GetMediaId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
				}
			});
			
			if ((mediaProducerId.GetMediaId() & 0x1) == 0x1)
			{
				if (audioPlay)
					audioImageView.setImageBitmap(audioMuteBigmap);
				else
					audioImageView.setImageBitmap(audioPlayBigmap);
				audioControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				audioControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (audioPlay)
						{
							aslMediaPlayService.AudioMute();
							audioImageView.setImageBitmap(audioPlayBigmap);
							audioPlay = false;
						}
						else
						{
							aslMediaPlayService.AudioPlay();
							audioImageView.setImageBitmap(audioMuteBigmap);
							audioPlay = true;
						}
						audioControlLinearLayout.invalidate();
					}
				});
			}
			else
			{
				audioControlLinearLayout.setVisibility(LinearLayout.GONE);
			}
			
			if ((oCapability & mediaUserORight & 2) == 2)
			{
				theadControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				theadControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (tHeadControl)
						{
							moveLeftLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveRightLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveUpLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveDownLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							tHeadControl = false;
						}
						else
						{
							moveLeftLinearLayout.setVisibility(LinearLayout.VISIBLE);
							moveRightLinearLayout.setVisibility(LinearLayout.VISIBLE);
							moveUpLinearLayout.setVisibility(LinearLayout.VISIBLE);
							moveDownLinearLayout.setVisibility(LinearLayout.VISIBLE);
							tHeadControl = true;
						}
					}
				});
			}
			else
			{
				theadControlLinearLayout.setVisibility(LinearLayout.GONE);
			}
			
			if ((mediaUserORight >>> 16 & 0x10) == 0x10)
			{
				vsnapControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				vsnapControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						videoSnapshotTigger = true;
						ShowConnectServerProgress();
					}
				});
			}
			else
			{
				vsnapControlLinearLayout.setVisibility(LinearLayout.GONE);
			}
		}
		else if (aslApplication.GetRecMediaDevices().ContainsMediaDevice(mediaProducerId.GetMediaDeviceId()))
		{
			mCapability = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceMRegister();
			oCapability = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceORegister();
			mediaUserMRight = aslApplication.GetRecMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaUserContext().GetMediaRight();
			mediaUserORight = aslApplication.GetRecMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaUserContext().GetOperateRight();
			isRoboticClearner = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceTypeNumber().contains("HIT_RC_IPC");
			
			lockControlLinearLayout.setVisibility(LinearLayout.GONE);
			
			if (mediaPlay)
				playImageView.setImageBitmap(mediaPauseBigmap);
			else
				playImageView.setImageBitmap(mediaPlayBigmap);
			playControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
			playControlLinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mediaPlay)
					{
						AnyShareLiveMessage aMessage = new MU_UAS_SuspendMediaMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),mediaProducerId.GetMediaId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
					else
					{
						AnyShareLiveMessage aMessage = new MU_UAS_ResumeMediaMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),mediaProducerId.GetMediaId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
				}
			});
			
			if ((mediaProducerId.GetMediaId() & 0x1) == 0x1)
			{
				if (audioPlay)
					audioImageView.setImageBitmap(audioMuteBigmap);
				else
					audioImageView.setImageBitmap(audioPlayBigmap);
				audioControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				audioControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (audioPlay)
						{
							aslMediaPlayService.AudioMute();
							audioImageView.setImageBitmap(audioPlayBigmap);
							audioPlay = false;
						}
						else
						{
							aslMediaPlayService.AudioPlay();
							audioImageView.setImageBitmap(audioMuteBigmap);
							audioPlay = true;
						}
						audioControlLinearLayout.invalidate();
					}
				});
			}
			else
			{
				audioControlLinearLayout.setVisibility(LinearLayout.GONE);
			}
			
			if ((oCapability & mediaUserORight & 2) == 2)
			{
				theadControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				theadControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (tHeadControl)
						{
							moveLeftLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveRightLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveUpLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveDownLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							tHeadControl = false;
						}
						else
						{
							moveLeftLinearLayout.setVisibility(LinearLayout.VISIBLE);
							moveRightLinearLayout.setVisibility(LinearLayout.VISIBLE);
							moveUpLinearLayout.setVisibility(LinearLayout.VISIBLE);
							moveDownLinearLayout.setVisibility(LinearLayout.VISIBLE);
							tHeadControl = true;
						}
					}
				});
			}
			else
			{
				theadControlLinearLayout.setVisibility(LinearLayout.GONE);
			}
			
			if ((mediaUserORight >>> 16 & 0x10) == 0x10)
			{
				vsnapControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				vsnapControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						videoSnapshotTigger = true;
						ShowConnectServerProgress();
					}
				});
			}
			else
			{
				vsnapControlLinearLayout.setVisibility(LinearLayout.GONE);
			}
		}
		else if (aslApplication.GetCurrentMediaDeviceSearchEvent() != null && aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) && aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(mediaProducerId.GetMediaDeviceId()))
		{
			mCapability = aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceMRegister();
			oCapability = aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceORegister();
			mediaUserMRight = aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaUserContext().GetMediaRight();
			mediaUserORight = aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaUserContext().GetOperateRight();
			isRoboticClearner = aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceTypeNumber().contains("HIT_RC_IPC");
			
			lockControlLinearLayout.setVisibility(LinearLayout.GONE);
			
			if (mediaPlay)
				playImageView.setImageBitmap(mediaPauseBigmap);
			else
				playImageView.setImageBitmap(mediaPlayBigmap);
			playControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
			playControlLinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mediaPlay)
					{
						AnyShareLiveMessage aMessage = new MU_UAS_SuspendMediaMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),mediaProducerId.GetMediaId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
					else
					{
						AnyShareLiveMessage aMessage = new MU_UAS_ResumeMediaMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),mediaProducerId.GetMediaId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
				}
			});
			
			if ((mediaProducerId.GetMediaId() & 0x1) == 0x1)
			{
				if (audioPlay)
					audioImageView.setImageBitmap(audioMuteBigmap);
				else
					audioImageView.setImageBitmap(audioPlayBigmap);
				audioControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				audioControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (audioPlay)
						{
							aslMediaPlayService.AudioMute();
							audioImageView.setImageBitmap(audioPlayBigmap);
							audioPlay = false;
						}
						else
						{
							aslMediaPlayService.AudioPlay();
							audioImageView.setImageBitmap(audioMuteBigmap);
							audioPlay = true;
						}
						audioControlLinearLayout.invalidate();
					}
				});
			}
			else
			{
				audioControlLinearLayout.setVisibility(LinearLayout.GONE);
			}
			
			if ((oCapability & mediaUserORight & 2) == 2)
			{
				theadControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				theadControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (tHeadControl)
						{
							moveLeftLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveRightLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveUpLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							moveDownLinearLayout.setVisibility(LinearLayout.INVISIBLE);
							tHeadControl = false;
						}
						else
						{
							moveLeftLinearLayout.setVisibility(LinearLayout.VISIBLE);
							moveRightLinearLayout.setVisibility(LinearLayout.VISIBLE);
							moveUpLinearLayout.setVisibility(LinearLayout.VISIBLE);
							moveDownLinearLayout.setVisibility(LinearLayout.VISIBLE);
							tHeadControl = true;
						}
					}
				});
			}
			else
			{
				theadControlLinearLayout.setVisibility(LinearLayout.GONE);
			}
			
			if ((mediaUserORight >>> 16 & 0x10) == 0x10)
			{
				vsnapControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				vsnapControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						videoSnapshotTigger = true;
						ShowConnectServerProgress();
					}
				});
			}
			else
			{
				vsnapControlLinearLayout.setVisibility(LinearLayout.GONE);
			}
		}
		// All four move controls start INVISIBLE whichever lookup branch ran. Only the thead
		// toggle and the fullscreen toggle make them visible again.
		moveLeftLinearLayout.setVisibility(LinearLayout.INVISIBLE);
		moveLeftLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The operate right is checked again at click time, so a control that is visible
				// but lacks the bit sends nothing. With a "HIT_RC_IPC" device and tHeadControl on,
				// the second value is 12; otherwise it is 4.
				if ((oCapability & mediaUserORight & 2) == 2)
				{
					if (isRoboticClearner && tHeadControl)
					{
						AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),2L,12L);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
					else
					{
						AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),2L,4L);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
				}
			}
		});
		
		moveRightLinearLayout.setVisibility(LinearLayout.INVISIBLE);
		moveRightLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as the left control. The second value is 13 for the "HIT_RC_IPC"
				// head-control case and 6 otherwise.
				if ((oCapability & mediaUserORight & 2) == 2)
				{
					if (isRoboticClearner && tHeadControl)
					{
						AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),2L,13L);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
					else
					{
						AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),2L,6L);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
				}
			}
		});
		
		moveUpLinearLayout.setVisibility(LinearLayout.INVISIBLE);
		moveUpLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as the left control. The second value is 10 for the "HIT_RC_IPC"
				// head-control case and 0 otherwise.
				if ((oCapability & mediaUserORight & 2) == 2)
				{
					if (isRoboticClearner && tHeadControl)
					{
						AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),2L,10L);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
					else
					{
						AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),2L,0L);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
				}
			}
		});
		
		moveDownLinearLayout.setVisibility(LinearLayout.INVISIBLE);
		moveDownLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as the left control. The second value is 11 for the "HIT_RC_IPC"
				// head-control case and 2 otherwise.
				if ((oCapability & mediaUserORight & 2) == 2)
				{
					if (isRoboticClearner && tHeadControl)
					{
						AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),2L,11L);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
					else
					{
						AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),2L,2L);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					}
				}
			}
		});
		
		messageBoxLinearLayout = (LinearLayout)findViewById(R.id.asl_mediaplayactivity_messagebox_linearlayout);
		messageBoxLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With an alert open, this schedules timer 16014 for this component with 200L and
				// true, then shows the progress bar.
				if (alertDialogOpened)
				{
					// The timer is keyed by component, so it is tied to ASL_MEDIAPLAY_ACTIVITY
					// rather than to this instance.
					aslApplication.GetAnyShareLiveTimers().AddTimer(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 16014, 200L, true);
					ShowConnectServerProgress();
				}
				else
				{
					Bundle bundle = new Bundle();
					bundle.putBoolean("MEDIAPLAY_MEDIARECORD_ACTIVITY", true);
				}
			}
		});
		
		// The application-wide message box is cleared each time this screen is created.
		aslApplication.GetMessageBox().Clear();
		messageBoxBitmapR = BitmapFactory.decodeResource(getResources(), R.drawable.asl_mbopenr_sicon);
		messageBoxBitmapS = BitmapFactory.decodeResource(getResources(), R.drawable.asl_mbopens_sicon);
		
		messageBoxImageView = (ImageView) findViewById(R.id.asl_mediaplayactivity_messagebox_imageview);
		// The message box starts with the S bitmap; the R bitmap is loaded for later use.
		messageBoxImageView.setImageBitmap(messageBoxBitmapS);
		
		// This registers this component for 15 message codes, 21501 through 21543 in steps of 3.
		// When the datagram service is null, none are registered.
		if (aslApplication.GetClientDatagramService() != null)
		{
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21501);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21504);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21507);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21510);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21513);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21516);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21519);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21522);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21525);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21528);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21531);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21534);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21537);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21540);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21543);
		}
		
		// FLAG_KEEP_SCREEN_ON holds the display on only while this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The activity is passed as the OnGestureListener, and long press is enabled so that
		// long-press callbacks are delivered.
		gestureDetector = new GestureDetector(this);
		gestureDetector.setIsLongpressEnabled(true);
		// These flags are reset last, so the click handlers start with no image shown, no long
		// press pending and no snapshot requested.
		firstImageDisplayed = false;
		videoFrameLongPress = false;
		videoSnapshotTigger = false;
	}

}
