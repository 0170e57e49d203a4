/*
 * Keeps one long-lived socket, TLS or plain, to the server, logs in with stored credentials, and
 * exchanges named command packets over it. Static add*Pkg helpers build request packets and put
 * them on the shared outQ. A sender thread drains outQ onto the socket and sends a PingReq
 * whenever nothing arrives within currentKeepAliveTime. The thread in runLoop alternates
 * reconnect2 and readPackets until enableConn is cleared, and the static isRunning flag tells it
 * whether the current connection is live or must be rebuilt. Chunked voice, image and position
 * messages are buffered in FACTORY_VOICE, and a DelayQueue thread fires timeout callbacks
 * registered as DelayTimeBean entries.
 */
package com.teldalia.kt.loc.longsocket;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.AlarmRing;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.InsurancePolicy;
import com.teldalia.kt.loc.data.LocationAlertData;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.RecordVoice;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.data.response.AutoPowerResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.protocol.ActivityAmountGetReq;
import com.teldalia.kt.loc.longsocket.protocol.ActivityAmountGetRes;
import com.teldalia.kt.loc.longsocket.protocol.ActivityTargetGetReq;
import com.teldalia.kt.loc.longsocket.protocol.ActivityTargetGetRes;
import com.teldalia.kt.loc.longsocket.protocol.ActivityTargetSetReq;
import com.teldalia.kt.loc.longsocket.protocol.ActivityTargetSetRes;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaDelReq;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaDelRes;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaEnableSetReq;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaEnableSetRes;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaGetReq;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaGetRes;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaPush;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaSetReq;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaSetRes;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgEndReq;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgEndRes;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgPush;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgReadReq;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgReadRes;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgRequestReq;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgRequestRes;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgSendReq;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgSendRes;
import com.teldalia.kt.loc.longsocket.protocol.BindCodeGetReq;
import com.teldalia.kt.loc.longsocket.protocol.BindCodeGetRes;
import com.teldalia.kt.loc.longsocket.protocol.CTTSPush;
import com.teldalia.kt.loc.longsocket.protocol.CTTSQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.CTTSQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.CTTSSetReq;
import com.teldalia.kt.loc.longsocket.protocol.CTTSSetRes;
import com.teldalia.kt.loc.longsocket.protocol.ChangePasswordReq;
import com.teldalia.kt.loc.longsocket.protocol.ChangePasswordRsp;
import com.teldalia.kt.loc.longsocket.protocol.ConnectReq;
import com.teldalia.kt.loc.longsocket.protocol.ConnectRes;
import com.teldalia.kt.loc.longsocket.protocol.DynamicCodeGetReq;
import com.teldalia.kt.loc.longsocket.protocol.DynamicCodeGetRes;
import com.teldalia.kt.loc.longsocket.protocol.EmotionGetReq;
import com.teldalia.kt.loc.longsocket.protocol.EmotionGetRes;
import com.teldalia.kt.loc.longsocket.protocol.FamilyNumbersQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.FeedbackReq;
import com.teldalia.kt.loc.longsocket.protocol.FeedbackRes;
import com.teldalia.kt.loc.longsocket.protocol.FamilyNumbersQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.FamilyNumbersSetReq;
import com.teldalia.kt.loc.longsocket.protocol.FamilyNumbersSetRes;
import com.teldalia.kt.loc.longsocket.protocol.GameSetReq;
import com.teldalia.kt.loc.longsocket.protocol.GameSetRes;
import com.teldalia.kt.loc.longsocket.protocol.GameStatusPush;
import com.teldalia.kt.loc.longsocket.protocol.InsurancePolicyCheckReq;
import com.teldalia.kt.loc.longsocket.protocol.InsurancePolicyCheckRes;
import com.teldalia.kt.loc.longsocket.protocol.InsurancePolicyCreateReq;
import com.teldalia.kt.loc.longsocket.protocol.InsurancePolicyCreateRes;
import com.teldalia.kt.loc.longsocket.protocol.InsurancePolicyDelReq;
import com.teldalia.kt.loc.longsocket.protocol.InsurancePolicyDelRes;
import com.teldalia.kt.loc.longsocket.protocol.KotPush;
import com.teldalia.kt.loc.longsocket.protocol.LocAlertQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.LocAlertQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.LocAlertSetReq;
import com.teldalia.kt.loc.longsocket.protocol.LocAlertSetRes;
import com.teldalia.kt.loc.longsocket.protocol.LocAlertUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.LocAlertUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkDelReq;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkDelRes;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkSetReq;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkSetRes;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.NewFamilyNumbersPush;
import com.teldalia.kt.loc.longsocket.protocol.NewFamilyNumbersQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.NewFamilyNumbersQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.NewFamilyNumbersSetReq;
import com.teldalia.kt.loc.longsocket.protocol.NewFamilyNumbersSetRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertDelReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertDelRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertLogPush;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertLogSetReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertLogSetRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertSetReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertSetRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertTimeDelReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertTimeDelRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertTimeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertTimeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertTimeUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertTimeUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.OperationPush;
import com.teldalia.kt.loc.longsocket.protocol.OperationSendReq;
import com.teldalia.kt.loc.longsocket.protocol.OperationSendRes;
import com.teldalia.kt.loc.longsocket.protocol.Packet;
import com.teldalia.kt.loc.longsocket.protocol.PingReq;
import com.teldalia.kt.loc.longsocket.protocol.PingRes;
import com.teldalia.kt.loc.longsocket.protocol.QuietTimePush;
import com.teldalia.kt.loc.longsocket.protocol.QuietTimeQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.QuietTimeQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.QuietTimeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.QuietTimeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.RestSetReq;
import com.teldalia.kt.loc.longsocket.protocol.RestSetRes;
import com.teldalia.kt.loc.longsocket.protocol.StoryTellerMemberReq;
import com.teldalia.kt.loc.longsocket.protocol.StoryTellerMemberRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAlarmRingPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAlarmRingQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAlarmRingQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAlarmRingSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAlarmRingSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoAnswerPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoAnswerSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoAnswerSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoPowerPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoPowerQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoPowerQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoPowerSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoPowerSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerBluFriendsDelReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerBluFriendsDelRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerBluFriendsPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerBluFriendsQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerBluFriendsQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerBluFriendsUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerBluFriendsUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerCMDSendReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerCMDSendRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerConnectModePush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerConnectModeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerConnectModeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerEventPushRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerForbidTimePush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerForbidTimeQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerForbidTimeQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerForbidTimeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerForbidTimeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerGetAllReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerGetAllRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerHistoryGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerHistoryGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerInfoGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerInfoGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLDGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLDGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLDPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLocSMSPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLocSMSSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLocSMSSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLocUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLocUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerNoticePush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerRealTimePosReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerRelationQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerRelationQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerRingModePush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerRingModeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerRingModeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerShutdownPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerSimChangedPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerTariffPushRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerTariffQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerTariffQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerTimeModePush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerTimeModeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerTimeModeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWhiteListPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWhiteListSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWhiteListSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiLocQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiLocQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiLocReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiLocRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWishesGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWishesGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWishesPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeHVPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeHVQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeHVQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeHVSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeHVSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModePush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerAddReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerAddRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerAdminChangeReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerAdminChangeRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerAvatarGetReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerAvatarGetRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerAvatarUploadReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerAvatarUploadRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerBoundGetReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerBoundGetRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerBoundPush;
import com.teldalia.kt.loc.longsocket.protocol.WearerDelReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerDelRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerParaPush;
import com.teldalia.kt.loc.longsocket.protocol.WearerParaQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerParaQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerParaSetReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerParaSetRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerTimeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerTimeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerUnbindReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerUnbindRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.WifiConnectSetReq;
import com.teldalia.kt.loc.longsocket.protocol.WifiConnectSetRes;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.utils.DES;
import com.teldalia.kt.utils.Encrypt;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The streams and worker threads belong to each instance, but the queues, run flags, context and
 * loginMethod are static, so a later instance works on the state an earlier one left behind.
 */
@SuppressLint("DefaultLocale")
public class SocketManager {

	public static final String TAG = "SocketManager";

	/**
	 * 解析类型 语音
	 */
	public static final String RECEIVE_VOICE = "R";
	/**
	 * Key prefix in FACTORY_VOICE for outgoing chunked messages; RECEIVE_VOICE marks incoming
	 * ones, so an outgoing and an incoming message with the same id never share an entry.
	 */
	public static final String SEND_VOICE = "S";
	public static final String SEND_VOICE_GOUP_ID = "SG";
	/**
	 * Prefix that sendTarget adds to each recipient and receiverTarget strips from a sender, so
	 * "123" becomes "T123" on the way out and back to "123" on the way in.
	 */
	public static final String TARGET_ID_TITILE = "T";

	/**
	 * CODE_OK and CODE_ERR are the result codes that buildVoiceEndResponse places in its
	 * AudioMsgEndRes.
	 */
	public final static int CODE_OK = 0;
	public final static int CODE_ERR = 1;
	public final static int CODE_NOT_LINE = 2;

	public final static String STR_CODE_OK = "0";
	public final static String STR_CODE_ERR = "1";
	/* 对方不在线 */
	public final static String STR_NOT_ONLINE = "2";

	/* socket连接不上 */
	public final static String STR_CODE_NOT_LINE = "W001";
	
	public final static String STR_CODE_NOFOUNT_ERR ="E105";
	/* 密码不正确 */
	public final static String STR_CODE_PASSERR ="E108";
	/* 服务器繁忙 */
	public final static String STR_CODE_SERVER_ERR = "E500";

	/* 服务器远程短信未发送，客户未登录 */
	public final static String STR_SMS_NOT_ONLINE = "SGIP:24";

	/**
	 * Port used by the four-argument constructor; the six-argument one takes its port from the
	 * caller.
	 */
	public static final int PORT = Utils.LONG_SOCKET_POOT;
	public static Context context;
	/**
	 * Heartbeat interval in ms: sendOutPacket waits this long, through currentKeepAliveTime, for a
	 * queued packet before it sends a PingReq instead.
	 */
	public static final int KEEP_ALIVE = 60000;
	public static final int MAX_RECONNECT = 100;

	/**
	 * Read timeout in ms set on every new socket; at 90 s it is longer than the 60 s heartbeat,
	 * and readPackets drops the connection only after more than mTryCount timeouts in a row with
	 * no packet between them.
	 */
	public static final int SO_TIMEOUT = 90000;

	/**
	 * Read by sendOutPacket on every poll, so a new value applies from the next wait onward.
	 */
	public static int currentKeepAliveTime = KEEP_ALIVE;
	/**
	 * Timeout budget for readPackets: with 3, four consecutive read timeouts raise retry from 0 to
	 * 4, and the next pass fails the retry <= 3 test and drops the connection, roughly 4 × 90 s of
	 * silence.
	 */
	public static int mTryCount = 3;

	public static Handler rspHandler = null;

