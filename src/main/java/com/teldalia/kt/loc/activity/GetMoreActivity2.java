/*
 * Builds and shows a grouped settings menu for the current wearer's tracker, and starts the screen
 * for whichever row is tapped. buildMenu fills the shared menuItems list with GetMoreData rows
 * whose first argument is a group number. MenuAdapter draws those rows, adds a section header
 * where the group changes, and fills each row's value text or switch image from the wearer
 * parameters cached in LoveSdk. onItemClick matches the tapped row's visible text against string
 * resources to choose a target activity. A separate chain runs the watch's Bluetooth firmware
 * update: checkBleUpdate sends a BleUpdateCheckAction, NoticeSuccess downloads the file, and
 * onDownloadComplete opens OtaUpdataActivity.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.action.BleUpdateCheckAction;
import com.teldalia.kt.activity.ChangePassWordActivity;
import com.teldalia.kt.activity.MyMessageActivity;
import com.teldalia.kt.activity.MyNoticeActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.data.response.AutoPowerResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.res.lib.dfu.OtaUpdataActivity;
import com.teldalia.kt.res.lib.dfu.UpdataBleFile;
import com.teldalia.kt.res.utils.DownloadFileUtil;
import com.teldalia.kt.utils.BleUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *监护仪设置
 */
