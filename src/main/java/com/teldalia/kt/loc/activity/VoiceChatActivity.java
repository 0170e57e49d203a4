/*
 * Runs a chat screen for one tracked device, keyed by imei, that lists stored voice, picture,
 * expression, location and text messages in a ListView and sends new ones. onCreate looks up
 * views, loads chatList from LoveAroundDataBase, attaches listeners and registers a broadcast
 * receiver. Each send builds a ChatBean and saves it through the database with a callback object.
 * Package-visible methods such as addBean, markMessageSent, markSendFailed and markMessageRead let
 * those other classes change rows in chatList before refreshing ChatAdapter. Recording runs
 * through startRecording and stopRecording, with a Timer sampling volume, and an expression panel
 * shows face files in pages inside a ViewPager with indicator dots. ChatAdapter, ChatItemDialog
 * and multi-delete mode all read and change the shared chatList by index.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.network.MyLog;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.SelectImageDialog;
import com.teldalia.kt.res.utils.BitmapUtils;
import com.teldalia.kt.res.widget.GifMovieView;
import com.teldalia.kt.utils.ExpressUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MyMediaPlayer;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.Utils;
import com.teldalia.kt.res.utils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 语音聊天页面
 * 
 */
@SuppressLint("NewApi")
public class VoiceChatActivity extends CustomTitleBarActivity implements ConfirmDialog.OnCheckBttonClick {

	/**
	 * Log tag used by both the MyLog and Log calls in this class.
	 */
	public static final String TAG = "chat";

	/**
	 * 按住说话button
	 */
	TextView talkButton;
	/**
	 * initFunctionButtons hides this unless FunUtils reports the device can take photos; for T1506
	 * devices it toggles funLayout instead of asking for a photo.
	 */
	private TextView addPicButton;

	/**
	 * 显示气泡的layout
	 */
	private FrameLayout mainBgLayout;
	/**
	 * 录音的状态图片
	 */
	ImageView stateImage;
	TextView noticeText;

	/**
	 * Panel holding the send-picture, send-location and get-picture buttons; onClick hides it
	 * after any of them is pressed.
	 */
	LinearLayout funLayout;
	private TextView addButton;

	/**
	 * 切换文字和语音的按钮
	 */
	private TextView voiceTextButton;

	private ImageView sendPicButton;

	private ImageView sendLocButton;

	private ImageView getPicButton;

	/**
	 * Login name read from the key_nameex preference; it is the owner key when loading chat beans
	 * and the user stored in each new bean.
	 */
	String userName;
	/**
	 * 当前登录用户的账号
	 */
	String userAccount;
	/**
	 * 当前机器IMEI
	 */
	String imei;
	/**
	 * 录音音量采样定时器
	 */
	private Timer recordTimer;
	/**
	 * 录音开始时间
	 */
	long recordStartTime;
	/**
	 * Length of the last recording in milliseconds, set in stopRecording and copied into the bean
	 * by sendFileMessage; picture sends overwrite it with 1.
	 */
	private long recordDuration;

	/**
	 * 记录录音播放位置
	 */
	int playingPosition;
	/**
	 * 聊天列表集合
	 */
	ArrayList<ChatBean> chatList;
	/**
	 * 聊天列表
	 */
	ListView chatListView;
	/**
	 * 聊天列表适配器
	 */
	ChatAdapter chatAdapter;
	/**
	 * Fallback avatars for incoming rows when LoveSdk.mHeadImgMap has no picture; the girl variant
	 * is used when the wearer's gender is 0.
	 */
	private Bitmap defaultHeadBitmap;
	private Bitmap defaultGirlHeadBitmap;
	/**
	 * 记录录音状态
	 */
	String recordState;
	/**
	 * Image-loader options for wearer avatar URLs: one placeholder for loading, empty URI and
	 * failure, with memory and disc caching and EXIF handling.
	 */
	DisplayImageOptions displayOptions;
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
	 * Filled by registerActionReceiver and measureScreenWidth; displayHeight divided by
	 * bubbleHeightDivisor gives the voice bubble height.
	 */
	private int displayWidth;
	private int displayHeight;
	ChatItemDialog itemDialog;
	/**
	 * 拍照和相册
	 */
	private File imageFile;
	/**
	 * Request codes checked in onActivityResult, alongside the literal 1000 and RESULT_FOR_LOC.
	 */
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	public static final int PHOTO_REQUEST_GALLERY = 2;

	/** 标识切换文字和语音 */
	private boolean isVoiceMode = true;

	/** 文字输入框 */
	EditText inputEditText;
	/** 选择位置的请求码 */
	public static final int RESULT_FOR_LOC = 1001;
	/** 表情选择布局 */
	RelativeLayout faceLayout;
	/** 表情按钮*/
	private TextView expressButton;
	/** 表情面板 */
	ViewPager faceViewPager;
	/** 表情分页标识布局 */
	private LinearLayout pageIndicatorLayout;
	/** 表情分页显示 */
	private ArrayList<View> faceViews;
	/** 表情适配器 */
	List<FaceAdapter> faceAdapters;
	/** 显示标签动画 */
	private Animation showAnimation;
	/** 隐藏标签动画 */
	private Animation hideAnimation;
	/** 底下显示的每页标签 */
	private ArrayList<ImageView> pointViews;
	/** 表情工具类 */
	ExpressUtil expressUtil;

	public static final int BASE_RECORD_TIME_BG_PARAME_WIDTH = 4;
	public static final int BASE_RADIO_VALUE = 600;
	boolean hasPendingRecord = false;
	/** 正在录音  */
	boolean isRecording=false;
	/** 声音级别所意味的图标  */
	public int[] voiceLevelIcons={
		R.drawable.common_recorder_voice_1,R.drawable.common_recorder_voice_2,
		R.drawable.common_recorder_voice_3,R.drawable.common_recorder_voice_4,
		R.drawable.common_recorder_voice_5,R.drawable.common_recorder_voice_6
	};
	
	public final int recordMaxDuration=200;
	/** 停止播放的消息  */
	public final int stopPlayMsgId=10086;

	public static final byte PAGE_NUMS = 2;
	/**
	 * Number of faces per expression page; buildFacePages splits faceNames by it, and with four
	 * grid columns a full page of 8 fills two rows.
	 */
	public static int PAGE_COUNTS = 8;
	/**
	 * Voice bubble width is screenWidth/5 plus screenWidth/42 per second, capped at 15 seconds. At
	 * 1080 px a 10 s clip gives 216 + 10*25 = 466 px, and the cap gives 216 + 375 = 591 px.
	 */
	private final int bubbleSecondDivisor=42;
	private final int bubbleBaseDivisor=5;
	/**
	 * Voice bubble height is displayHeight/14, e.g. 1920 px tall gives 137 px.
	 */
	private final int bubbleHeightDivisor=14;

	/*** 多选删除的模式 **/
	boolean isMultiDelMode = false;
	/**
	 * 缓存聊天气泡图片
	 */
	private HashMap<Long, Bitmap> bitmapCache = new HashMap<Long, Bitmap>();

	
	/**
	 * Registered in registerMessageReceiver for six actions and unregistered in onDestroy, so it
	 * lives for the whole activity.
	 */
	BroadcastReceiver messageReceiver=new VoiceChatReceiver(this);

	
	/**
	 * Both talk-button listeners are attached in setListeners and receive this activity so they
	 * can drive the recording methods.
	 */
	View.OnLongClickListener recordLongClickListener=new RecordLongClickListener(this);

	
	View.OnTouchListener recordTouchListener=new PressToTalkTouchListener(this);

	
	/**
	 * List row listeners attached in setListeners.
	 */
	AdapterView.OnItemLongClickListener itemLongClickListener=new ItemLongClickListener(this);
	AdapterView.OnItemClickListener itemClickListener=new ItemClickListener(this);
	/**
	 * playVoiceAt sends stopPlayMsgId to this handler after it stops the playing voice.
	 */
	Handler  playHandler=new VoiceChatHandler(this);

	public VoiceChatActivity() {
		super();
	}