	/**
	 * Chunk buffers keyed by SEND_VOICE or RECEIVE_VOICE plus the message id; outgoing entries
	 * come from addRecordPacket and are read by sendVoice and sendRequestedChunks, while incoming
	 * ones are created by prepareReceiveVoice, filled by receiveVoiceChunk and finished by
	 * buildVoiceEndResponse.
	 */
	public static final Map<String, RecordVoice> FACTORY_VOICE = new TreeMap<String, RecordVoice>();
	/**
	 * Unbounded queue fed by every add*Pkg helper and by replies from readPackets, and drained by
	 * the OutQueueWorker thread; reconnect2 clears it, so requests queued for a dead connection
	 * are not sent on the new one.
	 */
	protected final static BlockingQueue<Packet> outQ = new LinkedBlockingQueue<Packet>();
	/**
	 * Timed callbacks: DelayQueue hands a DelayTimeBean to processDelayTask only once its delay
	 * has expired, and pollDelayBean can remove one by name before then.
	 */
	protected final static DelayQueue<DelayTimeBean> DELAY_QUEUE = new DelayQueue<DelayTimeBean>();
	/**
	 * Not final because reconnect2 may assign a new host before connecting.
	 */
	private String host;

	private final int port;
	/**
	 * Static flag, replaced by a new object in each constructor: true means the current connection
	 * counts as live; false makes readPackets stop and makes reconnect2 tear down and reconnect.
	 */
	public static AtomicBoolean isRunning = null;

	/**
	 * Set true by onConnected and false by setDisconnected and logout; reconnect2 and readPackets
	 * do not consult it.
	 */
	public final static AtomicBoolean isConnected = new AtomicBoolean(false);
	
	/**
	 * Loop condition of runLoop; logout clears it so the loop ends and stopConnection runs instead
	 * of another reconnect.
	 */
	public static boolean enableConn = true;
	/**
	 * Passed as the last argument to every Utils preference read and write in this class.
	 */
	public static int loginMethod = 0;
	public static int frequenceTime = 480000;

	/**
	 * Sentinel compared by identity: a respond result equal to it means there is no reply to
	 * queue, and stopConnection puts it on outQ to wake the sender, which sendOutPacket treats as
	 * a no-op.
	 */
	public final static Packet NULL_PACKET = new SocketPacket("");
	/**
	 * Registry from command name to a packet instance, filled in the static block below; many
	 * response names are the request name with an R_ prefix, such as S_FN and R_S_FN.
	 */
	public final static Map<String , Packet> PACKET_FACTORY = new TreeMap<String, Packet>();