@SuppressLint("UseSparseArrays")
public class GetMoreActivity2 extends CustomTitleBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, NetTask.IHttpHandler,
		 MyDialog.OnMyDialogListener, DownloadFileUtil.OnDownloadCompleteListener {
	/**
	 * Request code for the family-members screen. onActivityResult rebuilds the menu only when
	 * that screen returns with this code and RESULT_OK.
	 */
	public static final int REQUEST_FAMILY_MEMBER = 1000;
	
	/**
	 * Holds the most recent waiting dialog. Each socket request in this class builds and shows a
	 * new one and stores it here. The field is package-private, so the GetMoreReceiver created
	 * with this activity can reach it.
	 */
	CustomProgressDialog progressDialog;
	private ListView listView;
	MenuAdapter adapter;
	/**
	 * Reused by every branch of onItemClick. In the insurance branch it is set to null so that no
	 * activity is started.
	 */
	private Intent intent;
	/**
	 * doCancel and doOk dismiss this dialog only when it is non-null and still showing.
	 */
	private MyDialog dialog;
	/**
	 * The adapter holds this same list object, because initViews passes it to the MenuAdapter
	 * constructor. The clear and add calls in buildMenu therefore change the adapter's data in
	 * place, but the list view only redraws after notifyDataSetChanged.
	 */
	List<GetMoreData> menuItems = new ArrayList<GetMoreData>();
	/**
	 * Replaced by refreshWearerParas with the cached parameter list for the wearer. It reaches the
	 * adapter only when that list is non-empty.
	 */
	private List<WearerPara> wearerParas = new ArrayList<WearerPara>();
	
	/**
	 * Reassigned from LoveSdk each time buildMenu runs. Most methods below read wearer.imei from
	 * it without a null check.
	 */
	Wearer wearer;
	String pendingValue = "";
	/**
	 * Holds the last auto-answer mode chosen by toggleAutoAnswer. If the cached value is neither 0
	 * nor 2, the previous mode is sent again.
	 */
	int autoAnswerMode = 0;
	/**
	 * Holds the last white-list mode chosen by toggleWhiteList. A cached value outside -1, 0 and 1
	 * leaves the previous mode in place.
	 */
	int whiteListMode = 0;
	/**
	 * doOk sends the reset packet only while this is true. It starts as false.
	 */
	private boolean resetPending;
	
	/**
	 * Receives this activity so it can act on the tracker broadcasts listed in
	 * registerActionReceiver. It is registered in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new GetMoreReceiver(this);

	/**
	 * Turns a cached ringMode value from 0 to 3 into its label. Any other value gives an empty
	 * string, so the row's value text stays blank.
	 */
	private String getRingModeText(int ringMode){
		String backStr = "";
		switch(ringMode){
			case 0:
				backStr = getString(R.string.set_only_vibrate);
				break;
			case 1:
				backStr = getString(R.string.set_only_sound);
				break;
			case 2:
				backStr = getString(R.string.set_sound_vibrate);
				break;
			case 3:
				backStr = getString(R.string.set_only_silence);
				break;
			default:
				break;
		}
		return backStr;
	}
	
	/**
	 * Registers the receiver for the query, push and set results of the tracker settings handled
	 * on this screen. Every registration must be matched by the unregisterReceiver call in
	 * onDestroy.
	 */
	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.wearerparaquery");
		filter.addAction("com.teldalia.kt.wearerparapush");
		filter.addAction("com.teldalia.kt.wearerparaset");
		filter.addAction("com.teldalia.kt.operationsend");
		filter.addAction("com.teldalia.kt.reset");
		filter.addAction("com.teldalia.kt.locsmsset");
		filter.addAction("com.teldalia.kt.locsmspush");
		filter.addAction("com.teldalia.kt.trackerldpush");
		filter.addAction("com.teldalia.kt.autoanswerset");
		filter.addAction("com.teldalia.kt.autoanswerpush");
		filter.addAction("com.teldalia.kt.whitelistset");
		filter.addAction("com.teldalia.kt.whitelistpush");
		filter.addAction("com.teldalia.kt.wearerboundpush");
		filter.addAction("com.teldalia.kt.autopowerpush");
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Downloads the firmware into a folder named after the wearer's tracker model, under a fixed
	 * file name. This activity is the completion listener, so a finished download goes on to
	 * onDownloadComplete and then startBleUpdate. A null or empty URL only shows the no-update
	 * toast.
	 */
	private void downloadUpdateFile(String url){
		if (!TextUtils.isEmpty(url)) {
			DownloadFileUtil downloadFileUtil = new DownloadFileUtil(this, this, false);
			downloadFileUtil.startDownload(url,  Utils.UPDATA_PATH + LoveSdk.getLoveSdk().trackerModels.get(wearer.imei), "uart.hex");
		}else{
			Toast.makeText(this, getString(R.string.no_ble_update), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Asks for confirmation before turning SMS location on with value "1". The
	 * SwitchDialogListener receives the dialog, the view and the value so it can finish the
	 * change. Any other value is sent straight away behind a waiting dialog. strValue must not be
	 * null, because equals is called on it. The analytics event fires in both cases.
	 */
	void setSmsLocationMode(String strValue, View view){
		if(strValue.equals("1")){
			MyDialog dialog = new MyDialog(this).createDialog(getString(R.string.dialog_title), getString(R.string.setting_smsloc_hint));
			dialog.setMyDialogListener(new SwitchDialogListener(this,dialog, view,strValue));
			dialog.show();
		}else{
			progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(
					getString(R.string.tips_network_waiting));
			progressDialog.show();
			SocketManager.addSetTrackerLocSMS(wearer.imei, strValue);
		}
		MobclickAgent.onEvent(this, "SMS");
	}
	
	/**
	 * Maps a connectMode value of 0, 1 or 2 to its label. Any other value gives an empty string.
	 */
	private String getConnectModeText(int connectMode){
		String nameStr = "";
		switch(connectMode){
		case 0:
			nameStr = getString(R.string.set_connectmode_tcp);
			break;
		case 1:
			nameStr = getString(R.string.set_connectmode_sms);
			break;
		case 2:
			nameStr = getString(R.string.set_connectmode_smstcp);
			break;
		}
		return nameStr;
	}
	

	
	/**
	 * Sends a work-mode query for the wearer before building the menu: the extended week-repeat
	 * form if the tracker supports it, otherwise the plain form. The list is cleared and rebuilt
	 * only when a wearer with an IMEI exists. Without one, menuItems keeps its old contents.
	 */
	final void buildMenu(){
		wearer = LoveSdk.getLoveSdk().wearer;
		if(null != wearer && null !=( wearer.imei)){
			if(FunUtils.isTrackerSupportWeekRepeat(wearer.imei)){
				//请求扩展模式
				SocketManager.addGetTrackerWorkModeHVPkg(wearer.imei);
			}else{
				//请求手表点阵空闲模式（非扩展模式）
				SocketManager.addGetTrackerWorkModePkg(wearer.imei);
			}
		}
		if(wearer != null && wearer.imei != null){
			menuItems.clear();
			int group;
			// SDK builds put four leading groups, 0 to 3, in front, and then set group to 3. Other
			// builds start at -1, so the increment on the next step lands on 0 either way.
			if(Utils.IS_SDK){
				menuItems.add(new GetMoreData(0, R.string.objectmsg_title, R.drawable.icon_setting_guanli, R.drawable.kaiguan_guan));
				if (Utils.isHasBleSystemFeatureNoDialog(this)) {
					menuItems.add(new GetMoreData(1, R.string.setting_bluetooth, R.drawable.icon_setting_lanya, R.drawable.jiantou));
				}
				menuItems.add(new GetMoreData(1, R.string.function_collision, R.drawable.icon_setting_pengzhuang, R.drawable.jiantou));
				menuItems.add(new GetMoreData(1, R.string.setting_lose, R.drawable.icon_setting_tuoluo, R.drawable.jiantou));
				menuItems.add(new GetMoreData(2, R.string.getmore_history, R.drawable.icon_setting_lishi, R.drawable.kaiguan_guan));
				menuItems.add(new GetMoreData(2, R.string.setting_area, R.drawable.icon_setting_zhalan, R.drawable.kaiguan_guan));
				if (wearer.isFunSupport(103)) {
					menuItems.add(new GetMoreData(2, R.string.setting_positionto, R.drawable.icon_setting_weizhi, R.drawable.kaiguan_guan));
					menuItems.add(new GetMoreData(2, R.string.locationalert_title, R.drawable.icon_setting_loc_alert, R.drawable.kaiguan_guan));
				}
				if (wearer.isFunSupport(105)) {
					menuItems.add(new GetMoreData(3, R.string.getmore_step, R.drawable.icon_setting_jibu, R.drawable.kaiguan_guan));
				}
				if (wearer.isFunSupport(102)) {
					menuItems.add(new GetMoreData(3, R.string.getmore_game, R.drawable.icon_setting_youxi, R.drawable.kaiguan_guan));
				}
				menuItems.add(new GetMoreData(3, R.string.getmore_shortcut, R.drawable.jiantou));
				menuItems.add(new GetMoreData(3, R.string.setting_reminder_title, R.drawable.jiantou));
				group = 3;
			}else{
				group = -1;
			}
			// This increments group once. It gives 4 on SDK builds and 0 otherwise, so the
			// white-list and family rows always open a new section.
			group = ++group;
			
			// The white-list switch row only appears for trackers that allow all calls. Its toggle
			// logic is in showWhiteListDialog and toggleWhiteList.
			if(FunUtils.isTrackerAllowAllCall(wearer.imei)){
				menuItems.add(new GetMoreData(group, R.string.setting_whitelist, R.drawable.icon_setting_whitelist, R.drawable.kaiguan_guan));
			}
			
			if(FunUtils.isTrackerSupportCTTS(wearer.imei)){
				menuItems.add(new GetMoreData(group, R.string.set_familynum_ctts, R.drawable.icon_setting_qinqing, R.drawable.jiantou));
			}else{
				menuItems.add(new GetMoreData(group, R.string.setting_familynum, R.drawable.icon_setting_qinqing, R.drawable.jiantou));
			}
			// Only a wearer whose isAdmin is 1 gets the family-members row. That screen returns
			// through REQUEST_FAMILY_MEMBER so the menu can be rebuilt.
			if(wearer.isAdmin ==1){
				menuItems.add(new GetMoreData(group, R.string.setting_fm_title, R.drawable.icon_setting_family_meber, R.drawable.jiantou));
			}
			if(FunUtils.isTrackerHasBleFriends(wearer.imei)){
				menuItems.add(new GetMoreData(group, R.string.getmore_blufriends, R.drawable.icon_blu_friends, R.drawable.jiantou));
			}
			if(FunUtils.isTrackerSupportQCharge(wearer.imei)){
				menuItems.add(new GetMoreData(group, R.string.getmore_qcharge, R.drawable.icon_gengduo_qcharge, R.drawable.jiantou));
			}
			group = ++group;
			menuItems.add(new GetMoreData(group, R.string.setting_loctype, R.drawable.icon_setting_dongwei, R.drawable.jiantou));
			menuItems.add(new GetMoreData(group, R.string.setting_loctime, R.drawable.icon_setting_lianxu, R.drawable.jiantou));
			
			// Tracker types above 3 get the SMS-location switch row. The adapter draws its state
			// from isSmsLocEnabled.
			if(LoveSdk.getLoveSdk().getTrackerType(wearer.imei)>3){
				menuItems.add(new GetMoreData(group, R.string.setting_smslocation, R.drawable.icon_setting_sms_loc, R.drawable.kaiguan_guan));
			}
			if(FunUtils.isTrackerSupportHomeNavigation(wearer.imei)){
				menuItems.add(new GetMoreData(group, R.string.setting_gohome, R.drawable.icon_setting_gohome, R.drawable.jiantou));
			}
			if (!Utils.IS_FOREIGN_VERSION) {
				menuItems.add(new GetMoreData(group, R.string.setting_maptype, R.drawable.icon_setting_weizhi, R.drawable.jiantou));
			}
			group = ++group;
			menuItems.add(new GetMoreData(group, R.string.setting_sleeptime, R.drawable.icon_setting_shuimian, R.drawable.jiantou));
			// The label depends on silence-mode support. onItemClick accepts both labels and opens
			// the same screen for either.
			menuItems.add(new GetMoreData(group, FunUtils.isTrackerSupportSilenceMode(wearer.imei)!=true?R.string.setting_quiettime:R.string.setting_silencetime, R.drawable.icon_setting_jingyin, R.drawable.jiantou));
			if(FunUtils.isTrackerSupportAutoPower(wearer.imei)){
				menuItems.add(new GetMoreData(group, R.string.getmore_timingstart, R.drawable.icon_more_autopower, R.drawable.jiantou));
			}
			group = ++group;
			String groupVersion = LoveSdk.getLoveSdk().trackerVersions.get(wearer.imei);
			// The connect-mode row needs a version string that contains "sms" in any letter case,
			// and a domestic build. A null version hides the row.
			if(groupVersion != null && groupVersion.toLowerCase().indexOf("sms")!=-1 && !Utils.IS_FOREIGN_VERSION){
				menuItems.add(new GetMoreData(group, R.string.setting_connectmode, R.drawable.icon_setting_connectmode, R.drawable.jiantou));
			}
			if(FunUtils.isTrackerSupportRingModeSet(wearer.imei)){
				menuItems.add(new GetMoreData(group, R.string.setting_callreminder, R.drawable.icon_setting_callreminder, R.drawable.jiantou));
			}
			if(FunUtils.isTrackerSupportConnectWifi(wearer.imei)){//支持WiFi
				menuItems.add(new GetMoreData(group, R.string.setting_wificonnection, R.drawable.icon_setting_wifi, R.drawable.jiantou));
			}
			menuItems.add(new GetMoreData(group, R.string.setting_watchtime, R.drawable.icon_setting_time_reset, R.drawable.jiantou));
			if (FunUtils.isTrackerSupportAlarm(wearer.imei)) {
				menuItems.add(new GetMoreData(group, R.string.set_alarm_title, R.drawable.icon_setting_alarm, R.drawable.jiantou));
			}
			if(FunUtils.isTrackerSupportAutoAnswer(wearer.imei)){
				menuItems.add(new GetMoreData(group, R.string.setting_watchflip, R.drawable.icon_setting_watch_flip, R.drawable.kaiguan_guan));
			}
			// Firmware update over Bluetooth needs both tracker support and the Bluetooth feature
			// on the phone. The no-dialog check is used so building the menu never prompts the
			// user.
			if(FunUtils.isTrackerCanBleUpdate(wearer.imei)){
				if (Utils.isHasBleSystemFeatureNoDialog(getApplicationContext())) {
					menuItems.add(new GetMoreData(group, R.string.setting_watchbluetooth, R.drawable.icon_setting_updata_ota, R.drawable.jiantou));
				}
			}
			
			if(FunUtils.isTrackerSupportReset(wearer.imei)){
				menuItems.add(new GetMoreData(group, R.string.setting_watchset, R.drawable.icon_setting_reset_factory, R.drawable.jiantou));
			}
			
			if(FunUtils.isTrackerSupportMagicLamp(wearer.imei)){
				// The pre-increment gives the magic-lamp row a group of its own. With a non-SDK
				// build and the lamp supported, the lamp row is group 4 and the help rows become
				// group 5. Without the lamp, the help rows are group 4.
				menuItems.add(new GetMoreData(++group, R.string.getmore_shendeng, R.drawable.icon_more_wish, R.drawable.jiantou));
			}
			group = ++group;
			if (!Utils.IS_FOREIGN_VERSION) {
				menuItems.add(new GetMoreData(group, R.string.getmore_explain, R.drawable.icon_setting_shuoming, R.drawable.jiantou));
			}
			
			if(FunUtils.isSupportInsurance(wearer.imei)){
				menuItems.add(new GetMoreData(group, R.string.getmore_insurance, R.drawable.icon_setting_baoxian, R.drawable.jiantou));
			}
			menuItems.add(new GetMoreData(group, R.string.my_notice, R.drawable.jiantou));
			menuItems.add(new GetMoreData(group, R.string.feedback, R.drawable.jiantou));
			menuItems.add(new GetMoreData(group, R.string.about_us, R.drawable.jiantou));
			menuItems.add(new GetMoreData(group, R.string.message_my_title, R.drawable.jiantou));
			menuItems.add(new GetMoreData(group, R.string.change_password, R.drawable.jiantou));
		}
		
	}
	
	/**
	 * titleText and leftButton come from CustomTitleBarActivity. The adapter must be created here
	 * before refreshWearerParas runs, because that method calls it without a null check.
	 */
	private void initViews(){
		titleText.setText(R.string.function_more);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.getmore_list);
		listView.setOnItemClickListener(this);
		adapter = new MenuAdapter(this, menuItems);
		listView.setAdapter(adapter);
	}
 
	/**
	 * Called from onCreate and again from onRestart, so the values shown on the rows catch up
	 * after a sub-screen changes a setting. An empty or null parameter list leaves the adapter's
	 * previous list in place.
	 */
	final void refreshWearerParas(){
		if(wearer != null && wearer.imei != null){
			wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
		}
		if(wearerParas != null && wearerParas.size()>0){
			adapter.setWearerParas(wearerParas);
		}
	}
	
	/**
	 * Flips auto-answer between the cached values 0 and 2. A value of 0 sends mode 2 with status
	 * 3. A value of 2 sends mode 0 with status 0. Without network, only a toast is shown and
	 * nothing is sent.
	 */
	final void toggleAutoAnswer() {
		int autoAnswer = LoveSdk.getLoveSdk().trackerData.getWearerParaValue(wearer.imei, "autoAnswer");
		int status = 0;
		
		if (autoAnswer == 0) {
			autoAnswerMode = 2;
			status = 3;
		} else if(autoAnswer == 2) {
			autoAnswerMode = 0;
			status = 0;
		}
		
		if(!SocketUtils.hasNetwork(this)){
			Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
		}else{
			progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(
					getString(R.string.tips_network_waiting));
			progressDialog.show();
			SocketManager.addTrackerAutoAnswerSetPkg(wearer.imei, autoAnswerMode, status);
			MobclickAgent.onEvent(this, "PTS");
		}
	}
	
	/**
	 * Picks the confirmation text from the cached whiteList value. A value of 0 or -1, meaning off
	 * or unknown, gets the turn-on hint. A value of 1 gets the turn-off hint. Any other value
	 * shows an empty message. ConfirmDialogListener decides what runs on confirm.
	 */
	final void showWhiteListDialog(){
		int whiteList = LoveSdk.getLoveSdk().trackerData.getWearerParaValue(wearer.imei, "whiteList");
		String tips = "";
		if (whiteList == 0 || whiteList == -1) {
			tips = getString(R.string.setting_wl_on_hint);
		} else if (whiteList == 1) {
			tips = getString(R.string.setting_wl_off_hint);
		}
		new ConfirmDialog(this).createDialog(tips, getString(R.string.dialog_title), new ConfirmDialogListener(this)).show();
		MobclickAgent.onEvent(this, "FNS");
	}
	
	/**
	 * Maps the cached whiteList value to the opposite mode: 0 or -1 become 1, and 1 becomes 0. The
	 * packet is sent only when a network is available, behind a waiting dialog.
	 */
	final void toggleWhiteList(){
		int whiteList = LoveSdk.getLoveSdk().trackerData.getWearerParaValue(wearer.imei, "whiteList");
		
		if (whiteList == 0 || whiteList == -1) {
			whiteListMode = 1;
		} else if (whiteList == 1) {
			whiteListMode = 0;
		}
		if(!SocketUtils.hasNetwork(this)){
			Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
		}else{
			progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(
					getString(R.string.tips_network_waiting));
			progressDialog.show();
			SocketManager.addTrackerWhiteListSetPkg(wearer.imei, whiteListMode);
		}
	}
	
	/**
	 * Needs the tracker model, remark and a positive firmware version before it asks the server.
	 * The answer comes back through NoticeSuccess, NoticeError or NoticeHttpError, because this
	 * activity is passed as the handler. The check-started toast appears at once, before any
	 * reply.
	 */
	private void checkBleUpdate(){
		if (wearer != null && wearer.imei != null) {
			String model = LoveSdk.getLoveSdk().trackerModels.get(wearer.imei);
			String moreVer = LoveSdk.getLoveSdk().trackerVersions.get(wearer.imei);
			String remark = LoveSdk.getLoveSdk().trackerRemarks.get(wearer.imei);
			// The version must contain "sv" followed by digits. For "x_sv12_y" this gives
			// "sv12_y", then "sv12", then 12. A missing "sv", a null version or non-digits after
			// it leave the version at 0.
			int ver = 0;
			// A null version throws NullPointerException. A missing "sv" makes lastIndexOf return
			// -1, so substring throws StringIndexOutOfBoundsException. Non-digits throw
			// NumberFormatException. The RuntimeException catch turns all three into 0.
			try {
				String subVer = moreVer.substring(moreVer.lastIndexOf("sv"));
				String[] strs = subVer.split("_");
				if (strs.length>0) {
					ver = Integer.valueOf(strs[0].substring(2));
				}
			} catch (RuntimeException e) {
				ver = 0;
			}
			if (TextUtils.isEmpty(model) || TextUtils.isEmpty(remark) || ver<=0) {
				Toast.makeText(this, getString(R.string.no_ble_update), Toast.LENGTH_SHORT).show();
			}else{
				BleUpdateCheckAction bleUpdateCheckAction = new BleUpdateCheckAction(this, this, model, String.valueOf(ver), remark);
				bleUpdateCheckAction.sendMessage(false, getString(R.string.tips_network_waiting));
				Toast.makeText(this, getString(R.string.check_ble_update), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, getString(R.string.no_ble_update), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Derives the update credentials from a digest of the IMEI. The verify code is the digest's
	 * first six characters in upper case. The brush order is a fixed prefix, then the last four
	 * characters in upper case, then "*". Both substring calls need a digest of at least six
	 * characters. Everything is packed into an UpdataBleFile passed as the "updata" extra.
	 */
	private void startBleUpdate(){
		if(wearer != null){
			String imei = wearer.imei;
			String imeiToMd5 = BleUtils.EncoderByMd5(imei);
			String verifyCode = (imeiToMd5.substring(0, 6)).toUpperCase();
			String luaBrush = "kt*btota*" +(imeiToMd5.substring(imeiToMd5.length()-4)).toUpperCase()+ "*";
			String btName = "uart";
			String model = LoveSdk.getLoveSdk().trackerModels.get(wearer.imei);
			String ver = "uart";
			String watchname = wearer.getWearerName();
			UpdataBleFile bleNamefile = new UpdataBleFile(watchname, imei, btName, model, ver, verifyCode, luaBrush);
			bleNamefile.setBrushOrder(luaBrush);
			Intent intent = new Intent(this, OtaUpdataActivity.class);
			intent.putExtra("updata", bleNamefile);
			startActivity(intent);
		}
	}
	
	
	/**
	 * Finishes the activity. Both the title-bar back button and the hardware back key use this
	 * method.
	 */
	private void closePage() {
		finish();
	}
	
	/**
	 * Only errors from the Bluetooth update check produce feedback here. Errors from any other
	 * action are ignored.
	 */
	@Override
	public void NoticeError(KtAction action, int type) {
		if(action instanceof BleUpdateCheckAction){
			Toast.makeText(this, getString(R.string.no_ble_update), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void NoticeHttpError(KtAction action, int type) {
		if(action instanceof BleUpdateCheckAction){
			Toast.makeText(this, getString(R.string.no_ble_update), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hands the update URL from the check response to downloadUpdateFile. That method shows the
	 * no-update toast when the URL is empty.
	 */
	@Override
	public void NoticeSuccess(KtAction action) {
		if(action instanceof BleUpdateCheckAction){
			String updateUrl = ((BleUpdateCheckAction)action).getUpdateUrl();
			downloadUpdateFile(updateUrl);
		}
	}

	@Override
	public void NoticeUpDateSuccess(KtAction action) {
	}

	/**
	 * MyDialog callback. It only dismisses the stored dialog when it is still open.
	 */
	@Override
	public void doCancel() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * MyDialog callback. After dismissing, a factory reset packet is queued only if resetPending
	 * is set.
	 */
	@Override
	public void doOk() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (resetPending) {
			SocketManager.addResetPkg(wearer.imei);
		}

	}

	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The menu depends on the wearer's admin flag and features, so it is rebuilt when the
        // family-members screen reports a change. setMenuItems gets the same list object back, so
        // its real effect here is the notifyDataSetChanged call.
        if ((requestCode == REQUEST_FAMILY_MEMBER) && (resultCode == RESULT_OK)){
        	buildMenu();
    		if (adapter != null) {
				adapter.setMenuItems(menuItems);
			}
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
 
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ivTitleBtnLeftButton) {
			closePage();
		}
	}

	/**
	 * The order matters. buildMenu fills the list, initViews creates the adapter over that list,
	 * and refreshWearerParas needs that adapter to exist. The activity is also added to the shared
	 * AppUtils.activityS list, and onDestroy removes it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getmore);
		
		buildMenu();
		initViews();
		refreshWearerParas();
		
		registerActionReceiver();	
		AppUtils.activityS.add(this);
	}
	
	/**
	 * Undoes both registrations made in onCreate. Unregistering is needed because the receiver
	 * holds a reference to this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		AppUtils.activityS.remove(this);
	}

	/**
	 * The download ID is ignored. Any completed download starts the update with the current
	 * wearer.
	 */
	@Override
	public void onDownloadComplete(int downloadId) {
		startBleUpdate();
	}

	/**
	 * Chooses the action by the tapped row's trimmed label, not by position, because the adapter's
	 * getItem always returns null and the rows vary by feature. A new branch therefore needs a
	 * label that matches its string resource exactly.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		TextView appNameTextView = (TextView) view.findViewById(R.id.getmore2_item_name);
		String itemName = appNameTextView.getText().toString().trim();
		
		// A stored map type of 1 selects the GMap variants of the map screens below, just as
		// foreign builds do. The value is read on every click, even for rows that do not use it.
		int mapIndex = Utils.getIntSharedPreferences(this, "key_maptype", 0, SocketManager.loginMethod);
		
		if (itemName.equals(getString(R.string.setting_loctime))) {
			intent = new Intent(this, SettingLocationTimeActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.setting_familynum))){
			// Three family-number screens exist. Trackers with the third-party relation feature
			// get the newest one. Tracker type 4 gets the next one. All others get the original
			// screen.
			if(FunUtils.isSupport3rdRelation(wearer.imei)){//新的亲情关系
				intent = new Intent(this, NewFamilyNumSetting2Activity.class);
				startActivity(intent);
			}else if(LoveSdk.getLoveSdk().getTrackerType(wearer.imei) == 4){
				intent = new Intent(this, NewFamilyNumSettingActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(this, SettingFamilyNumActivity.class);
				startActivity(intent);
			}
		}else if(itemName.equals(getString(R.string.set_familynum_ctts))){
			if(FunUtils.isTrackerSupportCTTS(wearer.imei)){
				intent = new Intent(this, SettingCTTSActivity.class);
				startActivity(intent);
			}
		}
		else if (itemName.equals(getString(R.string.setting_fm_title))) {
			// Started for a result so onActivityResult can rebuild the menu when the family
			// members change.
			intent = new Intent(this, SettingFamilyMembersActivity.class);
			startActivityForResult(intent, REQUEST_FAMILY_MEMBER);
		}else if (itemName.equals(getString(R.string.setting_loctype))) {
			intent = new Intent(this, SettingLoctionModeActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.setting_sleeptime))){
			intent = new Intent(this, SettingSleepTimeActivity.class);
			startActivity(intent);
		}else if (itemName.equals(getString(R.string.setting_quiettime))
				|| itemName.equals(getString(R.string.setting_silencetime))) {
			intent = new Intent(this, SettingQuietTimeActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.setting_wificonnection))){
			intent = new Intent(this, SettingWifiConnectionActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.setting_watchtime))){
			intent = new Intent(this, SettingWatchTimeActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.setting_watchset))){
			intent = new Intent(this, SettingRestFactoryActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.setting_connectmode))){
			intent = new Intent(this, SettingConnectModeActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.setting_callreminder))){
			intent = new Intent(this, SettingCallReminderActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.setting_gohome))){
			// The go-home target uses the Google map when the build is foreign or the stored map
			// type is 1, and the Amap alert screen otherwise. Each target takes a different extra
			// to enter home-setting mode.
			boolean useGmap = false;
			if(Utils.IS_FOREIGN_VERSION){
				useGmap = true;
			}
			if (mapIndex == 1) {
				useGmap = true;
			}
			if(useGmap){
				intent = new Intent(this, CommonGMapActivity.class);
				intent.putExtra("title",  getResources().getString(R.string.setting_gohome));
				intent.putExtra("isHomeKey",  true);
			}else{	
				intent = new Intent(this, LocationAlertAmapActivity.class);
				intent.putExtra("ISGOHOME", true);
			}
			startActivity(intent);
			MobclickAgent.onEvent(this, "GH");
		}else if(itemName.equals(getString(R.string.setting_maptype))){
			intent = new Intent(this, SettingMapTypeActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.getmore_explain))){
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("title", getString(R.string.getmore_explain));
			// The help page starts as a general page. It is replaced by a page for either of two
			// specific models, or by an older page for tracker types below 4.
			String url  = "http://docs.vendor.example/use_instructions.html";
			if(wearer != null){
				if(FunUtils.isT1506(wearer.imei)){
					url = "http://docs.vendor.example/1506_instructions.html";
				}else if(FunUtils.isT1503C(wearer.imei)){
					url = "http://docs.vendor.example/T1503C_instructions.html";
				}else{
					if(LoveSdk.getLoveSdk().getTrackerType(wearer.imei) < 4){
						url = "http://docs.vendor.example/old_instructions.html";
					}
				}
			}
			intent.putExtra("url",  url);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.getmore_insurance))){
			// This local variable shadows the field and uses LoveSdk's default wearer. Feature 104
			// decides whether the insurance screen opens or a not-supported toast appears.
			Wearer wearer = LoveSdk.getLoveSdk().getDefaultWearer();
			
			if(wearer.isFunSupport(104)){
				intent = new Intent(this, InsuranceActivity.class);
			}else{
				intent = null;
				Toast.makeText(this, getString(R.string.string_func_not_support), Toast.LENGTH_LONG).show();
			}
			if(intent != null){
				startActivity(intent);
			}
		}else if(itemName.equals(getString(R.string.getmore_qcharge))){
			intent = new Intent(this, QueryChargeActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.my_notice))){
			intent = new Intent(this, MyNoticeActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.feedback))){
			intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.about_us))){
			intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.message_my_title))){
			intent = new Intent(this, MyMessageActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.change_password))){
			intent = new Intent(this, ChangePassWordActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.getmore_blufriends))){
			intent = new Intent(this, BluFriendsActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.setting_watchflip))){
			intent = new Intent(this, SettingAutoAnswerActivity.class);
			startActivity(intent);
		}else if (itemName.equals(getString(R.string.setting_watchbluetooth))) {
			if (Utils.isHasBleSystemFeature(getApplicationContext())) {
				checkBleUpdate();
			}else{
				Toast.makeText(this, getString(R.string.updata_message_not_run_blu), Toast.LENGTH_LONG).show();
			}
		}else if (itemName.equals(getString(R.string.objectmsg_title))) {
			intent = new Intent(this, ChildMessageActivity.class);
			startActivity(intent);
		}else if (itemName.equals(getString(R.string.setting_bluetooth))) {
			// Asks LoveSdk to toggle Bluetooth first if it is off for the default wearer. The info
			// screen opens only when the phone has the Bluetooth feature.
			if(!LoveSdk.getLoveSdk().isBleEnabled(LoveSdk.getLoveSdk().getDefaultWearer().imei)){
				LoveSdk.getLoveSdk().toggleBluetooth(this, LoveSdk.getLoveSdk().getDefaultWearer().imei, false);
			}
			if (Utils.isHasBleSystemFeatureNoDialog(this)) {
				intent = new Intent(this, ActivityShowBleInfo.class);
				startActivity(intent);
			}
		}else if(itemName.equals(getString(R.string.function_collision))){
			intent = new Intent(this, SettingCrashActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.setting_lose))){
			intent = new Intent(this, SettingFallOffSwitchActivity.class);
			startActivity(intent);
		}else if (itemName.equals(getString(R.string.getmore_history))) {
			// Uses the same map choice as go-home: a foreign build or map type 1 opens the GMap
			// history screen.
			intent = new Intent(this, Utils.IS_FOREIGN_VERSION || mapIndex == 1 ? HistoryLocationGMapActivity.class : HistoryLocationActivity.class);
			startActivity(intent);
		}else if (itemName.equals(getString(R.string.setting_area))) {
			intent = new Intent(this, SettingAreaActivity.class);
			if (Utils.IS_FOREIGN_VERSION || mapIndex == 1) {
				intent = new Intent(this, SettingAreaGMapActivity.class);
			}
			startActivity(intent);
		}else if (itemName.equals(getString(R.string.setting_positionto))) {
			intent = new Intent(this, PositionToActivity.class);
			startActivity(intent);
		}else if (itemName.equals(getString(R.string.locationalert_title))) {
			intent = new Intent(this, NewLocAlertActivity.class);
			// Tracker types below 4 replace the newer location-alert screen with the older one.
			if (LoveSdk.getLoveSdk().getTrackerType(wearer.imei) < 4) {
				intent = new Intent(this, LocationAlertInfoActivity.class);
			}
			startActivity(intent);
		}else if (itemName.equals(getString(R.string.getmore_step))) {
			intent = new Intent(this, SportActivity.class);
			startActivity(intent);
		}else if (itemName.equals(getString(R.string.getmore_game))) {
			intent = new Intent(this, GameActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.set_alarm_title))){
			intent = new Intent(this, SettingAlarmRingActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.getmore_shendeng))){
			intent = new Intent(this, SettingMagicLampActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.getmore_timingstart))){
			intent = new Intent(this, SettingWatchAutoPowerActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.getmore_shortcut))){
			intent = new Intent(this, ShortcutSetActivity.class);
			startActivity(intent);
		}else if(itemName.equals(getString(R.string.setting_reminder_title))){
			intent = new Intent(this, SettingReminderModeActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity through closePage and returns false. The activity is
		// already closing even though the event is not reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePage();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Ends the analytics page session that onResume started under the same page name.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ST");
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs only when returning after the activity was stopped, so cached parameters changed by a
	 * sub-screen are shown again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		refreshWearerParas();
	}
	
	/**
	 * Starts the analytics page session. onPause must end it under the same name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ST");
		MobclickAgent.onResume(this);
	}

	/**
	 * Binds the GetMoreData rows to the list. It draws section headers and dividers from the group
	 * ids, and value text or switch images from the cached wearer parameters.
	 */
	class MenuAdapter extends BaseAdapter {
		final GetMoreActivity2 activity = GetMoreActivity2.this;
		private Context context;
		private List<GetMoreData> menuItems = new ArrayList<GetMoreData>();
		private LayoutInflater inflater;
		private List<WearerPara> wearerParas = new ArrayList<WearerPara>();

		public MenuAdapter(Context context, List<GetMoreData> menuItems) {
			this.context = context;
			// The list is kept by reference, not copied, so changes made by buildMenu reach this
			// adapter.
			this.menuItems = menuItems;
		};
		
		public void setMenuItems(List<GetMoreData> data){
			this.menuItems = data;
			notifyDataSetChanged();
		}

		/**
		 * Replaces the parameter list that the value text for location mode, interval, sleep,
		 * connect and ring rows is drawn from.
		 */
		public void setWearerParas(List<WearerPara> data) {
			this.wearerParas = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return menuItems.size();
		}

		/**
		 * These return placeholders. onItemClick does not use them; it reads the label from the
		 * row view instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Uses the holder pattern. Each bind first resets the value text, the unread dot and the
		 * arrow image, because a recycled row would otherwise keep another row's state. The branch
		 * is then chosen by comparing the row's label with string resources.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.getmore_item2, null);
				holder.titleLayout = (RelativeLayout) convertView
						.findViewById(R.id.getmore2_item_title);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.getmore2_item_rl);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.getmore2_item_name);
				holder.valueView = (TextView) convertView
						.findViewById(R.id.getmore2_item_name2);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.getmore2_item_icon);
				holder.arrowView = (ImageView) convertView
						.findViewById(R.id.getmore2_item_arrow);
				holder.divider = convertView.findViewById(R.id.getmore2_item_line);
				holder.unreadView = (ImageView) convertView.findViewById(R.id.getmore2_item_unread);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			
			holder.nameView.setText(menuItems.get(position).nameId);
			holder.iconView.setImageResource(menuItems.get(position).iconId);
			holder.arrowView.setImageResource(menuItems.get(position).arrowId);
			holder.valueView.setText("");
			holder.unreadView.setVisibility(View.GONE);
			// A new SettingRowClickListener, given this adapter and the row's holder, is attached
			// on every bind.
			holder.arrowView.setOnClickListener(new SettingRowClickListener(this, holder));
			
			if (holder.nameView.getText().toString().trim()
					.equals(getString(R.string.setting_loctype))) {
				// Scans the whole parameter list, so if a key appears more than once, the last
				// match wins. A locMode other than 0, 1 or 2 leaves the value blank.
				for(WearerPara tmp:wearerParas){
					if(tmp.key.equals("locMode")){
						if(tmp.value.equals("0")){
							holder.valueView.setText(getString(R.string.set_locationtype_accurate));
						}else if(tmp.value.equals("1")){
							holder.valueView.setText(getString(R.string.set_locationtype_normal));
						}else if(tmp.value.equals("2")){
							holder.valueView.setText(getString(R.string.set_locationtype_save));
						}
					}
				}
			}else if (holder.nameView.getText().toString().trim()
					.equals(getString(R.string.setting_loctime))) {
				for(WearerPara tmp:wearerParas){
					if(tmp.key.equals("locInterval")){
						// The interval shows as off when the locSwh switch is off or the interval
						// is 0. For example, an interval of "10" shows "10" followed by the minute
						// label. A value that is not a number makes parseInt throw.
						boolean locTimeEnable = LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(wearer.imei, "locSwh");
						if(!locTimeEnable){
							holder.valueView.setText(getString(R.string.love_area_off));
						}else{
							if(Integer.parseInt(tmp.value)==0){
								holder.valueView.setText(getString(R.string.love_area_off));
							}else{
								holder.valueView.setText(tmp.value + getString(R.string.set_locationtime_minute));
							}
						}
					}
				}
			}else if(holder.nameView.getText().toString().trim().equals(getString(R.string.setting_sleeptime))){
				for(WearerPara tmp:wearerParas){
					if(tmp.key.equals("sleepPeriod")){
						int status = tmp.enabled;
						if(status == 1){
							String period = tmp.value;
							// The period needs at least eight digits in the form HHMMHHMM. For
							// example, "22000630" becomes "22:00~06:30", and a shorter string
							// throws. An enabled value other than 0 or 1 leaves the text blank.
							String startPeriod = period.substring(0, 2) + ":" + period.substring(2, 4);
							String endPeriod = period.substring(4, 6) + ":" + period.substring(6, 8);
							holder.valueView.setText(startPeriod+"~"+endPeriod);
						}else if(status == 0){
							holder.valueView.setText(getString(R.string.love_area_off));
						}
					}
				}
			}else if(holder.nameView.getText().toString().trim().equals(getString(R.string.setting_connectmode))){
				for(WearerPara tmp: wearerParas){
					if(tmp.key.equals("connectMode")){
						// Integer.valueOf throws on a value that is not a number. An unknown mode
						// gives an empty label.
						int connectMode = Integer.valueOf(tmp.value);
						holder.valueView.setText(getConnectModeText(connectMode));
					}
				}
			}else if(holder.nameView.getText().toString().trim().equals(getString(R.string.setting_callreminder))){
				for(WearerPara tmp: wearerParas){
					if(tmp.key.equals("ringMode")){
						int ringMode = Integer.valueOf(tmp.value);
						holder.valueView.setText(getRingModeText(ringMode));
					}
				}
			}
			else if(holder.nameView.getText().toString().trim().equals(getString(R.string.setting_watchflip))){
				// The switch rows use the arrow image as an on/off switch. An autoAnswer value
				// other than 0 or 2 keeps the image already set from the row's GetMoreData.
				holder.itemLayout.setBackgroundResource(R.color.white);
				int autoAnswer = LoveSdk.getLoveSdk().trackerData.getWearerParaValue(wearer.imei, "autoAnswer");
				if(autoAnswer == 2){
					holder.arrowView.setImageResource(R.drawable.kaiguan_kai);
				}else if(autoAnswer == 0){
					holder.arrowView.setImageResource(R.drawable.kaiguan_guan);
				}
			}else if(holder.nameView.getText().toString().trim().equals(getString(R.string.setting_smslocation))){
				holder.itemLayout.setBackgroundResource(R.color.white);
				if(LoveSdk.getLoveSdk().isSmsLocEnabled(wearer.imei)){
					holder.arrowView.setImageResource(R.drawable.kaiguan_kai);
				}else{
					holder.arrowView.setImageResource(R.drawable.kaiguan_guan);
				}
			}
			else if(holder.nameView.getText().toString().trim().equals(getString(R.string.setting_whitelist))){
				holder.itemLayout.setBackgroundResource(R.color.white);
				int whiteList = LoveSdk.getLoveSdk().trackerData.getWearerParaValue(wearer.imei, "whiteList");
				// Only a whiteList value of exactly 1 shows as on. The unknown value -1 shows as
				// off.
				if(whiteList == 1){
					holder.arrowView.setImageResource(R.drawable.kaiguan_kai);
				}else{
					holder.arrowView.setImageResource(R.drawable.kaiguan_guan);
				}
			}else if(holder.nameView.getText().toString().trim().equals(getString(R.string.setting_bluetooth))){
				boolean bleEnabled = LoveSdk.getLoveSdk().isBleEnabled(wearer.imei);
				if(bleEnabled){
					holder.valueView.setText(getString(R.string.love_area_on));
				}else{
					holder.valueView.setText(getString(R.string.love_area_off));
				}
			}else if(holder.nameView.getText().toString().trim().equals(getString(R.string.function_collision))){
				boolean crashOpen = LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(wearer.imei, "cillSwh");
				if(crashOpen){
					holder.valueView.setText(getString(R.string.love_area_on));
				}else{
					holder.valueView.setText(getString(R.string.love_area_off));
				}
			}else if(holder.nameView.getText().toString().trim().equals(getString(R.string.setting_lose))){
				boolean beltSwitchOpen = LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(wearer.imei, "beltSwh");
				if(beltSwitchOpen){
					holder.valueView.setText(getString(R.string.love_area_on));
				}else{
					holder.valueView.setText(getString(R.string.love_area_off));
				}
			}else if (holder.nameView.getText().toString().trim().equals(getString(R.string.getmore_shendeng))) {
				if (FunUtils.isTrackerSupportMagicLamp(wearer.imei)) {
					// The red unread dot shows when the stored wish-update time is later than the
					// stored read time. Both default to 0, so no dot appears until an update time
					// is stored.
					long refreshTime = Utils.getLongSharedPreferences(GetMoreActivity2.this, "key_wishes_updatetime"+wearer.imei, 0L, 0);
					long readTime = Utils.getLongSharedPreferences(GetMoreActivity2.this, "key_wishes_readtime"+wearer.imei, 0L, 0);
					if (refreshTime > readTime) {
						holder.unreadView.setBackgroundResource(R.drawable.round_red);
						holder.unreadView.setVisibility(View.VISIBLE);
					}else{
						holder.unreadView.setVisibility(View.GONE);
					}
				}
			}else if (holder.nameView.getText().toString().trim().equals(getString(R.string.getmore_timingstart))) {
				// A wearer with no auto-power entry in LoveSdk gets a blank value instead of on or
				// off.
				AutoPowerResponseData autoPowerResponseData = LoveSdk.getLoveSdk().autoPowerData.get(wearer.imei);
				if (autoPowerResponseData != null) {
					if (autoPowerResponseData.enable == 1) {
						holder.valueView.setText(getString(R.string.love_area_on));
					} else {
						holder.valueView.setText(getString(R.string.love_area_off));
					}
				}else{
					holder.valueView.setText("");
				}
			}
			else{
				// Every row without its own branch falls back to the plain arrow. This includes
				// rows built with a switch image in buildMenu, such as history and area, so their
				// GetMoreData arrow never shows.
				holder.valueView.setText("");
				holder.arrowView.setImageResource(R.drawable.jiantou);
			}
			
			// A header appears on the first row and wherever the group id differs from the
			// previous row. For ids [0,1,1,2], headers show at positions 0, 1 and 3.
			if (position == 0) {
				holder.titleLayout.setVisibility(View.VISIBLE);
			} else if (position < getCount() && menuItems.get(position).id != menuItems.get(position - 1).id) {
				holder.titleLayout.setVisibility(View.VISIBLE);
			} else {
				holder.titleLayout.setVisibility(View.GONE);
			}
			holder.divider.setVisibility(View.VISIBLE);
			// The divider is hidden on the last row of each group but stays on the final row of
			// the list. For ids [0,1,1,2], it is hidden at positions 0 and 2.
			if(position < getCount() - 1 && menuItems.get(position).id != menuItems.get(position + 1).id){
				holder.divider.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's child views in the row's tag, so getView skips findViewById when a row is
	 * recycled.
	 */
	static class ItemHolder {
		TextView nameView;
		TextView valueView;
		ImageView iconView;
		ImageView arrowView;
		RelativeLayout titleLayout;
		RelativeLayout itemLayout;
		ImageView unreadView;
		View divider;
	}
	
	
}
