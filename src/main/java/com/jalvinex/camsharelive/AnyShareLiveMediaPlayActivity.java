/*
 * Shows one device's live stream and turns the user's taps, flings, buttons and menu choices into
 * device requests sent through the application's client datagram service. Each outgoing request is
 * stored in localMessageSent under a fresh MsgIdGenerator key. The results that come back to
 * LocalMessageHandle carry that key, so the handler can find the original request, act on the
 * server's answer and drop the entry. Requests from the servers arrive under R_MSG_KEY and are
 * acknowledged before the shared lists in AnyShareLiveApplication are updated. The bound play
 * service reports connection, statistics and frame events to the same handler, which resends the
 * create request while mediaRetryTimes is below mediaRetryTimeM and otherwise finishes the screen.
 * onCreate has to run first, because it reads the device and media ids that every later request
 * and lookup uses.
 */
package com.jalvinex.camsharelive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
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
import android.graphics.Matrix;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.utils.NotifiMessage;
import com.smarlova.skylove.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The activity itself receives touch events and gesture callbacks, so it can serve as the listener
 * for its own views and gesture detector.
 *
 * This screen plays one device's media stream. It shows the controls allowed by the device
 * capability registers and the user's rights, and sends the user's operations through the client
 * datagram service.
 *
 * Playback screen that, while in the foreground, takes over fifteen datagram message ids (21501 to
 * 21543 in steps of 3) from the application component and hands them back on pause. While stopped,
 * it keeps an ongoing notification that leads back to it.
 *
 * Plays media from one device identified by mediaProducerId, asks the user before releasing it,
 * and sends device operations through the client datagram service.
 *
 * Activity that plays one producer's live media. It handles server and service events on
 * LocalMessageHandle and exposes touch and gesture callbacks.
 *
 * Turns touch gestures into device operation commands, sent only when the device capability and
 * the user's rights both include operation bit 2.
 */