	static{

		// Login handshake pair; reconnect2 builds and writes a ConnectReq directly as soon as the
		// new socket's streams are open.
		PACKET_FACTORY.put("REQ", new ConnectReq());
		PACKET_FACTORY.put("ARE", new ConnectRes());
	    PACKET_FACTORY.put("", new PingReq());
		PACKET_FACTORY.put("", new PingRes());
		PACKET_FACTORY.put("U_PASSWORD", new ChangePasswordReq());
		PACKET_FACTORY.put("R_U_PASSWORD", new ChangePasswordRsp());
		PACKET_FACTORY.put("S_FN", new FamilyNumbersSetReq());
		PACKET_FACTORY.put("R_S_FN", new FamilyNumbersSetRes());
		PACKET_FACTORY.put("Q_FN", new FamilyNumbersQueryReq());
		PACKET_FACTORY.put("R_Q_FN", new FamilyNumbersQueryRes());
		PACKET_FACTORY.put("S_FN_EX", new NewFamilyNumbersSetReq());
		PACKET_FACTORY.put("R_S_FN_EX", new NewFamilyNumbersSetRes());
		PACKET_FACTORY.put("Q_FN_EX", new NewFamilyNumbersQueryReq());
		PACKET_FACTORY.put("R_Q_FN_EX", new NewFamilyNumbersQueryRes());
		PACKET_FACTORY.put("P_FN_EX", new NewFamilyNumbersPush());
		PACKET_FACTORY.put("S_MUTE_RANGE", new QuietTimeSetReq());
		PACKET_FACTORY.put("R_S_MUTE_RANGE", new QuietTimeSetRes());
		PACKET_FACTORY.put("Q_MUTE_RANGE", new QuietTimeQueryReq());
		PACKET_FACTORY.put("R_Q_MUTE_RANGE", new QuietTimeQueryRes());
		PACKET_FACTORY.put("P_MUTE_RANGE", new QuietTimePush());

		// Entries are not needed for sending: the add*Pkg helpers construct request objects
		// directly, so some commands register only their response and push classes here.
		PACKET_FACTORY.put("R_S_FORBID_RANGE", new TrackerForbidTimeSetRes());
		PACKET_FACTORY.put("R_Q_FORBID_RANGE", new TrackerForbidTimeQueryRes());
		PACKET_FACTORY.put("P_FORBID_RANGE", new TrackerForbidTimePush());
		
		PACKET_FACTORY.put("S_TC", new WearerParaSetReq());
		PACKET_FACTORY.put("R_S_TC", new WearerParaSetRes());
		PACKET_FACTORY.put("Q_TC", new WearerParaQueryReq());
		PACKET_FACTORY.put("R_Q_TC", new WearerParaQueryRes());
		PACKET_FACTORY.put("P_TC", new WearerParaPush());
		PACKET_FACTORY.put("S_OP", new OperationSendReq());
		PACKET_FACTORY.put("R_S_OP", new OperationSendRes());
		PACKET_FACTORY.put("P_ALERT_MSG", new OperationPush());
		PACKET_FACTORY.put("S_DATETIME", new WearerTimeSetReq());
		PACKET_FACTORY.put("R_S_DATETIME", new WearerTimeSetRes());
		PACKET_FACTORY.put("G_BINDING_VALIDATION_CODE", new BindCodeGetReq());
		PACKET_FACTORY.put("R_G_BINDING_VALIDATION_CODE", new BindCodeGetRes());
		PACKET_FACTORY.put("G_TRACKER_VALIDATION_CODE", new DynamicCodeGetReq());
		PACKET_FACTORY.put("R_G_TRACKER_VALIDATION_CODE", new DynamicCodeGetRes());
		PACKET_FACTORY.put("C_WEARER", new WearerAddReq());
		PACKET_FACTORY.put("R_C_WEARER", new WearerAddRes());
		PACKET_FACTORY.put("U_WEARER", new WearerUpdateReq());
		PACKET_FACTORY.put("R_U_WEARER", new WearerUpdateRes());
		PACKET_FACTORY.put("D_WEARER", new WearerDelReq());
		PACKET_FACTORY.put("R_D_WEARER", new WearerDelRes());
		PACKET_FACTORY.put("Q_WEARER", new WearerQueryReq());
		PACKET_FACTORY.put("R_Q_WEARER", new WearerQueryRes());
		PACKET_FACTORY.put("C_WEARER_AVATAR", new WearerAvatarUploadReq());
		PACKET_FACTORY.put("R_C_WEARER_AVATAR", new WearerAvatarUploadRes());
		PACKET_FACTORY.put("G_WEARER_AVATAR", new WearerAvatarGetReq());
		PACKET_FACTORY.put("R_G_WEARER_AVATAR", new WearerAvatarGetRes());
		PACKET_FACTORY.put("C_ALERT_AREA", new AlertAreaSetReq());
		PACKET_FACTORY.put("R_C_ALERT_AREA", new AlertAreaSetRes());
		PACKET_FACTORY.put("G_ALERT_AREA", new AlertAreaGetReq());
		PACKET_FACTORY.put("R_G_ALERT_AREA", new AlertAreaGetRes());
		PACKET_FACTORY.put("D_ALERT_AREA", new AlertAreaDelReq());
		PACKET_FACTORY.put("R_D_ALERT_AREA", new AlertAreaDelRes());
		PACKET_FACTORY.put("P_ALERT", new AlertAreaPush());
		PACKET_FACTORY.put("R_ENABLE_ALERT_AREA", new AlertAreaEnableSetRes());
		PACKET_FACTORY.put("S_ACT_CFG", new ActivityTargetSetReq());
		PACKET_FACTORY.put("R_S_ACT_CFG", new ActivityTargetSetRes());
		PACKET_FACTORY.put("G_DAILY_ACTIVITY", new ActivityTargetGetReq());
		PACKET_FACTORY.put("R_G_ACT_CFG", new ActivityAmountGetRes());
		PACKET_FACTORY.put("G_ACT_CFG", new ActivityAmountGetReq());
		PACKET_FACTORY.put("R_G_DAILY_ACTIVITY", new ActivityTargetGetRes());
		PACKET_FACTORY.put("C_LOC_MARK", new LocMarkSetReq());
		PACKET_FACTORY.put("R_C_LOC_MARK", new LocMarkSetRes());
		PACKET_FACTORY.put("U_LOC_MARK", new LocMarkUpdateReq());
		PACKET_FACTORY.put("R_U_LOC_MARK", new LocMarkUpdateRes());
		PACKET_FACTORY.put("D_LOC_MARK", new LocMarkDelReq());
		PACKET_FACTORY.put("R_D_LOC_MARK", new LocMarkDelRes());
		PACKET_FACTORY.put("Q_LOC_MARK", new LocMarkQueryReq());
		PACKET_FACTORY.put("R_Q_LOC_MARK", new LocMarkQueryRes());
		PACKET_FACTORY.put("C_INSURANCE_POLICY", new InsurancePolicyCreateReq());
		PACKET_FACTORY.put("R_C_INSURANCE_POLICY", new InsurancePolicyCreateRes());
		PACKET_FACTORY.put("D_INSURANCE_POLICY", new InsurancePolicyDelReq());
		PACKET_FACTORY.put("R_D_INSURANCE_POLICY", new InsurancePolicyDelRes());
		PACKET_FACTORY.put("CHECK_INSURANCE_INFO", new InsurancePolicyCheckReq());
		PACKET_FACTORY.put("R_CHECK_INSURANCE_INFO", new InsurancePolicyCheckRes());
		PACKET_FACTORY.put("C_FEEDBACK", new FeedbackReq());
		PACKET_FACTORY.put("R_C_FEEDBACK", new FeedbackRes());
		
		
		PACKET_FACTORY.put("G_TRACKER_WIFI", new TrackerWifiGetReq());
		PACKET_FACTORY.put("R_G_TRACKER_WIFI", new TrackerWifiGetRes());
		PACKET_FACTORY.put("P_TE", new TrackerEventPushRes());
		PACKET_FACTORY.put("TLD", new TrackerLDPush());
		PACKET_FACTORY.put("Q_TLD", new TrackerLDGetReq());
		PACKET_FACTORY.put("R_Q_TLD", new TrackerLDGetRes());
		PACKET_FACTORY.put("Q_TLL", new TrackerGetAllReq());
		PACKET_FACTORY.put("R_Q_TLL", new TrackerGetAllRes());
		PACKET_FACTORY.put("Q_LOCATION", new TrackerHistoryGetReq());
		PACKET_FACTORY.put("R_Q_LOCATION", new TrackerHistoryGetRes());
		
		PACKET_FACTORY.put("KOT", new KotPush());
		PACKET_FACTORY.put("SAU", new AudioMsgSendReq());
		PACKET_FACTORY.put("R_SAU", new AudioMsgSendRes());
		PACKET_FACTORY.put("PAU", new AudioMsgPush());
		PACKET_FACTORY.put("ARD", new AudioMsgReadReq());
		PACKET_FACTORY.put("R_ARD", new AudioMsgReadRes());
		PACKET_FACTORY.put("RAU", new AudioMsgRequestReq());
		PACKET_FACTORY.put("ARA", new AudioMsgRequestRes());
		PACKET_FACTORY.put("SAE", new AudioMsgEndReq());
		PACKET_FACTORY.put("ASA", new AudioMsgEndRes());
		PACKET_FACTORY.put("R_U_TRACKER_LOCATION", new TrackerLocUpdateRes());
		PACKET_FACTORY.put("R_SET_GAME", new GameSetRes());
		PACKET_FACTORY.put("SEND_GAME_STATUS", new GameStatusPush());
		PACKET_FACTORY.put("U_WIFI_LOCATION", new TrackerWifiLocReq());
		PACKET_FACTORY.put("R_U_WIFI_LOCATION", new TrackerWifiLocRes());
		PACKET_FACTORY.put("Q_WIFI_LOCATION", new TrackerWifiLocQueryReq());
		PACKET_FACTORY.put("R_Q_WIFI_LOCATION", new TrackerWifiLocQueryRes());
		PACKET_FACTORY.put("U_ALERT_AREA", new AlertAreaUpdateReq());
		PACKET_FACTORY.put("R_U_ALERT_AREA", new AlertAreaUpdateRes());
		PACKET_FACTORY.put("C_LOC_MARK", new LocAlertSetReq());
		PACKET_FACTORY.put("R_C_JXTX", new LocAlertSetRes());
		PACKET_FACTORY.put("U_LOC_MARK", new LocAlertUpdateReq());
		PACKET_FACTORY.put("R_U_JXTX", new LocAlertUpdateRes());
		PACKET_FACTORY.put("Q_LOC_MARK", new LocAlertQueryReq());
		PACKET_FACTORY.put("R_Q_JXTX", new LocAlertQueryRes());
		PACKET_FACTORY.put("ACM", new TrackerCMDSendRes());
		
		PACKET_FACTORY.put("Q_TARIFFS", new TrackerTariffQueryReq());
		PACKET_FACTORY.put("R_Q_TARIFFS", new TrackerTariffQueryRes());
		PACKET_FACTORY.put("P_TARIFFS", new TrackerTariffPushRes());
		PACKET_FACTORY.put("S_SMS_LOC", new TrackerLocSMSSetReq());
		PACKET_FACTORY.put("R_S_SMS_LOC", new TrackerLocSMSSetRes());
		PACKET_FACTORY.put("P_SMS_LOC", new TrackerLocSMSPush());
		PACKET_FACTORY.put("S_WORK_MODE", new TrackerWorkModeSetReq());
		PACKET_FACTORY.put("R_S_WORK_MODE", new TrackerWorkModeSetRes());
		PACKET_FACTORY.put("Q_WORK_MODE", new TrackerWorkModeQueryReq());
		PACKET_FACTORY.put("R_Q_WORK_MODE", new TrackerWorkModeQueryRes());
		PACKET_FACTORY.put("P_WORK_MODE", new TrackerWorkModePush());
		PACKET_FACTORY.put("R_S_WORK_MODE_HV", new TrackerWorkModeHVSetRes());
		PACKET_FACTORY.put("R_Q_WORK_MODE_HV", new TrackerWorkModeHVQueryRes());
		PACKET_FACTORY.put("P_WORK_MODE_HV", new TrackerWorkModeHVPush());
		PACKET_FACTORY.put("RESET_TRACKER", new RestSetReq());
		PACKET_FACTORY.put("R_RESET_TRACKER", new RestSetRes());

		PACKET_FACTORY.put("Q_FRI", new TrackerBluFriendsQueryReq());
		PACKET_FACTORY.put("R_Q_FRI", new TrackerBluFriendsQueryRes());
		PACKET_FACTORY.put("U_FRI", new TrackerBluFriendsUpdateReq());
		PACKET_FACTORY.put("R_U_FRI", new TrackerBluFriendsUpdateRes());
		PACKET_FACTORY.put("D_FRI", new TrackerBluFriendsDelReq());
		PACKET_FACTORY.put("R_D_FRI", new TrackerBluFriendsDelRes());
		PACKET_FACTORY.put("P_FRI", new TrackerBluFriendsPush());
		
		PACKET_FACTORY.put("G_TRACKER_INFO", new TrackerRelationQueryReq());
		PACKET_FACTORY.put("R_G_TRACKER_INFO", new TrackerRelationQueryRes());
		PACKET_FACTORY.put("R_Q_TRACKER_INFO", new TrackerInfoGetRes());


		PACKET_FACTORY.put("R_S_RING_MODE", new TrackerRingModeSetRes());
		PACKET_FACTORY.put("P_RI", new TrackerRingModePush());

		PACKET_FACTORY.put("R_S_CONNECT_MODE", new TrackerConnectModeSetRes());
		PACKET_FACTORY.put("P_CM", new TrackerConnectModePush());
		PACKET_FACTORY.put("R_GET_ALL_EMOTICON", new EmotionGetRes());
		
		PACKET_FACTORY.put("R_S_AUTO_ANSWER", new TrackerAutoAnswerSetRes());
		PACKET_FACTORY.put("P_AA", new TrackerAutoAnswerPush());

		PACKET_FACTORY.put("R_E_WL", new TrackerWhiteListSetRes());
		PACKET_FACTORY.put("P_E_WL", new TrackerWhiteListPush());
		
		PACKET_FACTORY.put("TRACKER_CHANGED_SIM", new TrackerSimChangedPush());
		
		//新围栏报警(多个点多个时间段)
		PACKET_FACTORY.put("C_LOCATION_INFO", new NewLocAlertSetReq());
		PACKET_FACTORY.put("R_C_LOCATION_INFO", new NewLocAlertSetRes());
		PACKET_FACTORY.put("Q_LOCATION_DATA", new NewLocAlertQueryReq());
		PACKET_FACTORY.put("R_Q_LOCATION_DATA", new NewLocAlertQueryRes());
		PACKET_FACTORY.put("U_LOCATION_INFO", new NewLocAlertUpdateReq());
		PACKET_FACTORY.put("R_U_LOCATION_INFO", new NewLocAlertUpdateRes());
		PACKET_FACTORY.put("C_LOCATION_TIMES", new NewLocAlertTimeSetReq());
		PACKET_FACTORY.put("R_C_LOCATION_TIMES", new NewLocAlertTimeSetRes());
		PACKET_FACTORY.put("U_LOCATION_TIMES", new NewLocAlertTimeUpdateReq());
		PACKET_FACTORY.put("R_U_LOCATION_TIMES", new NewLocAlertTimeUpdateRes());
		PACKET_FACTORY.put("D_LOCATION_INFO", new NewLocAlertDelReq());
		PACKET_FACTORY.put("R_D_LOCATION_INFO", new NewLocAlertDelRes());
		PACKET_FACTORY.put("D_LOCATION_TIMES", new NewLocAlertTimeDelReq());
		PACKET_FACTORY.put("R_D_LOCATION_TIMES", new NewLocAlertTimeDelRes());
		PACKET_FACTORY.put("P_HS", new NewLocAlertLogPush());
		PACKET_FACTORY.put("C_PUSH_MESSAGE_HIS", new NewLocAlertLogSetReq());
		PACKET_FACTORY.put("R_C_PUSH_MESSAGE_HIS", new NewLocAlertLogSetRes());

		//关系转换
		PACKET_FACTORY.put("R_WEARER_GET_ALL_BINDINGS", new WearerBoundGetRes());
		PACKET_FACTORY.put("R_WEARER_CHANGE_ADMIN", new WearerAdminChangeRes());
		PACKET_FACTORY.put("R_WEARER_ADMIN_DELETE", new WearerUnbindRes());

		PACKET_FACTORY.put("P_WADC", new WearerBoundPush());

		/*** 断电需求 ***/ 
		PACKET_FACTORY.put("P_TSTP", new TrackerShutdownPush());

		PACKET_FACTORY.put("R_SET_TIME_MODE", new TrackerTimeModeSetRes());
		PACKET_FACTORY.put("P_TM",  new TrackerTimeModePush());

		PACKET_FACTORY.put("P_ALARM_RING", new TrackerAlarmRingPush());
		PACKET_FACTORY.put("R_S_ALARM_RING", new TrackerAlarmRingSetRes());
		PACKET_FACTORY.put("R_Q_ALARM_RING", new TrackerAlarmRingQueryRes());
		
		PACKET_FACTORY.put("P_CTTS", new CTTSPush());
		PACKET_FACTORY.put("R_MS_CTTS", new CTTSSetRes());
		PACKET_FACTORY.put("R_MG_ALL_CTTS", new CTTSQueryRes());
		
		PACKET_FACTORY.put("R_Q_WISHES", new TrackerWishesGetRes());
		PACKET_FACTORY.put("P_WISHES", new TrackerWishesPush());
		PACKET_FACTORY.put("R_C_TELLER_MEMBER", new StoryTellerMemberRes());
		
		PACKET_FACTORY.put("S_AUTO_POWER", new TrackerAutoPowerSetReq());
		PACKET_FACTORY.put("R_S_AUTO_POWER", new TrackerAutoPowerSetRes());
		PACKET_FACTORY.put("MQ_AUTO_POWER", new TrackerAutoPowerQueryReq());
		PACKET_FACTORY.put("R_MQ_AUTO_POWER", new TrackerAutoPowerQueryRes());
		PACKET_FACTORY.put("P_AUTO_POWER", new TrackerAutoPowerPush());
		
		PACKET_FACTORY.put("M_SET_WIFI", new WifiConnectSetReq());
		PACKET_FACTORY.put("R_M_SET_WIFI", new WifiConnectSetRes());
		PACKET_FACTORY.put("P_TRACKER_NOTICE_TO_MEMBER", new TrackerNoticePush());

	}