	/**
	 * Face file paths grouped by page; buildFacePages refills it and buildFaceGrids makes one
	 * GridView per entry.
	 */
	private List<List<String>> facePages = new ArrayList<List<String>>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK results are handled, so a cancelled picker or camera sends nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1000) {
				// ChatAdapter reads the chatList field on every call, so replacing the list and
				// notifying is enough to redraw it.
				chatList = LoveAroundDataBase.getInstance(VoiceChatActivity.this).getChatBeans(userName, imei); // 读取保存的用户数据
				if (chatAdapter != null) {
					chatAdapter.notifyDataSetChanged();
				}
			} else if (requestCode == RESULT_FOR_LOC) { // 发送定位
				String address = intent.getStringExtra("address");
				double lat = intent.getExtras().getDouble("lat");
				double lon = intent.getExtras().getDouble("lon");
				sendLocationMessage(lat, lon, address);
			} else if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
				// Camera result: the photo target is imageFile, which openImagePicker chose and
				// passed to SelectImageDialog before the camera opened.
				sendFileMessage(imageFile, 2);
			} else if (requestCode == PHOTO_REQUEST_GALLERY && intent != null && intent.getData() != null) {
				// Gallery result: the picked content is decoded and re-saved under a new file
				// named from the current time, because sendFileMessage parses the part of the file
				// name before the first dot as a long. Any failure in reading, decoding or saving
				// is swallowed and nothing is sent.
				Uri originalUri = intent.getData();
				ContentResolver resolver = VoiceChatActivity.this.getContentResolver();
				Bitmap bitmap;
				try {
					InputStream in = resolver.openInputStream(originalUri);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						// Closing in finally releases the stream even when decoding throws.
						in.close();
					}
					imageFile = Utils.getImageFilePath(userAccount, System.currentTimeMillis() + "", imei);
					if (BitmapUtils.saveBitmapToFile(bitmap, imageFile)) {
						sendFileMessage(imageFile, 2);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 初始化面板导航
	 */
	final void initViewPager() {
		// Must run after buildFaceGrids, since the adapter's page count comes from faceViews; it
		// starts on page 0 and listens for page changes.
		faceViewPager.setAdapter(new ViewPagerAdapter());
		currentPage = 0;
		faceViewPager.setCurrentItem(currentPage);// 设置起始时显示第一个页面
		faceViewPager.setOnPageChangeListener(new FacePageChangeListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initViews creates chatAdapter and finds chatListView before initData
		// attaches them, setListeners needs talkButton and chatListView, and initFunctionButtons
		// runs last because it needs the imei set by initData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voicechat);
		initViews();
		initData();
		setListeners();
		registerMessageReceiver();
		// Registers this screen in the shared activity list; onDestroy removes it again.
		AppUtils.activityS.add(VoiceChatActivity.this);
		initFunctionButtons();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the volume sampler in case the screen is closed while recording.
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
		// The notification id is the last four characters of imei parsed as an int, e.g. an imei
		// ending in 1234 cancels notification 1234.
		cancelNotification(Integer.parseInt(imei.substring(imei.length() - 4, imei.length())));
		unregisterReceiver(messageReceiver);
		MyMediaPlayer.getInstance(VoiceChatActivity.this, userAccount).stopPlaying();
		// The dialog is dismissed only when the activity is not finishing and the dialog is still
		// showing.
		if (!isFinishing() && itemDialog != null && itemDialog.isShowing()) {
			itemDialog.dismiss();
			itemDialog = null;
		}
		if (bitmapCache != null) {
			bitmapCache.clear();
		}
		AppUtils.activityS.remove(VoiceChatActivity.this);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves multi-delete mode, hiding the title-bar delete text and redrawing rows
		// without check icons; only a later press closes the screen.
		if (isMultiDelMode) {
			isMultiDelMode = false;
			rightText.setVisibility(View.GONE);
			chatAdapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page name "R" is ended here and started in onResume so the analytics page timing is
		// paired.
		MobclickAgent.onPageEnd("R");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("R");
		MobclickAgent.onResume(this);
	}

	/**
	 * 取消之前的通知
	 * 
	 * @param imei
	 */
	void cancelNotification(int imei) {
		// Does nothing when NotifiMessage has no notification manager yet.
		if (NotifiMessage.mNotificationManager != null) {
			NotifiMessage.mNotificationManager.cancel(imei);
		}
	}

	/**
	 * 注册消息广播接收器
	 */
	private void registerMessageReceiver() {

		// Listens for the audio send, read, push, not-online and overtime actions plus
		// emotion-get; VoiceChatReceiver handles all of them.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.audiomsgsend");
		filter.addAction("com.teldalia.kt.audiomsgread");
		filter.addAction("com.teldalia.kt.audiomsgpush");
		filter.addAction("com.teldalia.kt.audionotonline");
		filter.addAction("com.teldalia.kt.audioovertime");
		filter.addAction("com.teldalia.kt.emotionget");
		registerReceiver(messageReceiver, filter);
	}

	/**
	 * 取得屏幕高度
	 * 
	 * @return
	 */
	public int registerActionReceiver() {

		// Registers nothing: it fills displayWidth and displayHeight from the default display and
		// returns the height, which initData needs before rows compute bubble heights.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;

		return displayHeight;
	}

	/**
	 * 停止录音，并根据isSave发送或删除录音文件
	 * 
	 * @param imei
	 * @param recordUser
	 * @param isSave
	 */
	void stopRecording(String imei, String recordUser, boolean isSave) {
		try {
			// Acts only while recordState is "talk" and clears it at once, so a second call for
			// the same recording does nothing.
			if ("talk".equals(recordState)) {
				recordState = "";
				String talkString = getString(R.string.press_and_talk);
				talkButton.setText(talkString);
				stopRecordingUi();
				MyMediaPlayer.getInstance(VoiceChatActivity.this, imei).stopRecording();

				// Measured from recordStartTime before sendFileMessage runs, because that method
				// copies recordDuration into the new bean.
				recordDuration = System.currentTimeMillis() - recordStartTime;
				File temp = MyMediaPlayer.getInstance(VoiceChatActivity.this, userAccount).getLastRecordFile();
				if (isSave) { // 发送
					sendFileMessage(temp, 0);
				} else {
					// Discard path: the recorded file is deleted and the overlay is hidden and
					// reset to the first volume image.
					if (temp.exists()) {
						temp.delete();
						mainBgLayout.setVisibility(View.GONE);
						stateImage.setBackgroundResource(R.drawable.common_recorder_voice_1);
					}
				}
			}
		} catch (Exception e) {
		}

	}

	private boolean sendLocationMessage(double locLat, double locLon, String address) {
		// Returns false and saves nothing when the picker returned no address.
		if (TextUtils.isEmpty(address))
			return false;
		// Location beans use fileType 5 with contentType 0, which ChatAdapter draws as an address
		// bubble with a pin icon; text uses the same fileType with contentType 1.
		ChatBean chatBean = new ChatBean(0, imei, userName, 1, 1, System.currentTimeMillis(), 1,
				5);
		chatBean.setPositionAddr(address);
		chatBean.setPositionLat(String.valueOf(locLat));
		chatBean.setPositionLon(String.valueOf(locLon));
		chatBean.setContentType(0);
		LoveAroundDataBase.getInstance(this).saveChatBean(this, chatBean, new SendVoiceCallback(this, chatBean));

		return true;
	}

	/**
	 * 保存并发送文件消息(语音或图片)
	 * 
	 * @param file
	 * @param fileType
	 */
	private boolean sendFileMessage(File file, int fileType) {

		// Returns false only when the file is null or empty; otherwise the bean is handed to the
		// database and true is returned.
		boolean success = true;
		if (file == null || file.length() < 1) {
			return false;
		} else {
			String fileName = file.getName();
			// The file name before the first dot must be numeric: 12345.jpg gives 12345, which
			// goes into the constructor slot that the other senders fill with
			// System.currentTimeMillis().
			final String pictureURL = fileName.substring(0, fileName.indexOf("."));
			// For pictures this overwrites the shared recordDuration field with 1. Voice messages
			// rely on stopRecording having set recordDuration just before this call.
			if (fileType == 2)
				recordDuration = 1;
			// Voice sends arrive with fileType 0 from stopRecording and pictures with 2;
			// SendRecordCallback receives the file as well as the bean.
			ChatBean mChatBean = new ChatBean(0, imei, userName, 1, recordDuration, Long.parseLong(pictureURL), 1,
					fileType);
			LoveAroundDataBase.getInstance(VoiceChatActivity.this).saveChatBean(this, mChatBean,
					new SendRecordCallback(VoiceChatActivity.this, mChatBean, file));
		}

		return success;

	}

	/**
	 * 保存并发送文字消息
	 * 
	 * @param content
	 */
	boolean sendTextToServer(String content) {
		// Text is stored as fileType 5 with contentType 1 and its content set, and uses
		// SendVoiceRetryCallback rather than the callback of location messages.
		ChatBean chatBean = new ChatBean(0, imei, userName, 1, 1, System.currentTimeMillis(), 1, 5);
		chatBean.setContent(content);
		chatBean.setContentType(1);
		LoveAroundDataBase.getInstance(this).saveChatBean(this, chatBean, new SendVoiceRetryCallback(this, chatBean));
		return true;
	}

	/**
	 * 保存并发送表情消息
	 * 
	 * @param file
	 * @param fileType
	 */
	boolean sendSimpleFile(File file, int fileType) {
		// Returns false for a null file; otherwise the face file's absolute path is stored as
		// expressIndex, which getExpressItemView passes to ExpressUtil.getFaceImage to draw the
		// sent face.
		if (file == null)
			return false;
		ChatBean chatBean = new ChatBean(0, imei, userName, 1, 1, System.currentTimeMillis(), 1, fileType);
		chatBean.setExpressIndex(file.getAbsolutePath());
		LoveAroundDataBase.getInstance(this).saveChatBean(this, chatBean,
				new SendGifRecordCallback(this, file, chatBean));
		return true;
	}

	/**
	 * 在列表增加一个聊天消息
	 */
	void addBean(ChatBean newMessage) {
		// Appends the message at the end, redraws and scrolls to the end of the list.
		chatList.add(newMessage);
		chatAdapter.notifyDataSetChanged();
		chatListView.setSelection(chatList.size());
	}

	/**
	 * 标记一条消息为已发送成功
	 * 
	 * @param imei
	 * @param id
	 */
	void markMessageSent(final String imei, final int id) {
		// State 2 means sent; the row then shows the unread icon until hasRead becomes 1.
		updateSendState(imei, id, 2);
	}

	/**
	 * 标记一条消息为已发送失败
	 * 
	 * @param imei
	 * @param id
	 */
	void markSendFailed(final String imei, final int id) {
		// Scans newest to oldest and only turns a bean still in state 0 (sending) into 1 (failed),
		// so a bean already marked sent keeps its state; it stops at the first match.
		for (int i = chatList.size() - 1; i >= 0; i--) {
			ChatBean chatBean = chatList.get(i);
			if (id == chatBean.getId() && imei.equals(chatBean.getImei()) && chatBean.getSendState() == 0) {
				chatBean.setSendState(1);
				chatAdapter.notifyDataSetChanged();
				chatListView.setSelection(chatList.size());
				break;
			}
		}
	}

	/**
	 * 更新发送状态
	 * 
	 * @param imei
	 * @param id
	 * @param newstate
	 */
	private void updateSendState(final String imei, final int id, final int newstate) {
		// Unlike markSendFailed, this sets the new state whatever the current one is, matching on
		// id and imei and stopping at the newest match.
		for (int i = chatList.size() - 1; i >= 0; i--) {
			ChatBean chatBean = chatList.get(i);
			if (id == chatBean.getId() && imei.equals(chatBean.getImei())) {
				chatBean.setSendState(newstate);
				chatAdapter.notifyDataSetChanged();
				chatListView.setSelection(chatList.size());
				break;
			}
		}
	}

	/**
	 * 标记消息为已读
	 * 
	 * @param imei
	 * @param sourceID
	 */
	void markMessageRead(final String imei, final String sourceID) {
		// Matches by sourceID and imei rather than by id, and marks only the newest matching bean
		// as read so its unread icon hides.
		for (int i = chatList.size() - 1; i >= 0; i--) {
			ChatBean chatBean = chatList.get(i);
			if (sourceID.equals(chatBean.getSourceID()) && imei.equals(chatBean.getImei())) {
				chatBean.setHasRead(1);
				chatAdapter.notifyDataSetChanged();
				chatListView.setSelection(chatList.size());
				break;
			}
		}
	}

	void sendReadReport(String messageId) {
		// Null or empty ids are not reported.
		if (!TextUtils.isEmpty(messageId))
			SocketManager.addAudioMsgReadPkg(messageId);
	}

	private void initData() {
		// Avatar images use the same placeholder for loading, missing URI and failure.
		DisplayImageOptions.Builder opts = new DisplayImageOptions.Builder();
		opts.showImageOnLoading(R.drawable.icon_new_fn0).showImageForEmptyUri(R.drawable.icon_new_fn0)
				.showImageOnFail(R.drawable.icon_new_fn0).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true);
		displayOptions = opts.build();

		Bundle extras = getIntent().getExtras();
		// The intent's imei wins; the current wearer's imei is used only when the intent gave
		// none.
		if (extras != null) {
			if (extras.containsKey("imei")) {
				imei = extras.getString("imei");
			}
		}

		userName = Utils.getStringSharedPreferences(VoiceChatActivity.this, "key_nameex",
				SocketManager.loginMethod);
		userAccount = LoveSdk.getLoveSdk().getNameEx();

		if (null == imei && null != LoveSdk.getLoveSdk().wearer) {
			imei = LoveSdk.getLoveSdk().wearer.imei;
		}
		// The title is the wearer name looked up by imei.
		setTitle(LoveSdk.getLoveSdk().getWearerNameByImei(imei));
		defaultHeadBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_img);
		defaultGirlHeadBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_img_girl);
		registerActionReceiver();
		screenWidth = measureScreenWidth();
		// chatList must be set before setAdapter, because ChatAdapter.getCount reads it as soon as
		// the list is attached.
		chatList = LoveAroundDataBase.getInstance(VoiceChatActivity.this).getChatBeans(userName, imei);
		chatListView.setAdapter(chatAdapter);
		chatListView.setSelection(chatList.size());
		// Created on the main thread, so DeviceInitRunnable runs on it 100 ms later.
		new Handler().postDelayed(new DeviceInitRunnable(this), 100);

	}

	private void setListeners() {
		// The title bar's left button goes to onClick, which finishes the screen for that id.
		leftButton.setOnClickListener(this);
		talkButton.setOnLongClickListener(recordLongClickListener);
		talkButton.setOnTouchListener(recordTouchListener);
		chatListView.setOnItemClickListener(itemClickListener);
		chatListView.setOnItemLongClickListener(itemLongClickListener);
	}

	final void startWorkerThread() {
		// Runs ActivityStartRunnable on a new thread; no reference is kept, so it cannot be
		// stopped from here.
		new Thread(new ActivityStartRunnable(this)).start();
	}

	private void initViews() {

		chatListView = (ListView) findViewById(R.id.lv_chat_list);
		noticeText = (TextView) findViewById(R.id.tv_chat_main_show_notice);
		talkButton = (TextView) findViewById(R.id.btn_chat_add_new_recorder);
		mainBgLayout = (FrameLayout) findViewById(R.id.line_chat_main_bg);
		stateImage = (ImageView) findViewById(R.id.iv_chat_main_state);
		funLayout = (LinearLayout) findViewById(R.id.chat_fun_ll);
		addButton = (TextView) findViewById(R.id.btn_chat_add);
		sendPicButton = (ImageView) findViewById(R.id.btn_chat_send_pic);
		sendLocButton = (ImageView) findViewById(R.id.btn_chat_send_loc);

		getPicButton = (ImageView) findViewById(R.id.btn_chat_get_pic);

		// Created here but attached to the list in initData once chatList is loaded.
		chatAdapter = new ChatAdapter();

		voiceTextButton = (TextView) findViewById(R.id.btn_chat_voice_text);

		inputEditText = (EditText) findViewById(R.id.et_chat_add_new_text);
		inputEditText.setOnEditorActionListener(new SendEditorActionListener(this));			
		inputEditText.setOnClickListener(new HideViewsClickListener(this));
	}

	/**
	 * 初始化功能按钮的显示和事件
	 */
	private void initFunctionButtons() {
		addPicButton = (TextView) findViewById(R.id.btn_chat_add_pic);
		// Photo-capable trackers keep the add-picture button; others hide it.
		if (FunUtils.isTrackerCanTakePhoto(imei)) {
			addPicButton.setOnClickListener(this);
		} else {
			addPicButton.setVisibility(View.GONE);
		}

		// 设置新功能
		if (FunUtils.isT1506(imei)) {
			addPicButton.setVisibility(View.VISIBLE);
			voiceTextButton.setVisibility(View.VISIBLE);
			addPicButton.setBackgroundResource(R.drawable.btn_chat_fun_add);
			addPicButton.setOnClickListener(this);
			voiceTextButton.setOnClickListener(this);

			sendPicButton.setOnClickListener(this);
			sendLocButton.setOnClickListener(this);
			getPicButton.setOnClickListener(this);
		} else {
			voiceTextButton.setVisibility(View.GONE);
		}
	}

	void markAllRead() { // 发送已读回执
		ChatBean chatBean;
		for (int i = chatList.size() - 1; i >= 0; i--) {
			chatBean = chatList.get(i);
			// Only incoming beans of fileType 1 or 5 are marked read, both in memory and in the
			// database; SourceRefreshCallback receives each one.
			if (!chatBean.getSourceSendBoolean()
					&& (chatBean.getFileType() == 1 || chatBean.getFileType() == 5)) {
				chatBean.setHasRead(1);
				LoveAroundDataBase.getInstance(VoiceChatActivity.this).markVoicePlayed(
						userName,
						chatBean.getImei(),
						String.valueOf(chatBean.getId()),
						new SourceRefreshCallback(VoiceChatActivity.this, chatBean));
			}
		}
	}

	/**
	 * 将发送超时的消息标记为发送失败
	 */
	void resendTimedOutMessages() {
		ChatBean chatBean;
		// Only marks states; nothing is sent again. Example: a bean saved 90000 ms ago and still
		// in state 0 becomes 1, and its database row is updated with a null callback. No
		// notifyDataSetChanged is called here, so the caller must refresh the list.
		long now = System.currentTimeMillis();
		for (int i = chatList.size() - 1; i >= 0; i--) {
			chatBean = chatList.get(i);
			if (chatBean.getSendState() == 0 && now - chatBean.getTime() > 60000) {
				// 如果一条消息状态是发送中且时间长过1分钟，则认定为发送失败
				chatBean.setSendState(1);
				LoveAroundDataBase.getInstance(VoiceChatActivity.this).updateSendState(
						Utils.getStringSharedPreferences(VoiceChatActivity.this, "key_nameex",
								SocketManager.loginMethod), chatBean.getImei(), String.valueOf(chatBean.getId()), 1,
						null);
			}
		}
	}

	/**
	 * 删除选中的聊天信息
	 * 
	 */
	private void deleteSelectedMessages() {
		// Collects beans flagged isMultiDel; with none flagged, or while a voice is playing, it
		// only shows a toast, otherwise MultiDeleteConfirmListener runs after confirmation.
		final ArrayList<ChatBean> delArrayList = new ArrayList<ChatBean>();
		for (ChatBean cb : chatList) {
			if (cb.isMultiDel)
				delArrayList.add(cb);
		}
		if (delArrayList.size() < 1) {
			Toast.makeText(VoiceChatActivity.this, getString(R.string.text_msg_not_select), Toast.LENGTH_LONG).show();
		} else {
			boolean isPlaying = MyMediaPlayer.getInstance(getApplicationContext()).isPlaying();
			if (!isPlaying) {
				new ConfirmDialog(VoiceChatActivity.this).createDialog(getString(R.string.text_del_record),
						getString(R.string.btn_del), new MultiDeleteConfirmListener(this)).show();
			} else {
				Toast.makeText(VoiceChatActivity.this, getString(R.string.text_cannot_del), Toast.LENGTH_LONG).show();
			}
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides only when the input manager is active and the edit box is attached to a window;
		// flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
		if (imm.isActive() && inputEditText.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 2);
		}
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, but the view ids differ, so at most one branch runs for a
		// click.
		int id = v.getId();

		if (id == R.id.ivTitleBtnLeftButton) {
			finish();
		}
		if (id == R.id.ivTitleBtnRightText) {
			deleteSelectedMessages();
		}
		if (id == R.id.btn_chat_add_pic) {
			// T1506 devices use this button to toggle the function panel, closing the face panel,
			// and return before the photo command path.
			if (FunUtils.isT1506(imei)) {
				if (funLayout.isShown()) {
					funLayout.setVisibility(View.GONE);
				} else {
					funLayout.setVisibility(View.VISIBLE);
					if (!isVoiceMode) {
						hideKeyboard();
					}
				}
				if (faceLayout.isShown()) {
					faceLayout.setVisibility(View.GONE);
				}
				return;
			}

			// The preference key is per login name; until the dialog checkbox has stored true
			// through clickCheck, each press shows the hint dialog and its OK sends the command
			// through clickOK.
			boolean isAlert = Utils.getBooleanSharedPreferences(getApplicationContext(),
					"key_takepicture_on" + LoveSdk.getLoveSdk().getNameEx(), SocketManager.loginMethod);
			if (!isAlert) {

				new ConfirmDialog(VoiceChatActivity.this).createCheckDialog(getString(R.string.text_tracker_tp_hint),
						getString(R.string.dialog_title), getString(R.string.btn_ok), getString(R.string.btn_cancel),
						this).show();

			} else {
				sendTakePictureCommand();
			}
		}
		if (id == R.id.btn_chat_get_pic) {
			boolean isAlert = Utils.getBooleanSharedPreferences(getApplicationContext(),
					"key_takepicture_on" + LoveSdk.getLoveSdk().getNameEx(), SocketManager.loginMethod);
			if (!isAlert) {
				new ConfirmDialog(VoiceChatActivity.this).createCheckDialog(getString(R.string.text_tracker_tp_hint),
						getString(R.string.dialog_title), getString(R.string.btn_ok), getString(R.string.btn_cancel),
						this).show();
			} else {
				sendTakePictureCommand();
			}
			// The panel is hidden whether or not the command was sent.
			funLayout.setVisibility(View.GONE);
		}
		if (id == R.id.btn_chat_send_pic) {
			openImagePicker();
			funLayout.setVisibility(View.GONE);
		}
		if (id == R.id.btn_chat_send_loc) {
			openLocationPicker();
			funLayout.setVisibility(View.GONE);
		}
		if (id == R.id.btn_chat_voice_text) {
			// The mode is tested before it is flipped: from voice it shows an empty edit box and
			// hides the talk button, and the keyboard is hidden only after switching back to
			// voice.
			if (isVoiceMode) {
				inputEditText.setVisibility(View.VISIBLE);
				inputEditText.setText("");
				talkButton.setVisibility(View.GONE);
				voiceTextButton.setBackgroundResource(R.drawable.btn_input_text_change);
			} else {
				inputEditText.setText("");
				inputEditText.setVisibility(View.GONE);
				talkButton.setVisibility(View.VISIBLE);
				voiceTextButton.setBackgroundResource(R.drawable.btn_input_voice_change);
			}
			isVoiceMode = !isVoiceMode;
			if (funLayout.isShown()) {
				funLayout.setVisibility(View.GONE);
			}
			if (faceLayout.isShown()) {
				faceLayout.setVisibility(View.GONE);
			}
			if (isVoiceMode) {
				hideKeyboard();
			}
		}
	}

	/**
	 * 发送拍照指令
	 */
	private void sendTakePictureCommand() {
		// Uses the default wearer rather than this screen's imei and does nothing when there is
		// none; the command is the string kt*updi*up* followed by that imei and a final *.
		if (LoveSdk.getLoveSdk().getDefaultWearer() != null) {
			String takePhotoCmd = "kt*updi*up*" + LoveSdk.getLoveSdk().getDefaultWearer().imei + "*";
			SocketManager.addCMDSendPkg(LongSocketCmd.CMD_UPDI, LoveSdk.getLoveSdk().getDefaultWearer().imei, takePhotoCmd);
			Toast.makeText(VoiceChatActivity.this, getString(R.string.text_tracker_tp_hint2), Toast.LENGTH_SHORT).show();
		}
	}

	private void openLocationPicker() {
		Intent intent;
		// IS_FOREIGN_VERSION picks which map activity opens; onActivityResult later reads address,
		// lat and lon from its result under RESULT_FOR_LOC.
		if (Utils.IS_FOREIGN_VERSION) {
			intent = new Intent(VoiceChatActivity.this, CommonGMapActivity.class);
		} else {
			intent = new Intent(VoiceChatActivity.this, LocationAlertAmapActivity.class);
		}
		Bundle bundle = new Bundle();
		bundle.putString("title", getString(R.string.text_position_sel));
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_FOR_LOC);
	}

	private void openImagePicker() {
		// The target file is chosen before the dialog opens and kept in imageFile, which the
		// PHOTO_REQUEST_TAKEPHOTO result then sends.
		imageFile = Utils.getImageFilePath(userAccount,
				System.currentTimeMillis() + "", imei);
		SelectImageDialog dialog = new SelectImageDialog(VoiceChatActivity.this, imageFile);
		dialog.show();
		funLayout.setVisibility(View.GONE);
	}

	/**
	 * 
	 * 功能描述:初始化表情选择栏和表情
	 * 
	 */
	final void initFaceChooser() {
		// Builds faces in order: pages from files, one grid per page, one dot per grid, then the
		// pager; last it asks the server for emotions with the stored key_emotion_ver, default 1.
		expressUtil = new ExpressUtil(VoiceChatActivity.this);
		faceViewPager = (ViewPager) findViewById(R.id.vp_contains);
		pageIndicatorLayout = (LinearLayout) findViewById(R.id.iv_image);
		faceLayout = (RelativeLayout) findViewById(R.id.ll_facechoose);
		expressButton = (TextView) findViewById(R.id.btn_chat_add_express);
		// The expression button is shown only for tracker types above 3.
		if (LoveSdk.getLoveSdk().getTrackerType(imei) > 3) {
			expressButton.setVisibility(View.VISIBLE);
		} else {
			expressButton.setVisibility(View.GONE);
		}

		expressButton.setOnClickListener(new PanelCloseClickListener(VoiceChatActivity.this));

		// The show animation slides the view up from one own height below into place over 50 ms;
		// the hide animation is the reverse.
		showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		showAnimation.setDuration(50);
		showAnimation.setAnimationListener(new ScrollAnimationListener(VoiceChatActivity.this));

		hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		hideAnimation.setDuration(50);

		buildFacePages();
		buildFaceGrids();
		buildPageIndicators();
		initViewPager();

		SocketManager.addEmotionGetPkg(Utils.getIntSharedPreferences(VoiceChatActivity.this,
				"key_emotion_ver", 1, SocketManager.loginMethod));
	}

	/**
	 * 每一页面的表情
	 */
	final void buildFacePages() {
		// Cleared first so that rebuilding the pages does not repeat earlier faces.
		facePages.clear();
		faceNames = expressUtil.getExpressFilePaths();
		int size = faceNames.size();
		if (size > 0) {
			int faceCount = 0;
			// Splits faceNames into pages of PAGE_COUNTS. The outer loop runs once per full or
			// partial page, so 20 faces with PAGE_COUNTS 8 gives three pages of 8, 8 and 4.
			for (int i = 0; i < (size + PAGE_COUNTS - 1) / PAGE_COUNTS; i++) {
				List<String> itemFaces = new ArrayList<String>();
				// A full page when more than PAGE_COUNTS faces remain, else the remainder; exactly
				// PAGE_COUNTS remaining falls into the else branch and still gives a full page.
				if (size - PAGE_COUNTS * i > PAGE_COUNTS) {
					faceCount = PAGE_COUNTS;
				} else {
					faceCount = size - PAGE_COUNTS * i;
				}
				for (int j = 0; j < faceCount; j++) {
					itemFaces.add(faceNames.get(PAGE_COUNTS * i + j));
				}
				facePages.add(itemFaces);
			}
		}
	}

	/**
	 * 填充分页表情
	 */
	final void buildFaceGrids() {
		// Both lists are replaced on each call, so grids and adapters from an earlier build are no
		// longer referenced here.
		faceViews = new ArrayList<View>();
		faceAdapters = new ArrayList<FaceAdapter>();
		MyLog.d(TAG, "emojis size = " + facePages.size());

		for (int i = 0; i < facePages.size(); i++) {
			GridView gridView = new GridView(this);
			FaceAdapter adapter = new FaceAdapter(this, facePages.get(i));
			gridView.setAdapter(adapter);
			faceAdapters.add(adapter);
			gridView.setOnItemClickListener(new FaceItemClickListener(VoiceChatActivity.this));
			// Four columns with column stretching; every grid shares one FaceItemClickListener.
			gridView.setNumColumns(4);
			gridView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(ViewUtils.dpToPx(VoiceChatActivity.this, 15));
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			gridView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);
			faceViews.add(gridView);
		}
	}

	/**
	 * 填充页面左下角的表情标签
	 */
	final void buildPageIndicators() {

		// Adds one 8 by 8 px dot with 10 px side margins per grid to pageIndicatorLayout; only the
		// first starts red.
		pointViews = new ArrayList<ImageView>();
		ImageView pointView;

		for (int i = 0; i < faceViews.size(); i++) {
			pointView = new ImageView(this);
			pointView.setBackgroundResource(R.drawable.page_point_red);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			pageIndicatorLayout.addView(pointView, layoutParams);
			if (i == 0) {
				pointView.setBackgroundResource(R.drawable.page_point_red);
			} else {
				pointView.setBackgroundResource(R.drawable.page_point_gray);
			}
			pointViews.add(pointView);
		}

	}

	/**
	 * 表情适配器
	 * 
	 */
	public class FaceAdapter extends BaseAdapter {

		@SuppressWarnings("unused")
		private String tag = "FaceAdapter";
		/**
		 * 在setView中所需的默认值
		 */
		public int defaultValue = 1;
		private Context context;
		/**
		 * 存放一段表情的名字
		 */
		private List<String> faces;

		/**
		 * 构造器
		 * 
		 * @param context
		 *            上下文
		 * @param faces
		 *            一段表情的名字
		 */
		public FaceAdapter(Context context, List<String> faces) {
			this.context = context;
			this.faces = faces;
		}

		@Override
		public int getCount() {
			// One page's face paths; the list is the one built by buildFacePages.
			return faces.size();
		}

		@Override
		public Object getItem(int position) {
			return faces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// New cells are 70 dp squares scaled to fit; recycled cells are reused as they are.
			if (convertView == null) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(ViewUtils.dpToPx(
						VoiceChatActivity.this, 70), ViewUtils.dpToPx(VoiceChatActivity.this, 70)));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				imageView = (ImageView) convertView;
			}

			// When no bitmap is found, a recycled cell keeps the face it showed before.
			if (null != ExpressUtil.getFaceImage(faces.get(position))) {
				imageView.setImageBitmap(ExpressUtil.getFaceImage(faces.get(position)));
			}
			return imageView;
		}

	}

	/**
	 * 当前表情页
	 */
	int currentPage;

	/**
	 * 表情页改变时，dot也要跟着改变
	 */
	public void selectPageIndicator(int i) {
		// Makes dot i red and every other dot gray; an i outside the list leaves all of them gray.
		for (int j = 0; j < pointViews.size(); j++) {
			if (i == j) {
				((ImageView) pointViews.get(j)).setBackgroundResource(R.drawable.page_point_red);
			} else {
				((ImageView) pointViews.get(j)).setBackgroundResource(R.drawable.page_point_gray);
			}
		}
	}

	/**
	 * 开始录音，显示录音状态
	 */
	final void startRecording() {
		// Sets the recording flag and shows the overlay at the lowest volume image.
		isRecording=true;
		stateImage.setBackgroundResource(R.drawable.common_recorder_voice_1);
		mainBgLayout.setVisibility(View.VISIBLE);
		// 开始录音声音大小采样
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
		recordTimer = new Timer();
		recordTimer.schedule(new VolumeTimerTask(VoiceChatActivity.this), 10, 15);
	}

	private void stopRecordingUi() {
		// Shows the cancel image, hides the overlay and stops sampling; stopRecording calls it
		// before stopping the recorder.
		stateImage.setBackgroundResource(R.drawable.action_move_cancel_bg);
		mainBgLayout.setVisibility(View.GONE);
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
	}

	/**
	 * 取得屏幕宽度
	 */
	public int measureScreenWidth() {
		// Same measurement as registerActionReceiver but returns the width, which initData stores
		// in screenWidth.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;

		return displayWidth;
	}


	/**
	 * 语音播放接口回调 1.停止上一个语音，并刷新适配器 2.标记当前播放的语音，并开始播放
	 * 
	 */
	public void playVoiceAt(final int position) {
		// Plays only when the bean's file exists and playingPosition is a valid index. Tapping the
		// row that is playing stops it, sets its isPlay back to true so the static icon replaces
		// the gif, and posts stopPlayMsgId; any other tap starts this file with a
		// VoicePlayCallback for the position.
		final ChatBean chatBean = chatList.get(position);
		final File recordeFile = chatBean.getRecordeFile(VoiceChatActivity.this);

		if (recordeFile != null && recordeFile.exists()) {
				if (playingPosition >= 0 && playingPosition < chatList.size()) {
					if (playingPosition == position && MyMediaPlayer.getInstance(VoiceChatActivity.this, userAccount).isPlaying()) {
						Log.e(TAG, "停止播放");
						MyMediaPlayer.getInstance(VoiceChatActivity.this, userName).stopPlaying();
						chatList.get(playingPosition).isPlay = true;
						playHandler.sendEmptyMessage(stopPlayMsgId);
					} else {
						Log.e(TAG, "开始播放");
						MyMediaPlayer.getInstance(VoiceChatActivity.this, userName).startPlaying(new VoicePlayCallback
								(VoiceChatActivity.this, position, chatBean), recordeFile);
					}
				}

		} else {
			Toast.makeText(VoiceChatActivity.this,getString(R.string.recorde_file_not_exit),
					Toast.LENGTH_SHORT).show();
			// A missing file is reported with a toast and marked delAuto 1 once in the database,
			// which makes the row show its deleted hint.
			if (chatBean.getDelAuto() != 1) {
				chatBean.setDelAuto(1);
				LoveAroundDataBase.getInstance(VoiceChatActivity.this).updateDelAuto(chatBean,
						new VoiceChatDbListener(VoiceChatActivity.this));
			}
		}
	}

	public ArrayList<String> faceNames = new ArrayList<String>();

	public void toggleFacePanel() {
		// Opening the panel also posts ScrollToBottomRunnable after 50 ms and, in text mode, hides
		// the keyboard.
		if (faceLayout.isShown()) {
			faceLayout.setVisibility(View.GONE);
		} else {
			faceLayout.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new ScrollToBottomRunnable(this), 50);
			
			if (!isVoiceMode) {
				hideKeyboard();
			}
		}
	}

	/**
	 * Serves the prebuilt faceViews grids: a grid is added on instantiate and removed on destroy,
	 * and the view itself is the page key, so isViewFromObject compares identity.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(faceViews.get(position));
		}

		@Override
		public int getCount() {
			return faceViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(faceViews.get(position));
			return faceViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Casts both arguments to String and compares them with String.compareTo, so ordering is by
	 * UTF-16 code units.
	 */
	public class PinyinComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			String py1 = (String) o1;
			String py2 = (String) o2;
			return comparePinyin(py1, py2);
		}

		public int comparePinyin(String py1, String py2) {
			return py1.compareTo(py2);
		}
	}

	/**
	 * Long-press menu for the row at position; it keeps only the index and reads
	 * chatList.get(position) again on click, so the list must not shift while the dialog is open.
	 */
	class ChatItemDialog extends Dialog implements View.OnClickListener {

		int position = 0;
		TextView playButton;
		TextView deleteButton;
		TextView resendButton;
		TextView deleteMultiButton;
		View playLine;
		View resendLine;
		ChatBean chatBean;
		final VoiceChatActivity activity = VoiceChatActivity.this;

		ChatItemDialog(Context context, Wearer account, int position) {
			super(context, R.style.CustomProgressDialog);
			this.position = position;
			setCancelable(true);
			setContentView(R.layout.dialog_edit_chat_item);
			Utils.setParams(getWindow().getAttributes(), context, 0.4, 0.8);

			playButton = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_play);
			deleteButton = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_delete);
			resendButton = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_resend);
			deleteMultiButton = (TextView) findViewById(R.id.tv_edit_chat_time_dialog_delete_multi);
			playLine = (View) findViewById(R.id.tv_edit_chat_time_dialog_play_line);
			resendLine = (View) findViewById(R.id.tv_edit_chat_time_dialog_resend_line);

			chatBean = chatList.get(position);

			// Resend is offered only for the user's own messages in state 1 (failed).
			if (chatBean.getSendState() == 1 && chatBean.getSourceSend() == 1) {
				resendButton.setVisibility(View.VISIBLE);
			} else {
				resendButton.setVisibility(View.GONE);
			}

			playButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
			resendButton.setOnClickListener(this);
			deleteMultiButton.setOnClickListener(this);

			// Disables play and resend when the voice file is missing, and resend when the state
			// is not failed.
			updateButtonState(chatList.get(position));

			// For types 1, 2 and 5 play and resend are hidden along with their separators, so only
			// the remaining types keep them.
			if (chatBean.getFileType() == 1 || chatBean.getFileType() == 2
					|| chatBean.getFileType() == 5) {
				playButton.setVisibility(View.GONE);
				resendButton.setVisibility(View.GONE);
				playLine.setVisibility(View.GONE);
				resendLine.setVisibility(View.GONE);
			}
		}

		private void updateButtonState(ChatBean mChatBean) {
			if (!mChatBean.getRecordeFile(VoiceChatActivity.this).exists()) {
				playButton.setEnabled(false);
				resendButton.setEnabled(false);
			}

			if (mChatBean.getSendState() != 1) {
				resendButton.setEnabled(false);
			}
		}

		@Override
		public void onClick(View v) {
			ChatBean tempChatBean = chatList.get(position);
			final File recordeFile = tempChatBean.getRecordeFile(VoiceChatActivity.this);
			int view_id = v.getId();

			if (view_id == R.id.tv_edit_chat_time_dialog_play) {
				playVoiceAt(position);
			} else if (view_id == R.id.tv_edit_chat_time_dialog_delete) {
				// Deleting is refused with a toast while any voice is playing; otherwise
				// SingleDeleteConfirmListener runs after confirmation.
				boolean isPlaying = MyMediaPlayer.getInstance(getApplicationContext()).isPlaying();
				if (!isPlaying) {
					new ConfirmDialog(VoiceChatActivity.this).createDialog(getString(R.string.text_del_record),
							getString(R.string.btn_del), new SingleDeleteConfirmListener(this, tempChatBean)).show();
				} else {
					Toast.makeText(VoiceChatActivity.this, getString(R.string.text_cannot_del), Toast.LENGTH_LONG)
							.show();
				}
			} else if (view_id == R.id.tv_edit_chat_time_dialog_resend) {
				// 重发 发送的语音文件是否存在  并且  发送状态为发送失败
				if (recordeFile.exists() && tempChatBean.getSendState() == 1) {
					// The state goes back to 0 in the database first; VoiceChatSendListener
					// receives the bean and file for the next step.
					LoveAroundDataBase.getInstance(VoiceChatActivity.this).updateSendState(
							tempChatBean.getUser(),
							tempChatBean.getImei(),
							String.valueOf(tempChatBean.getId()),
							0,
							new VoiceChatSendListener(this, tempChatBean, recordeFile));
				}
			} else if (view_id == R.id.tv_edit_chat_time_dialog_delete_multi) {
				// Enters multi-delete: the title-bar right text becomes a delete button routed to
				// onClick, which calls deleteSelectedMessages, and rows redraw with check icons.
				isMultiDelMode = true;
				rightText.setText(R.string.btn_del);
				rightText.setVisibility(View.VISIBLE);
				rightText.setOnClickListener(VoiceChatActivity.this);
				chatAdapter.notifyDataSetChanged();
			}
			// Every button closes the dialog, including a resend that was skipped.
			dismiss();
		}
	}

	@Override
	public void clickcan() {
	}

	@Override
	public void clickCheck(boolean isOn) {
		// 保存启用状态
		Utils.setSharedPreferencesAll(SocketManager.context, isOn,
				"key_takepicture_on" + LoveSdk.getLoveSdk().getNameEx(), SocketManager.loginMethod);
	}

	@Override
	public void clickOK() {
		// Confirming the hint dialog sends the photo command right away.
		sendTakePictureCommand();
	}

	/**
	 * 聊天列表的定义
	 * 
	 */
	public class ChatAdapter extends BaseAdapter {
		/**
		 * 视图重用的类型数
		 */
		private static final int TYPE_COUNT = 3;

		/**
		 * Index-based access into the shared chatList; the index must be valid for the current
		 * list.
		 */
		public ChatBean getChatBean(int index) {
			return chatList.get(index);
		}

		@Override
		public int getCount() {
			return chatList.size();
		}

		@Override
		public Object getItem(int position) {
			return getChatBean(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Maps fileType 0 to 0, 1 to 1, 2 to 2 and every other type, including 5, to 0, so
			// location and text rows share the voice layout; results must stay below
			// getViewTypeCount for recycling.
			return (chatList.get(position).getFileType() == 0) ? 0 : (1 == chatList.get(position).getFileType()) ? 1
					: (2 == chatList.get(position).getFileType()) ? 2 : 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (type == 0) {
				return getVoiceItemView(position, convertView, parent);
			} else if (type == 1) {
				return getExpressItemView(position, convertView, parent);
			} else if (type == 2) {
				return getPicItemView(position, convertView, parent);
			}
			// Unreachable for the three types above, but keeps a row for any other value.
			return getVoiceItemView(position, convertView, parent);

		}

		/**
		 * 生成语音的ChatItem
		 * 
		 * @param position
		 * @param convertView
		 * @param parent
		 * @return ViewGroup
		 */
		private View getVoiceItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates the row once and caches its child views in a ViewHolder tag; the list only
			// passes back rows of the same view type.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(VoiceChatActivity.this).inflate(R.layout.item_chat_list, null);
				viewHolder.rightRow = (LinearLayout) convertView.findViewById(R.id.rl_item_chat_right);
				viewHolder.leftRow = (LinearLayout) convertView.findViewById(R.id.rl_item_chat_left);
				viewHolder.rightPhoto = (ImageView) convertView.findViewById(R.id.iv_item_chat_photo_right);
				viewHolder.rightTime = (TextView) convertView.findViewById(R.id.tv_item_chat_time_right);
				viewHolder.rightBubble = (FrameLayout) convertView.findViewById(R.id.fl_item_chat_bg_right);
				viewHolder.rightGif = (GifMovieView) convertView.findViewById(R.id.gif_item_chat_right);
				viewHolder.rightVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_right_);
				viewHolder.rightProgress = (ProgressBar) convertView.findViewById(R.id.pro_item_chat_msg_state_right);
				viewHolder.rightStateIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_msg_state_right);
				viewHolder.rightDelHint = (TextView) convertView.findViewById(R.id.tv_item_chat_voice_del_right);
				viewHolder.rightPoBubble = (LinearLayout) convertView.findViewById(R.id.ll_po_item_chat_bg_right);
				viewHolder.rightPoIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_right_po);
				viewHolder.rightPoText = (TextView) convertView.findViewById(R.id.tv_item_chat_right_po);
				viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_item_chat_time);
				viewHolder.leftPhoto = (ImageView) convertView.findViewById(R.id.iv_item_chat_photo_left);
				viewHolder.leftTime = (TextView) convertView.findViewById(R.id.tv_item_chat_time_left);
				viewHolder.leftBubble = (FrameLayout) convertView.findViewById(R.id.fl_item_chat_bg_left);
				viewHolder.leftGif = (GifMovieView) convertView.findViewById(R.id.gif_item_chat_left);
				viewHolder.leftVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_left_);
				viewHolder.leftStateIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_msg_state_left);
				viewHolder.leftDelHint = (TextView) convertView.findViewById(R.id.tv_item_chat_voice_del_left);
				viewHolder.delCheckIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_del);
				viewHolder.leftPoBubble = (LinearLayout) convertView.findViewById(R.id.ll_po_item_chat_bg_left);
				viewHolder.leftPoIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_left_po);
				viewHolder.leftPoText = (TextView) convertView.findViewById(R.id.tv_item_chat_left_po);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.timeText.setText(chatList.get(position).getTimeString());

			// 当前关联聊天气泡的bean
			final ChatBean chatBean = chatList.get(position);

			// 判断左右切换
			if (chatList.get(position).getSourceSendBoolean()) {
				// Own messages use the right-hand row, incoming ones the left.
				viewHolder.leftRow.setVisibility(View.GONE);
				viewHolder.rightRow.setVisibility(View.VISIBLE);
				viewHolder.rightTime.setText(chatBean.getRecordeTimeString());

				// Avatar choice: CTTS trackers use the wearer's avatar URL or a relation drawable,
				// with the last cttsImageId index replaced by a generic icon; 3rd-relation
				// trackers use newFNImageId, type 4 uses newImageId and the rest imageId, all
				// indexed by relationshipPic.
				if (FunUtils.isTrackerSupportCTTS(imei)) {
					if (LoveSdk.getLoveSdk().findWearer(imei) != null) {
						Wearer wearer = LoveSdk.getLoveSdk().findWearer(imei);
						if (!TextUtils.isEmpty(wearer.avatarFn)) {
							ImageLoader.getInstance().displayImage(wearer.imageServer + wearer.avatarFn,
									viewHolder.rightPhoto, displayOptions, null);
						} else {
							if (wearer.relationshipPic != RelationData.cttsImageId.length - 1) {
								viewHolder.rightPhoto.setImageResource(RelationData.cttsImageId[wearer.relationshipPic]);
							} else {
								viewHolder.rightPhoto.setImageResource(R.drawable.icon_new_fn0);
							}
						}
					}
				} else if (FunUtils.isSupport3rdRelation(imei)) {
					if (LoveSdk.getLoveSdk().findWearer(imei) != null) {
						viewHolder.rightPhoto
								.setBackgroundResource(RelationData.newFNImageId[LoveSdk.getLoveSdk().findWearer(imei).relationshipPic]);
					}
				}else {
					if (LoveSdk.getLoveSdk().getTrackerType(imei) == 4) {
						if (LoveSdk.getLoveSdk().findWearer(imei) != null) {
							viewHolder.rightPhoto
									.setBackgroundResource(RelationData.newImageId[LoveSdk.getLoveSdk().findWearer(imei).relationshipPic]);
						}
					} else {
						if (LoveSdk.getLoveSdk().findWearer(imei) != null) {
							viewHolder.rightPhoto
									.setBackgroundResource(RelationData.imageId[LoveSdk.getLoveSdk().findWearer(imei).relationshipPic]);
						}
					}
				}

				if (chatBean.getFileType() == 0) {  // 语音展示
					// Width grows with clip length up to 15 s; e.g. at 720 px a 4 s clip gives 144
					// + 4*17 = 212 px.
					int stepLength = screenWidth / bubbleBaseDivisor;
					int perLength = screenWidth / bubbleSecondDivisor;
					int setLength = 0;
					int seconds = chatBean.getRecordeTimeIntsss();
					seconds = seconds > 15 ? 15 : seconds;
					setLength = stepLength + seconds * perLength;
					int height=displayHeight/bubbleHeightDivisor;
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(setLength,
							height);
					viewHolder.rightBubble.setLayoutParams(lParams);

					// isPlay true shows the static voice icon and hides the gif; false shows the
					// gif.
					viewHolder.rightVoiceIcon.setVisibility(chatBean.isPlay ? View.VISIBLE : View.GONE);
					viewHolder.rightGif.setVisibility(chatBean.isPlay ? View.GONE : View.VISIBLE);

					viewHolder.rightBubble.setVisibility(View.VISIBLE);
					viewHolder.rightPoBubble.setVisibility(View.GONE);
					viewHolder.rightTime.setVisibility(View.VISIBLE);
				} else if (chatBean.getFileType() == 5) {
					// Location and text bubbles always use the 15-second width with wrapped
					// height.
					int stepLength = screenWidth / bubbleBaseDivisor;
					int perLength = screenWidth / bubbleSecondDivisor;
					int seconds = 15;
					int setLength = stepLength + seconds * perLength;
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(setLength,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					viewHolder.rightBubble.setVisibility(View.GONE);
					viewHolder.rightPoBubble.setLayoutParams(lParams);
					viewHolder.rightPoBubble.setVisibility(View.VISIBLE); // 坐标

					if (chatBean.getContentType() == 0) {
						viewHolder.rightPoIcon.setVisibility(View.VISIBLE);
						viewHolder.rightPoText.setText(chatBean.getPositionAddr());
					} else {
						viewHolder.rightPoIcon.setVisibility(View.GONE);
						viewHolder.rightPoText.setText(chatBean.getContent());
					}
					viewHolder.rightTime.setVisibility(View.GONE);

				}

				// State 0 shows a progress spinner, 2 shows the unread icon until hasRead is 1,
				// and any other state shows the fail icon.
				if (chatBean.getSendState() == 0) {
					viewHolder.rightProgress.setVisibility(View.VISIBLE);
					viewHolder.rightStateIcon.setVisibility(View.GONE);
				} else {
					if (chatBean.getSendState() == 2) {
						viewHolder.rightProgress.setVisibility(View.GONE);
						viewHolder.rightStateIcon.setVisibility(View.VISIBLE);
						if (chatBean.getHasRead() == 1) {
							viewHolder.rightStateIcon.setVisibility(View.GONE);
						} else {
							viewHolder.rightStateIcon.setBackgroundResource(R.drawable.chat_from_msg_never_reed);
						}
					} else {
						viewHolder.rightProgress.setVisibility(View.GONE);
						viewHolder.rightStateIcon.setBackgroundResource(R.drawable.chat_msg_send_fail);
						viewHolder.rightStateIcon.setVisibility(View.VISIBLE);
					}
				}

				// delAuto 1 shows the deleted-file hint set by playVoiceAt.
				if (chatList.get(position).getDelAuto() == 1) {
					viewHolder.rightDelHint.setVisibility(View.VISIBLE);
				} else {
					viewHolder.rightDelHint.setVisibility(View.GONE);
				}
			} else {
				viewHolder.rightRow.setVisibility(View.GONE);
				viewHolder.leftRow.setVisibility(View.VISIBLE);
				viewHolder.leftTime.setText(chatList.get(position).getRecordeTimeString());

				Bitmap bct = null;
				// Any exception, such as no current wearer, leaves bct null so a default avatar is
				// used.
				try {
					bct = LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().wearer.getWearerId());
				} catch (Exception e) {
				}

				if (bct != null) {
					viewHolder.leftPhoto.setImageBitmap(bct);
				} else {
					if (LoveSdk.getLoveSdk().wearer != null && LoveSdk.getLoveSdk().wearer.gender == 0) {
						viewHolder.leftPhoto.setImageBitmap(defaultGirlHeadBitmap);
					} else {
						viewHolder.leftPhoto.setImageBitmap(defaultHeadBitmap);
					}
				}
				if (chatBean.getFileType() == 0) {
					int stepLength = screenWidth / bubbleBaseDivisor;
					int perLength = screenWidth / bubbleSecondDivisor;
					int setLength = 0;
					int seconds = chatList.get(position).getRecordeTimeIntsss();
					seconds = seconds > 15 ? 15 : seconds;
					setLength = stepLength + seconds * perLength;
					int height=displayHeight/bubbleHeightDivisor;
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(setLength,
							height);
					viewHolder.leftBubble.setLayoutParams(lParams);

					viewHolder.leftVoiceIcon.setVisibility(chatList.get(position).isPlay ? View.VISIBLE : View.GONE);
					viewHolder.leftGif.setVisibility(chatList.get(position).isPlay ? View.GONE : View.VISIBLE);

					viewHolder.leftBubble.setVisibility(View.VISIBLE);
					viewHolder.leftPoBubble.setVisibility(View.GONE);
					viewHolder.leftTime.setVisibility(View.VISIBLE);
					// Incoming voice shows the unread icon until hasRead is 1.
					if (chatList.get(position).getHasRead() == 1) {
						viewHolder.leftStateIcon.setVisibility(View.GONE);
					} else {
						viewHolder.leftStateIcon.setVisibility(View.VISIBLE);
						viewHolder.leftStateIcon.setBackgroundResource(R.drawable.chat_from_msg_never_reed);
					}
				} else if (chatBean.getFileType() == 5) {
					int stepLength = screenWidth / bubbleBaseDivisor;
					int perLength = screenWidth / bubbleSecondDivisor;
					int seconds = 15;
					int setLength = stepLength + seconds * perLength;
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(setLength,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					viewHolder.leftBubble.setVisibility(View.GONE);
					viewHolder.leftStateIcon.setVisibility(View.GONE);
					viewHolder.leftPoBubble.setLayoutParams(lParams);
					viewHolder.leftPoBubble.setVisibility(View.VISIBLE);
					viewHolder.leftTime.setVisibility(View.GONE);

					if (chatBean.getContentType() == 0) {
						viewHolder.leftPoIcon.setVisibility(View.VISIBLE);
						viewHolder.leftPoText.setText(chatBean.getPositionAddr());
					} else {
						viewHolder.leftPoIcon.setVisibility(View.GONE);
						viewHolder.leftPoText.setText(chatBean.getContent());
					}
				}

				// voiceType 3 gets its own left bubble background; every other type gets the
				// default one.
				if (chatList.get(position).getVoiceType() == 3) {
					viewHolder.leftBubble.setBackgroundResource(R.drawable.hjjt_new_bg_selector);
				} else {
					viewHolder.leftBubble.setBackgroundResource(R.drawable.item_chat_from_bg_selector);
				}

				if (chatList.get(position).getDelAuto() == 1) {
					viewHolder.leftDelHint.setVisibility(View.VISIBLE);
				} else {
					viewHolder.leftDelHint.setVisibility(View.GONE);
				}

			}

			// In multi-delete mode each row shows a check icon reflecting its isMultiDel flag.
			if (isMultiDelMode) {
				viewHolder.delCheckIcon.setVisibility(View.VISIBLE);
				if (chatList.get(position).isMultiDel) {
					viewHolder.delCheckIcon.setBackgroundResource(R.drawable.ic_chat_item_sel);
				} else {
					viewHolder.delCheckIcon.setBackgroundResource(R.drawable.ic_chat_item_del_un_sel);
				}
			} else {
				viewHolder.delCheckIcon.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Expression rows: the right side draws the face from expressIndex or a deleted-voice
		 * image, and the left side draws the bean's picture file at full size.
		 */
		private View getExpressItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(VoiceChatActivity.this).inflate(R.layout.item_chat_express_list, null);
				viewHolder.rightRow = (LinearLayout) convertView.findViewById(R.id.rl_item_chat_right);
				viewHolder.leftRow = (LinearLayout) convertView.findViewById(R.id.rl_item_chat_left);
				viewHolder.rightPhoto = (ImageView) convertView.findViewById(R.id.iv_item_chat_photo_right);
				viewHolder.rightBubble = (FrameLayout) convertView.findViewById(R.id.fl_item_chat_bg_right);
				viewHolder.rightVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_right_);
				viewHolder.rightProgress = (ProgressBar) convertView.findViewById(R.id.pro_item_chat_msg_state_right);
				viewHolder.rightStateIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_msg_state_right);
				viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_item_chat_time);
				viewHolder.leftPhoto = (ImageView) convertView.findViewById(R.id.iv_item_chat_photo_left);
				viewHolder.leftVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_left_);
				viewHolder.leftStateIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_msg_state_left);
				viewHolder.delCheckIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_del);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 时间线
			viewHolder.timeText.setText(chatList.get(position).getTimeString());

			final ChatBean chatBean = chatList.get(position);
			if (chatList.get(position).getSourceSendBoolean()) { // 切章左右UI
				final ChatBean chatBean1 = chatList.get(position);

				viewHolder.leftRow.setVisibility(View.GONE);
				viewHolder.rightRow.setVisibility(View.VISIBLE);
				if (FunUtils.isTrackerSupportCTTS(imei)) {
					if (LoveSdk.getLoveSdk().findWearer(imei) != null) {
						Wearer wearer = LoveSdk.getLoveSdk().findWearer(imei);
						if (!TextUtils.isEmpty(wearer.avatarFn)) {
							ImageLoader.getInstance().displayImage(wearer.imageServer + wearer.avatarFn,
									viewHolder.rightPhoto, displayOptions, null);
						} else {
							if (wearer.relationshipPic != RelationData.cttsImageId.length - 1) {
								viewHolder.rightPhoto.setImageResource(RelationData.cttsImageId[wearer.relationshipPic]);
							} else {
								viewHolder.rightPhoto.setImageResource(R.drawable.icon_new_fn0);
							}
						}
					}
				} else if (FunUtils.isSupport3rdRelation(imei)) {
					if (LoveSdk.getLoveSdk().findWearer(imei) != null) {
						viewHolder.rightPhoto
								.setBackgroundResource(RelationData.newFNImageId[LoveSdk.getLoveSdk().findWearer(imei).relationshipPic]);
					}
				}else if (LoveSdk.getLoveSdk().findWearer(imei) != null) {
					if (LoveSdk.getLoveSdk().getTrackerType(imei) == 4) {
						viewHolder.rightPhoto
								.setBackgroundResource(RelationData.newImageId[LoveSdk.getLoveSdk().findWearer(imei).relationshipPic]);
					} else {
						viewHolder.rightPhoto
								.setBackgroundResource(RelationData.imageId[LoveSdk.getLoveSdk().findWearer(imei).relationshipPic]);
					}
				}
				viewHolder.rightVoiceIcon.setVisibility(View.VISIBLE);
				if (null != ExpressUtil.getFaceImage(chatBean1.getExpressIndex())) {
					viewHolder.rightVoiceIcon.setImageBitmap(ExpressUtil.getFaceImage(chatBean1.getExpressIndex()));
				} else {
					viewHolder.rightVoiceIcon.setImageResource(R.drawable.ic_recorde_voice_del);
				}
				// Sent expressions show no status icon; only sending and failed states show one.
				if (chatBean1.getSendState() == 0) {
					viewHolder.rightProgress.setVisibility(View.VISIBLE);
					viewHolder.rightStateIcon.setVisibility(View.GONE);
				} else {
					if (chatBean1.getSendState() == 2) {
						viewHolder.rightProgress.setVisibility(View.GONE);
						viewHolder.rightStateIcon.setVisibility(View.GONE);
					} else {
						viewHolder.rightProgress.setVisibility(View.GONE);
						viewHolder.rightStateIcon.setBackgroundResource(R.drawable.chat_msg_send_fail);
						viewHolder.rightStateIcon.setVisibility(View.VISIBLE);
					}
				}
			} else {
				viewHolder.rightRow.setVisibility(View.GONE);
				viewHolder.leftRow.setVisibility(View.VISIBLE);
				Bitmap bct = null;
				try {
					bct = LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().wearer.getWearerId());
				} catch (Exception e) {
				}

				if (bct != null) {
					viewHolder.leftPhoto.setImageBitmap(bct);
				} else {
					if (LoveSdk.getLoveSdk().wearer != null && LoveSdk.getLoveSdk().wearer.gender == 0) {
						viewHolder.leftPhoto.setImageBitmap(defaultGirlHeadBitmap);
					} else {
						viewHolder.leftPhoto.setImageBitmap(defaultHeadBitmap);
					}
				}
				Bitmap mBitmap = null;
				// Cached by bean time; a failed decode stores null, which the check treats as
				// missing, so the file is decoded again on the next draw.
				if (bitmapCache.size() > 0 && bitmapCache.get(chatBean.getTime()) != null) {
					mBitmap = bitmapCache.get(chatBean.getTime());
				} else {
					mBitmap = BitmapFactory.decodeFile(chatBean.getPicFile(chatBean.getImei()).getAbsolutePath());
					bitmapCache.put(chatBean.getTime(), mBitmap);
				}
				if (mBitmap != null) {
					viewHolder.leftVoiceIcon.setImageBitmap(mBitmap);
				}
				viewHolder.leftStateIcon.setVisibility(View.GONE);

			}

			if (isMultiDelMode) {
				viewHolder.delCheckIcon.setVisibility(View.VISIBLE);
				if (chatList.get(position).isMultiDel) {
					viewHolder.delCheckIcon.setBackgroundResource(R.drawable.ic_chat_item_sel);
				} else {
					viewHolder.delCheckIcon.setBackgroundResource(R.drawable.ic_chat_item_del_un_sel);
				}
			} else {
				viewHolder.delCheckIcon.setVisibility(View.GONE);
			}

			return convertView;
		}

		
		/**
		 * Picture rows inflate the same layout as voice rows and switch to its picture bubbles.
		 */
		private View getPicItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(VoiceChatActivity.this).inflate(R.layout.item_chat_list, null);

				viewHolder.rightRow = (LinearLayout) convertView.findViewById(R.id.rl_item_chat_right);
				viewHolder.leftRow = (LinearLayout) convertView.findViewById(R.id.rl_item_chat_left);
				viewHolder.rightPhoto = (ImageView) convertView.findViewById(R.id.iv_item_chat_photo_right);
				viewHolder.rightTime = (TextView) convertView.findViewById(R.id.tv_item_chat_time_right);
				viewHolder.rightBubble = (FrameLayout) convertView.findViewById(R.id.fl_item_chat_bg_right);
				viewHolder.rightGif = (GifMovieView) convertView.findViewById(R.id.gif_item_chat_right);
				viewHolder.rightVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_right_);
				viewHolder.rightProgress = (ProgressBar) convertView.findViewById(R.id.pro_item_chat_msg_state_right);
				viewHolder.rightStateIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_msg_state_right);
				viewHolder.rightDelHint = (TextView) convertView.findViewById(R.id.tv_item_chat_voice_del_right);

				viewHolder.rightPicBubble = (FrameLayout) convertView.findViewById(R.id.fl_pic_item_chat_bg_right);
				viewHolder.rightPicImage = (ImageView) convertView.findViewById(R.id.iv_pic_item_chat_right);

				viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_item_chat_time);

				viewHolder.leftPhoto = (ImageView) convertView.findViewById(R.id.iv_item_chat_photo_left);
				viewHolder.leftTime = (TextView) convertView.findViewById(R.id.tv_item_chat_time_left);
				viewHolder.leftBubble = (FrameLayout) convertView.findViewById(R.id.fl_item_chat_bg_left);
				viewHolder.leftGif = (GifMovieView) convertView.findViewById(R.id.gif_item_chat_left);
				viewHolder.leftVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_left_);
				viewHolder.leftStateIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_msg_state_left);
				viewHolder.leftDelHint = (TextView) convertView.findViewById(R.id.tv_item_chat_voice_del_left);
				viewHolder.delCheckIcon = (ImageView) convertView.findViewById(R.id.iv_item_chat_del);

				viewHolder.leftPicBubble = (FrameLayout) convertView.findViewById(R.id.fl_pic_item_chat_bg_left);
				viewHolder.leftPicImage = (ImageView) convertView.findViewById(R.id.iv_pic_item_chat_left);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.timeText.setText(chatList.get(position).getTimeString());

			if (chatList.get(position).getSourceSendBoolean()) {
				viewHolder.leftRow.setVisibility(View.GONE);
				viewHolder.rightRow.setVisibility(View.VISIBLE);
				if (FunUtils.isTrackerSupportCTTS(imei)) {
					if (LoveSdk.getLoveSdk().findWearer(imei) != null) {
						Wearer wearer = LoveSdk.getLoveSdk().findWearer(imei);
						if (!TextUtils.isEmpty(wearer.avatarFn)) {
							ImageLoader.getInstance().displayImage(wearer.imageServer + wearer.avatarFn,
									viewHolder.rightPhoto, displayOptions, null);
						} else {
							if (wearer.relationshipPic != RelationData.cttsImageId.length - 1) {
								viewHolder.rightPhoto.setImageResource(RelationData.cttsImageId[wearer.relationshipPic]);
							} else {
								viewHolder.rightPhoto.setImageResource(R.drawable.icon_new_fn0);
							}
						}
					}
				} else if (FunUtils.isSupport3rdRelation(imei)) {
					if (LoveSdk.getLoveSdk().findWearer(imei) != null) {
						viewHolder.rightPhoto
								.setBackgroundResource(RelationData.newFNImageId[LoveSdk.getLoveSdk().findWearer(imei).relationshipPic]);
					}
				} else if (LoveSdk.getLoveSdk().findWearer(imei) != null) {
					if (LoveSdk.getLoveSdk().getTrackerType(imei) == 4) {
						viewHolder.rightPhoto
								.setBackgroundResource(RelationData.newImageId[LoveSdk.getLoveSdk().findWearer(imei).relationshipPic]);
					} else {
						viewHolder.rightPhoto
								.setBackgroundResource(RelationData.imageId[LoveSdk.getLoveSdk().findWearer(imei).relationshipPic]);
					}
				}

				viewHolder.rightBubble.setVisibility(View.GONE);
				viewHolder.rightPicBubble.setVisibility(View.VISIBLE);

				viewHolder.rightStateIcon.setVisibility(View.GONE);
				viewHolder.rightTime.setVisibility(View.GONE);

				ChatBean bean = chatList.get(position);
				Bitmap bitmap = null;
				// Shares bitmapCache with expression rows, keyed by bean time; images are decoded
				// within 100 dp bounds.
				if (bitmapCache.size() > 0 && bitmapCache.get(bean.getTime()) != null) {
					bitmap = bitmapCache.get(bean.getTime());
				} else {
					bitmap = BitmapUtils.getBitmapFromFile(bean.getPicFile(bean.getImei()), ViewUtils.dpToPx(
							VoiceChatActivity.this, 100), ViewUtils.dpToPx(VoiceChatActivity.this, 100));
					bitmapCache.put(bean.getTime(), bitmap);
				}

				viewHolder.rightPicImage.setImageBitmap(bitmap);

				if (bean.getSendState() == 0) {
					viewHolder.rightProgress.setVisibility(View.VISIBLE);
					viewHolder.rightStateIcon.setVisibility(View.GONE);
				} else {
					if (bean.getSendState() == 2) {
						viewHolder.rightProgress.setVisibility(View.GONE);
						viewHolder.rightStateIcon.setVisibility(View.GONE);
					} else {
						viewHolder.rightProgress.setVisibility(View.GONE);
						viewHolder.rightStateIcon.setBackgroundResource(R.drawable.chat_msg_send_fail);
						viewHolder.rightStateIcon.setVisibility(View.VISIBLE);
					}
				}

			} else {
				viewHolder.rightRow.setVisibility(View.GONE);
				viewHolder.leftRow.setVisibility(View.VISIBLE);
				viewHolder.leftBubble.setVisibility(View.GONE);
				viewHolder.leftPicBubble.setVisibility(View.VISIBLE);
				// The state icon is made visible here and then hidden again below when the picture
				// has been read.
				viewHolder.leftStateIcon.setVisibility(View.VISIBLE);
				viewHolder.leftTime.setVisibility(View.GONE);
				viewHolder.leftTime.setText(chatList.get(position).getRecordeTimeString());

				Bitmap bct = null;
				try {
					bct = LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().wearer.getWearerId());
				} catch (Exception e) {
				}

				if (bct != null) {
					viewHolder.leftPhoto.setImageBitmap(bct);
				} else {
					if (LoveSdk.getLoveSdk().wearer != null && LoveSdk.getLoveSdk().wearer.gender == 0) {
						viewHolder.leftPhoto.setImageBitmap(defaultGirlHeadBitmap);
					} else {
						viewHolder.leftPhoto.setImageBitmap(defaultHeadBitmap);
					}
				}

				ChatBean chatBean = chatList.get(position);
				Bitmap bitmap = null;
				if (bitmapCache.size() > 0 && bitmapCache.get(chatBean.getTime()) != null) {
					bitmap = bitmapCache.get(chatBean.getTime());
				} else {
					bitmap = BitmapUtils.getBitmapFromFile(chatBean.getPicFile(chatBean.getImei()),
							ViewUtils.dpToPx(VoiceChatActivity.this, 100),
							ViewUtils.dpToPx(VoiceChatActivity.this, 100));
					bitmapCache.put(chatBean.getTime(), bitmap);
				}

				viewHolder.leftPicImage.setImageBitmap(bitmap);

				if (chatList.get(position).getHasRead() == 1) {
					viewHolder.leftStateIcon.setVisibility(View.GONE);
				} else {
					viewHolder.leftStateIcon.setVisibility(View.VISIBLE);
					viewHolder.leftStateIcon.setBackgroundResource(R.drawable.chat_from_msg_never_reed);
				}
			}

			if (isMultiDelMode) {
				viewHolder.delCheckIcon.setVisibility(View.VISIBLE);
				if (chatList.get(position).isMultiDel) {
					viewHolder.delCheckIcon.setBackgroundResource(R.drawable.ic_chat_item_sel);
				} else {
					viewHolder.delCheckIcon.setBackgroundResource(R.drawable.ic_chat_item_del_un_sel);
				}
			} else {
				viewHolder.delCheckIcon.setVisibility(View.GONE);
			}

			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Must cover every value getItemViewType returns: 0, 1 and 2.
			return TYPE_COUNT;
		}

		/**
		 * One holder for all three layouts; fields a layout does not provide stay null, e.g.
		 * expression rows fill no time, gif, delete-hint, location or picture fields.
		 */
		public class ViewHolder {
			LinearLayout rightRow;
			LinearLayout leftRow;
			ImageView rightPhoto;
			TextView rightTime;
			FrameLayout rightBubble;
			GifMovieView rightGif;
			ImageView rightVoiceIcon;
			ProgressBar rightProgress;
			ImageView rightStateIcon;
			TextView rightDelHint;
			ImageView delCheckIcon;

			LinearLayout rightPoBubble;
			ImageView rightPoIcon;
			TextView rightPoText;

			FrameLayout rightPicBubble;
			ImageView rightPicImage;

			TextView timeText;
			ImageView leftPhoto;
			TextView leftTime;
			FrameLayout leftBubble;
			GifMovieView leftGif;
			ImageView leftVoiceIcon;
			ImageView leftStateIcon;
			TextView leftDelHint;

			FrameLayout leftPicBubble;
			ImageView leftPicImage;

			LinearLayout leftPoBubble;
			ImageView leftPoIcon;
			TextView leftPoText;

		}
	}

}