public class AnyShareLiveMediaPlayActivity extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	
	/**
	 * Application object that holds the shared device lists, the client datagram service, timers
	 * and message buffers. onCreate registers this screen with it through SetMediaPlayActivity,
	 * and onDestroy clears that registration again.
	 */
	private AnyShareLiveApplication aslApplication = null;
    /**
     * Kept so that onDestroy passes to unbindService the same connection instance that onCreate
     * gave to bindService.
     */
    private ServiceConnection aslMediaPlayServiceConnection = null;
    /**
     * Bound service that receives the stream and supplies decoded frames. onCreate sets it to null
     * right after bindService, so it stays null until onServiceConnected fills it, and
     * onServiceDisconnected clears it again.
     */
    private AnyShareLiveMediaPlayService aslMediaPlayService = null;
    /**
     * Holds the three connectivity actions. It is registered with aslBroadcastReceiver in onResume
     * and unregistered in onPause, so these broadcasts reach this screen only while it is in the
     * foreground.
     */
    private IntentFilter intentFilter = null;
    private AnyShareLiveBroadcastReceiver aslBroadcastReceiver = null;
	/**
	 * Created in onCreate on the UI thread. Every message posted to it, whether from the service
	 * connection, the broadcast receiver or another component through GetLocalMessageHandler, is
	 * handled by LocalMessageHandle on that thread and may update views directly.
	 */
	private Handler localMessageHandler = null;
	/**
	 * Requests and acknowledgements this screen has sent, keyed by the MsgIdGenerator key passed
	 * to SendMessage. LocalMessageHandle looks up the S_MSG_KEY of each result here to learn which
	 * request it answers, and onDestroy empties the buffer.
	 */
	private AnyShareLiveMessageBuffer localMessageSent = null;
	
	/**
	 * Text for dialog 1. It must be set before showDialog is called, because onPrepareDialog
	 * copies it into the dialog each time the dialog is shown.
	 */
	private String errorMessageString = null;
	/**
	 * Text for dialog 2, built by onKeyDown from the device label. If the device is in neither the
	 * general list nor the current search, the previous value is shown, which is null the first
	 * time.
	 */
	private String mediaReleaseMessageString = null;

	/**
	 * Partial wake lock acquired in onCreate and released in onDestroy, so the CPU keeps running
	 * for the whole life of the screen. The display is kept on separately by FLAG_KEEP_SCREEN_ON.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Device id and media id of the stream on this screen, read from the MEDIA_DEVICE_ID and
	 * MEDIA_ID extras. The pair goes into every request and is the key into
	 * GetMediaClientConnects.
	 */
	private MediaProducerId mediaProducerId = null;
    /**
     * Upper bound on create-media retries. With 3 and a counter starting at 0, the first three
     * failures each send a new MU_UAS_CreateMediaMsg and raise the counter to 1, 2 and 3. The
     * fourth failure gives up and finishes the screen.
     */
    private int mediaRetryTimeM = 3;
    /**
     * Retry counter shared by every failure path: failed send, no response, negative create
     * acknowledgement, disconnection and creation failure. Only onCreate resets it, so retries add
     * up over the screen's whole life rather than per connection.
     */
    private int mediaRetryTimes = 0;
    /**
     * Set to true before each deliberate StopService call. When a 14004 disconnection is handled
     * with the flag set, the screen finishes instead of sending a new create request.
     */
    private boolean mediaCancelFlag = false;

	/**
	 * Bar holding the timer and the two rate texts. A tap on the video frame hides and shows it
	 * together with the control bar when toggling full screen.
	 */
	private LinearLayout reportBarLinearLayout = null;
	/**
	 * Shows how long the connection has lasted: it is reset and started on 14003, and reset and
	 * stopped on 14004.
	 */
	private Chronometer cTimerChronometer = null;
	/**
	 * Receive rate in kilobytes per second, computed from BIT_RATE on each 14006.
	 */
	private TextView bPerSecondTextView = null;
	/**
	 * Running total of received data in megabytes with three decimals, refreshed on each 14006.
	 */
	private TextView bReceivedTextView = null;
	/**
	 * Shows the logo until the first frame arrives, then each frame from the service. It passes
	 * touch events to the gesture detector and handles taps for full screen and for device
	 * commands.
	 */
	private ImageView videoFrameImageView = null;
	/**
	 * Busy indicator. It is shown while a snapshot or certain requests are pending, and hidden
	 * when a send result, a snapshot frame, a connectivity event or timer 16014 arrives.
	 */
	private ProgressBar connectServerProgress = null;
	
	/**
	 * Direction pads. They start invisible and are shown only while tHeadControl is on and the
	 * screen is not in full screen.
	 */
	private LinearLayout moveLeftLinearLayout = null;
	private LinearLayout moveRightLinearLayout = null;
	private LinearLayout moveUpLinearLayout = null;
	private LinearLayout moveDownLinearLayout = null;
	
	/**
	 * Control bar and its buttons. onCreate shows or removes (GONE) each button according to the
	 * list the device was found in and the rights read from that list.
	 */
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
 
	/**
	 * Icons decoded once in onCreate. Each toggle shows the icon of the action a tap will request:
	 * while mediaPlay is true the play button shows mediaPauseBigmap, and while audioPlay is true
	 * the audio button shows audioMuteBigmap.
	 */
	private Bitmap lockBigmap = null;
	private Bitmap unlockBigmap = null;
	private Bitmap mediaPlayBigmap = null;
	private Bitmap mediaPauseBigmap = null;
	private Bitmap audioPlayBigmap = null;
	private Bitmap audioMuteBigmap = null;
	private Bitmap tHeadBigmap = null;
	private Bitmap lZoomBigmap = null;	

	/**
	 * Whether the stream is playing, as last confirmed by the server. It changes only when a
	 * suspend (21017) or resume (21020) acknowledgement with result 60000 arrives, not when the
	 * button is tapped.
	 */
	private boolean mediaPlay = true;
	/**
	 * Local audio state, toggled by the audio button. When a new connection comes up (14003) while
	 * it is false, the service is muted again.
	 */
	private boolean audioPlay = true;
	/**
	 * Set by the tripod head button. It shows or hides the pads and, together with
	 * isRoboticClearner, selects the alternate operation codes for pads, flings, taps and long
	 * presses.
	 */
	private boolean tHeadControl = false;	
	private boolean lZoomControl = false;
	/**
	 * True while a tap on the video frame has hidden the bars and pads.
	 */
	private boolean fullScreen = false;
	/**
	 * State of the menu's automatic mode toggle. It starts false, so the first selection sends
	 * operation 8.
	 */
	private boolean tripodHeadAuto = false;
	/**
	 * Menu toggle. While it is true, each frame is rotated 180 degrees before it is displayed.
	 */
	private boolean overturnBitmap = false;
	/**
	 * Device capability registers, copied once in onCreate from the list the device was found in.
	 * Operate features need their bit set both here (oCapability) and in the user's right
	 * (mediaUserORight).
	 */
	private long mCapability = 0;
	private long oCapability = 0;
	/**
	 * User rights, copied once in onCreate. Bit 20 of mediaUserORight (0x10 after shifting right
	 * by 16) gates the snapshot button. Example: mediaUserORight 0x100002 with oCapability 0x2
	 * allows both direction control and snapshots. Both fields stay 0 when the device is in none
	 * of the lists, so no operate command is ever sent.
	 */
	private long mediaUserMRight = 0;
	private long mediaUserORight = 0;
	/**
	 * True when the device type number contains HIT_RC_IPC. Together with tHeadControl it switches
	 * commands to the alternate codes 10 to 15.
	 */
	private boolean isRoboticClearner = false;
	
	/**
	 * Message box button. Its icon is messageBoxBitmapR when the application's message box has a
	 * new message and messageBoxBitmapS otherwise.
	 */
	private LinearLayout messageBoxLinearLayout = null;
	private ImageView messageBoxImageView = null;
	private Bitmap messageBoxBitmapR = null;
	private Bitmap messageBoxBitmapS = null;
	/**
	 * Set when the options menu is prepared or any managed dialog is shown, and cleared when timer
	 * 16014 fires. While it is set, a tap on the message box arms that timer.
	 */
	private boolean alertDialogOpened = false;
	
	/**
	 * Created in onCreate with this activity as its listener. onTouch passes each touch on the
	 * video frame to it.
	 */
	private GestureDetector gestureDetector = null;
	/**
	 * Whether the first image has been displayed decides which branch of the video frame click
	 * handler runs.
	 * Lets the scale-type switch run only once, on the first frame.
	 * Long-press commands are held back until this is set.
	 */
	private boolean firstImageDisplayed = false;
	/**
	 * Marks that a long press on the frame has sent a command. The tap reported when the finger
	 * lifts sees the flag and clears it; outside the alternate mode that tap also sends operation
	 * 9 to end what the press started.
	 */
	private boolean videoFrameLongPress = false;
	/**
	 * Set by the snapshot button. The next frame (14009) is saved to the image store and the flag
	 * is cleared, so one tap saves one frame.
	 */
	private boolean videoSnapshotTigger = false;
	
	/**
	 * Dialog ids. DIALOG_ERRORMESSAGE_PROMPT and DIALOG_ERROR both name the error dialog, id 1,
	 * and DIALOG_MEDIARELEASE_CONFIRM names the release confirmation, id 2. onCreateDialog,
	 * onPrepareDialog and onKeyDown use the bare values.
	 */
	private static final int DIALOG_ERRORMESSAGE_PROMPT = 1;
	private static final int DIALOG_ERROR = 1;
	private static final int DIALOG_MEDIARELEASE_CONFIRM = 2;

	/**
	 * The three getters lock on the activity instance, so callers read these fields under one
	 * shared monitor. The service connection and the broadcast receiver use GetLocalMessageHandler
	 * to post their events.
	 */
	public Handler GetLocalMessageHandler(){
		synchronized(this) {
			return(localMessageHandler);
		}
	}

	/**
	 * Returns the bound service, or null before the bind completes and after a disconnection.
	 */
	public AnyShareLiveMediaPlayService GetMediaPlayService(){
		synchronized(this) {
			return(aslMediaPlayService);
		}
	}

	/**
	 * Returns the device/media pair set in onCreate, or null before onCreate has run.
	 */
	public MediaProducerId GetMediaProducerId(){
		synchronized(this) {
			return(mediaProducerId);
		}
	}
	
	/**
	 * This connection reports bind and unbind to the local handler instead of acting on them
	 * directly.
	 * Tracks binding to the media play service and reports each change to the local handler.
	 */
	class AnyShareLiveMediaPlayServiceConnection implements ServiceConnection
	{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to the service's own binder class, so this connection only works
			// for an in-process bind to AnyShareLiveMediaPlayService.
			// The service reference is set before 14001 is posted, so the handler can use it when
			// that message arrives.
			aslMediaPlayService = ((AnyShareLiveMediaPlayService.AnyShareLiveMediaPlayServiceBinder)service).getService();
			// Message 14001 makes LocalMessageHandle call StartService with the media server
			// address already stored for this producer in GetMediaClientConnects.
			Message aslMessage = new Message();
			aslMessage.what = 14001;
			GetLocalMessageHandler().sendMessage(aslMessage);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The reference is dropped before 14002 is posted; a later onServiceConnected sets it
			// again.
			aslMediaPlayService = null;
			Message aslMessage = new Message();
			aslMessage.what = 14002;
			GetLocalMessageHandler().sendMessage(aslMessage);
		}
		
	}
	
	/**
	 * Handler subclass that passes every message to LocalMessageHandle. Because it is constructed
	 * in onCreate, it runs on the UI thread.
	 */
	class LocalMessageHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg) {
			LocalMessageHandle(msg);
		}
		
	}

	/**
	 * Sets up the screen in this order: register with the application, bind the play service,
	 * prepare the receiver, handler, sent-message buffer and wake lock, read the producer ids from
	 * the intent, inflate the layout, configure controls from the device's rights, wire the pads
	 * and message box, claim the message ids, and create the gesture detector. The ids must be
	 * read before the control section, which looks the device up by them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast requires the manifest's application class to be AnyShareLiveApplication; any
		// other class makes onCreate throw ClassCastException.
		aslApplication = (AnyShareLiveApplication)getApplicationContext();
		aslApplication.SetMediaPlayActivity(AnyShareLiveMediaPlayActivity.this);
		
		aslMediaPlayServiceConnection = new AnyShareLiveMediaPlayServiceConnection();
		// BIND_AUTO_CREATE starts the service if needed. onServiceConnected arrives later on the
		// UI thread, so playback starts from the 14001 message after onCreate has returned.
		this.bindService(new Intent(AnyShareLiveMediaPlayActivity.this, AnyShareLiveMediaPlayService.class), aslMediaPlayServiceConnection, BIND_AUTO_CREATE);
		// Cleared after binding so the field stays null until onServiceConnected fills it.
		aslMediaPlayService = null;
		
		intentFilter = new IntentFilter();
		// The receiver turns these actions into messages: network connectivity into 16001 or
		// 16002, loss of the client datagram link into 16003, and loss of the device datagram link
		// into 16004.
		intentFilter.addAction("com.jalvinex.anysharelive.netconnectivity");
		intentFilter.addAction("com.jalvinex.anysharelive.clientudpconnectivity");
		intentFilter.addAction("com.jalvinex.anysharelive.deviceudpconnectivity");
		aslBroadcastReceiver = new AnyShareLiveBroadcastReceiver();
		
		localMessageHandler = new LocalMessageHandler();
		localMessageSent = new AnyShareLiveMessageBuffer();
		errorMessageString = null;
		
		// PARTIAL_WAKE_LOCK keeps the CPU awake but not the screen. The tag names this activity in
		// wake lock reports.
		wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AnyShareLiveMediaPlayActivity");
		wakeLock.acquire();
		
		// getLong yields 0 when a key is missing. An intent with no extras at all makes
		// getExtras() return null, and onCreate then throws.
		mediaProducerId = new MediaProducerId(getIntent().getExtras().getLong("MEDIA_DEVICE_ID"),getIntent().getExtras().getLong("MEDIA_ID"));
		// Retry state starts fresh for each new instance of the screen.
		mediaRetryTimeM = 3;
		mediaRetryTimes = 0;
		mediaCancelFlag = false;
		
		setContentView(R.layout.asl_mediaplayactivity_view);
		reportBarLinearLayout = (LinearLayout)findViewById(R.id.asl_mediaplayactivity_reportbar_linearlayout);
		
		cTimerChronometer = (Chronometer)findViewById(R.id.asl_mediaplayactivity_ctimer_chronometer);
		bPerSecondTextView = (TextView)findViewById(R.id.asl_mediaplayactivity_bpersecond_textview);
		// Starting texts in the formats that 14006 writes later: whole kilobytes per second, and
		// megabytes with three decimals.
		bPerSecondTextView.setText(new String("0KB/S"));
		bReceivedTextView = (TextView)findViewById(R.id.asl_mediaplayactivity_breceived_textview);
		bReceivedTextView.setText(new String("0.000MB"));
		
		videoFrameImageView = (ImageView)findViewById(R.id.asl_mediaplayactivity_videoframe_imageview);
		// The logo stays until the first 14009 frame replaces it.
		videoFrameImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.asl_logo_image));
		// The activity's onTouch passes events to the gesture detector. When it returns true (a
		// fling that sent a command), the view skips its own handling of that event, so the click
		// listener does not fire for it.
		videoFrameImageView.setOnTouchListener(AnyShareLiveMediaPlayActivity.this);
		videoFrameImageView.setClickable(true);
		videoFrameImageView.setLongClickable(true);
		// What a tap means depends on the mode. In the alternate mode it sends a device command;
		// otherwise it toggles full screen; after a long press it ends that press instead.
		videoFrameImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Alternate mode requires operate bit 2 to be allowed, the type number to contain
				// HIT_RC_IPC, and tHeadControl to be on. A tap before the first frame does nothing
				// in this mode.
				if ((oCapability & mediaUserORight & 2) == 2 && isRoboticClearner && tHeadControl == true)
				{
					if (firstImageDisplayed == true)
					{
						// A tap that ends a long press only clears the flag, because the press has
						// already sent operation 15.
						if (videoFrameLongPress == true)
						{
							videoFrameLongPress = false;
						}
						else
						{
							// A plain tap sends operation type 2 with parameter 14. This is the
							// send pattern used throughout: build the message, take a fresh key
							// from MsgIdGenerator, store the message under the key, then call
							// SendMessage with this component's tag. Storing first means any
							// result for the key finds its request in localMessageSent.
							AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),mediaProducerId.GetMediaDeviceId(),2L,14L);
							long aslMessageKey = MsgIdGenerator.MsgId();
							localMessageSent.AddMessage(aslMessageKey, aMessage);
							aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						}
					}
				}
				else
				{
					// Before the first frame, a tap only toggles the bars and leaves the scale
					// type alone; 14009 sets it when the first frame arrives.
					if (firstImageDisplayed == false)
					{
						if (fullScreen == true)
						{
							reportBarLinearLayout.setVisibility(LinearLayout.VISIBLE);
							// Leaving full screen brings the pads back only if tripod head control
							// is on, and keeps them hidden otherwise.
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
							// Entering full screen hides both bars and all four pads.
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
						// After a long press outside the alternate mode, the tap that lifts the
						// finger sends operation 9, pairing with the operation 8 that onLongPress
						// sent.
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
								// Leaving full screen fits the whole frame inside the view.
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
								// Full screen crops the frame so that it fills the view.
								videoFrameImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								fullScreen = true;
							}
						}
					}
				}
			}
		});
		
		connectServerProgress = (ProgressBar)findViewById(R.id.asl_mediaplayactivity_connectserver_progressbar);
		// Hidden until a snapshot or a pending request shows it.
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
		
		// The device is looked up in GetOwnMediaDevices, GetAutMediaDevices, GetFavMediaDevices,
		// GetRecMediaDevices and the current search, in that order, and the first list that holds
		// it supplies the rights. Only the own-list branch shows the lock button. If no list holds
		// the device, the capability and right fields stay 0 and the buttons keep their layout
		// visibility without listeners.
		if (aslApplication.GetOwnMediaDevices().ContainsMediaDevice(mediaProducerId.GetMediaDeviceId()))
		{
			// In this branch the capability registers come from the general list GetMediaDevices,
			// while the rights come from the user context of the own-list entry; both lookups use
			// the same device id.
			mCapability = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceMRegister();
			oCapability = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceORegister();
			mediaUserMRight = aslApplication.GetOwnMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaUserContext().GetMediaRight();
			mediaUserORight = aslApplication.GetOwnMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaUserContext().GetOperateRight();
			// Substring match: any type number that contains HIT_RC_IPC sets the flag.
			isRoboticClearner = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceTypeNumber().contains("HIT_RC_IPC");
			
			MediaDeviceEnableState eState = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceEnableState();
			// An enabled device shows unlockBigmap. A lock tap then sends (1,0), and a successful
			// acknowledgement switches the icon to lockBigmap with the Camera_Lock_Ok text.
			if (eState == MediaDeviceEnableState.ES_ENABLED)
			{
				lockImageView.setImageBitmap(unlockBigmap);
			}
			else
			{
				lockImageView.setImageBitmap(lockBigmap);
			}
			lockControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
			lockControlLinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The request follows the stored enable state, which 21504 updates, not the
					// icon, which changes on the acknowledgement. An enabled device gets (1,0);
					// any other state gets (1,1).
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
			
			// mediaPlay still has its initial value true here, so the pause icon is shown first.
			if (mediaPlay)
				playImageView.setImageBitmap(mediaPauseBigmap);
			else
				playImageView.setImageBitmap(mediaPlayBigmap);
			playControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
			playControlLinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends suspend while playing and resume otherwise. Because mediaPlay changes
					// only on a successful acknowledgement, taps made before that acknowledgement
					// repeat the same request.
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
			
			// Bit 0 of the media id decides whether an audio button is offered. Media id 3 shows
			// it (3 & 1 = 1); media id 2 removes it.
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
						// Audio is switched locally on the bound service with no server request.
						// audioPlay records the choice so that 14003 can apply the mute again
						// after a reconnect.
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
			
			// The tripod head button is shown only when bit 2 is set in both oCapability and
			// mediaUserORight. With oCapability 0x6 and right 0x2, 0x6 & 0x2 & 2 = 2, so it is
			// shown; with right 0x4 the result is 0 and it is removed.
			if ((oCapability & mediaUserORight & 2) == 2)
			{
				theadControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				theadControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Toggling shows or hides all four pads at once, whatever the full-screen
						// state.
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
			
			// Shift binds tighter than &, so this tests bit 20 of the right. 0x100000 >>> 16 =
			// 0x10 shows the snapshot button; 0x0F0000 >>> 16 = 0x0F removes it.
			if ((mediaUserORight >>> 16 & 0x10) == 0x10)
			{
				vsnapControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
				vsnapControlLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Nothing is saved yet. The next 14009 frame is written to the image
						// store, and that case hides the progress bar again.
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
			// Same setup as the own-list branch, except that the rights come from the
			// GetAutMediaDevices entry and the lock button is removed.
			mCapability = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceMRegister();
			oCapability = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceORegister();
			mediaUserMRight = aslApplication.GetAutMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaUserContext().GetMediaRight();
			mediaUserORight = aslApplication.GetAutMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaUserContext().GetOperateRight();
			isRoboticClearner = aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceTypeNumber().contains("HIT_RC_IPC");
			
			// Only devices found in the own list get the lock button.
			lockControlLinearLayout.setVisibility(LinearLayout.GONE);
			
			if (mediaPlay)
				playImageView.setImageBitmap(mediaPauseBigmap);
			else
				playImageView.setImageBitmap(mediaPlayBigmap);
			playControlLinearLayout.setVisibility(LinearLayout.VISIBLE);
			playControlLinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Suspend and resume behave as in the own-list branch, waiting for the
					// acknowledgement before the icon changes.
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
			
			// Audio button rule as before: it is offered only for odd media ids.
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
			
			// Tripod head button gated by bit 2 of both registers, as in the own-list branch.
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
			
			// Snapshot button gated by bit 20 of the operate right.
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
			// Same setup with the rights taken from the GetFavMediaDevices entry; no lock button.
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
			// Same setup with the rights taken from the GetRecMediaDevices entry; no lock button.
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
			// For a device known only from the current search, the registers, rights and type
			// number all come from the searched-device record. The condition above requires the
			// search event to be non-null and present.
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
		// The pads start hidden whichever branch ran, but their listeners are installed in every
		// case. Each tap checks operate bit 2 again, so without it a tap sends nothing.
		moveLeftLinearLayout.setVisibility(LinearLayout.INVISIBLE);
		moveLeftLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((oCapability & mediaUserORight & 2) == 2)
				{
					// Pads are visible only while tHeadControl is on, so for pad taps
					// isRoboticClearner chooses between the alternate and the plain code. Left
					// sends 12 or 4, right 13 or 6, up 10 or 0, and down 11 or 2, the same codes
					// as the matching fling.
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
		// While alertDialogOpened is set, a tap arms timer 16014 for this component with the value
		// 200 and shows the progress bar. The 16014 case later removes that timer, clears the flag
		// and hides the bar.
		messageBoxLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (alertDialogOpened)
				{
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
		
		// Starting with an empty message box means the icon starts as messageBoxBitmapS; 21531
		// later fills the box and sets its new-message flag.
		aslApplication.GetMessageBox().Clear();
		messageBoxBitmapR = BitmapFactory.decodeResource(getResources(), R.drawable.asl_mbopenr_sicon);
		messageBoxBitmapS = BitmapFactory.decodeResource(getResources(), R.drawable.asl_mbopens_sicon);
		
		messageBoxImageView = (ImageView) findViewById(R.id.asl_mediaplayactivity_messagebox_imageview);
		messageBoxImageView.setImageBitmap(messageBoxBitmapS);
		
		// The fifteen server message ids are claimed for this component here and again in
		// onResume; onPause and onDestroy give them up.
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
		
		// Keeps the display on while this window is shown, alongside the partial wake lock that
		// keeps the CPU running.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The detector uses this activity as its listener. Long press must be enabled for
		// onLongPress to be called.
		gestureDetector = new GestureDetector(this);
		gestureDetector.setIsLongpressEnabled(true);
		// Gesture flags start cleared, so the first taps are treated as full-screen toggles and no
		// long press is pending.
		firstImageDisplayed = false;
		videoFrameLongPress = false;
		videoSnapshotTigger = false;
	}
	
	/**
	 * Removes the notification that onStop posts, using the same id, which is the resource id of
	 * asl_app_name.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
        
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(R.string.asl_app_name);
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
	}
	
	/**
	 * Posts an ongoing notification before the superclass stop; tapping it reopens this activity
	 * class.
	 */
	@Override
	public void onStop()
	{
		// 弹出通知
        Notification notification = new Notification(R.drawable.asl_app_bicon, null, System.currentTimeMillis());
        // An ongoing notification cannot be dismissed by the user, so it disappears only through
        // the cancel in onStart or onDestroy.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // The intent targets this activity class with MAIN and LAUNCHER. NEW_TASK together with
        // RESET_TASK_IF_NEEDED lets a tap on the notification bring the task forward.
        Intent intent = new Intent(this, this.getClass());
    	intent.setAction(Intent.ACTION_MAIN);
    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    	// Request code 0 and flags 0, so an equal PendingIntent that already exists in the system
    	// is reused as it is.
    	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        NotifiMessage.setLatestEventInfo(notification, this.getApplicationContext(), this.getString(R.string.Application_Name), 
                       this.getString(R.string.Is_Running), pendingIntent);  
        
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Uses the same id as the cancels in onStart and onDestroy, so a later notify replaces
        // this notification instead of adding a second one.
        notificationManager.notify(R.string.asl_app_name, notification);
        
		super.onStop();
	}

	/**
	 * Undoes onResume in reverse order: this component's fifteen ids are released, the
	 * application's registrations are restored, the receiver is unregistered, and the current
	 * component is set back to ASL_APPLICATION.
	 */
	@Override
	public void onPause()
	{
		// Both registration blocks are skipped when GetClientDatagramService returns null.
		if ( aslApplication.GetClientDatagramService() != null )
		{
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21501);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21504);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21507);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21510);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21513);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21516);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21519);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21522);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21525);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21528);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21531);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21534);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21537);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21540);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21543);
		}
		
		// 恢复应用服务的消息注册
		if ( aslApplication.GetClientDatagramService() != null )
		{
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21501);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21504);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21507);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21510);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21513);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21516);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21519);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21522);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21525);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21528);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21531);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21534);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21537);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21540);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21543);
		}

		// 卸载Intent过滤器
		this.unregisterReceiver(aslBroadcastReceiver);
		
		// 设置当前所在的组件
		aslApplication.SetCurrentComponent(AnyShareLiveComponent.ASL_APPLICATION);
		
		// The superclass pause runs last, after the ids and the receiver have been handed back.
		super.onPause();
	}
	
	/**
	 * Mirror of onPause: marks this screen as the current component, registers the receiver, takes
	 * the fifteen ids from the application for this component, refreshes the message box icon and
	 * requests landscape. GetCurrentComponent, set here, is where LocalMessageHandle sends its
	 * 16015 messages while this screen is in front.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		// 设置当前所在的组件
		aslApplication.SetCurrentComponent(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
		
		// 装载Intent过滤器
		this.registerReceiver(aslBroadcastReceiver, intentFilter);
			
		// The application's registrations are removed before this component's are added, the
		// reverse of the order used in onPause.
		if ( aslApplication.GetClientDatagramService() != null )
		{
			// 放弃应用服务消息注册
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21501);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21504);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21507);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21510);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21513);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21516);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21519);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21522);
            aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21525);
            aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21528);
            aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21531);
            aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21534);
            aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21537);
            aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21540);
            aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21543);
		}
		
		if ( aslApplication.GetClientDatagramService() != null )
		{
			// 播放过程中独占消息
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
		
        // 更新消息箱
		if ( aslApplication.GetMessageBox().GetHasNewMessage() == true )
		{
			// The new-message flag lives in the application's message box, so it is read again on
			// each resume.
			messageBoxImageView.setImageBitmap(messageBoxBitmapR);
		}
		else
		{
			messageBoxImageView.setImageBitmap(messageBoxBitmapS);
		}

		messageBoxImageView.invalidate();

		// Landscape is requested again on every resume.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * Releases what onCreate took: unbinds the service, drops the fifteen ids for this component,
	 * empties the sent-message buffer, unregisters from the application, cancels the notification
	 * that onStop posted and releases the wake lock. The application's registrations are not
	 * restored here, because onPause has already restored them.
	 */
	@Override
	public void onDestroy() {
		unbindService(aslMediaPlayServiceConnection);
		
		if(aslApplication.GetClientDatagramService() != null) {
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21501);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21504);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21507);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21510);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21513);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21516);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21519);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21522);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21525);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21528);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21531);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21534);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21537);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21540);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21543);
			
		}
		// Pending requests are dropped, so a result that arrives later finds no entry.
		localMessageSent.ClearMessage();
		aslApplication.SetMediaPlayActivity(null);
		((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).cancel(R.string.asl_app_name);
		// Pairs with the acquire in onCreate.
		wakeLock.release();
		
		super.onDestroy();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		}
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
		}
		
		if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			
		}
		else if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			
		}
	}
	
	/**
	 * Back asks for confirmation instead of leaving; the volume keys change the music stream;
	 * every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The label comes from the general device list first and otherwise from the
				// current search.
				if(aslApplication.GetMediaDevices().ContainsMediaDevice(mediaProducerId.GetMediaDeviceId())) {
					mediaReleaseMessageString = 
							new String(aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " "
									+ getString(R.string.Media_Will_Be_Released));
				}
				else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
						aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
						aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent())
						.ContainsSearchedMediaDevice(mediaProducerId.GetMediaDeviceId())) {
					mediaReleaseMessageString = 
							new String(aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(
									aslApplication.GetCurrentMediaDeviceSearchEvent())
									.GetSearchedMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " "
									+ getString(R.string.Media_Will_Be_Released));
				}
				
				// Dialog 2 is created once by onCreateDialog. onPrepareDialog copies
				// mediaReleaseMessageString into it on each showing, so the label built just above
				// is the one displayed.
				this.showDialog(2);
				
				// Returning true consumes Back, so the activity stays open until the dialog's
				// Confirm finishes it.
				return true;
				
			case KeyEvent.KEYCODE_VOLUME_UP:
			{
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Volume keys adjust STREAM_MUSIC, with the system volume panel and a feedback
				// sound, and are consumed here.
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				
				return true;
			}
			
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			{
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				
				return true;
			}
			
			default:
				break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuInflater menuInflater = this.getMenuInflater();
		
		menuInflater.inflate(R.menu.asl_mediaplayactivity_om, menu);
		
		return true;
	}

	/**
	 * Called each time the menu is about to open, so the automatic mode item follows the rights
	 * read in onCreate.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// The tripod head item is shown only when both the capability and the user's right allow it
		if(((this.oCapability & this.mediaUserORight) & 2L) == 2L) {
			menu.findItem(R.id.asl_mediaplayactivity_om_tripodheadauto).setVisible(true);
		}
		else {
			menu.findItem(R.id.asl_mediaplayactivity_om_tripodheadauto).setVisible(false);
		}
		
		// Opening the menu sets alertDialogOpened, so the next tap on the message box arms timer
		// 16014.
		alertDialogOpened = true;
		
		return true;
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; anything else goes to the superclass.
		switch (item.getItemId()) {
		
			case R.id.asl_mediaplayactivity_om_tripodheadauto:
			{
				// Each selection flips the flag, which tells whether auto mode is on: switching it
				// on sends operation 8, switching it off sends 9.
				tripodHeadAuto = !tripodHeadAuto;
				if(!tripodHeadAuto) {
					AnyShareLiveMessage aslMessageOperateMediaDevice = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),
							mediaProducerId.GetMediaDeviceId(),
							2L,
							9L);
					
					long aslMessageOperateMediaDeviceKey = MsgIdGenerator.MsgId();
					
					localMessageSent.AddMessage(aslMessageOperateMediaDeviceKey, aslMessageOperateMediaDevice);
					
					aslApplication.GetClientDatagramService().SendMessage(aslMessageOperateMediaDevice, aslMessageOperateMediaDeviceKey,
							AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
				}
				else {
					AnyShareLiveMessage aslMessageOperateMediaDevice = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),
							mediaProducerId.GetMediaDeviceId(),
							2L,
							8L);
					
					long aslMessageOperateMediaDeviceKey = MsgIdGenerator.MsgId();
					
					localMessageSent.AddMessage(aslMessageOperateMediaDeviceKey, aslMessageOperateMediaDevice);
					
					aslApplication.GetClientDatagramService().SendMessage(aslMessageOperateMediaDevice, aslMessageOperateMediaDeviceKey,
							AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
				}
			}
			break;
		
			case R.id.asl_mediaplayactivity_om_overturnbitmap:
			{
				// Takes effect with the next 14009 frame.
				overturnBitmap = !overturnBitmap;
			}
		break;
			
			default:
				return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	/**
	 * Builds dialog 1 (error) and dialog 2 (release confirmation) the first time each is shown;
	 * onPrepareDialog refreshes their message text. Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		
		case 1:
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setIcon(R.drawable.asl_app_micon);
			builder.setTitle(R.string.System_Message);
			builder.setMessage(errorMessageString);
			// The error dialog cannot be dismissed with Back. Confirm is the only way out, and it
			// leaves playback for the welcome screen.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.Confirm, new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Set before stopping, so that if a 14004 disconnection reaches the handler
					// afterwards, it finishes the screen instead of sending a new create request.
					mediaCancelFlag = true;
					
					aslMediaPlayService.StopService();
					
					AnyShareLiveMediaPlayActivity.this.finish();
					
					Message aslMessage = new Message();
					aslMessage.what = 16008;
					// Message 16008 goes to the welcome activity through the application before
					// that activity is brought forward.
					aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);
					
					Intent aslIntent = new Intent(AnyShareLiveMediaPlayActivity.this, AnyShareLiveWellcomActivity.class);
					// REORDER_TO_FRONT brings an existing welcome activity in the task to the
					// front instead of starting a second one.
					aslIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					AnyShareLiveMediaPlayActivity.this.startActivity(aslIntent);
				}
			});
		
			dialog = builder.create();
		}
		break;
		
		case 2:
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setIcon(R.drawable.asl_app_micon);
			builder.setTitle(R.string.Operation_Confirm);
			builder.setMessage(mediaReleaseMessageString);
			// Back or Cancel simply closes the release dialog, and playback continues.
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.Confirm, new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// The release request is sent before the service stops and the screen
					// finishes. Its acknowledgement (21014) needs no further action in the
					// handler.
					AnyShareLiveMessage aslMessageReleaseMedia = new MU_UAS_ReleaseMediaMsg(
							aslApplication.GetMediaUserId(), 
							mediaProducerId.GetMediaDeviceId(),
							mediaProducerId.GetMediaId());
					
					long aslMessageReleaseMediaKey = MsgIdGenerator.MsgId();
					
					localMessageSent.AddMessage(aslMessageReleaseMediaKey, aslMessageReleaseMedia);
					
					aslApplication.GetClientDatagramService().SendMessage(aslMessageReleaseMedia, aslMessageReleaseMediaKey,
							AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					
					mediaCancelFlag = true;
					
					aslMediaPlayService.StopService();
					
					AnyShareLiveMediaPlayActivity.this.finish();
				}
			});
			builder.setNegativeButton(R.string.Cancel, new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			
			dialog = builder.create();
		}
		break;
		
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// Every dialog shown sets alertDialogOpened. The two known dialogs also receive their
		// current message text, because onCreateDialog runs only once per id.
		switch (id) {
		case 1:
			alertDialogOpened = true;
			
			AlertDialog alertDialogError = (AlertDialog)dialog;
			alertDialogError.setMessage(errorMessageString);
			break;
			
		case 2:
			alertDialogOpened = true;
			
			AlertDialog alertDialogReleaseMedia= (AlertDialog)dialog;
			alertDialogReleaseMedia.setMessage(mediaReleaseMessageString);
			break;
			
		default:
			alertDialogOpened = true;
			break;
		}
	}
	
	/**
	 * Shown by the snapshot button, by the message box tap, and by 10001 for pending requests of
	 * types 21010 to 21022.
	 */
	private void ShowConnectServerProgress() {
		connectServerProgress.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hidden when a send result (10004, 10005 or 10006) arrives, on 16002 to 16004, after a
	 * snapshot, and when timer 16014 fires.
	 */
	private void CancelConnectServerProgress() {
		connectServerProgress.setVisibility(View.INVISIBLE);
	}

	// Handles local events and the messages exchanged with the servers during media play
	private void LocalMessageHandle(Message msg)
	{
		// Message codes fall into groups. 10001 updates bookkeeping for a pending request; 10004
		// and 10005 end a request with the Message_Sending_Failed or Message_No_Responsed text;
		// 10006 pairs a request with its reply; 10007 delivers a server request. 140xx concern the
		// stream, with 14001 and 14002 coming from the service connection, and 160xx come from the
		// broadcast receiver and the timer. 10001, 10004 and 10005 read S_MSG_KEY, 10006 reads
		// S_MSG_KEY and A_MSG_KEY, and 10007 reads R_MSG_KEY.
		switch (msg.what)
		{
			case 10001:
			{
				Bundle bundle = msg.getData();
				long sMessageKey = bundle.getLong("S_MSG_KEY");
				AnyShareLiveMessage sMessage = localMessageSent.GetMessage(sMessageKey);
				
				// The entry may already be gone if another result for the same key was handled
				// first.
				if(sMessage != null)
				{
					switch (sMessage.GetMsgType())
					{
						// For these types the entry is dropped at once, so later results for the
						// key find nothing and do nothing. The 10004 and 10005 cases ignore the
						// same types.
						case 18002:
						case 18005:
						case 18008:
						case 18011:
						case 18014:
						case 18017:
						{
							localMessageSent.RemoveMessage(sMessageKey);
							break;
						}
						
						// For these types the entry stays and the progress bar is shown until
						// 10004, 10005 or 10006 hides it.
						case 21010:
						case 21013:
						case 21016:
						case 21019:
						case 21022:
						{
							ShowConnectServerProgress();
							break;
						}
						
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
						case 21532:
						case 21535:
						case 21538:
						case 21541:
						case 21544:
						{
							localMessageSent.RemoveMessage(sMessageKey);
							break;
						}
						
						default:
						{
							break;
						}
					}
				}
				
				break;
			}
			
			case 10004:
			{
				// The entry is removed before the switch, so each failure is handled once.
				CancelConnectServerProgress();
				
				Bundle bundle = msg.getData();
				long msgId = bundle.getLong("S_MSG_KEY");
				
				AnyShareLiveMessage message = localMessageSent.GetMessage(msgId);
				localMessageSent.RemoveMessage(msgId);
				
				if(message != null)
				{
					switch (message.GetMsgType())
					{
						case 18002:
						case 18005:
						case 18008:
						case 18011:
						case 18014:
						case 18017:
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
						case 21532:
						case 21535:
						case 21538:
						case 21541:
						case 21544:
						{
							break;
						}
						
						// A failed 18501 request marks the device registration as deregistered and
						// names the device by GetMediaDeviceID.
						case 18501:
						{
							aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);
							
							Toast.makeText(this,
									aslApplication.GetMediaDevices().GetMediaDevice(aslApplication.GetMediaDeviceID()).GetMediaDeviceLabel() + " " + getString(R.string.Logged_Out),
									Toast.LENGTH_SHORT).show();
							
							break; 
						}
						
						// A failed 21001 request stops playback and the heartbeat and marks the
						// user deregistered, but does not finish the screen.
						case 21001:
						{
							aslMediaPlayService.StopService();
							aslApplication.GetClientDatagramService().StopHeartBeatKeeper();
							aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
							Toast.makeText(this, aslApplication.GetMediaUserName() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
							
							break; 
						}
						
						case 21010:
						{
							// Retry trace with mediaRetryTimeM set to 3: a counter of 0 resends
							// and becomes 1, and so on up to 3. At 3 the screen gives up, sends
							// 16015 to the current component and finishes.
							if(mediaRetryTimes < mediaRetryTimeM)
							{
								mediaRetryTimes ++;
								
								AnyShareLiveMessage aslMessage = new MU_UAS_CreateMediaMsg(aslApplication.GetMediaUserId(), this.mediaProducerId.GetMediaDeviceId(), this.mediaProducerId.GetMediaId());
								long aslMessageKey = MsgIdGenerator.MsgId();
								localMessageSent.AddMessage(aslMessageKey, aslMessage);
								aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
							}
							else
							{
								Toast.makeText(this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
								
								Message aslMessage = new Message();
								aslMessage.what = 16015;
								aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
								
								finish();
							}
							break; 
						}
						
						// All other failures, including types 21013 to 21022, only show the
						// failure text.
						case 21013:
						case 21016:
						case 21019:
						case 21022:
						default:
						{					
							Toast.makeText(this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
							break; 
						}
					}
				}
				
				break;
			}
			
			// Same handling as 10004, with Message_No_Responsed as the text.
			case 10005:
			{
				CancelConnectServerProgress();
				
				Bundle bundle = msg.getData();
				long msgId = bundle.getLong("S_MSG_KEY");
				
				AnyShareLiveMessage message = localMessageSent.GetMessage(msgId);
				localMessageSent.RemoveMessage(msgId);
				
				if(message != null) 
				{
					switch (message.GetMsgType())
					{
						case 18002:
						case 18005:
						case 18008:
						case 18011:
						case 18014:
						case 18017:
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
						case 21532:
						case 21535:
						case 21538:
						case 21541:
						case 21544:
						{
							break;
						}
						
						case 18501:
						{
							aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);
							
							Toast.makeText(this,
									aslApplication.GetMediaDevices().GetMediaDevice(aslApplication.GetMediaDeviceID()).GetMediaDeviceLabel() + " " + getString(R.string.Logged_Out),
									Toast.LENGTH_SHORT).show();
							
							break; 
						}
						
						case 21001:
						{
							aslMediaPlayService.StopService();
							aslApplication.GetClientDatagramService().StopHeartBeatKeeper();
							aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
							Toast.makeText(this, aslApplication.GetMediaUserName() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
							
							break; 
						}
						
						case 21010:
						{
							if(mediaRetryTimes < mediaRetryTimeM)
							{
								mediaRetryTimes ++;
								
								AnyShareLiveMessage aslMessage = new MU_UAS_CreateMediaMsg(aslApplication.GetMediaUserId(), this.mediaProducerId.GetMediaDeviceId(), this.mediaProducerId.GetMediaId());
								long aslMessageKey = MsgIdGenerator.MsgId();
								localMessageSent.AddMessage(aslMessageKey, aslMessage);
								aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
							}
							else
							{
								Toast.makeText(this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
								
								Message aslMessage = new Message();
								aslMessage.what = 16015;
								aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
								
								finish();
							}
							break; 
						}
						
						case 21013:
						case 21016:
						case 21019:
						case 21022:
						default:
						{
							Toast.makeText(this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
							break; 
						}	
					}
				}
											
				break;
			}
			
			case 10006:
			{
				CancelConnectServerProgress();
				
				Bundle bundle = msg.getData();
				long sMessageKey = bundle.getLong("S_MSG_KEY");
				long aMessageKey = bundle.getLong("A_MSG_KEY");
				
				// The request and its reply are both removed from their buffers before the switch
				// on the reply type. Each case casts sMessage to the request class that matches
				// the reply.
				AnyShareLiveMessage sMessage = localMessageSent.GetMessage(sMessageKey);
				AnyShareLiveMessage aMessage = aslApplication.GetMessageReceived().GetMessage(aMessageKey);
				localMessageSent.RemoveMessage(sMessageKey);
				aslApplication.GetMessageReceived().RemoveMessage(aMessageKey);
				
				switch (aMessage.GetMsgType())
				{
					case 18502:
					{
						MD_DAS_MediaDeviceRegisterMsg smsg = (MD_DAS_MediaDeviceRegisterMsg) sMessage;
						MD_DAS_MediaDeviceRegisterAckMsg amsg = (MD_DAS_MediaDeviceRegisterAckMsg) aMessage;
						
						// 60000 is the only result code these cases treat as success.
						if(amsg.GetResultCode() == 60000)
						{
							aslApplication.SetCameraId(aslApplication.GetCameraId());
							// Registration data is stored from the request (capabilities, serial
							// and password) and from the reply (device id and token).
							aslApplication.SetMediaCapability(smsg.GetMediaCapability());
							aslApplication.SetOperateCapability(smsg.GetOperateCapability());
							aslApplication.SetMediaDeviceSN(smsg.GetMediaDeviceSN());
							aslApplication.SetMediaDevicePW(smsg.GetMediaDevicePW());
							aslApplication.SetMediaDeviceID(amsg.GetMediaDeviceId());
							aslApplication.SetMediaDeviceTK(amsg.GetMediaDeviceToken());
							aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_REGISTERED);
						}
						else
						{
							aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);
							
							Toast.makeText(this,
									aslApplication.GetMediaDevices().GetMediaDevice(aslApplication.GetMediaDeviceID()).GetMediaDeviceLabel() + " " + getString(R.string.Logged_Out),
									Toast.LENGTH_SHORT).show();
						}
													
						break;
					}
					
					case 18508:
					{
						MD_DAS_MediaDeviceReregisterMsg smsg = (MD_DAS_MediaDeviceReregisterMsg) sMessage;
						MD_DAS_MediaDeviceReregisterAckMsg amsg = (MD_DAS_MediaDeviceReregisterAckMsg) aMessage;

						// A successful re-registration only replaces the token; a failure leaves
						// the state unchanged.
						if(amsg.GetResultCode() == 60000)
						{
							aslApplication.SetMediaDeviceTK(amsg.GetMediaDeviceToken());
							aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_REGISTERED);					
						}
						
						break; 
					}
					
					case 21002:
					{
						MU_UAS_MediaUserRegisterMsg smsg = (MU_UAS_MediaUserRegisterMsg) sMessage;
						MU_UAS_MediaUserRegisterAckMsg amsg = (MU_UAS_MediaUserRegisterAckMsg) aMessage;
						
						if(amsg.GetResultCode() == 60000)
						{
							// The account and password come from the request; the id, token and
							// binding flag come from the reply.
							aslApplication.SetMediaUserAccount(smsg.GetMediaUserAccount());
							aslApplication.SetMediaUserPassword(smsg.GetMediaUserPassWord());
							aslApplication.SetMediaUserId(amsg.GetMediaUserId());
							aslApplication.SetMediaUserToken(amsg.GetMediaUserToken());
							aslApplication.SetUserAccountDeviceBinded(amsg.GetHasDeviceId());
							
							// A null or empty user name is replaced by the Guest_User text.
							if(amsg.GetMediaUserName() == null || amsg.GetMediaUserName().length() == 0)
							{
								aslApplication.SetMediaUserName(getString(R.string.Guest_User));
							}
							else
							{
								aslApplication.SetMediaUserName(amsg.GetMediaUserName());
							}
							
							aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTERED);

							// The heartbeat starts only after the user is marked registered.
							aslApplication.GetClientDatagramService().StartHeartBeatKeeper();
						}
						else
						{
							// A refused registration stops playback and the heartbeat but keeps
							// the screen open.
							aslMediaPlayService.StopService();
							aslApplication.GetClientDatagramService().StopHeartBeatKeeper();
							aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
							
							Toast.makeText(this, aslApplication.GetMediaUserName() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
						}
						break;
					}
					
					case 21008:
					{
						MU_UAS_MediaUserReregisterMsg smsg = (MU_UAS_MediaUserReregisterMsg) sMessage;
						MU_UAS_MediaUserReregisterAckMsg amsg = (MU_UAS_MediaUserReregisterAckMsg) aMessage;
						
						if(amsg.GetResultCode() == 60000)
						{
							aslApplication.SetMediaUserToken(amsg.GetMediaUserToken());	
							
							aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTERED);	
						}
						
						break; 
					}
					
					case 21011:
					{
						MU_UAS_CreateMediaMsg smsg = (MU_UAS_CreateMediaMsg) sMessage;
						MU_UAS_CreateMediaAckMsg amsg = (MU_UAS_CreateMediaAckMsg) aMessage;
						
						if(amsg.GetResultCode() == 60000)
						{
							// This local mediaProducerId, built from the request, shadows the
							// field within this case. StartService below uses
							// this.mediaProducerId, the stream of this screen.
							MediaProducerId mediaProducerId = new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId());
							
							// The descriptors are copied into a new list before being stored in
							// the connect context.
							LinkedList<MediaDescriptor> mediaDescriptor = new LinkedList<MediaDescriptor>();
							
							for (MediaDescriptor descriptor : amsg.GetMediaDescriptor()) 
							{
								mediaDescriptor.add(descriptor);
							}
							
							// An existing connect context for the producer is overwritten with
							// Set; otherwise a new one is added. Either way,
							// GetMediaServerInetSocketAddress then returns the new server address
							// for StartService.
							if(aslApplication.GetMediaClientConnects().ContainsMediaConnect(new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId())) == true)
							{
								aslApplication.GetMediaClientConnects().GetMediaConnect(mediaProducerId).Set(new MediaClientConnectContext(new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId()), amsg.GetMDSServerAddress(), mediaDescriptor));
							}
							else
							{	
								aslApplication.GetMediaClientConnects().AddMediaConnect(new MediaClientConnectContext(new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId()), amsg.GetMDSServerAddress(), mediaDescriptor));									
							}

							// StartService receives the user id and token from the application and
							// the address stored just above.
							aslMediaPlayService.StartService(
									aslApplication.GetMediaUserId(),
									this.mediaProducerId.GetMediaDeviceId(),
									this.mediaProducerId.GetMediaId(),
									aslApplication.GetMediaUserToken(),
									aslApplication.GetMediaClientConnects().GetMediaServerInetSocketAddress(this.mediaProducerId),
									this);
						}
						else
						{
							// A negative create reply counts as a failure and follows the same
							// retry rule as a failed send.
							if(mediaRetryTimes < mediaRetryTimeM)
							{
								mediaRetryTimes ++;
								
								AnyShareLiveMessage aslMessage = new MU_UAS_CreateMediaMsg(aslApplication.GetMediaUserId(), this.mediaProducerId.GetMediaDeviceId(), this.mediaProducerId.GetMediaId());
								long aslMessageKey = MsgIdGenerator.MsgId();
								localMessageSent.AddMessage(aslMessageKey, aslMessage);
								aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
							}
							else
							{
								// The label is read from the general device list using the
								// request's device id.
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Creation_Failed),
										Toast.LENGTH_SHORT).show();
								
								Message aslMessage = new Message();
								aslMessage.what = 16015;
								aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
								
								finish();
							}	
						}
						
						break; 
					}
					
					case 21014:
					{
						MU_UAS_ReleaseMediaMsg smsg = (MU_UAS_ReleaseMediaMsg) sMessage;
						MU_UAS_ReleaseMediaAckMsg amsg = (MU_UAS_ReleaseMediaAckMsg) aMessage;
						
						// Both entries have already been removed above; a release reply changes
						// nothing else.
						break; 
					}
					
					case 21017:
					{
						MU_UAS_SuspendMediaMsg smsg = (MU_UAS_SuspendMediaMsg) sMessage;
						MU_UAS_SuspendMediaAckMsg amsg = (MU_UAS_SuspendMediaAckMsg) aMessage;
						
						if(amsg.GetResultCode() == 60000)
						{	
							// On success the state flips and the button shows the play icon, so
							// the next tap sends resume.
							mediaPlay = false;
							playImageView.setImageBitmap(mediaPlayBigmap);
							playImageView.invalidate();
							
							// The toast label comes from the general list or else from the current
							// search; a device in neither gets no toast.
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Suspend_Ok),
										Toast.LENGTH_SHORT).show();
							}
							else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Suspend_Ok),
										 Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Suspend_Failed),
										Toast.LENGTH_SHORT).show();
							}
							else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Suspend_Failed),
										 Toast.LENGTH_SHORT).show();
							}
						}

						break; 
					}
					
					case 21020:
					{
						MU_UAS_ResumeMediaMsg smsg = (MU_UAS_ResumeMediaMsg) sMessage;
						MU_UAS_ResumeMediaAckMsg amsg = (MU_UAS_ResumeMediaAckMsg) aMessage;
						
						if(amsg.GetResultCode() == 60000)
						{
							// On resume success the button returns to the pause icon, so the next
							// tap sends suspend.
							mediaPlay = true;
							playImageView.setImageBitmap(mediaPauseBigmap);
							playImageView.invalidate();
							
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Resume_Ok),
										Toast.LENGTH_SHORT).show();
							}
							else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " +  getString(R.string.Media_Resume_Ok),
										 Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Resume_Failed),
										Toast.LENGTH_SHORT).show();
							}
							else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Resume_Failed),
										 Toast.LENGTH_SHORT).show();
							}
						}

						break; 
					}
					
					case 21023:
					{
						MU_UAS_OperateMediaDeviceMsg smsg = (MU_UAS_OperateMediaDeviceMsg) sMessage;
						MU_UAS_OperateMediaDeviceAckMsg amsg = (MU_UAS_OperateMediaDeviceAckMsg) aMessage;
						
						if(amsg.GetResultCode() == 60000)
						{	
							// Only lock (1,0) and unlock (1,1) results change the icon and show a
							// toast. Pad, fling, tap and long-press operations use type 2 and do
							// not match these tests.
							if(smsg.GetOperateT() == 1 && smsg.GetOperateP() == 0)
							{
								lockImageView.setImageBitmap(lockBigmap);
								lockImageView.invalidate();
								
								Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Lock_Ok), Toast.LENGTH_SHORT).show();
							}
							else if(smsg.GetOperateT() == 1 && smsg.GetOperateP() == 1)
							{
								lockImageView.setImageBitmap(unlockBigmap);
								lockImageView.invalidate();
								
								Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Unlock_Ok), Toast.LENGTH_SHORT).show();
							}
							else if(!aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()) &&
									aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
									aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()))
							{
								aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId());
							}
						}
						else
						{
							if(smsg.GetOperateT() == 1 && smsg.GetOperateP() == 0)
							{
								// A failure shows a toast for lock and unlock but leaves the icon
								// unchanged.
								Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Lock_Failed), Toast.LENGTH_SHORT).show();
							}
							else if(smsg.GetOperateT() == 1 && smsg.GetOperateP() == 1)
							{
								Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Unlock_Failed), Toast.LENGTH_SHORT).show();
							}
							else if(!aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()) &&
									aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
									aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()))
							{
								aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId());
							}
						}

						break; 
					}
					
					default:
					{
						break;
					}
				}
				
				break;
			}
							
			case 10007:
			{
				Bundle bundle = msg.getData();
				long msgId = bundle.getLong("R_MSG_KEY");
				
				// The received request is taken from the application's received buffer and removed
				// before the switch.
				AnyShareLiveMessage rMessage = aslApplication.GetMessageReceived().GetMessage(msgId);
				aslApplication.GetMessageReceived().RemoveMessage(msgId);
				
				// Each case first answers with a reply that carries the request's message id and
				// result 60000, recorded and sent like any other request, and then applies the
				// change.
				switch (rMessage.GetMsgType())
				{
					case 18001:
					{
						DAS_MD_CreateMediaMsg message = (DAS_MD_CreateMediaMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new DAS_MD_CreateMediaAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// The device-side media connection is recorded with the MPS server address
						// from the request; then playback on this screen stops and the screen
						// finishes.
						aslApplication.GetMediaDeviceConnects().AddMediaConnect(new MediaDeviceConnectContext(new MediaProducerId(message.GetMediaDeviceId(), message.GetMediaId()), message.GetMPSServerAddress()));
						
						mediaCancelFlag = true;
						
						aslMediaPlayService.StopService();
						
						finish();
						
						break;
					}
					
					case 18004:
					{
						DAS_MD_ReleaseMediaMsg message = (DAS_MD_ReleaseMediaMsg) rMessage;
						
						// Release and operate requests from the server are acknowledged, and
						// nothing else is done here.
						AnyShareLiveMessage aMessage = new DAS_MD_ReleaseMediaAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						break;
					}
					
					case 18007:
					{
						DAS_MD_OperateMediaDeviceMsg message = (DAS_MD_OperateMediaDeviceMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new DAS_MD_OperateMediaDeviceAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						break;
					}
					
					case 18010:
					{
						DAS_MD_MediaDeviceRemoveMsg message = (DAS_MD_MediaDeviceRemoveMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new DAS_MD_MediaDeviceRemoveAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// The toast is shown before the entry leaves the general list, because the
						// label is read from that list.
						if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
						{
							aslApplication.GetOwnMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
							aslApplication.GetAutMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
							aslApplication.GetFavMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
							aslApplication.GetRecMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
							
							Toast.makeText(this,
									aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Been_Removed),
									Toast.LENGTH_SHORT).show();
							
							aslApplication.GetMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
						}
						
						if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
						  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
						  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
						{
							Toast.makeText(this,
									 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Been_Removed),
									 Toast.LENGTH_SHORT).show();
							
							// A device in the current search is removed from it as well. Both
							// checks run, so a device in both places is removed from both.
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).RemoveSearchedMediaDevice(message.GetMediaDeviceId());
						}
						
						// Playback ends only when the removed device is the one shown on this
						// screen.
						if(message.GetMediaDeviceId() == this.mediaProducerId.GetMediaDeviceId())
						{
							mediaCancelFlag = true;
							
							aslMediaPlayService.StopService();
							
							finish();
						}
						
						break;
					}
					
					case 18013:
					{
						DAS_MD_MediaDeviceRegisterRequestMsg message = (DAS_MD_MediaDeviceRegisterRequestMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new DAS_MD_MediaDeviceRegisterRequestAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// The device state becomes REGISTER_REQUESTED and a re-register request
						// follows; its reply, 18508, is handled in 10006.
						aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_REGISTER_REQUESTED);

						AnyShareLiveMessage sMessage = new MD_DAS_MediaDeviceReregisterMsg(aslApplication.GetMediaDeviceID(), aslApplication.GetMediaDeviceSN(), aslApplication.GetMediaDevicePW());
						long sMsgId = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(sMsgId, sMessage);
						aslApplication.GetClientDatagramService().SendMessage(sMessage, sMsgId, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						break;
					}
					
					case 18016:
					{
						DAS_MD_MediaDeviceDeregisterMsg message = (DAS_MD_MediaDeviceDeregisterMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new DAS_MD_MediaDeviceDeregisterAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// The registration state is set to deregistered whether or not the device
						// is in the general list; only the toast depends on that list.
						aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);
						
						if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
						{
							Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
						}
						
						break;
					}
					
					case 21501:
					{
						UAS_MU_MediaDeviceUpdateMsg message = (UAS_MU_MediaDeviceUpdateMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MediaDeviceUpdateAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
						{
							// Only the stored registers change. This screen's mCapability and
							// oCapability keep their onCreate values, so the visible controls stay
							// as they are.
							aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceMRegister(message.GetMediaCapability());
							aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceORegister(message.GetOperateCapability());
							
							Toast.makeText(this,
									aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Capability_Updated),
									Toast.LENGTH_SHORT).show();
						}
						else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
						  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
						  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
						{
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceMRegister(message.GetMediaCapability());
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceORegister(message.GetOperateCapability());
							
							Toast.makeText(this,
									 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Capability_Updated),
									 Toast.LENGTH_SHORT).show();
						}
						
						break;
					}
					
					case 21504:
					{
						UAS_MU_MediaDeviceStateMsg message = (UAS_MU_MediaDeviceStateMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MediaDeviceStateAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
						{
							// All five stored attributes are replaced from the message.
							aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceRegisterState(message.GetMediaDeviceRegisterState());
							aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceMRegister(message.GetMediaCapability());
							aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceORegister(message.GetOperateCapability());
							aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceEnableState(message.GetMediaDeviceEnableState());
							aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceLocation(message.GetMediaDeviceLocation());
							
							Toast.makeText(this,
									aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.State_Updated),
									Toast.LENGTH_SHORT).show();
						}
						else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
								aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
								aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
						{
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceRegisterState(message.GetMediaDeviceRegisterState());
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceMRegister(message.GetMediaCapability());
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceORegister(message.GetOperateCapability());
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceEnableState(message.GetMediaDeviceEnableState());
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceLocation(message.GetMediaDeviceLocation());
							
							Toast.makeText(this,
									 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.State_Updated),
									 Toast.LENGTH_SHORT).show();
						}
						
						// For this screen's device, an own device ends playback only on
						// RS_DEREGISTERED or RS_UNREGISTERED, while any other device also ends it
						// on ES_DISABLED. Example: a disabled own device that stays registered
						// keeps playing.
						if(message.GetMediaDeviceId() == this.mediaProducerId.GetMediaDeviceId())
						{
							if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()) == true)
							{
								if(message.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_DEREGISTERED || 
								   message.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_UNREGISTERED)
								{
									Message aslMessage = new Message();
									aslMessage.what = 16015;
									aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
									
									finish();
								}
							}
							else
							{
								if(message.GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_DISABLED ||
									message.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_DEREGISTERED || 
									message.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_UNREGISTERED)
								{
									Message aslMessage = new Message();
									aslMessage.what = 16015;
									aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
									
									finish();
								}	
							}
						}
						break;
					}
					
					case 21507:
					{
						UAS_MU_MediaDeviceUploadMsg message = (UAS_MU_MediaDeviceUploadMsg) rMessage;
						
						// The reply echoes the package number and package id of this part of the
						// upload.
						AnyShareLiveMessage aMessage = new UAS_MU_MediaDeviceUploadAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000, message.GetPackageNumber(), message.GetPackageId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						for (SchMediaDeviceContext deviceContext : message.GetMediaDeviceContext()) 
						{
							aslApplication.GetMediaDeviceLoadedBuffer().AddMediaDevice(deviceContext);
							
							// Each device goes into the loaded buffer and the general list, and
							// then into one user-type list: UT_OWNER into GetOwnMediaDevices,
							// UT_USER into GetAutMediaDevices, UT_GUEST_F into GetFavMediaDevices
							// and UT_GUEST_R into GetRecMediaDevices. The last three all use
							// AutMediaDeviceContext. Devices with any other user type reach only
							// the first two lists.
							aslApplication.GetMediaDevices().AddMediaDevice(
									deviceContext.GetMediaDeviceId(),
									 new MediaDeviceContext(deviceContext.GetMediaDeviceLabel(),
									 						deviceContext.GetMediaDeviceDescription(),
									 						deviceContext.GetMediaDeviceTypeNumber(),
									 						deviceContext.GetMediaDeviceRegisterState(),
									 						deviceContext.GetMediaDeviceMRegister(),
									 						deviceContext.GetMediaDeviceORegister(),
									 						deviceContext.GetMediaDeviceMCapability(),
									 						deviceContext.GetMediaDeviceOCapability(),
									 						deviceContext.GetMediaDeviceEnableState(),
									 						deviceContext.GetMediaDeviceLocation()));
							
							if(deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_OWNER)
							{
								aslApplication.GetOwnMediaDevices().AddMediaDevice(new OwnMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
							}
							else if(deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_USER)
							{
								aslApplication.GetAutMediaDevices().AddMediaDevice(new AutMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
							}
							else if(deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_GUEST_F)
							{
								aslApplication.GetFavMediaDevices().AddMediaDevice(new AutMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
							}
							else if(deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_GUEST_R)
							{
								aslApplication.GetRecMediaDevices().AddMediaDevice(new AutMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
							}
						}
						
						break;
					}
					
					case 21510:
					{
						UAS_MU_MediaDeviceRemoveMsg message = (UAS_MU_MediaDeviceRemoveMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MediaDeviceRemoveAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// A real removal clears the device from every list and from the search,
						// and ends playback if it is this screen's device. Otherwise only access
						// was withdrawn.
						if(message.GetReallyRemoved() == true)
						{
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
							{
								// The toasts come before the removals, because the label is read
								// from the lists.
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Been_Removed),
										Toast.LENGTH_SHORT).show();
							}
							else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Been_Removed),
										 Toast.LENGTH_SHORT).show();
							}
							
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
							{
								aslApplication.GetOwnMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
								aslApplication.GetAutMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
								aslApplication.GetFavMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
								aslApplication.GetRecMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
								aslApplication.GetMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
							}
							
							if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
							{
								aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).RemoveSearchedMediaDevice(message.GetMediaDeviceId());
							}
							
							aslApplication.GetMediaDeviceID();
							message.GetMediaDeviceId();
	
							if(message.GetMediaDeviceId() == this.mediaProducerId.GetMediaDeviceId())
							{
								mediaCancelFlag = true;
								
								aslMediaPlayService.StopService();
								
								finish();
							}
						}
						else
						{
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Access_Withdrawed),
										Toast.LENGTH_SHORT).show();
							}
							else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Access_Withdrawed),
										 Toast.LENGTH_SHORT).show();
							}
							
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
							{
								// Withdrawn access removes the device from the two guest lists.
								// The general entry goes only when no own or GetAutMediaDevices
								// entry is left, and playback ends under the same condition.
								aslApplication.GetFavMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
								aslApplication.GetRecMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
								
								if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()) == false &&
								   aslApplication.GetAutMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()) == false)
								{
									aslApplication.GetMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
								}
							}
							
							if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
							{
								aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).RemoveSearchedMediaDevice(message.GetMediaDeviceId());
							}
	
							if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()) == false &&
							   aslApplication.GetAutMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()) == false)
							{
								if(message.GetMediaDeviceId() == this.mediaProducerId.GetMediaDeviceId())
								{
									mediaCancelFlag = true;
									
									aslMediaPlayService.StopService();
									
									finish();
								}
							}
						}
						break;
					}
					
					case 21513:
					{
						UAS_MU_MediaUserRemoveMsg message = (UAS_MU_MediaUserRemoveMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MediaUserRemoveAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// Removal of the user stops playback, finishes the screen and returns to
						// the welcome screen with 16008, as the error dialog's Confirm does.
						Toast.makeText(this,
								aslApplication.GetMediaUserName() + " " + getString(R.string.Been_Removed),
								Toast.LENGTH_SHORT).show();
						
						mediaCancelFlag = true;
						
						aslMediaPlayService.StopService();
						
						finish();
						
						Message aslMessage = new Message();
						aslMessage.what = 16008;
						aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);
						
						Intent wellcomIntent = new Intent(this, AnyShareLiveWellcomActivity.class);
						wellcomIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(wellcomIntent);
						
						break;
					}
					
					case 21516:
					{
						UAS_MU_MediaUserRegisterRequestMsg message = (UAS_MU_MediaUserRegisterRequestMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MediaUserRegisterRequestAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// The user state becomes REGISTER_REQUESTED and a re-register request with
						// the stored account and password follows; its reply, 21008, is handled in
						// 10006.
						aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTER_REQUESTED);
						
						AnyShareLiveMessage sMessage = new MU_UAS_MediaUserReregisterMsg(aslApplication.GetMediaUserId(), aslApplication.GetMediaUserAccount(), aslApplication.GetMediaUserPassword());
						long sMsgId = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(sMsgId, sMessage);
						aslApplication.GetClientDatagramService().SendMessage(sMessage, sMsgId, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						break;
					}
					
					case 21519:
					{
						UAS_MU_MediaUserDeregisterMsg message = (UAS_MU_MediaUserDeregisterMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MediaUserDeregisterAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// A deregistration from the server ends playback on this screen but does
						// not bring the welcome screen forward.
						aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
						
						Toast.makeText(this, aslApplication.GetMediaUserName() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
						
						mediaCancelFlag = true;
						
						aslMediaPlayService.StopService();
						
						finish();
						break;
					}
					
					case 21522:
					{
						UAS_MU_UploadMediaUserMediaDeviceMsg message = (UAS_MU_UploadMediaUserMediaDeviceMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_UploadMediaUserMediaDeviceAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000, message.GetPackageNumber(), message.GetPackageId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						for (MediaUserMediaDeviceContextE context : message.GetMediaUserMediaDeviceContext())
						{
							// Only devices in the own list are updated; any other device in the
							// upload is skipped.
							if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(context.GetMediaDeviceId()))
							{
								aslApplication.GetOwnMediaDevices().GetMediaDevice(context.GetMediaDeviceId()).SetMediaDeviceType(context.GetMediaDeviceType());
								aslApplication.GetOwnMediaDevices().GetMediaDevice(context.GetMediaDeviceId()).SetMediaDeviceServiceContext(new MediaDeviceServiceContext(context.GetMediaDeviceServiceOrder(), context.GetMediaDeviceUserPort(), context.GetMediaDeviceGuestPort()));
							}
						}
						
						break;
					}
					
					case 21525:
					{
						UAS_MU_UploadMediaDeviceMediaUserMsg message = (UAS_MU_UploadMediaDeviceMediaUserMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_UploadMediaDeviceMediaUserAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000, message.GetPackageNumber(), message.GetPackageId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						for (MediaDeviceMediaUserContextE context : message.GetMediaDeviceMediaUserContext())
						{
							// A user is added only when the device is in the own list and the user
							// is not yet listed for it, so a repeated upload adds no duplicates.
							if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(context.GetMediaDeviceId()) &&
							   !aslApplication.GetOwnMediaDevices().GetMediaDevice(context.GetMediaDeviceId()).ContainsMediaUser(context.GetMediaUserId()))
							{
								aslApplication.GetOwnMediaDevices().GetMediaDevice(context.GetMediaDeviceId()).AddMediaUser(new MediaDeviceMediaUserContext(context.GetMediaUserId(),
										context.GetMediaUserAccount(), context.GetMediaUserName(),
										context.GetMediaUserType(), context.GetMediaUserLabel(),
										context.GetMediaUserMediaRight(), context.GetMediaUserOperateRight()));
							}
						}
						
						break;
					}
					
					case 21528:
					{
						UAS_MU_ReleaseMediaMsg message = (UAS_MU_ReleaseMediaMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_ReleaseMediaAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);

						// Playback stops only when both the device id and the media id match this
						// screen's stream.
						if(message.GetMediaDeviceId() == this.mediaProducerId.GetMediaDeviceId() && message.GetMediaId() == this.mediaProducerId.GetMediaId())
						{
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Media_Released),
										Toast.LENGTH_SHORT).show();
							}
							else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Media_Released),
										 Toast.LENGTH_SHORT).show();
							}
							
							mediaCancelFlag = true;
							
							aslMediaPlayService.StopService();
							
							finish();
						}
						break;
					}
					
					case 21531:
					{
						UAS_MU_MessageBoxMessageMsg message = (UAS_MU_MessageBoxMessageMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MessageBoxMessageAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// Messages are deduplicated by message id and sender id. The icon changes
						// only when the box goes from having no new message to having one, not on
						// each further message.
						if(aslApplication.GetMessageBox().ContainsMessage(message.GetMsgId(), message.GetMsgSenderId()) == false)
						{
							aslApplication.GetMessageBox().AddMessage(message.GetMsgId(), message.GetMsgSenderId(),
									message.GetMsgSenderName(), message.GetMsgSenderType(),
									message.GetMediaDeviceId(), message.GetMediaId(), message.GetMsgUserId(),
									message.GetMsgUserType(), message.GetMsgString());
							
							if(aslApplication.GetMessageBox().GetHasNewMessage() == false)
							{
								aslApplication.GetMessageBox().SetHasNewMessage(true);
								
								messageBoxImageView.setImageBitmap(messageBoxBitmapR);
								messageBoxImageView.invalidate();
							}
						}
						
						break;
					}
					
					case 21534:
					{
						UAS_MU_StorageServiceReportMsg message = (UAS_MU_StorageServiceReportMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_StorageServiceReportAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000, message.GetPackageNumber(), message.GetPackageId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// A null or empty map of device services is ignored.
						if(message.GetDeviceServices() != null && message.GetDeviceServices().isEmpty() == false)
						{
							for (Long deviceId : message.GetDeviceServices().keySet())
							{								
								if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(deviceId) == true)
								{
									CloudStorageServiceDescriptor deviceCSSDescriptor = message.GetDeviceServices().get(deviceId);
									// The descriptor is stored only for own devices.
									aslApplication.GetMediaDeviceCStorageService().AddMediaDeviceCStorageService(deviceId, deviceCSSDescriptor);
									
									// prompts start one week before the service is disabled and stop one week after
									long sttPromptTime = deviceCSSDescriptor.GetDisableTime() - 604800000L;
									// Example with a disable time of 1,000,000,000,000 ms: the
									// first toast shows from 999,395,200,000 up to just before
									// 1,000,000,000,000, and the second from then up to
									// 1,000,604,800,000 inclusive. Outside both windows nothing is
									// shown; 604800000 ms is seven days.
									long disPromptTime = deviceCSSDescriptor.GetDisableTime();
									long stpPromptTime = deviceCSSDescriptor.GetDisableTime() + 604800000L;
									
									if(System.currentTimeMillis() >= sttPromptTime && System.currentTimeMillis() < disPromptTime)
									{
										if(aslApplication.GetMediaDevices().ContainsMediaDevice(deviceId) == true)
										{
											Toast.makeText(this,
													aslApplication.GetMediaDevices().GetMediaDevice(deviceId.longValue()).GetMediaDeviceLabel() + " " + getString(R.string.Cloud_Service_Is_To_Expire),
													Toast.LENGTH_SHORT).show();
										}
									}
									else if(System.currentTimeMillis() >= disPromptTime && System.currentTimeMillis() <= stpPromptTime)
									{
										if(aslApplication.GetMediaDevices().ContainsMediaDevice(deviceId) == true)
										{
											Toast.makeText(this,
													aslApplication.GetMediaDevices().GetMediaDevice(deviceId.longValue()).GetMediaDeviceLabel() + " " + getString(R.string.Cloud_Service_Has_Expired),
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
						}
						
						break; 
					}
					
					case 21537:
					{
						UAS_MU_StorageServiceExpireMsg message = (UAS_MU_StorageServiceExpireMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_StorageServiceExpireAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// The descriptor is stored only for own devices, but the prompt below is
						// shown for any device in the general list, using the same windows as
						// 21534.
						if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(message.GetDeviceId()) == true)
						{
							aslApplication.GetMediaDeviceCStorageService().AddMediaDeviceCStorageService(message.GetDeviceId(), message.GetServiceDescriptor());
						}
						
						if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetDeviceId()) == true)
						{
							long sttPromptTime = message.GetServiceDescriptor().GetDisableTime() - 604800000L;
							long disPromptTime = message.GetServiceDescriptor().GetDisableTime();
							long stpPromptTime = message.GetServiceDescriptor().GetDisableTime() + 604800000L;
							
							if(System.currentTimeMillis() >= sttPromptTime && System.currentTimeMillis() < disPromptTime)
							{
								if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetDeviceId()) == true)
								{
									Toast.makeText(this,
											aslApplication.GetMediaDevices().GetMediaDevice(message.GetDeviceId()).GetMediaDeviceLabel() + " " +  getString(R.string.Cloud_Service_Is_To_Expire),
											Toast.LENGTH_SHORT).show();
								}
							}
							else if(System.currentTimeMillis() >= disPromptTime && System.currentTimeMillis() <= stpPromptTime)
							{
								if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetDeviceId()) == true)
								{
									Toast.makeText(this,
											aslApplication.GetMediaDevices().GetMediaDevice(message.GetDeviceId()).GetMediaDeviceLabel() + " " +  getString(R.string.Cloud_Service_Has_Expired),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
								
						break; 
					}
					
					case 21540:
					{
						UAS_MU_MediaDeviceActivityMsg message = (UAS_MU_MediaDeviceActivityMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MediaDeviceActivityAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// A motion report produces a toast only for a device in the general list.
						if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetDeviceId()) == true)
						{
							Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(message.GetDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Motion_Activity_Detected), Toast.LENGTH_SHORT).show();
						}
								
						break; 
					}
					
					case 21543:
					{
						UAS_MU_StorageEventReportMsg message = (UAS_MU_StorageEventReportMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_StorageEventReportAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000, message.GetPackageNumber(), message.GetPackageId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						if(message.GetDeviceEvents() != null && message.GetDeviceEvents().isEmpty() == false)
						{
							for (MediaDeviceEventContext eventContext : message.GetDeviceEvents())
							{
								// Storage events are kept only for own devices.
								if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(eventContext.GetDeviceId()) == true)
								{
									aslApplication.GetMediaDeviceStorageDevEvent().AddMediaDeviceStorageDevEvent(eventContext);
								}
							}
						}
						
						break;
					}
					
					default:
					{
						break;
					}
				}

				break;
			}
			
			case 14001:
			{
				// Starts the stream once the service is bound. It needs a connect context for this
				// producer in GetMediaClientConnects to supply the media server address, and it
				// passes this activity to the service.
				aslMediaPlayService.StartService(
						aslApplication.GetMediaUserId(),
						this.mediaProducerId.GetMediaDeviceId(),
						this.mediaProducerId.GetMediaId(),
						aslApplication.GetMediaUserToken(),
						aslApplication.GetMediaClientConnects().GetMediaServerInetSocketAddress(this.mediaProducerId),
						this);
				break;
			}
			
			case 14003:
			{
				// The connection is marked connected with the service's socket channel, and the
				// timer restarts from zero.
				aslApplication.GetMediaClientConnects().Connected(this.mediaProducerId, aslMediaPlayService.GetSocketChannel());
				
				cTimerChronometer.setBase(SystemClock.elapsedRealtime());
				cTimerChronometer.start();
				
				// A mute chosen earlier is applied to the new connection.
				if(audioPlay == false)
				{
					aslMediaPlayService.AudioMute();
				}
				break;
			}
			
			case 14004:
			{
				cTimerChronometer.setBase(SystemClock.elapsedRealtime());
				cTimerChronometer.stop();
				
				aslApplication.GetMediaClientConnects().Disconnected(this.mediaProducerId);
				
				// The totals are saved only when no connections are left. Example: a stored
				// CDURATION of 60000 and a connection from start time 1000 to stop time 31000 give
				// 90000, and BRECEIVED grows by the connects' received bytes. commit writes
				// synchronously before the entry is removed.
				if(aslApplication.GetMediaClientConnects().HasMediaConnect() == false)
				{
					SharedPreferences sharedPreferences = getSharedPreferences("AnyShareLive.DAT", 0);
					long cDuration = sharedPreferences.getLong("CDURATION", 0L);
					long bReceived = sharedPreferences.getLong("BRECEIVED", 0L);
					
					cDuration += aslApplication.GetMediaClientConnects().GetStpConnectTime() - aslApplication.GetMediaClientConnects().GetSttConnectTime();
					bReceived += aslApplication.GetMediaClientConnects().GetBytesRecieved();
					
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putLong("CDURATION", cDuration);
					editor.putLong("BRECEIVED", bReceived);
					editor.commit();
					
					aslApplication.GetMediaClientConnects().RemoveMediaConnect(this.mediaProducerId);
				}
				else
				{
					aslApplication.GetMediaClientConnects().RemoveMediaConnect(this.mediaProducerId);
				}
				
				// After the disconnection, a deliberate stop finishes the screen. Otherwise a
				// create request is resent while retries remain, and when they run out the screen
				// shows Media_Connection_Abnormal and finishes.
				if(mediaCancelFlag == true)
				{
					Message aslMessage = new Message();
					aslMessage.what = 16015;
					aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
					
					finish();
				}
				else if(mediaRetryTimes < mediaRetryTimeM)
				{
					mediaRetryTimes ++;
					
					AnyShareLiveMessage aslMessage = new MU_UAS_CreateMediaMsg(aslApplication.GetMediaUserId(), this.mediaProducerId.GetMediaDeviceId(), this.mediaProducerId.GetMediaId());
					long aslMessageKey = MsgIdGenerator.MsgId();
					localMessageSent.AddMessage(aslMessageKey, aslMessage);
					aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
				}
				else
				{
					if(aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
					{
						Toast.makeText(this,
								aslApplication.GetMediaDevices().GetMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Connection_Abnormal),
								Toast.LENGTH_SHORT).show();
					}
					else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
					  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
					  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
					{
						Toast.makeText(this,
								 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Connection_Abnormal),
								 Toast.LENGTH_SHORT).show();
					}
					
					Message aslMessage = new Message();
					aslMessage.what = 16015;
					aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
					
					finish();
				}
				break;
			}
			
			case 14005:
			{
				// On a creation failure the connect context is removed and the same retry rule
				// applies, ending with Media_Creation_Failed.
				aslApplication.GetMediaClientConnects().RemoveMediaConnect(this.mediaProducerId);
				
				if(mediaRetryTimes < mediaRetryTimeM)
				{
					mediaRetryTimes ++;
					
					AnyShareLiveMessage aslMessage = new MU_UAS_CreateMediaMsg(aslApplication.GetMediaUserId(), this.mediaProducerId.GetMediaDeviceId(), this.mediaProducerId.GetMediaId());
					long aslMessageKey = MsgIdGenerator.MsgId();
					localMessageSent.AddMessage(aslMessageKey, aslMessage);
					aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
				}
				else
				{
					if(aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
					{
						Toast.makeText(this,
								aslApplication.GetMediaDevices().GetMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Creation_Failed),
								Toast.LENGTH_SHORT).show();
					}
					else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
					  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
					  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
					{
						Toast.makeText(this,
								 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Creation_Failed),
								 Toast.LENGTH_SHORT).show();
					}
					
					Message aslMessage = new Message();
					aslMessage.what = 16015;
					aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
					
					finish();
				}
				break;
			}
			
			case 14006:
			{
				Bundle bundle = msg.getData();
				long bitRate = bundle.getLong("BIT_RATE");
				long byteReceived = bundle.getLong("BYTE_RECEIVED");
				
				// Integer division: a BIT_RATE of 819200 gives 819200 / 1024 = 800, then / 8 =
				// 100, shown as 100KB/S. Rates below 8192 show 0.
				bPerSecondTextView.setText(String.valueOf(bitRate / 1024L / 8L) + "KB/S");
				bPerSecondTextView.invalidate();
				
				// BYTE_RECEIVED is passed to BytesRecieved, and the figure displayed is read back
				// with GetBytesRecieved. Example: 1572864 / 1024 / 1024 = 1.5, shown as 1.500MB.
				aslApplication.GetMediaClientConnects().BytesRecieved(this.mediaProducerId, byteReceived);
				long bytesReceived = aslApplication.GetMediaClientConnects().GetBytesRecieved(this.mediaProducerId);
				
				bReceivedTextView.setText(new DecimalFormat("0.000").format(bytesReceived / 1024.0F / 1024.0F) + "MB");
				bReceivedTextView.invalidate();
				break;
			}
			
			case 14007:
			{
				// StopService is called here without setting mediaCancelFlag, so if a 14004
				// follows, it counts as a failure and a retry is sent.
				aslMediaPlayService.StopService();
				break;
			}
			
			case 14008:
			{
				Bundle bundle = msg.getData();
				int imageWidth = bundle.getInt("VIDEO_WIDTH");
				int imageHeight = bundle.getInt("VIDEO_HEIGHT");
				
				// Only the first video descriptor of this producer's connection receives the new
				// width and height.
				for (MediaDescriptor mediaDescriptor : aslApplication.GetMediaClientConnects().GetMediaConnect(this.mediaProducerId).GetMediaDescriptor())
				{
					if(mediaDescriptor.GetMediaType() == MediaType.MT_VIDEO)
					{
						VideoMediaDescriptor vMediaDescriptor = (VideoMediaDescriptor) mediaDescriptor;
						vMediaDescriptor.SetImageWidth(imageWidth);
						vMediaDescriptor.SetImageHeight(imageHeight);
						break;
					}
				}
				
				if(aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
				{
					Toast.makeText(this,
							aslApplication.GetMediaDevices().GetMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Parameter_Updated),
							Toast.LENGTH_SHORT).show();
				}
				else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
				  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
				  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
				{
					Toast.makeText(this,
							 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Parameter_Updated),
							 Toast.LENGTH_SHORT).show();
				}
				break;
			}
			
			case 14009:
			{
				if(firstImageDisplayed == false)
				{
					firstImageDisplayed = true;
					// CENTER_CROP is set here whatever fullScreen is; the tap handler's
					// CENTER_INSIDE appears only after a tap leaves full screen.
					videoFrameImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				
				if(videoSnapshotTigger == true)
				{
					// The snapshot saves the frame as the service decoded it, before any 180
					// degree rotation below.
					Bitmap bmap = aslMediaPlayService.GetVideoFrameBitmap();
					
					// "mounted" is the value of Environment.MEDIA_MOUNTED. Without mounted
					// storage, two failure toasts are shown.
					if(Environment.getExternalStorageState().equals("mounted"))
					{
						ContentValues values = new ContentValues(4);
						values.put("_display_name", "AnyShareLive");
						values.put("description", "Pictures Token By AnyShareLive");
						values.put("mime_type", "image/jpeg");
						values.put("datetaken", Long.valueOf(System.currentTimeMillis()).toString());
						
						// A null URI from insert makes openOutputStream throw inside the try,
						// which ends in the failure toast.
						Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						
						try
						{
							OutputStream outStream = getContentResolver().openOutputStream(uri);
							// The frame is written as JPEG at quality 100.
							bmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
							outStream.close();
							
							// Both broadcasts ask the media scanner to pick up the new image.
							sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
							sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
							
							Toast.makeText(this, R.string.Video_Snapshot_OK, Toast.LENGTH_SHORT).show();
						}
						catch (Exception e)
						{
							Toast.makeText(this, R.string.Video_Snapshot_Failed, Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(this, R.string.Memory_Card_Access_Failed, Toast.LENGTH_SHORT).show();
						Toast.makeText(this, R.string.Video_Snapshot_Failed, Toast.LENGTH_SHORT).show();
					}
					
					// The trigger and the progress bar are cleared whatever the outcome, so one
					// tap saves at most one frame.
					videoSnapshotTigger = false;
					
					CancelConnectServerProgress();
				}
				
				if(overturnBitmap == true)
				{
					Matrix matrix = new Matrix();
					// Rotating 180 degrees about the centre keeps the frame in place: a 640x480
					// frame turns about (320, 240).
					matrix.setRotate(180.0F, aslMediaPlayService.GetVideoFrameBitmap().getWidth() / 2.0F, aslMediaPlayService.GetVideoFrameBitmap().getHeight() / 2.0F);
					
					Bitmap tempBitmap;
					try
					{
						// A new bitmap is created for every frame while overturnBitmap is on.
						tempBitmap = Bitmap.createBitmap(aslMediaPlayService.GetVideoFrameBitmap(), 0, 0,
								aslMediaPlayService.GetVideoFrameBitmap().getWidth(),
								aslMediaPlayService.GetVideoFrameBitmap().getHeight(), matrix, true);
					}
					catch (OutOfMemoryError e)
					{
						// fall back to the unrotated frame
						tempBitmap = aslMediaPlayService.GetVideoFrameBitmap();
					}
					
					videoFrameImageView.setImageBitmap(tempBitmap);
				}
				else
				{
					videoFrameImageView.setImageBitmap(aslMediaPlayService.GetVideoFrameBitmap());
				}
				break;
			}
			
			case 16002:
			{
				CancelConnectServerProgress();
				// Network loss shows the error dialog, whose Confirm stops playback and returns to
				// the welcome screen.
				errorMessageString = new String(getString(R.string.Network_Unavaliable));
				showDialog(DIALOG_ERROR);
				break;
			}
			
			case 16003:
			{
				CancelConnectServerProgress();
				
				// On loss of the client datagram link, the user is marked deregistered and a new
				// register request is sent with the client's socket address; its reply, 21002, is
				// handled in 10006.
				aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
				
				AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserRegisterMsg(aslApplication.GetMediaUserAccount(),
						aslApplication.GetMediaUserPassword(),
						(InetSocketAddress) aslApplication.GetClientDatagramService().GetClientSocketAddress(),
						MediaUserClientType.CT_MOBILE_CLIENT, null, null, null);
				long aslMessageKey = MsgIdGenerator.MsgId();
				localMessageSent.AddMessage(aslMessageKey, aslMessage);
				aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
				break;
			}
			
			case 16004:
			{
				CancelConnectServerProgress();
				
				// On loss of the device datagram link, the device is marked deregistered and a
				// descriptor list is built from the application's media capability.
				aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);
				
				// picks the largest video format the device supports
				ArrayList<MediaDescriptor> mediaDescriptor = new ArrayList<MediaDescriptor>();
				
				// Bits are tested from 0x20 down: 0x20 gives 1920x1088, 0x10 gives 1280x720, 8
				// gives 640x480, 4 gives 352x288 and 2 gives 176x144; with none of them set,
				// 352x288 is used. Example: capability 0x19 (16 + 8 + 1) gives 1280x720 plus an
				// audio descriptor.
				if((aslApplication.GetMediaCapability() & 0x20L) == 32L)
				{
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(32L, 1211250228, 0, 1920, 1088, 25);
					mediaDescriptor.add(vDescriptor);
				}
				else if((aslApplication.GetMediaCapability() & 0x10L) == 16L)
				{
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(16L, 1211250228, 0, 1280, 720, 25);
					mediaDescriptor.add(vDescriptor);
				}
				else if((aslApplication.GetMediaCapability() & 8L) == 8L)
				{
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(8L, 1211250228, 0, 640, 480, 25);
					mediaDescriptor.add(vDescriptor);
				}
				else if((aslApplication.GetMediaCapability() & 4L) == 4L)
				{
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(4L, 1211250228, 0, 352, 288, 25);
					mediaDescriptor.add(vDescriptor);
				}
				else if((aslApplication.GetMediaCapability() & 2L) == 2L)
				{
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(2L, 1211250228, 0, 176, 144, 25);
					mediaDescriptor.add(vDescriptor);
				}
				else
				{
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(4L, 1211250228, 0, 352, 288, 25);
					mediaDescriptor.add(vDescriptor);
				}
				
				// The audio descriptor is added only when bit 0 of the capability is set.
				if((aslApplication.GetMediaCapability() & 1L) == 1L)
				{
					AudioMediaDescriptor aDescriptor = new AudioMediaDescriptor(1L, 1766605379, 0, 1, 8000);
					mediaDescriptor.add(aDescriptor);
				}
				
				mediaDescriptor.trimToSize();
				break;
			}
			
			case 16014:
			{
				// Removes the timer armed by the message box tap, clears alertDialogOpened and
				// hides the progress bar.
				aslApplication.GetAnyShareLiveTimers().RemoveTimer(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 16014, 200, true);
				
				alertDialogOpened = false;
				
				CancelConnectServerProgress();
				
				Bundle bundle = new Bundle();
				bundle.putBoolean("MEDIAPLAY_MEDIARECORD_ACTIVITY", true);
				break;
			}
			
			default:
				break;
		}
	}

    /**
     * Turns the three connectivity broadcasts into handler messages; it receives them only between
     * onResume and onPause.
     */
    class AnyShareLiveBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.jalvinex.anysharelive.netconnectivity"))
            {
                // A missing extra reads as false, so a broadcast without it is treated as a loss
                // and posts 16002.
                boolean bConnected = intent.getBooleanExtra("netconnectivity", false);
                if (bConnected)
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
            else if (intent.getAction().equals("com.jalvinex.anysharelive.clientudpconnectivity"))
            {
                // A missing udpconnectivity extra also reads as false and is therefore handled as
                // a link loss.
                boolean bConnected = intent.getBooleanExtra("udpconnectivity", false);
                // 只在UDP连接断开时通知
                if (!bConnected)
                {
                    Message massage = new Message();
                    massage.what = 16003;
                    GetLocalMessageHandler().sendMessage(massage);
                }
            }
            else if (intent.getAction().equals("com.jalvinex.anysharelive.deviceudpconnectivity"))
            {
                boolean bConnected = intent.getBooleanExtra("udpconnectivity", false);
                // 只在UDP连接断开时通知
                if (!bConnected)
                {
                    Message massage = new Message();
                    massage.what = 16004;
                    GetLocalMessageHandler().sendMessage(massage);
                }

            }
        }

    }

    /**
     * Returning false leaves the down event to the view's own handling, which the click listener
     * depends on.
     */
    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    /**
     * A fling counts when the finger moved more than 100 pixels along an axis at more than 200
     * pixels per second on that axis. Horizontal checks come first, so a diagonal that passes both
     * is taken as left or right. Example: from x 500 to x 350 at -800 px/s is a left fling.
     * Returns true only when a command was sent.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        boolean bTemp = false;

        if ((e1.getX() - e2.getX()) > 100 && Math.abs(velocityX) > 200)
        {
            // 向左fling

            // 设备能力与用户权限都须含操作位 2
            if ((oCapability & mediaUserORight & 2L) == 2L)
            {
                // Unlike pad taps, flings work while the pads are hidden. With tHeadControl off,
                // the plain codes are sent: left 4, right 6, down 2 and up 0.
                if (isRoboticClearner == true && tHeadControl == true)
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 12L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                }
                else
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 4L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                }
                // Returning true makes onTouch report the event as consumed, so the view does not
                // also treat the lifting touch as a tap.
                bTemp = true;
            }

        }
        else if ((e2.getX() - e1.getX()) > 100 && Math.abs(velocityX) > 200)
        {
            // 向右fling
            if ((oCapability & mediaUserORight & 2L) == 2L)
            {
                if (isRoboticClearner == true && tHeadControl == true)
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 13L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                }
                else
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 6L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                }

                bTemp = true;
            }

        }
        else if ((e2.getY() - e1.getY()) > 100 && Math.abs(velocityY) > 200)
        {
            // 向下fling
            if ((oCapability & mediaUserORight & 2L) == 2L)
            {
                if (isRoboticClearner == true && tHeadControl == true)
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 11L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                }
                else
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 2L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);

                }
                bTemp = true;

            }

        }
        else if ((e1.getY() - e2.getY()) > 100 && Math.abs(velocityY) > 200)
        {
            // 向上fling
            if ((oCapability & mediaUserORight & 2L) == 2L)
            {

                if (isRoboticClearner == true && tHeadControl == true)
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 10L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                }
                else
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 0L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                }
                bTemp = true;
            }

        }

        return bTemp;
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        return super.onContextItemSelected(menuItem);
    }

    /**
     * In the alternate mode a long press sends operation 15; otherwise it sends operation 8.
     * Either way videoFrameLongPress is set, so the following tap is treated as the end of the
     * press.
     */
    @Override
    public void onLongPress(MotionEvent e)
    {
        if ((oCapability & mediaUserORight & 2L) == 2L)
        {
            if (isRoboticClearner == true && tHeadControl == true)
            {
                if (e.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (firstImageDisplayed == true)
                    {
                        videoFrameLongPress = true;
                        AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                                2L, 15L);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                    }

                }
            }
            else
            {
                if (e.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (firstImageDisplayed == true)
                    {
                        videoFrameLongPress = true;

                        AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                                2L, 8L);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                    }

                }
                else if (e.getAction() == MotionEvent.ACTION_UP)
                {
                    if (firstImageDisplayed == true)
                    {
                        videoFrameLongPress = false;
                        AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                                2L, 9L);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                    }

                }
            }

        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    /**
     * Every touch on the video frame goes through the gesture detector, and its return value
     * decides whether the view's own click handling also sees the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return gestureDetector.onTouchEvent(event);
    }

}