	public static class MyX509TrustManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}
		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}

	/**
	 * Body of the sender thread started by onConnected; it calls sendOutPacket until that returns
	 * false, which happens on interruption or on a write IOException.
	 */
	private static final class OutQueueWorker implements Runnable {

		private final SocketManager manager;
		public OutQueueWorker(final SocketManager manager) {
			super();
			this.manager = manager;
		}
		@Override
		public void run() {
			while (manager.sendOutPacket()) {

			}
		}
	}

	/**
	 * Body of the timer thread started by onConnected; it calls processDelayTask until a STOP bean
	 * is taken or the thread is interrupted.
	 */
	private static final class DelayQueueWorker implements Runnable {

		private final SocketManager manager;
		public DelayQueueWorker(final SocketManager manager) {
			super();
			this.manager = manager;
		}
		@Override
		public void run() {
			while (manager.processDelayTask()) {

			}
		}
	}

	/**
	 * Connection objects are written by reconnect2 and stopConnection on the loop thread and read
	 * by the sender thread, hence volatile.
	 */
	private volatile Socket   socket;
	private volatile InputStream  datais;
	private volatile OutputStream dataos;
	private volatile Thread sendThread;
	private volatile Thread delayThread;
	/**
	 * Time in ms of the last connect, read or write failure; reconnect2 does not reconnect until 5
	 * s have passed since it.
	 */
	private volatile long lastErrorTime;
	/**
	 * Counts the 1 s sleeps made by reconnect2; nothing here resets or reads it.
	 */
	private volatile int waitCount = 0;

	/**
	 * Selects the TLS branch in reconnect2; runLoop sets it false after an SSLException that
	 * isPeerVerificationFailure does not match, and nothing here sets it back.
	 */
	private boolean useSsl = true;

	/** 监听系统对话框关闭与蓝牙事件 */
	BroadcastReceiver systemEventReceiver = new SystemEventReceiver(this);

	//新建SocketManager的构造方法
	public SocketManager(final Context context, final Handler rspHandler,
			final String host, final int port, final String uuid, final String jToken) {

		// Stored statically because the static helpers getValueFromPrefs and setValue2Prefs use
		// it; the most recently constructed instance supplies the context for all of them.
		SocketManager.context = context;
		this.host = host;
		this.port = port;

		// Each construction replaces the shared flag object with a new one holding true, and
		// clears the error time so the first reconnect2 pass does not wait.
		SocketManager.isRunning = new AtomicBoolean(true);
		this.lastErrorTime = 0;
	}

	/**
	 * Resolves the host through Utils.getHostStr and uses the fixed PORT, then registers
	 * systemEventReceiver for dialog-close and Bluetooth events; runLoop unregisters it once its
	 * loop has ended.
	 */
	public SocketManager(final Context context, final Handler rspHandler,
			 final String uuid, final String token) {
		this(context, rspHandler, Utils.getHostStr(context), PORT, uuid,
				token);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(systemEventReceiver, filter);
	}

	/**
	 * 保存来自服务器的语音
	 */
	private void saveRecordVoice(final RecordVoice re, final String sareId) {

		// Only messages whose target resolves to a name through LoveSdk are stored; for any other
		// target the else branch drops the finished buffer from FACTORY_VOICE without saving
		// anything.
		if (re.getTarget() != null && !TextUtils.isEmpty(LoveSdk.getLoveSdk().getNameByImei(re.getTarget()))) {

			// Current account name from preferences; it is passed to the file-path helpers and to
			// the ChatBean.
			String  txt = Utils.getStringSharedPreferences(context, "key_nameex", loginMethod);


			// Uses the sender's time when it is positive and the local clock otherwise; the same
			// value, as a string, is passed to the file-path helpers.
			long   date = System.currentTimeMillis();
			if(re.getSendTime() > 0){
				date = re.getSendTime();
			}
			ChatBean chatBean = new ChatBean(0, re.getTarget(), txt, 0, re.getRecordTime(), date, 0, sareId);

			// The type code picks the storage: DF and HJ write to a recorder file (voice types 0
			// and 3), DI and EI write to an image path (types 2 and 1), and PO copies position
			// fields with no file (type 5); any other code saves the ChatBean with no file and
			// default types.
			if (re.getType().equals("DF")) {
				re.saveFile(Utils.getRecorderFile(txt, date+""));
				chatBean.setVoiceType(0);
			}else if (re.getType().equals("HJ")) {
				re.saveFile(Utils.getRecorderFile(txt, date+""));
				chatBean.setVoiceType(3);
			}else if(re.getType().equals("DI")) {
				re.saveFile(Utils.getImageFilePath(txt, date + "", re.getTarget()));
				chatBean.setVoiceType(2);
				chatBean.setFileType(2);
			}else if(re.getType().equals("EI")) {
				re.saveFile(Utils.getImageFilePath(txt, date + "", re.getTarget()));
				chatBean.setVoiceType(1);
				chatBean.setFileType(1);
			}else if(re.getType().equals("PO")){
				// The return value is unused; the lines below read re.mPositionMsg after this
				// call.
				re.getPosition();
				chatBean.setPositionAddr(re.mPositionMsg.address);
				chatBean.setPositionLat(re.mPositionMsg.lat);
				chatBean.setPositionLon(re.mPositionMsg.lon);
				chatBean.setContent(re.mPositionMsg.content);
				chatBean.setContentType(re.mPositionMsg.txtType);
				chatBean.setVoiceType(5);
				chatBean.setFileType(5);
			}

			Log.v("tag", date + "" + ";re.getType()="+re.getType());
			chatBean.setSourceID(sareId);

			// The database write reports back to a VoiceReceivedListener that holds this manager,
			// the id, the bean and the buffer.
			LoveAroundDataBase.getInstance(context).saveChatBean(context,
					chatBean, new VoiceReceivedListener(this, sareId, chatBean, re));
		} else {
			// For an unknown target the received bytes are discarded here.
			FACTORY_VOICE.remove(RECEIVE_VOICE + sareId);
		}
	}

	/**
	 * Every diagnostic in this class, routine connect messages included, is logged at error level
	 * under TAG through this method.
	 */
	private void logError(final String format, final Object... args) {
		Log.e(TAG, String.format(format, args));
	}

	/** 添加活动量获取 */
	public static void addActivityAmountGetPkg(final String sn) {
		// Like every add*Pkg helper, this only builds the packet and queues it; nothing reaches
		// the server until the sender thread of a connected manager drains outQ, and reconnect2
		// discards whatever is still queued when it reconnects.
		final ActivityAmountGetReq pack = new ActivityAmountGetReq(sn);
		addOutQ(pack);
	}

	/** 添加活动统计 */
	public static void addActivityTargetGetPkg( final String sn, final String start, final String end) {
		final ActivityTargetGetReq pack = new ActivityTargetGetReq(sn, start, end);
		addOutQ(pack);
	}

	/** 添加活动量达标设置 */
	public static void addActivityTargetSetPkg( final String sn, final String ta) {
		final ActivityTargetSetReq pack = new ActivityTargetSetReq(sn, ta);
		addOutQ(pack);
	}

	/** 添加删除防区 */
	public static void addAlertAreaDelPkg(final String recordId) {
		final AlertAreaDelReq alertArea = new AlertAreaDelReq(recordId);
		addOutQ(alertArea);
	}

	/** 添加使能防区 */
	public static void addAlertAreaEnableSetPkg(final String sn, final String areaId, final boolean flag) {
		final AlertAreaEnableSetReq pack = new AlertAreaEnableSetReq(sn, areaId, flag);
		addOutQ(pack);
	}

	/** 添加获取防区 */
	public static void addAlertAreaGetPkg( final String sn) {
		final AlertAreaGetReq alertArea = new AlertAreaGetReq(sn);
		addOutQ(alertArea);
	}

	/** 添加设置防区 */
	public static void addAlertAreaSetPkg( final String sn, final String type, final String name,
													final List<List<Double>> areaRange) {
		final AlertAreaSetReq smsg = new AlertAreaSetReq(sn, type, name, areaRange);
		addOutQ(smsg);
	}

	/** 添加更新防区 */
	public static void addAlertAreaUpdatePkg( final String sn, final String recordId, final String name,
														final List<List<Double>> areaRange) {
		final AlertAreaUpdateReq smsg = new AlertAreaUpdateReq(sn, recordId, name, areaRange);
		addOutQ(smsg);
	}

	/** 添加语音读取 */
	public static void addAudioMsgReadPkg(final String ref) {
		final AudioMsgReadReq pack = new AudioMsgReadReq(ref);
		addOutQ(pack);
	}

	/** 添加语音上传包 */
	public static void addAudioMsgSendPkg( final String to, final String indexi, final byte[] b) {
		final AudioMsgSendReq pack = new AudioMsgSendReq(to, indexi, b);
		addOutQ(pack);
	}

	/** 添加获取绑定码 */
	public static void addBindCodeGetPkg(final String sn) {
		final BindCodeGetReq pack = new BindCodeGetReq(sn);
		addOutQ(pack);
	}

	/** 添加命令发送 */
	public static void addCMDSendPkg( final String sn, final String cmd, final String param) {
		final TrackerCMDSendReq pack = new TrackerCMDSendReq(sn, cmd, param);
		addOutQ(pack);
	}

	/** 添加查询温馨提示 */
	public static void addCTTSQueryPkg( final String imei) {
		final CTTSQueryReq msg = new CTTSQueryReq(imei);
		addOutQ(msg);
	}

	/** 添加设置温馨提示 */
	public static void addCTTSSetPkg(final String imei, final List<NewFamilyNumData> contents) {
		final CTTSSetReq msg = new CTTSSetReq(imei, contents);
		addOutQ(msg);
	}

	/** 添加Change password */
	public static void addChangePasswordPkg(final String newPassword, final String oldPasword) {
		// The argument order changes here: this method takes the new password first, while the
		// packet receives an id from Utils.getDalayTimeId(), then the old password, then the new
		// one.
		final ChangePasswordReq pack = new ChangePasswordReq(Utils.getDalayTimeId(), oldPasword, newPassword);
		addOutQ(pack);
	}

	/** 添加删除蓝牙好友 */
	public static void addDelTrackerBluFriendsPkg( final String sn, final List<String> bluetoothIds) {
		final TrackerBluFriendsDelReq friend = new TrackerBluFriendsDelReq(sn, bluetoothIds);
		addOutQ(friend);
	}

	/** 添加延时队列 */
	public static void addDelayQ(final DelayTimeBean bean) {
		// DelayQueue is unbounded, so put never blocks; the bean's callback runs on the delay
		// thread once its delay expires, unless pollDelayBean removes it first.
		if(DELAY_QUEUE != null){
			Log.d("Packet", "添加进发送包队列:cmd=" + bean.getName());
			DELAY_QUEUE.put(bean);
		}
	}

	/** 添加动态码请求 */
	public static void addDynamicCodeGetPkg( final String sn) {
		final DynamicCodeGetReq pack = new DynamicCodeGetReq(sn);
		addOutQ(pack);
	}

	/** 添加表情获取 */
	public static void addEmotionGetPkg( int time) {
		final EmotionGetReq msg = new EmotionGetReq(time);
		addOutQ(msg);
	}

	/** 添加家庭号码获取 */
	public static void addFamilyNumbersQueryPkg(final String imei) {
		final FamilyNumbersQueryReq pack = new FamilyNumbersQueryReq(imei);
		addOutQ(pack);
	}

	/** 添加家庭号码设置 */
	public static void addFamilyNumbersSetPkg(final String imei, final List<FamilyNumber> familyNumbers) {
		final FamilyNumbersSetReq pack = new FamilyNumbersSetReq(imei, familyNumbers);
		addOutQ(pack);
	}

	public static void addFeedbackPkg( final String model, final String contact) {
		final FeedbackReq pack = new FeedbackReq(model, contact);
		addOutQ(pack);
	}

	/** 添加禁行时间查询 */
	public static void addForbinTimeQueryPkg( final String sn) {
		final TrackerForbidTimeQueryReq pack = new TrackerForbidTimeQueryReq(sn);
		addOutQ(pack);
	}

	/** 添加禁行时间设置 */
	public static void addForbinTimeSetPkg( final String sn, final List<QuietTime> list) {
		final TrackerForbidTimeSetReq pack = new TrackerForbidTimeSetReq(sn, list);
		addOutQ(pack);
	}

	/** 添加游戏设置 */
	public static void addGameSetPkg(final String imei, final int gameRoomType, final String startTime, final String endTime) {
		final GameSetReq smsg = new GameSetReq(imei, gameRoomType, startTime, endTime);
		addOutQ(smsg);
	}

	/** 添加获取蓝牙好友 */
	public static void addGetTrackerBluFriendsPkg(final String sn) {
		final TrackerBluFriendsQueryReq friend = new TrackerBluFriendsQueryReq(sn);
		addOutQ(friend);
	}

	/** 添加查询手表关系 */
	public static void addGetTrackerRelationsPkg(final String imei) {
		final TrackerRelationQueryReq pack = new TrackerRelationQueryReq(imei);
		addOutQ(pack);
	}

	/** 添加查询费率 */
	public static void addGetTrackerTariffPkg( final String imei, final String month, final String networkMode) {
		final TrackerTariffQueryReq pack = new TrackerTariffQueryReq(imei, month, networkMode);
		addOutQ(pack);
	}

	/** 添加日夜请求获取 */
	public static void addGetTrackerWorkModeHVPkg(final String imei) {
		final TrackerWorkModeHVQueryReq add = new TrackerWorkModeHVQueryReq(imei);
		addOutQ(add);
	}

	/** 添加工作模式获取 */
	public static void addGetTrackerWorkModePkg(final String imei) {
		// Like the password change, this request carries an id from Utils.getDalayTimeId() ahead
		// of the imei.
		final TrackerWorkModeQueryReq add = new TrackerWorkModeQueryReq(Utils.getDalayTimeId(), imei);
		addOutQ(add);
	}

	/** 添加保单查询 */
	public static void addInsurancePolicyCheckPkg( final String carNumber) {
		final InsurancePolicyCheckReq pack = new InsurancePolicyCheckReq(carNumber);
		addOutQ(pack);
	}

	/** 添加保单添加 */
	public static void addInsurancePolicyCreatePkg(final InsurancePolicy d) {
		final InsurancePolicyCreateReq pack = new InsurancePolicyCreateReq(d);
		addOutQ(pack);
	}

	/** 添加保单删除 */
	public static void addInsurancePolicyDelPkg( final long recordId) {
		final InsurancePolicyDelReq pack = new InsurancePolicyDelReq(recordId);
		addOutQ(pack);
	}

	/** 添加请求加入队列 */
	public static void addKotPkg() {
		final KotPush pack = new KotPush();
		addOutQ(pack);
	}

	/** 添加查询位置提醒 */
	public static void addLocAlertQueryPkg(final String sn) {
		final LocAlertQueryReq add = new LocAlertQueryReq(sn);
		addOutQ(add);
	}

	/** 添加新位置提醒 */
	public static void addLocAlertSetPkg(final List<LocationAlertData> data) {
		final LocAlertSetReq smsg = new LocAlertSetReq(data);
		addOutQ(smsg);
	}

	/** 添加跟新位置提醒 */
	public static void addLocAlertUpdatePkg( final List<LocationAlertData> d) {

		final LocAlertUpdateReq up = new LocAlertUpdateReq(d);
		addOutQ(up);
	}

	/** 添加删除位置标记 */
	public static void addLocMarkDelPkg(final String sn, final List<Long> locMarkId) {
		final LocMarkDelReq pack = new LocMarkDelReq(sn, locMarkId);
		addOutQ(pack);
	}

	/** 添加查找位置标记 */
	public static void addLocMarkQueryPkg(final String sn, final int page, final boolean b) {
		final LocMarkQueryReq pack = new LocMarkQueryReq(sn, page, b);
		addOutQ(pack);
	}

	/** 添加位置标记设置 */
	public static void addLocMarkSetPkg(final String snCode, final String type, final int locType, final Double destLat,
											final Double destLon, final String destAdd, final boolean locationSwitch) {
		final LocMarkSetReq smsg = new LocMarkSetReq(snCode, type, locType, destLat, destLon, destAdd, locationSwitch);
		addOutQ(smsg);
	}

	/** 添加位置标记更新 */
	public static void addLocMarkUpdatePkg(final long id, final String snCode, final int locType, final String type,
													final double destLat, final double destLon, final String destAdd, final boolean locationSwitch) {
		final LocMarkUpdateReq pack = new LocMarkUpdateReq(id, snCode, locType, type, destLat, destLon, destAdd, locationSwitch);
		addOutQ(pack);
	}

	/** 添加位置标记更新 */
	public static void addLocMarkUpdatePkg(final long firstId, final String sn, final String geoTag, final int locType,
													final String address, final double lat, final double lon, final boolean validData) {
		final LocMarkUpdateReq pack = new LocMarkUpdateReq(firstId, sn, geoTag, locType, address, lat, lon, validData);
		addOutQ(pack);
	}

	/** 添加新家庭号码获取 */
	public static void addNewFamilyNumbersQueryPkg(final String imei) {
		final NewFamilyNumbersQueryReq pack = new NewFamilyNumbersQueryReq(imei);
		addOutQ(pack);
	}

	/** 添加新家庭号码设置 */
	public static void addNewFamilyNumbersSetPkg(final String imei, final List<NewFamilyNumData> familyNumbers) {
		final NewFamilyNumbersSetReq pack = new NewFamilyNumbersSetReq(imei, familyNumbers);
		addOutQ(pack);
	}

	/** 添加删除电子围栏区域 */
	public static void addNewLocAlertDelPkg(final List<String> ids, final String imei, final String nickName) {
		final NewLocAlertDelReq smsg = new NewLocAlertDelReq(ids, imei, nickName);
		addOutQ(smsg);
	}

	/** 添加电子围栏推送纪录 */
	public static void addNewLocAlertLogSetPkg(final String imei, final String alertName, final String pushType, final String uuid,
											   final int status, final int sendType, final int locTime) {
		final NewLocAlertLogSetReq smsg = new NewLocAlertLogSetReq(imei, alertName, pushType, uuid, status, sendType, locTime);
		addOutQ(smsg);
	}

	/** 添加获取电子围栏 */
	public static void addNewLocAlertQueryPkg() {
		final NewLocAlertQueryReq smsg = new NewLocAlertQueryReq();
		addOutQ(smsg);
		// Also arms a timed LocationAlertDelayChange named "10001"; it fires on the delay thread
		// unless pollDelayBean("10001") removes it first.
		addDelayQ(new DelayTimeBean("10001" ,new LocationAlertDelayChange()));
	}

	/** 添加获取电子围栏区域 */
	public static void addNewLocAlertQueryPkg(final String imei, final String nickName) {
		final NewLocAlertQueryReq smsg = new NewLocAlertQueryReq(imei, nickName);
		addOutQ(smsg);
	}

	/** 添加电子围栏创建 */
	public static void addNewLocAlertSetPkg(final List<NewLocalertData> newalert) {
		final NewLocAlertSetReq smsg = new NewLocAlertSetReq(newalert);
		addOutQ(smsg);
	}

	/** 添加删除电子围栏可用时间 */
	public static void addNewLocAlertTimeDelPkg(final List<String> ids, final String imei, final String nickName) {
		final NewLocAlertTimeDelReq smsg = new NewLocAlertTimeDelReq(ids, imei, nickName);
		addOutQ(smsg);
	}

	/** 添加电子围栏可用时间创建 */
	public static void addNewLocAlertTimeSetPkg(final List<NewLocalertTimeData> d) {
		final NewLocAlertTimeSetReq smsg = new NewLocAlertTimeSetReq(d);
		addOutQ(smsg);
	}

	/** 添加电子围栏更新可用时间 */
	public static void addNewLocAlertTimeUpdatePkg( final List<NewLocalertTimeData> d) {
		final NewLocAlertTimeUpdateReq smsg = new NewLocAlertTimeUpdateReq(d);
		addOutQ(smsg);
	}

	/** 添加电子围栏更新 */
	public static void addNewLocAlertUpdatePkg(final List<NewLocalertData> newalert) {
		final NewLocAlertUpdateReq smsg = new NewLocAlertUpdateReq(newalert);
		addOutQ(smsg);
	}

	/** 添加操作发送 */
	public static void addOperationSendPkg(final String to, final String opType, final String orderId) {
		final OperationSendReq pack = new OperationSendReq(to, opType, orderId);
		addOutQ(pack);
	}

	/**
	 * All helpers funnel into this method: put on the unbounded outQ does not block, and any
	 * Throwable is printed and swallowed, so callers never learn whether the packet was queued.
	 */
	private static void addOutQ(final Packet packet) {
		if (null != outQ) {
			Log.d("Packet", "添加进发送包队列:cmd=" + packet.cmd);
			if (null != packet) {
				try {
					outQ.put(packet);
				} catch (final Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 添加修改密码 */
	public static void addPwdModifyPkg( final String oldPassword, final String newPassword) {

	}

	/** 添加静音设置查询 */
	public static void addQuietTimeQueryPkg(final String sn) {
		final QuietTimeQueryReq pack = new QuietTimeQueryReq(sn);
		addOutQ(pack);
	}

	/** 添加静音设置 */
	public static void addQuietTimeSetPkg(final String sn, final List<QuietTime> list) {
		final QuietTimeSetReq pack = new QuietTimeSetReq(sn, list);
		addOutQ(pack);
	}

	/** 添加实时坐标 */
	public static void addRealTimePosPkg( final String imei, final int flag) {
		final TrackerRealTimePosReq pack = new TrackerRealTimePosReq(imei, flag);
		addOutQ(pack);
	}

	/** 添加语音录制文件包 */
	public static void addRecordPacket(final ChatBean chatBean, final File file, final long recordTime) {
		// Maps the bean's file type to the wire code: 0 gives DF, 1 gives EI, 5 gives PO, 2 gives
		// DI, and any other value keeps DF.
		String fileType = "DF";
		if(chatBean.getFileType() == 0){
			fileType = "DF";
		}else if(chatBean.getFileType() == 1){
			fileType = "EI";
		}else if(chatBean.getFileType() == 5){
			fileType = "PO";
		}else if(chatBean.getFileType() == 2){
			fileType = "DI";
		}
		// The chat id serves as the transfer's local id, so the FACTORY_VOICE key "S" plus the id
		// and the delay bean's name both refer to this message.
		addRecordPacket(chatBean.getImei(), chatBean.getId() + "", file, recordTime, fileType, chatBean.getLocInfoBytes());
		// Arms a VoiceDelayChange callback named by the chat id; it fires on the delay thread
		// unless pollDelayBean with that id removes it first.
		addDelayQ(new DelayTimeBean(chatBean.getId() + "", new VoiceDelayChange(chatBean)));
	}

	/** 添加录音包 */
	public static void addRecordPacket(final String target, final String localId, final File file, final long recordTime,
											String recordType, byte[] locInfo) {
		final List<byte[]> list = new ArrayList<byte[]>();
		int fileLen = 0;
		if(file != null){
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// The file is split into consecutive chunks of at most 10 KB, and each is copied
				// into its own array because b is reused: a 25,000-byte file gives chunks of
				// 10240, 10240 and 4520 bytes, with fileLen 25000 and a chunk count of 3.
				final byte[] b = new byte[1024 * 10];
				int len;
				while ((len = fis.read(b)) != -1) {
					final byte[] c = new byte[len];
					System.arraycopy(b, 0, c, 0, len);
					list.add(c);
					fileLen = fileLen + len;
				}
			} catch (final FileNotFoundException e) {
				// A missing or unreadable file abandons the send; nothing is stored in
				// FACTORY_VOICE and nothing is queued.
				e.printStackTrace();
				return;
			}catch (final IOException e) {
				e.printStackTrace();
				return;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else if(recordType == "PO"){
			fileLen = locInfo.length;
			list.add(locInfo);
		}

		// With no bytes at all, no buffer is stored and no request is announced.
		if (list.size() == 0) {
			Log.v("tag", "没有语音字节，不发送");
			return;
		}
		final RecordVoice re = new RecordVoice(list.size());
		re.setByte(list);
		re.setTarget(target);
		re.setFileLength(fileLen);
		// Only length and chunk count go out now, in the AudioMsgRequestReq; the bytes are queued
		// later by sendVoice or sendRequestedChunks, which look up this same "S" plus localId key.
		FACTORY_VOICE.put(SEND_VOICE + localId, re);
		addOutQ(new AudioMsgRequestReq(target, localId + "", fileLen, list.size(), recordTime, recordType));
	}

	/** 添加系统默认设置 */
	public static void addResetPkg( final String imei) {
		final RestSetReq smsg = new RestSetReq(imei);
		addOutQ(smsg);
	}

	public static void addResponHandler(final Handler rspHandler) {
		SocketManager.rspHandler = rspHandler;
	}

	/** 添加更新文字提醒 */
	public static void addSetTrackerLocSMS( final String imei, final String flag) {
		final TrackerLocSMSSetReq pack = new TrackerLocSMSSetReq(imei, flag);
		addOutQ(pack);
	}

	/** 添加日夜模式设置 */
	public static void addSetWorkModeHVPkg( final String imei, final String startHour, final String startMin,
												final String endHour, final String endMin, final boolean repeats, final boolean onlyWeek, final QuietTime quietTime) {
		final TrackerWorkModeHVSetReq set = new TrackerWorkModeHVSetReq(imei, startHour, startMin, endHour, endMin, repeats, onlyWeek, quietTime);
		addOutQ(set);
	}

	/** 添加工作模式设置 */
	public static void addSetWorkModePkg(final String imei, final String p2,
											  final String p3, final String p4, final String p5,
											  final boolean b) {
		final TrackerWorkModeSetReq pack = new TrackerWorkModeSetReq(imei, p2, p3, p4, p5, b);
		addOutQ(pack);
	}

	/** 添加故事联系人 */
	public static void addStoryTellerMemberPkg( final String sn, final String uuid, final double lat,
													 final double lon, final String name, final String phoneNum, final String profileUrl) {
		final StoryTellerMemberReq pack = new StoryTellerMemberReq(sn, uuid, lat, lon, name, phoneNum, profileUrl);
		addOutQ(pack);
	}

	/** 添加闹钟查询 */
	public static void addTrackerAlarmRingQueryPkg( final String sn) {
		final TrackerAlarmRingQueryReq add = new TrackerAlarmRingQueryReq(sn);
		addOutQ(add);
	}

	/** 添加闹钟设置 */
	public static void addTrackerAlarmRingSetPkg( final String imei, final List<AlarmRing> alarm) {
		final TrackerAlarmRingSetReq set = new TrackerAlarmRingSetReq(imei, alarm);
		addOutQ(set);
	}

	/** 添加设置自动接听 */
	public static void addTrackerAutoAnswerSetPkg( final String imei, final int p2, final int p3) {
		final TrackerAutoAnswerSetReq pack = new TrackerAutoAnswerSetReq(imei, p2, p3);
		addOutQ(pack);
	}

	/** 添加自动开关机查询 */
	public static void addTrackerAutoPowerQueryPkg( final String imei) {
		final TrackerAutoPowerQueryReq pack = new TrackerAutoPowerQueryReq(imei);
		addOutQ(pack);
	}

	/** 添加自动开关机设置 */
	public static void addTrackerAutoPowerSetPkg( final AutoPowerResponseData data) {
		final TrackerAutoPowerSetReq pack = new TrackerAutoPowerSetReq(data);
		addOutQ(pack);
	}

	/** 添加智能模式设置 */
	public static void addTrackerConnectModeSetPkg( final String imei, final int mode) {
		final TrackerConnectModeSetReq pack = new TrackerConnectModeSetReq(imei, mode);
		addOutQ(pack);
	}

	/** 添加查询所有好友tracker位置 */
	public static void addTrackerGetAllPkg() {
		final TrackerGetAllReq add = new TrackerGetAllReq();
		addOutQ(add);
	}

	/** 添加获取历史位置 */
	public static void addTrackerHistoryGetPkg( final String sn, final String info) {
		final TrackerHistoryGetReq pack = new TrackerHistoryGetReq(sn, info);
		addOutQ(pack);
	}

	/** 添加获取手表信息 */
	public static void addTrackerInfoGetPkg(final String imei) {
		final TrackerInfoGetReq pack = new TrackerInfoGetReq(imei);
		addOutQ(pack);
	}

	/** 添加获取TLD */
	public static void addTrackerLDGetPkg( final String imei) {
		final TrackerLDGetReq pack = new TrackerLDGetReq(imei);
		addOutQ(pack);
	}

	/** 添加位置更新 */
	public static void addTrackerLocUpdatePkg( final String imei, final double d, final double n, final int v) {
		final TrackerLocUpdateReq pack = new TrackerLocUpdateReq(imei, d, n, v);
		addOutQ(pack);
	}

	/** 添加响铃模式设置 */
	public static void addTrackerRingModeSetPkg( final String imei, final int mode) {

		final TrackerRingModeSetReq pack = new TrackerRingModeSetReq(imei, mode);
		addOutQ(pack);
	}

	/** 添加休眠模式设置 */
	public static void addTrackerTimeModeSetPkg( final String imei, final int p) {
		final TrackerTimeModeSetReq pack = new TrackerTimeModeSetReq(imei, p);
		addOutQ(pack);
	}

	/** 添加设置白名单 */
	public static void addTrackerWhiteListSetPkg( final String imei, final int p2) {
		final TrackerWhiteListSetReq pack = new TrackerWhiteListSetReq(imei, p2);
		addOutQ(pack);
	}

	/** 添加获取wifi */
	public static void addTrackerWifiGetPkg(final String imei) {
		final TrackerWifiGetReq smsg = new TrackerWifiGetReq(imei);
		addOutQ(smsg);
	}

	/** 添加wifi转位置上传 */
	public static void addTrackerWifiLocPkg( final String imei, final Double mLat, final Double mLng,
											  final List<WiFiData> wifiDatas) {
		final TrackerWifiLocReq pack = new TrackerWifiLocReq(imei, mLat, mLng, wifiDatas);
		addOutQ(pack);
	}

	/** 添加wifi转位置获取 */
	public static void addTrackerWifiLocQueryPkg( final String imei) {
		final TrackerWifiLocQueryReq pack = new TrackerWifiLocQueryReq(imei);
		addOutQ(pack);
	}

	/** 添加获取祝福 */
	public static void addTrackerWishesGetPkg( final String sn) {
		final TrackerWishesGetReq pack = new TrackerWishesGetReq(sn);
		addOutQ(pack);
	}

	/** 添加蓝牙好友更新 */
	public static void addUpdateTrackerBluFriendsPkg(final String sn, final String name, final String bluetoothId,
															  final int iconId, final String relation, final String phone) {
		final TrackerBluFriendsUpdateReq friend = new TrackerBluFriendsUpdateReq(sn, name, bluetoothId, iconId, relation, phone);
		addOutQ(friend);
	}

	/** 添加手表 */
	public static void addWearerAddPkg( final Wearer wearer, final String source, final String sex) {
		final WearerAddReq pack = new WearerAddReq(wearer, source, sex);
		addOutQ(pack);
	}

	/** 添加手表 */
	public static void addWearerAddPkg(final String sn, final boolean b, final String uuid) {
		final WearerAddReq pack = new WearerAddReq(sn, b, uuid);
		addOutQ(pack);
	}

	/** 添加管理员变更 */
	public static void addWearerAdminChangePkg( final String newAdmin, final String snCode) {
		final WearerAdminChangeReq smsg = new WearerAdminChangeReq(newAdmin, snCode);
		addOutQ(smsg);
	}

	/** 添加获取头像 */
	public static void addWearerAvatarGetPkg(final String imei) {
		final WearerAvatarGetReq pack = new WearerAvatarGetReq(imei);
		addOutQ(pack);
	}

	/** 添加上传头像 */
	public static void addWearerAvatarUploadPkg( final String sn, final String frm, final long len,
													  final byte[] data) {
		final WearerAvatarUploadReq up = new WearerAvatarUploadReq(sn, frm, len, data);
		addOutQ(up);
	}

	/** 添加查询手表关系 */
	public static void addWearerBoundGetPkg(final String imeiCode) {
		final WearerBoundGetReq smsg = new WearerBoundGetReq(imeiCode);
		addOutQ(smsg);
	}

	/** 添加删除手表 */
	public static void addWearerDelPkg(final String imei) {
		final WearerDelReq pack = new WearerDelReq(imei);
		addOutQ(pack);
	}

	/** 添加手表参数查询 */
	public static void addWearerParaQueryPkg( final String imei, final List<String> pros) {
		final WearerParaQueryReq pack = new WearerParaQueryReq(imei, pros);
		addOutQ(pack);
	}

	/** 添加手表参数设置 */
	public static void addWearerParaSetPkg( final String imei, final List<WearerPara> list) {
		final WearerParaSetReq pack = new WearerParaSetReq(imei, list);
		addOutQ(pack);
	}

	/** 添加查询关联手表 */
	public static void addWearerQueryPkg() {
		final WearerQueryReq pack = new WearerQueryReq();
		addOutQ(pack);
	}

	/** 添加时间设置 */
	public static void addWearerTimeSetPkg( final String imei, final String date) {
		final WearerTimeSetReq pack = new WearerTimeSetReq(imei, date);
		addOutQ(pack);
	}

	/** 添加解除绑定 */
	public static void addWearerUnbindPkd( final String adminUuid, final String uuid, final String imeiCode) {
		final WearerUnbindReq smsg = new WearerUnbindReq(adminUuid, uuid, imeiCode);
		addOutQ(smsg);
	}

	/** 添加更新手表 */
	public static void addWearerUpdatePkg( final Wearer wearer) {
		final WearerUpdateReq pack = new WearerUpdateReq(wearer);
		addOutQ(pack);
	}

	/** 添加连接Wifi设置 */
	public static void addWifiConnectSetPkg( final String imei, final String wifi, final String pwd) {
		final WifiConnectSetReq pack = new WifiConnectSetReq(imei, wifi, pwd);
		addOutQ(pack);
	}


	/**
	 * Reads packets until the connection is judged dead, then returns so runLoop can reconnect.
	 * Each decoded packet acts on this manager through respond(this), and its result is queued on
	 * outQ unless it is NULL_PACKET. A read timeout increments retry and reads again. IOException,
	 * NullPointerException and interruption set isRunning false. Any other Throwable stamps
	 * lastErrorTime and leaves the loop with isRunning unchanged.
	 */
	private void readPackets() {
		logError("", "");
		int retry = 0;
		while (SocketManager.isRunning.get()) {
			Packet p = null;
			try {
				// While retry is 0 to mTryCount another read is allowed; once a fourth consecutive
				// timeout makes it 4, the else branch ends the connection.
				if (retry <= SocketManager.mTryCount) {
					try {
						Log.e("SocketManager","阻塞准备读服务器数据");
						p = Packet.decode(datais);
					} catch (final SocketTimeoutException e) {
						e.printStackTrace();
						p = null;
						logError("read packet timeout in retry #%s", retry);
						++retry;
						continue;
					} catch (final NullPointerException e) {
						// A NullPointerException from decode is handled like a broken stream: the
						// connection is marked dead.
						SocketManager.isRunning.set(false);
						break;
					} catch (final IOException e1) {
						SocketManager.isRunning.set(false);
						break;
					}
					// The packet handles itself against this manager, and its return value is the
					// reply to send back.
					final Packet pack = p.respond(this);
					if(SocketManager.NULL_PACKET != pack){
						Log.e("SocketManager","添加进包队列");
						outQ.put(pack);
					}
					// Any complete packet, not only a ping reply, counts as a sign of life and
					// resets the timeout count.
					retry = 0;
				} else {
					logError("retry over times, reconnecting", retry);
					SocketManager.isRunning.set(false);
					break;
				}
			} catch (final InterruptedException e) {
				// Interruption while putting a reply on outQ also ends reading and marks the
				// connection dead.
				SocketManager.isRunning.set(false);
				break;
			} catch (final Throwable e) {
				logError("receiving error: %s, isRunning=%b retry", //
						e.toString(),//
						SocketManager.isRunning.get());
				// Any other error, including one thrown inside respond, ends reading with
				// isRunning left as it was; only the error time is recorded.
				this.lastErrorTime = System.currentTimeMillis();
				break;
			}
		}
	}

	/**
	 * Reads a preference whose type is chosen by the sample value: Boolean and String use their
	 * own readers, Integer uses a default of 0, and any other type, null included, returns null.
	 */
	public static Object getValueFromPrefs(final String name, final Object value) {
		Object result = null;
		if(value instanceof Boolean){
			result = Utils.getBooleanSharedPreferences(context, name, loginMethod);
		}else if(value instanceof String){
			result = Utils.getStringSharedPreferences(context, name, loginMethod);
		}else if(value instanceof Integer){
			return Utils.getIntSharedPreferences(context, name, 0, loginMethod);
		}
		return result;
	}

	/**
	 * Rebuilds the connection only when isRunning is false; when it is true the method returns
	 * without doing anything. It first sleeps in 1 s steps until 5 s have passed since
	 * lastErrorTime, so an error at t and a call at t+2000 ms give about three sleeps. It then
	 * broadcasts the disconnect, empties outQ, stops both workers, closes the streams and socket,
	 * opens a new socket and writes the login ConnectReq.
	 */
	private void reconnect2() throws IOException, InterruptedException, KeyManagementException, NoSuchAlgorithmException {
		long curt = System.currentTimeMillis();
		while (!isRunning.get() && (curt - lastErrorTime) < 5000L) {
			logError("wait 5s and retry");
			Thread.sleep(1000L);
			curt = System.currentTimeMillis();
			waitCount++;
		}
		if (!isRunning.get()) {
			SendBroadcasts.SendSocketDisConnectBroadCast(context);
			lastErrorTime = curt;
			// Requests queued for the old connection are dropped rather than sent on the new one.
			if (!outQ.isEmpty()) {
				outQ.clear();
			}else{
				Log.i(TAG  ,"reconnect,outQ为空");
			}

			// Workers are stopped here and started again by onConnected, which creates a worker
			// only when its field is null.
			if (this.sendThread != null) {
				this.sendThread.interrupt();
				this.sendThread = null;
			}

			if (this.delayThread != null) {
				this.delayThread.interrupt();
				this.delayThread = null;
			}

			// Close failures are swallowed so that teardown always goes on to the new connect.
			try {
				if (null != this.datais) {
					this.datais.close();
					this.datais = null;
				}
			} catch (Throwable e) {
			}

			try {
				if (null != this.dataos) {
					this.dataos.close();
					this.dataos = null;
				}
			} catch (Throwable e) {
			}

			try {
				if ((null != this.socket) && !this.socket.isClosed()) {
					this.socket.close();
					this.socket = null;
				}
			} catch (Throwable e) {

			}

			String host_temp = "";
			if("C001".equals("release")){
				host_temp = Utils.getStringSharedPreferences(context, "key_abardeen", PreferenceUtil.getUrl(context), loginMethod);
			}
			if(!TextUtils.isEmpty(host_temp)){
				this.host = host_temp;
			}

			logError("connecting to %s:%d", this.host, this.port);
			logError("reconnect()+准备连接new Socket();");

			// TLS branch: the SSLContext gets the default trust managers, the handshake is forced
			// before any data, and the host name is checked against the session with
			// HttpsURLConnection's default verifier; a mismatch closes the socket and throws
			// SSLPeerUnverifiedException, which isPeerVerificationFailure matches.
			if (useSsl) { // SSL类型socket
				SSLContext ctx = SSLContext.getInstance("SSL");
				ctx.init(null, null, new SecureRandom());
				SSLSocketFactory factory = ctx.getSocketFactory();
				socket = factory.createSocket(host, port);
				((SSLSocket) socket).setSoTimeout(SO_TIMEOUT);
				SSLSocket sslSocket = (SSLSocket) socket;
				sslSocket.startHandshake();
				if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
					sslSocket.close();
					throw new SSLPeerUnverifiedException("host name not verified: " + host);
				}
			} else { // SOCKET类型
				// Plain branch: a connect timeout of 0 waits without limit, and the 90 s read
				// timeout is applied after the connect.
				this.socket = new Socket();
				this.socket.connect(new InetSocketAddress(this.host, this.port), 0);
				this.socket.setSoTimeout(SO_TIMEOUT);
			}

			logError("connected to %s:%d", this.host, this.port);
			this.datais = this.socket.getInputStream();
			this.dataos = this.socket.getOutputStream();
			// The stored password is DES-transformed in ENCODE mode with DES.getCodeKey() before
			// login; only a thrown Error switches to Encrypt.decryptPwd, while an Exception
			// propagates to runLoop's generic handler.
			String password = Utils.getStringSharedPreferences(context, "socket_pass", loginMethod);

			try {
				DES des = new DES();
				password = des.crypt(password, "ENCODE", DES.getCodeKey());
			} catch (Error e) {
				password = Encrypt.decryptPwd(password);
			}

			String nameEx = Utils.getStringSharedPreferences(context, "key_nameex", loginMethod);
			// Without a stored name or password no login is sent and isRunning stays false, so
			// readPackets returns at once and the next reconnect2 retries after 5 s, counted from
			// the lastErrorTime stamped above.
			if(!TextUtils.isEmpty(nameEx) && !TextUtils.isEmpty(password)){
				String source = Utils.getStringSharedPreferences(context, "source", loginMethod);
				final Packet pack = new ConnectReq(nameEx, password, Utils.getRegisterId(), Utils.getDeviceToken(context), nameEx, source);
				pack.encode(this.dataos);  //连接密码登录验证
				this.dataos.flush();
				isRunning.set(true);
				// After the login request is written, the host just used is saved under
				// key_abardeen.
				Utils.setSharedPreferencesAll(context, host,  "key_abardeen", loginMethod);
			}else{
				isRunning.set(false);
			}
		}
	}

    /**获取接收的联系人
     * @param name 要截取的联系人
     */
    public static String receiverTarget(final String name) {
        String temp = name;
        // Strips one leading T only: "T123" gives "123", "123" is returned unchanged, and "TT1"
        // gives "T1".
        if (name.startsWith(TARGET_ID_TITILE)) {
            temp = name.substring(TARGET_ID_TITILE.length());
        }
        return temp;
    }
    /**加上T，发送给服务器用
     * @param name 要发送的联系人
     */
    public static String sendTarget(final String name) {
        String temp = name;
        // Each semicolon-separated recipient gets a T: "a;b" gives "Ta;Tb" and "a" gives "Ta";
        // split drops trailing empty parts, so "a;" counts as one name and becomes "Ta;".
        String[] names = name.split(";");
        if (names.length != 1) {
            StringBuffer tempT = new StringBuffer();
            for (String s : names) {
                tempT.append(TARGET_ID_TITILE + s + ";");
            }
            if (tempT.length() > 0) {
                temp = tempT.substring(0, tempT.length() - 1);
            } else {
                temp = TARGET_ID_TITILE + name;
            }
        } else {
            temp = TARGET_ID_TITILE + temp;
        }
        return temp;
    }

	public static void setValue2Prefs(final String name, final Object value) {
		// Writes any value type through Utils under the current loginMethod; it is the write
		// counterpart of getValueFromPrefs.
		Utils.setSharedPreferencesAll(context, value, name, loginMethod);
	}

	/**
	 * Blocks the calling thread for the connection's whole life: each pass reconnects, calls
	 * SocketUtils.unlock, then reads until the link fails. The loop ends when enableConn is
	 * cleared, when there is no network, or when the thread is interrupted. Afterwards it stops
	 * the connection and unregisters systemEventReceiver.
	 */
	public void runLoop() {
		logError("SocketManager loop start,enableConn=" + enableConn);
		while (enableConn) {
			try {
				// Losing the network ends the loop entirely rather than retrying; another call to
				// startConnection or runLoop is needed to resume.
				if (!SocketUtils.hasNetwork(context)) {
					logError("has no network, stop");
					SocketManager.isRunning.set(false);
					break;
				}
				reconnect2();
			} catch (final InterruptedException e) { // 线程中断
				Log.i(TAG, "reconnect InterruptedException");
				SocketManager.isRunning.set(false);
				break;
			} catch(final SSLException e1){
				Log.i(TAG, "reconnect InterruptedException");
				SocketManager.isRunning.set(false);
				if (isPeerVerificationFailure(e1)) {
					this.lastErrorTime = System.currentTimeMillis();
				} else {
					useSsl = false;
				}
				continue;
			} catch(final SocketTimeoutException e1){
				// A connect timeout advances the key_abardeen preference to the next entry of
				// Utils.KT_HOSTS, wrapping at the end: with three hosts, the one at index 2 leads
				// to index 0, index 0 leads to index 1, and a host not in the list also leads to
				// index 1.
				int indexBefore = 0;
				for (int i = 0; i < Utils.KT_HOSTS.length; i++) {
					String str = Utils.KT_HOSTS[i];
					if(str.equals(host)){
						indexBefore = i;
					}
				}
				int indexAfter = 0;
				if(indexBefore == Utils.KT_HOSTS.length -1){
					indexAfter = (indexBefore + 1)%Utils.KT_HOSTS.length;
				}else{
					indexAfter = indexBefore + 1;
				}
				Utils.setSharedPreferencesAll(context, Utils.KT_HOSTS[indexAfter], "key_abardeen", loginMethod);
				SocketManager.isRunning.set(false);
				continue;
			} catch (final Throwable t) { // 底层又抛异常如无网络

				// Any other failure stamps lastErrorTime, so the next reconnect2 waits 5 s before
				// trying again.
				logError("connect error: %s, retry...", t.toString());
				this.lastErrorTime = System.currentTimeMillis();
				SocketManager.isRunning.set(false);
				continue;
			}

			// Pairs with the SocketUtils.lock call in startConnection and runs after every
			// reconnect attempt that did not throw.
			SocketUtils.unlock(context);

			// Returns only once the connection is judged dead, after which the loop reconnects.
			readPackets();
		}
		// unregisterReceiver runs only if stopConnection returns without being interrupted.
		try {
			stopConnection();
			context.unregisterReceiver(systemEventReceiver);
		} catch (final InterruptedException e) {
			SocketManager.isRunning.set(false);
		}
		logError("ShakeAndVibrate loop end,enableConn=" + enableConn);
	}

	/** 连接并循环读取，直到连接被禁用 */
	public void startConnection() {
		// Takes the SocketUtils lock before the loop; runLoop calls unlock after each reconnect
		// attempt that does not throw.
		SocketUtils.lock(context);
		runLoop();
	}

	/**
	 * Walks the whole cause chain, so an SSLException whose cause is a CertificateException still
	 * counts as a verification failure and gives true.
	 */
	private static boolean isPeerVerificationFailure(Throwable t) {
		while (t != null) {
			if (t instanceof CertificateException || t instanceof SSLPeerUnverifiedException) {
				return true;
			}
			t = t.getCause();
		}
		return false;
	}

	/**
	 * Synchronized so that concurrent calls cannot both find a null field and start two senders or
	 * two delay threads. Packets queued before this call, replies from readPackets included, wait
	 * in outQ until the sender starts here. The success broadcast and the is_login_state flag
	 * apply only when result is non-null.
	 */
	public synchronized void onConnected(String result) {
		SocketManager.isConnected.set(true);
		Utils.thread_flag = true;
		Utils.login_ok = true;
		if (this.sendThread == null) {
			this.sendThread = new Thread(new OutQueueWorker(this));
			this.sendThread.start();
		}
		if (this.delayThread == null) {
			this.delayThread = new Thread(new DelayQueueWorker(this));
			this.delayThread.start();
		}
		if(result != null){
			Log.i(TAG, "onConnected ToJson.parseContectMessage");
			Log.i(TAG, "查询工作模式");
			SendBroadcasts.sendConnectSuccess(context);
			boolean login_state = Utils.is_login_state;
			Utils.is_login_state = true;
		}
	}

	/**
	 * Requeues only the chunks named in index, written as numbers joined by "-": "2-5" queues
	 * chunks 2 and 5, then an AudioMsgEndReq. Here to is the local id used as the FACTORY_VOICE
	 * key, so an unknown id queues nothing; a non-numeric part throws NumberFormatException after
	 * the earlier chunks are already queued.
	 */
	public void sendRequestedChunks( final String to, final String index) {
		final String[] indexs = index.split("-");
		final RecordVoice rv = FACTORY_VOICE.get(SEND_VOICE + to);
		if (rv != null) {
			for (final String i : indexs) {
				final AudioMsgSendReq pack = new AudioMsgSendReq(to, Integer.parseInt(i) + "", rv.getByte(Integer.parseInt(i)));
				addOutQ(pack);
			}
			final AudioMsgEndReq pack = new AudioMsgEndReq(to);
			addOutQ(pack);
		}
	}

	/**
	 * Creates the incoming buffer for msgCount chunks under "R" plus refer, replacing any earlier
	 * buffer with the same refer; receiveVoiceChunk fills it and buildVoiceEndResponse checks and
	 * stores it.
	 */
	public void prepareReceiveVoice(final String target, final String refer, final int fileLength, final int msgCount,
									final long recordTime, final String msgType, final long sendTime) {
		final RecordVoice re = new RecordVoice(msgCount);
		re.setTarget(target);
		re.setRecordTime(recordTime);
		re.setFileLength(fileLength);
		re.setType(msgType);
		re.setSendTime(sendTime);
		FACTORY_VOICE.put(RECEIVE_VOICE + refer, re);
	}

	/**
	 * Chunks for an unknown refer are dropped; the index is parsed as a decimal int, so a
	 * malformed one throws NumberFormatException.
	 */
	public void receiveVoiceChunk(final String refer, final String indexi, final byte[] by) {
		final RecordVoice re = FACTORY_VOICE.get(RECEIVE_VOICE + refer);
		if (re != null) {
			re.setByte(Integer.parseInt(indexi), by);
		}
	}

	/**
	 * Linear scan that removes and returns the first bean with the given name, which cancels its
	 * callback; it returns null when nothing matches, including when the callback has already been
	 * taken and run.
	 */
	public DelayTimeBean pollDelayBean(final String cmd) {
		for(DelayTimeBean b : DELAY_QUEUE) {
            if(b.getName().equals(cmd)) {
            	DELAY_QUEUE.remove(b);
                return b;
            }
        }
		return null;
	}


	/** 中断与服务器之间的连接*/
	protected void stopConnection() throws InterruptedException {
		// isRunning is cleared first so readPackets stops looping; each worker then gets a
		// sentinel and an interrupt, so a thread blocked in poll or take is woken either way.
		SocketManager.isRunning.set(false);
		setDisconnected();
		if (this.sendThread != null) {
			// NULL_PACKET wakes a sender waiting in poll; sendOutPacket treats it as a no-op, and
			// the interrupt that follows ends the loop at its next wait.
			outQ.put(SocketManager.NULL_PACKET);
			if (this.sendThread != null)
				this.sendThread.interrupt();
			this.sendThread = null;
		}
		if (this.delayThread != null) {
			DELAY_QUEUE.put(new DelayTimeBean("STOP"));
			if (this.delayThread != null)
				this.delayThread.interrupt();
			this.delayThread = null;
		}

		// Closing the socket also ends a read blocked in Packet.decode on the loop thread with an
		// exception.
		if (this.socket != null) {
			try {
				this.socket.close();
			} catch (final IOException e) {
				//ignore
			}catch (final Exception e) {
				//ignore
			}
			this.socket = null;
			logError("soc is null");
		}
		logError("soc manager stopped");
	}

	/**
	 * Records send state 2 in the database for the message to/refer of the current account, and
	 * hands the outcome to a VoiceNotOnlineListener.
	 */
	public void markVoiceStatus( final String to, final String refer) {
		LoveAroundDataBase.getInstance(context)
				.updateSendState(Utils.getStringSharedPreferences(context, "key_nameex", loginMethod),
						to, refer, 2, new VoiceNotOnlineListener(this, to, refer));
	}

	/** 退出登录*/
	public void logout(final String p) {
		// enableConn is cleared before isRunning so that runLoop leaves its loop instead of
		// reconnecting once the connection drops.
		enableConn = false;
		AppUtils.removeAllActivitys();
		Utils.setSharedPreferencesAll(context, true, "key_kot", loginMethod);
		PreferenceUtil.setExitState(context, true);
		SocketManager.isRunning.set(false);
		SocketManager.isConnected.set(false);
		LoveSdk.endSocket(context);
		LoveSdk.getLoveSdk().setUuid("");
		// The offline step runs on its own thread with p, so logout returns without waiting for
		// it.
		final Thread t = new Thread(new KotOfflineTask(this, p));
		t.start();
	}
	/**
	 * Marks message refer from target as played in the database for the current account, and
	 * passes the outcome to a VoiceHasReadListener.
	 */
	public void deleteChat(final String target, final String refer) {
		LoveAroundDataBase.getInstance(context)
				.markVoicePlayed(Utils.getStringSharedPreferences(context, "key_nameex", loginMethod),
						refer, target, new VoiceHasReadListener(this, refer, target));
	}

	/**
	 * One step of the sender loop, where returning false ends OutQueueWorker. The timed wait
	 * doubles as the heartbeat: with the 60 s default an idle link gets a PingReq every 60 s.
	 * NULL_PACKET and packets with an empty cmd are skipped without writing.
	 */
	protected boolean sendOutPacket() {
		try {
			Packet p = outQ.poll(currentKeepAliveTime, TimeUnit.MILLISECONDS);
			if (SocketManager.NULL_PACKET == p) {
				return true;
			} else {
				if (p == null) {
					p = new PingReq();
					Log.i("PingReq", "---p == null ,send heart");
				} else if (TextUtils.isEmpty(p.cmd)) {
					Log.i("PingReq", "the cmd should not be empty");
					return true;
				}
			}
			if (p != null) {
				p.encode(this.dataos);

			}
			return true;
		} catch (final InterruptedException e) {
			return false;
		} catch (final IOException e) {
			e.printStackTrace();
			this.lastErrorTime = System.currentTimeMillis();
			SocketManager.isRunning.set(false);
			final Socket s = this.socket;
			if (s != null) {
				try {
					s.close();
				} catch (final IOException ignored) {
				}
			}
			return false;
		}catch (final Exception e) {
			return true;
		}
	}

	/**
	 * Queues every stored chunk in order, from 0 to getAllCount() - 1, then an AudioMsgEndReq; to
	 * is the local id key, and the end packet is queued even when no buffer exists for it.
	 */
	public void sendVoice( final String to) {
		final RecordVoice rv = FACTORY_VOICE.get(SEND_VOICE + to);
		if (rv != null) {
			for (int i = 0; i < rv.getAllCount(); i++) {
				final AudioMsgSendReq pack = new AudioMsgSendReq(to, i + "", rv.getByte(i));
				addOutQ(pack);
			}
		}
		final AudioMsgEndReq pack = new AudioMsgEndReq(to);
		addOutQ(pack);
	}

    /**
     * take blocks until the earliest bean's delay has expired; a bean named STOP ends the worker,
     * and any other bean runs its callback on this thread, so a slow callback delays every later
     * one.
     */
    protected boolean processDelayTask() {
        boolean flag = true;
		try {
			final DelayTimeBean b = DELAY_QUEUE.take();
			if (b != null) {
			    if(b.getName().equals("STOP")) {
			        flag = false;
			    } else {
					b.fireCallback();
			    }
			}
		} catch (final InterruptedException e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * When getNeed returns an empty string the message is stored through saveRecordVoice and
	 * CODE_OK is returned; any other result is sent back with CODE_ERR and the buffer stays for
	 * more chunks. Returns null when no buffer exists for to.
	 */
	public AudioMsgEndRes buildVoiceEndResponse(final String to) {
		final RecordVoice re = FACTORY_VOICE.get(RECEIVE_VOICE + to);
		if (re != null) {
			final String index = re.getNeed();
			if ("".equals(index)) {
				saveRecordVoice(re, to);
				return new AudioMsgEndRes(CODE_OK, to, index);
			} else {
				return new AudioMsgEndRes(CODE_ERR, to, index);
			}
		}
		return null;
	}

	/**
	 * Reads the shared static flag, so every instance reports the same value.
	 */
	public boolean isRunning() {
		return isRunning.get();
	}

	/**
	 * Clears only isConnected; isRunning and the socket are left untouched.
	 */
	public void setDisconnected() {
		isConnected.set(false);
	}

}
