/*
 * Keeps the app's in-memory session state in one shared instance reached through getLoveSdk. That
 * state covers the account's tracker and wearer data, the latest tracker locations, and per-IMEI
 * alert, Bluetooth, tariff and friend data, plus helpers that turn it into dialogs, toasts, sounds
 * and alert texts. Most IMEI-based lookups scan trackerData.mWearers, so they return empty strings
 * or null until trackerData is filled. Values that must outlive the process go through the Utils
 * shared-preference helpers scoped by SocketManager.loginMethod, so context must be set through
 * setContext first. Server requests are queued with SocketManager methods, the sync methods doing
 * so on new background threads, and resetState drops the session data again.
 */
package com.teldalia.kt.loc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.teldalia.kt.loc.data.ActivityData;
import com.teldalia.kt.loc.data.AlarmRing;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.Areas;
import com.teldalia.kt.loc.data.BleData;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.GameData;
import com.teldalia.kt.loc.data.InsuranceCompany;
import com.teldalia.kt.loc.data.InsurancePolicy;
import com.teldalia.kt.loc.data.LocAlertLogData;
import com.teldalia.kt.loc.data.LocationAlert;
import com.teldalia.kt.loc.data.LocationAlertData;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.TrackerBluFriendsData;
import com.teldalia.kt.loc.data.TrackerData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.data.WishesData;
import com.teldalia.kt.loc.data.response.AllTrackerLocDataResponseData;
import com.teldalia.kt.loc.data.response.AutoPowerResponseData;
import com.teldalia.kt.loc.data.response.TrackerBluFriendsDataResponseData;
import com.teldalia.kt.loc.data.response.TrackerLocSMSResponseData;
import com.teldalia.kt.loc.data.response.TrackerRelationResponseData;
import com.teldalia.kt.loc.data.response.TrackerTariffDataResponseData;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.BluetoothLeService;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.utils.BleUtils;
import com.teldalia.kt.utils.DES;
import com.teldalia.kt.utils.Encrypt;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.LocAleartUtil;
import com.teldalia.kt.utils.LocationAlertUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LoveSdk {
    /**
     * socket login token
     */
    public static String token = "";

    /**
     * Message code the handler reacts to by destroying the AMap location client and clearing the
     * field, so the next startLocating builds a new client.
     */
    public static final int REMOVE_LACATION_MANAGER = 1001;
    /**
     * Shared instance created lazily by getLoveSdk; no method here assigns it again, so resetState
     * empties data inside it rather than replacing it.
     */
    private static LoveSdk mLoveSdk;

    public static final String TAG="LOVESDK";
    /**
     * Request code passed with BluetoothAdapter.ACTION_REQUEST_ENABLE to startActivityForResult in
     * toggleBluetooth; the calling activity receives it back in its result callback.
     */
    public static final int REQUEST_ENABLE_BT = 1005; // 蓝牙

    //自定义图标信息
    public static final Map<String, Bitmap> mHeadImgMap = new HashMap<>();

    private boolean active = true;
    /**
     * Set when toggleBluetooth launches the enable-Bluetooth prompt on its open path, so repeated
     * calls while that prompt is pending do not start another one; setBleEnabled clears it, and so
     * does the open path when the adapter is already on.
     */
    public boolean bleEnableRequested = false;

    /**
     * Cached account uuid: getUuid fills it from preferences while it is empty, setUuid also
     * persists it, and connectSocket overwrites only this field.
     */
    public String uuid = "";

    /**
     * Must be set through setContext before the preference, dialog, toast or service methods run,
     * since most of them hand it straight to the Utils preference helpers or to Android APIs.
     */
    public Context context;
    /**
     * Holder of the wearer list; while it is null the IMEI lookups return empty strings or null
     * and the sync methods do nothing.
     */
    public TrackerData trackerData;
    /**
     * Currently selected wearer; getDefaultWearer fills it with the first wearer when unset, and
     * sendBdjcQuery and sendBdjcClose read its imei without a null check, so it must be set before
     * they run.
     */
    public Wearer wearer;
    public AllTrackerLocDataResponseData allTrackerLocData;
    /**
     * Latest known location per IMEI; startLocating and the location listener both look the
     * tracker up here, and resetState clears it.
     */
    public Map<String, TrackerLeastData> trackerLocs = new HashMap<>();

    /**
     * BLE device entries per IMEI, added when toggleBluetooth starts scanning for a tracker and
     * removed when it turns Bluetooth off; the scan service stops once no entry remains.
     */
    public HashMap<String, BleData> bleDevices = new HashMap<>();
    /**
     * Connection state per IMEI: 1 after markBleConnected, 0 after markBleDisconnected;
     * getBleState reads an unknown IMEI as 0.
     */
    public HashMap<String, Integer> bleStates = new HashMap<>();

    /**
     * 防丢提醒
     */
    public List<AlertArea> alertAreas = new ArrayList<>();
    /**
     * One entry per wearer, merged by updateLocationAlerts from server records: type-1 records
     * fill the home fields and type-2 records the school fields of the same entry.
     */
    public List<LocationAlert> locationAlerts = new ArrayList<>();

    public boolean insured;
    public InsurancePolicy insurancePolicy;
    public InsuranceCompany insuranceCompany;



    public Map<String, String> pendingStates = new HashMap<>();
    /**
     * Model and firmware version strings per IMEI, read by getTrackerType to classify a tracker;
     * an IMEI without a stored model is classified as 1.
     */
    public Map<String, String> trackerModels = new HashMap<>();
    public Map<String, String> trackerVersions = new HashMap<>();
    public Map<String, String> trackerRemarks = new HashMap<>();

    /**
     * Per-IMEI settings lists; clearWearerData removes the family number, new family number and
     * quiet time entries of one IMEI, while the other maps keep theirs.
     */
    public Map<String, List<FamilyNumber>> familyNumbers = new HashMap<>();
    public Map<String, List<NewFamilyNumData>> newFamilyNumbers = new HashMap<>();
    public Map<String, List<QuietTime>> quietTimes = new HashMap<>();
    public Map<String, List<AlarmRing>> alarmRings = new HashMap<>();
    public Map<String, GameData> games = new HashMap<>();
    public Map<String, List<WishesData>> wishes = new HashMap<>();
    /**
     * Set to true by resetState; no method here sets it back to false.
     */
    public boolean cleared = false;
    public boolean loggedOut = false;
    /**
     * Records the open flag of the last toggleBluetooth call; it is written before the BLE feature
     * check, so it changes even on devices without BLE.
     */
    public boolean bleOpening = false;
    public boolean autoLocate = true;
    public boolean autoSync = true;
    public List<ActivityData> activities;

    public List<TrackerTariffDataResponseData> tariffData = new ArrayList<>();
    public List<TrackerLocSMSResponseData> smsLocData = new ArrayList<>();
    public TrackerRelationResponseData trackerRelation;
    /**
     * Per-tracker friend records merged by updateBluFriends and read by getBluFriends and
     * hasBluFriends; an IMEI appears more than once only when a list with duplicates was copied in
     * while nothing was stored.
     */
    public List<TrackerBluFriendsDataResponseData> bluFriends = new ArrayList<>();
    public HashMap<String,List<Wearer>> wearersByImei = new HashMap<>();

    /**
     * All localert entries per IMEI, of every type; getLocalerts and the getLocalertType helpers
     * return filtered copies, and removeLocalerts swaps in a new list for an IMEI.
     */
    public Map<String, List<NewLocalertData>> localertData = new HashMap<>();
    /**
     * Localert time entries per IMEI; getLocalertTimes filters them by type, and the type-4
     * entries drive hasEnabledLocalert and hasEachDayEnabled.
     */
    public Map<String, List<NewLocalertTimeData>> localertTimeData = new HashMap<>();
    /**
     * Alert log entries per IMEI; getAlertLogs hands out the stored list object itself, and
     * saveAlertLogTypes and buildAlertLogTexts both read it.
     */
    public Map<String, List<LocAlertLogData>> alertLogs = new HashMap<>();
    public String loginFlag = "false";


    public Map<String, AutoPowerResponseData> autoPowerData = new HashMap<String, AutoPowerResponseData>();

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs the LoveSdk; the first getLoveSdk call must therefore come from a thread
     * that has a Looper, normally the main thread, or construction throws.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMOVE_LACATION_MANAGER:
                    // The client is destroyed before the field is cleared, so a later
                    // startLocating or resetState finds null and does not destroy it a second
                    // time.
                    if (locationClient != null) {
                        locationClient.onDestroy();
                    }
                    locationClient = null;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns true at the first type-4 time entry of the IMEI whose enabled is 1; no stored times,
     * or none of type 4, gives false. Example: enabled values 0, 1, 0 return true at the second
     * entry.
     */
    public boolean hasEnabledLocalert(String imei) {
        List<NewLocalertData> mNewLocalertTypeList = new ArrayList<>();
        mNewLocalertTypeList.clear();
        List<NewLocalertTimeData> list = getLoveSdk().getLocalertTimes(imei, 4);
        if (list != null && list.size() > 0) {
            int j;
            for (j = 0; j < list.size(); j++) {
                if (list.get(j).enabled == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan over the type-4 time entries as hasEnabledLocalert, but it tests eachEnabled, so
     * an entry can count here while its enabled flag is 0.
     */
    public boolean hasEachDayEnabled(String imei) {
        List<NewLocalertData> mNewLocalertTypeList = new ArrayList<>();
        mNewLocalertTypeList.clear();
        List<NewLocalertTimeData> list = getLoveSdk().getLocalertTimes(imei, 4);
        if (list != null && list.size() > 0) {
            int j;
            for (j = 0; j < list.size(); j++) {
                if (list.get(j).eachEnabled == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the stored list object for the IMEI, or null when none is stored; a caller that
     * changes the returned list changes the stored data.
     */
    public List<LocAlertLogData> getAlertLogs(String imei) {
        List<LocAlertLogData> list = new ArrayList<>();
        list.clear();
        return alertLogs.get(imei);
    }

    public void clearLocalertData(String imei) {
        localertData.remove(imei);
        localertTimeData.remove(imei);
        alertLogs.remove(imei);
    }


    /**
     * Rebuilds the persisted log-type info of one IMEI from its in-memory alert logs.
     * LocAleartUtil.clearLogType runs before the emptiness check, so it runs even when no logs
     * exist and nothing new is saved. Each log becomes a one-entry map from the IMEI to
     * "timestamp;content?subcode", the layout buildAlertLogTexts splits on ";" and "?". The list
     * is saved under the id from getIdByImei, an empty string when no wearer has this IMEI.
     */
    public void saveAlertLogTypes(String imei) {
        LocAleartUtil.clearLogType(context, imei);
        List<Map<String, String>> infoList = new ArrayList<>();
        Map<String, String> logTypeMap = new HashMap<>();
        logTypeMap.clear();
        infoList.clear();
        List<LocAlertLogData> logDatas = new ArrayList<>();
        logDatas.clear();
        logDatas = getAlertLogs(imei);
        if (null != logDatas && logDatas.size() > 0) {
            for (int i = 0; i < logDatas.size(); i++) {
                Map<String, String> map = new HashMap<>();
                map.clear();
                // A tldTime longer than 12 characters loses its first two characters, so a
                // 14-character value keeps characters 2 to 13; a value of 12 or fewer is kept
                // whole. tldTime must not be null.
                String timestamp = (logDatas.get(i).tldTime.length() > 12 ? logDatas.get(i).tldTime.substring(2, logDatas.get(i).tldTime.length()) : logDatas.get(i).tldTime).toString().trim();
                String content = String.valueOf(LocAleartUtil.getMainLogStatus(logDatas.get(i).alertMsgCode)).toString().trim();
                String exContent = String.valueOf(logDatas.get(i).alertMsgSubcode).toString().trim();
                // An entry with any empty part leaves its map empty, and the check below skips
                // empty maps, so the saved list can be shorter than the log list.
                if (!TextUtils.isEmpty(timestamp) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(exContent)) {
                    map.put(imei, String.format("%s;%s?%s", timestamp, content, exContent));
                }
                if (null != map && map.size() > 0) {
                    infoList.add(map);
                }
            }
            LocAleartUtil.saveLogTypeInfo(context, getLoveSdk().getIdByImei(imei), infoList);
        }
    }

    /**
     * Converts a four-digit hour-minute string, with or without a colon, to "HH:mm": "08:30" loses
     * its colon to become "0830", is parsed with pattern HHmm and formatted back as "08:30". An
     * empty input or one the parser rejects returns null, and a null input throws. Both formats
     * use the default time zone, so the round trip does not shift the time.
     */
    @TargetApi(9)
    public String formatHourMinute(String paly) {
        String second = null;
        if (!paly.isEmpty()) {
            Calendar localeCalendar = Calendar.getInstance();
            DateFormat sourceDate = new SimpleDateFormat("HHmm");
            DateFormat destinationDate = new SimpleDateFormat("HH:mm");

            try {
                if (paly.contains(":")) {
                    paly = paly.replace(":", "");
                    paly = String.valueOf(paly).toString().trim();
                } else {
                    paly = String.valueOf(paly).toString().trim();
                }
                localeCalendar.setTime(sourceDate.parse(paly));
                second = String.valueOf(destinationDate.format(localeCalendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return second;
    }

    /**
     * Looks only at entries of the given type and needs both imei and id to match. It returns null
     * when nothing is stored, when no entry has that type, or when nothing matches; a null id
     * matches no entry.
     */
    public NewLocalertData findLocalert(String imei, int type, String id) {
        List<NewLocalertData> localerts = new ArrayList<>();
        localerts.clear();
        localerts = getLocalerts(imei, type);
        if (null != localerts && localerts.size() > 0) {
            for (NewLocalertData localert : localerts) {
                if (localert.imei != null && localert.imei.equals(imei) && localert.id != null && localert.id.equals(id))
                    return localert;
            }
        }
        return null;
    }

    /**
     * Reads the persisted uuid only while the cached value is empty, so after setUuid or
     * connectSocket the field wins over preferences.
     */
    public String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            uuid = Utils.getStringSharedPreferences(context, "key_uuid", SocketManager.loginMethod);
        }
        return uuid;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Falls back to "2" when there is no current wearer or it carries no version data.
     */
    public String getVersionServer() {
        if (wearer != null && wearer.versionData != null) {
            return wearer.versionData.versionServer;
        }
        return "2";
    }

    /**
     * An empty uuid only updates the field. A non-empty one is also written through the Utils
     * helper under key_uuid and as temp_uid in the default SharedPreferences, where commit writes
     * synchronously on the calling thread.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
        if (!TextUtils.isEmpty(uuid)) {
            Utils.setSharedPreferencesAll(context, this.uuid, "key_uuid", SocketManager.loginMethod);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("temp_uid", uuid).commit();
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards; the
     * handler field sets the thread rule for the first call.
     */
    public static LoveSdk getLoveSdk() {
        if (null == mLoveSdk) {
            mLoveSdk = new LoveSdk();
        }
        return mLoveSdk;
    }

    /**
     * Does nothing unless isLoggedIn finds stored credentials. isLoggedIn reads them under the
     * loginMethod in effect before this call, since the new method is stored only afterwards. The
     * uuid goes into the field only, without the persisting that setUuid does.
     */
    public void connectSocket(String uuid, int loginMethod) {
        if (isLoggedIn()) {
            this.uuid = uuid;
            SocketManager.enableConn = true;
            SocketManager.loginMethod = loginMethod;
            SocketUtils.startSocketService(context);
        }
    }

    /**
     * Reads the stored password and passes it to DES.crypt in ENCODE mode; only a thrown Error,
     * not an Exception, switches to Encrypt.decryptPwd. The user counts as logged in when both the
     * resulting password and key_nameex are non-empty.
     */
    public boolean isLoggedIn() {
        String pwd = Utils.getStringSharedPreferences(context, "password", SocketManager.loginMethod);
        try {
            pwd = new DES().crypt(pwd, "ENCODE", DES.getCodeKey());
        } catch (Error e) {
            pwd = Encrypt.decryptPwd(pwd);
        }

        String name = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);
        return !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(name);
    }

    /**
     * True when a source value of at least one character is stored.
     */
    public boolean hasSource() {
        String source = Utils.getStringSharedPreferences(context, "source", SocketManager.loginMethod);
        return source != null && source.length() >= 1;
    }


    public String getNameEx() {
        return Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);
    }

    /**
     * Merges friend records for trackers. A null or empty list clears every stored record. When
     * nothing is stored, the input objects are copied into a new list as they are. Otherwise
     * records for IMEIs not yet stored are appended as new objects, then every stored record whose
     * IMEI appears in the input takes that input's lut and friends; with duplicate IMEIs in the
     * input, the last one wins.
     */
    public void updateBluFriends(String imei, List<TrackerBluFriendsDataResponseData> list) {
        if (list != null && list.size() > 0) {
            if (bluFriends == null || !(bluFriends.size() > 0)) {
                bluFriends = new ArrayList<>();
                bluFriends.clear();
                for (TrackerBluFriendsDataResponseData friend : list) {
                    bluFriends.add(friend);
                }
            } else {
                for (TrackerBluFriendsDataResponseData friend : list) {
                    if (!hasBluFriends(friend.imei)) {
                        bluFriends.add(new TrackerBluFriendsDataResponseData(friend.imei, friend.lut, friend.friends));
                    }
                }
                for (int i = 0; i < bluFriends.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (bluFriends.get(i).imei.equals(list.get(j).imei)) {
                            bluFriends.get(i).imei = list.get(j).imei;
                            bluFriends.get(i).lut = list.get(j).lut;
                            bluFriends.get(i).friends = list.get(j).friends;
                        }
                    }
                }
            }
        } else {
            bluFriends.clear();
        }
    }

    /**
     * Gathers the friends of every stored record with this IMEI into a new list; the result is
     * empty, not null, when nothing matches.
     */
    public List<TrackerBluFriendsData> getBluFriends(String imei) {
        List<TrackerBluFriendsData> friends = new ArrayList<>();
        friends.clear();
        if (bluFriends != null && bluFriends.size() > 0) {
            for (TrackerBluFriendsDataResponseData friend : bluFriends) {
                if (friend.imei.equals(imei)) {
                    friends.addAll(friend.friends);
                }
            }
        }
        return friends;
    }

    /**
     * Linear scan by IMEI; bluFriends must be non-null when this runs.
     */
    public boolean hasBluFriends(String imei) {
        for (TrackerBluFriendsDataResponseData friend : bluFriends) {
            if (friend.imei.equals(imei)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only while LoveAroundService.isActivityPager is true and the Bluetooth adapter is on;
     * the IMEI is marked disconnected before the warning dialog is shown.
     */
    public void handleBleLost(Context context, String imei) {
        if (LoveAroundService.isActivityPager) {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                markBleDisconnected(imei);
                showBleDisconnectDialog(context, imei);
            }
        }
    }

    /**
     * Copies the folder under Utils.AMR_PATH named by the stored key_nameex into a voice folder
     * under Utils.PATH_ROOT named by the uuid.
     */
    public void copyVoiceFolder() {
        FileUtils.copyFolder(new File(Utils.AMR_PATH + getNameEx()), new File(Utils.PATH_ROOT + getUuid() + "/voice"));
    }

    /**
     * The message is formatted with the wearer name, an empty string for an unknown IMEI. Only the
     * OK button has an effect: it sets BluetoothLeService.hasReminded.
     */
    private void showBleDisconnectDialog(Context context, String imei) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.createOkDialog(String.format(context.getString(R.string.blu_notify_dis), getNameByImei(imei)), context.getString(R.string.title_warning), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
                BluetoothLeService.hasReminded = true;
            }


            @Override
            public void clickcan() {

            }
        });
        confirmDialog.show();
    }

    /**
     * Picks the alert form from key_reminder, default 0: 0 gives both sound and vibration, 1 only
     * the default notification ringtone, 2 only vibration, and any other value nothing.
     */
    private void playReminder() {
        int reminder = Utils.getIntSharedPreferences(context, "key_reminder", 0, SocketManager.loginMethod);
        if (reminder == 0 || reminder == 1) {
            Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, defaultRingtoneUri);
            if (r != null) {
                r.play();
            }
        }
        if (reminder == 0 || reminder == 2) {
            Vibrator vibrator = (Vibrator) context.getApplicationContext().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            // A repeat index of -1 plays the timing pattern once instead of looping it.
            vibrator.vibrate(new long[]{0, 250, 200, 250, 150, 150, 75, 150, 75, 150}, -1);
        }
    }

    /**
     * Merges server location-alert records into locationAlerts, matching each record's wearerId
     * against an entry's wearID. Type-1 records set the home fields and jxtxID1, type-2 records
     * the school fields and jxtxID2. Both types write the shared noticeTrigger, switcher and
     * deviation fields, and type-2 passes run after type-1, so when both exist the type-2 values
     * remain. A null or empty input changes nothing, and stored entries missing from the input are
     * kept.
     */
    public void updateLocationAlerts(List<LocationAlertData> locationAlerts2) {
        if (locationAlerts2 != null && locationAlerts2.size() > 0) {
            if (locationAlerts != null && locationAlerts.size() > 0) {
                // First pass: refreshes the home data of entries that already exist.
                for (int j = 0; j < locationAlerts2.size(); j++) {
                    for (int k = 0; k < locationAlerts.size(); k++) {
                        if (locationAlerts2.get(j).wearerId.equals(locationAlerts.get(k).wearID)) {
                            if (locationAlerts2.get(j).locationType == 1) {
                                locationAlerts.get(k).imei = getImeiById(locationAlerts2.get(j).wearerId);
                                locationAlerts.get(k).wearID = locationAlerts2.get(j).wearerId;
                                locationAlerts.get(k).homeAddresss = locationAlerts2.get(j).address;
                                locationAlerts.get(k).inHomeTime = locationAlerts2.get(j).notice.inTime;
                                locationAlerts.get(k).homeLat = locationAlerts2.get(j).lat;
                                locationAlerts.get(k).homeLon = locationAlerts2.get(j).lon;
                                locationAlerts.get(k).noticeTrigger = locationAlerts2.get(j).notice.noticeTrigger;
                                locationAlerts.get(k).switcher = locationAlerts2.get(j).notice.enabled ? 1 : 0;
                                locationAlerts.get(k).deviation = locationAlerts2.get(j).notice.deviation;
                                locationAlerts.get(k).jxtxID1 = locationAlerts2.get(j).id;
                            }
                        }
                    }
                }
                // Second pass: refreshes school data of existing entries; the fourth pass repeats
                // it so entries created in the third pass receive it too.
                for (int j = 0; j < locationAlerts2.size(); j++) {
                    for (int k = 0; k < locationAlerts.size(); k++) {
                        if (locationAlerts2.get(j).wearerId.equals(locationAlerts.get(k).wearID)) {
                            if (locationAlerts2.get(j).locationType == 2) {
                                locationAlerts.get(k).schoolAddress = locationAlerts2.get(j).address;
                                locationAlerts.get(k).inSchoolTime = locationAlerts2.get(j).notice.inTime;
                                locationAlerts.get(k).outSchoolTime = locationAlerts2.get(j).notice.outTime;
                                locationAlerts.get(k).schoolLat = locationAlerts2.get(j).lat;
                                locationAlerts.get(k).schoolLon = locationAlerts2.get(j).lon;
                                locationAlerts.get(k).noticeTrigger = locationAlerts2.get(j).notice.noticeTrigger;
                                locationAlerts.get(k).switcher = locationAlerts2.get(j).notice.enabled ? 1 : 0;
                                locationAlerts.get(k).deviation = locationAlerts2.get(j).notice.deviation;
                                locationAlerts.get(k).jxtxID2 = locationAlerts2.get(j).id;
                            }
                        }
                    }
                }
                // Third pass: only type-1 records create entries, so a wearer with only a type-2
                // record gets none. hasLocationAlert is checked again for each record, so two
                // type-1 records for one new wearer add a single entry.
                for (int j = 0; j < locationAlerts2.size(); j++) {
                    if (!hasLocationAlert(locationAlerts2.get(j).wearerId)) {
                        if (locationAlerts2.get(j).locationType == 1) {
                            locationAlerts.add(new LocationAlert(locationAlerts2.get(j).id, locationAlerts2.get(j).wearerId, getImeiById(locationAlerts2.get(j).wearerId),
                                    locationAlerts2.get(j).lat, locationAlerts2.get(j).lon, locationAlerts2.get(j).address, locationAlerts2.get(j).notice.inTime, locationAlerts2.get(j).notice.enabled ? 1 : 0, locationAlerts2.get(j).notice.noticeTrigger));
                        }
                    }
                }
                // Fourth pass: applies type-2 data again, now also reaching entries created just
                // above.
                for (int j = 0; j < locationAlerts2.size(); j++) {
                    for (int k = 0; k < locationAlerts.size(); k++) {
                        if (locationAlerts2.get(j).wearerId.equals(locationAlerts.get(k).wearID)) {
                            if (locationAlerts2.get(j).locationType == 2) {
                                locationAlerts.get(k).schoolAddress = locationAlerts2.get(j).address;
                                locationAlerts.get(k).inSchoolTime = locationAlerts2.get(j).notice.inTime;
                                locationAlerts.get(k).outSchoolTime = locationAlerts2.get(j).notice.outTime;
                                locationAlerts.get(k).schoolLat = locationAlerts2.get(j).lat;
                                locationAlerts.get(k).schoolLon = locationAlerts2.get(j).lon;
                                locationAlerts.get(k).deviation = locationAlerts2.get(j).notice.deviation;
                                locationAlerts.get(k).noticeTrigger = locationAlerts2.get(j).notice.noticeTrigger;
                                locationAlerts.get(k).switcher = locationAlerts2.get(j).notice.enabled ? 1 : 0;
                                locationAlerts.get(k).jxtxID2 = locationAlerts2.get(j).id;
                            }
                        }
                    }
                }


            } else {
                // With nothing stored, every type-1 record adds an entry with no duplicate check,
                // then type-2 records fill the school fields of matching entries.
                for (int j = 0; j < locationAlerts2.size(); j++) {
                    if (locationAlerts2.get(j).locationType == 1) {
                        locationAlerts.add(new LocationAlert(locationAlerts2.get(j).id, locationAlerts2.get(j).wearerId, getImeiById(locationAlerts2.get(j).wearerId),
                                locationAlerts2.get(j).lat, locationAlerts2.get(j).lon, locationAlerts2.get(j).address, locationAlerts2.get(j).notice.inTime, locationAlerts2.get(j).notice.enabled ? 1 : 0, locationAlerts2.get(j).notice.noticeTrigger));
                    }
                }
                for (int j = 0; j < locationAlerts2.size(); j++) {
                    for (int k = 0; k < locationAlerts.size(); k++) {
                        if (locationAlerts2.get(j).wearerId.equals(locationAlerts.get(k).wearID)) {
                            if (locationAlerts2.get(j).locationType == 2) {
                                locationAlerts.get(k).schoolAddress = locationAlerts2.get(j).address;
                                locationAlerts.get(k).inSchoolTime = locationAlerts2.get(j).notice.inTime;
                                locationAlerts.get(k).outSchoolTime = locationAlerts2.get(j).notice.outTime;
                                locationAlerts.get(k).schoolLat = locationAlerts2.get(j).lat;
                                locationAlerts.get(k).schoolLon = locationAlerts2.get(j).lon;
                                locationAlerts.get(k).noticeTrigger = locationAlerts2.get(j).notice.noticeTrigger;
                                locationAlerts.get(k).switcher = locationAlerts2.get(j).notice.enabled ? 1 : 0;
                                locationAlerts.get(k).deviation = locationAlerts2.get(j).notice.deviation;
                                locationAlerts.get(k).jxtxID2 = locationAlerts2.get(j).id;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Works only on the type-1 localerts of this IMEI. The matching ids are removed from the stored
     * list for the IMEI; entries of other types are kept. Nothing happens if ids or the type-1
     * list is empty.
     */
    public void removeLocalerts(List<String> ids, String imei) {
        List<NewLocalertData> temps = new ArrayList<>();
        List<NewLocalertData> tempList = new ArrayList<>();
        temps.clear();
        tempList.clear();
        // getLocalerts returns a new list holding the same element objects as the stored list, so
        // removeAll below finds them in the full list.
        List<NewLocalertData> localerts = getLocalerts(imei, 1);
        if (ids != null && ids.size() > 0 && localerts != null && localerts.size() > 0) {
            for (String id : ids) {
                for (NewLocalertData localert : localerts) {
                    if (id.equals(localert.id)) {
                        temps.add(localert);
                    }
                }
            }
            // localertData.get(imei) is non-null here because the non-empty type-1 list came from
            // it. Copying into tempList and putting that back swaps in a new list, so earlier
            // references to the old list keep their entries.
            tempList.addAll(localertData.get(imei));
            tempList.removeAll(temps);
            localertData.put(imei, tempList);
        }
    }

    /**
     * Stores tariff replies per IMEI and selType as currentTime, result and cwtSerialCode joined
     * by KEY_TARIFF_Q. When a stored value longer than 2 characters has the same serial code, the
     * new result is appended to the stored one; a different serial code replaces it. Example:
     * stored "t1KEY_TARIFF_QabKEY_TARIFF_QS" plus result "cd", serial S and time t2 gives
     * "t2KEY_TARIFF_QabcdKEY_TARIFF_QS".
     */
    public void saveTariffData(String imei, TrackerTariffDataResponseData tariff) {
        String old = getTariffData(imei, tariff.selType);
        String new_tariff = "";
        if (old != null && old.length() > 2) {
            // The stored value must contain both separators, since the serial code is read at
            // split index 2.
            if (old.split("KEY_TARIFF_Q")[2].equals(tariff.cwtSerialCode)) {
                String result = old.split("KEY_TARIFF_Q")[1];
                result += tariff.result;
                new_tariff = tariff.currentTime + "KEY_TARIFF_Q" + result + "KEY_TARIFF_Q" + tariff.cwtSerialCode;
            } else {
                new_tariff = tariff.currentTime + "KEY_TARIFF_Q" + tariff.result + "KEY_TARIFF_Q" + tariff.cwtSerialCode;
            }
            String tariffKey = imei + "KEY_TARIFF_Q" + tariff.selType;
            if (new_tariff != null && tariffKey != null) {
                Utils.setSharedPreferencesAll(context, new_tariff, tariffKey, SocketManager.loginMethod);
            }
        } else {
            // Only this first-write branch trims the string before storing it.
            new_tariff = tariff.currentTime + "KEY_TARIFF_Q" + tariff.result + "KEY_TARIFF_Q" + tariff.cwtSerialCode;
            String tariffKey = imei + "KEY_TARIFF_Q" + tariff.selType;
            if (new_tariff != null && tariffKey != null) {
                Utils.setSharedPreferencesAll(context, new_tariff.toString().trim(), tariffKey, SocketManager.loginMethod);
            }
        }
    }


    /**
     * Reads the value saveTariffData stored for the same IMEI and type, still joined with
     * KEY_TARIFF_Q.
     */
    public String getTariffData(String imei, String type) {
        String tariffKey = imei + "KEY_TARIFF_Q" + type;
        return Utils.getStringSharedPreferences(context, tariffKey, SocketManager.loginMethod);
    }

    /**
     * Returns the area id of the first alert area for this IMEI, or null when there is none.
     */
    public String getAreaId(String imei) {
        if (alertAreas != null && alertAreas.size() > 0) {
            for (AlertArea area : alertAreas) {
                if (area.imei.equals(imei)) {
                    return area.areaID;
                }
            }
        }
        return null;
    }

    /**
     * A matching entry is removed and a new AlertArea appended at the end, so an updated area
     * moves to the end of the list; an IMEI not yet present is appended, and an empty list is
     * cleared and gets just this entry.
     */
    public void addAlertArea(String imei, String id) {
        if (alertAreas != null && alertAreas.size() > 0) {
            boolean isImeiExits = false;
            for (int i = 0; i < alertAreas.size(); i++) {
                if (alertAreas.get(i).imei.equals(imei)) {
                    alertAreas.remove(i);
                    alertAreas.add(new AlertArea(imei, id));
                    isImeiExits = true;
                }
            }
            if (!isImeiExits)
                alertAreas.add(new AlertArea(imei, id));
        } else {
            alertAreas.clear();
            alertAreas.add(new AlertArea(imei, id));
        }
    }

    /**
     * Gives a wearer a single Areas entry with this id only when it has no areas yet; existing
     * areas are never replaced. Every wearer with a matching IMEI is updated.
     */
    public void addWearerArea(String imei, String areasId) {
        if (trackerData != null && trackerData.mWearers != null && trackerData.mWearers.size() > 0) {
            for (Wearer wearer : trackerData.mWearers) {
                if (imei.equals(wearer.imei)) {
                    if (wearer.areas == null || wearer.areas.size() <= 0)
                        wearer.areas = new ArrayList<>(java.util.Arrays.asList(new Areas(areasId)));
                }
            }
        }
    }

    /**
     * Returns the live list held by trackerData, not a copy, or null without trackerData.
     */
    public List<Wearer> getWearers() {
        return trackerData != null ? trackerData.mWearers : null;
    }

    /**
     * Caches the first wearer in the field on the first call; later changes to the wearer list do
     * not replace a wearer already cached.
     */
    public Wearer getDefaultWearer() {
        if (wearer == null && getWearers() != null && getWearers().size() > 0) {
            wearer = getWearers().get(0);
        }
        return wearer;
    }

    /**
     * Returns the IMEI of the wearer with this id, or an empty string when none matches; every
     * wearer's id must be non-null, because equals is called on it.
     */
    public String getImeiById(String id) {
        if (null != trackerData && null != trackerData.mWearers) {
            for (Wearer wearer : trackerData.mWearers) {
                if (wearer.id.equals(id)) {
                    return wearer.imei;
                }
            }
        }
        return "";
    }

    /**
     * A null imei or a missing wearer list gives null; each wearer's imei must be non-null.
     */
    public Wearer findWearer(String imei) {
        if (null != imei && null != trackerData && null != trackerData.mWearers) {
            for (Wearer wearer : trackerData.mWearers) {
                if (wearer.imei.equals(imei)) {
                    return wearer;
                }
            }
            // no match: fall back to the current wearer
            return wearer;
        }
        return null;
    }

    /**
     * Reverse of getImeiById: the id of the wearer with this IMEI, or an empty string.
     */
    public String getIdByImei(String imei) {
        if (null != trackerData && null != trackerData.mWearers) {
            for (Wearer wearer : trackerData.mWearers) {
                if (wearer.imei.equals(imei)) {
                    return wearer.id;
                }
            }
        }
        return "";
    }

    /**
     * Returns the wearer name used in the Bluetooth messages, or an empty string for a null or
     * unknown IMEI.
     */
    public String getNameByImei(String imei) {
        if (null != imei && null != trackerData && null != trackerData.mWearers) {
            for (Wearer wearer : trackerData.mWearers) {
                if (wearer.imei.equals(imei)) {
                    return wearer.name;
                }
            }
        }
        return "";
    }

    /**
     * Returns getWearerId() of the matching wearer, which buildAlertLogTexts uses to find stored
     * log-type info; an empty string when unknown.
     */
    public String getWearerIdByImei(String imei) {
        if (null != imei && null != trackerData && null != trackerData.mWearers) {
            for (Wearer wearer : trackerData.mWearers) {
                if (wearer.imei.equals(imei)) {
                    return wearer.getWearerId();
                }
            }
        }
        return "";
    }

    /**
     * Unlike getNameByImei, this returns getWearerName() and has no null check on imei.
     */
    public String getWearerNameByImei(String imei) {
        if (null != trackerData && null != trackerData.mWearers) {
            for (Wearer wearer : trackerData.mWearers) {
                if (wearer.imei.equals(imei)) {
                    return wearer.getWearerName();
                }
            }
        }
        return "";
    }

    /**
     * Removes the first wearer with this IMEI and returns at once; carrying on with the for-each
     * after remove could throw ConcurrentModificationException on the next step.
     */
    public void removeWearer(String imei) {
        if (null != imei && !"".equals(imei) && null != trackerData && null != trackerData.mWearers) {
            for (Wearer wearer : trackerData.mWearers) {
                if (wearer.imei.equals(imei)) {
                    trackerData.mWearers.remove(wearer);
                    return;
                }
            }
        }
    }


    /**
     * Starts a one-shot, high-accuracy phone location fix to compare with the tracker's stored
     * location. It runs only when the tracker has a stored location whose type is not 0. Any
     * previous client is destroyed first, so one client at most is active and locatingImei names
     * the latest request.
     */
    public void startLocating(String imei) {
        TrackerLeastData data = trackerLocs.get(imei);
        if (null != data && null != data.loc && data.loc.getLocType() != 0) {
            locatingImei = imei;
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            locationClient.setLocationListener(locationListener);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        }
    }

    /**
     * IMEI of the latest startLocating call, read by the listener when the fix arrives.
     */
    String locatingImei;
    AMapLocationClient locationClient;
    /**
     * Compares the phone's fix with the tracker's stored position using
     * AMapUtils.calculateLineDistance, in metres. A fix more than 20 m away with non-zero latitude
     * and longitude queues a tracker location update for locatingImei: 25 m is sent, 15 m is
     * dropped, and a fix at 0,0 is dropped at any distance.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            TrackerLeastData data = trackerLocs.get(locatingImei);
            if (data != null) {
                float distance = AMapUtils.calculateLineDistance(new LatLng(location.getLatitude(), location.getLongitude()), data.loc.getLatLng());
                Log.e(TAG, "distance==>" + distance);
                if (distance > 20f && location.getLongitude() != 0 && location.getLatitude() != 0) {
                    SocketManager.addTrackerLocUpdatePkg(locatingImei, location.getLongitude(), location.getLatitude(), 4);
                }
            }

        }
    };

    /**
     * Returns a new list of the IMEI's entries with the given type, or null when the IMEI has
     * nothing stored. Stored entries of other types give an empty list instead: with types 1, 2, 1
     * stored, type 1 yields two entries and type 3 an empty list.
     */
    public List<NewLocalertData> getLocalerts(String imei, int type) {
        List<NewLocalertData> localerts = new ArrayList<>();
        localerts.clear();
        localerts = new ArrayList<>();
        localerts.clear();
        if (localertData.size() > 0) {
            localerts = localertData.get(imei);
        }
        if (null != localerts && localerts.size() > 0) {
            List<NewLocalertData> mList = new ArrayList<>();
            mList.clear();
            for (NewLocalertData localert : localerts) {
                if (localert.type == type) {
                    mList.add(localert);
                }
            }
            return mList;
        }

        return null;
    }

    /**
     * Gives the same result as getLocalerts(imei, 1).
     */
    public List<NewLocalertData> getLocalertType1(String imei) {
        List<NewLocalertData> localerts = new ArrayList<>();
        localerts.clear();
        localerts = new ArrayList<>();
        localerts.clear();
        if (localertData.size() > 0) {
            localerts = localertData.get(imei);
        }
        if (null != localerts && localerts.size() > 0) {
            List<NewLocalertData> mList = new ArrayList<>();
            mList.clear();
            for (NewLocalertData localert : localerts) {
                if (localert.type == 1) {
                    mList.add(localert);
                }
            }
            return mList;
        }
        return null;
    }

    /**
     * Gives the same result as getLocalerts(imei, 2).
     */
    public List<NewLocalertData> getLocalertType2(String imei) {
        List<NewLocalertData> localerts = new ArrayList<>();
        localerts.clear();
        localerts = new ArrayList<>();
        localerts.clear();
        if (localertData.size() > 0) {
            localerts = localertData.get(imei);
        }
        if (null != localerts && localerts.size() > 0) {
            List<NewLocalertData> mList = new ArrayList<>();
            mList.clear();
            for (NewLocalertData localert : localerts) {
                if (localert.type == 2) {
                    mList.add(localert);
                }
            }
            return mList;
        }
        return null;
    }

    /**
     * Time-entry counterpart of getLocalerts: a new list filtered by type, null only when nothing
     * is stored for the IMEI.
     */
    public List<NewLocalertTimeData> getLocalertTimes(String imei, int timeType) {
        List<NewLocalertTimeData> times = new ArrayList<>();
        times.clear();
        times = new ArrayList<>();
        times.clear();
        if (localertTimeData.size() > 0) {
            times = localertTimeData.get(imei);
        }
        if (null != times && times.size() > 0) {
            List<NewLocalertTimeData> mList = new ArrayList<>();
            mList.clear();
            for (NewLocalertTimeData time : times) {
                if (time.type == timeType) {
                    mList.add(time);
                }
            }
            return mList;
        }

        return null;
    }

    /**
     * Forgets the family number, new family number and quiet time lists of one IMEI and resets its
     * wearer settings in trackerData when present; alarm rings, games, wishes and localert data
     * stay.
     */
    public void clearWearerData(String imei) {
        if (familyNumbers.containsKey(imei)) {
            familyNumbers.remove(imei);
        }
        if (newFamilyNumbers.containsKey(imei)) {
            newFamilyNumbers.remove(imei);
        }
        if (quietTimes.containsKey(imei)) {
            quietTimes.remove(imei);
        }
        if (trackerData != null)
            trackerData.resetWearerSet(imei);
    }

    /**
     * Marks Bluetooth as on for this IMEI by storing 1 under key_blu plus the IMEI, and lets
     * toggleBluetooth prompt again later.
     */
    public void setBleEnabled(String imei) {
        bleEnableRequested = false;
        Utils.setSharedPreferencesAll(context, 1, "key_blu" + imei, SocketManager.loginMethod);
    }

    /**
     * Does nothing without the BLE system feature. With open true it acts only for an IMEI already
     * flagged on: it prompts once to enable a disabled adapter, or registers the device and starts
     * scanning. With open false it toggles the stored flag. Flagged off, it prompts when the
     * adapter is off, otherwise registers, scans, stores the flag and shows a toast. Flagged on,
     * it removes the device, clears the flag, broadcasts a GATT close and stops scanning when no
     * device remains. Context must be an Activity whenever a prompt is shown.
     */
    public void toggleBluetooth(Context context, String imei, boolean open) {
        bleOpening = open;
        if (Utils.isHasBleSystemFeature(context)) {
            Log.i("BLES SCAN", "openBlu imei==>" + imei);
            if (open) {
                if (isBleEnabled(imei)) {
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        if (!bleEnableRequested) {
                            bleEnableRequested = true;
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            ((Activity) context).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }

                    } else {
                        bleEnableRequested = false;
                        // The BleData name is BleUtils.getUartName applied to the MD5 of the IMEI,
                        // with both numeric fields starting at 0.
                        bleDevices.put(imei, new BleData(BleUtils.getUartName(BleUtils.EncoderByMd5(imei)), 0, 0));
                        ServiceUtils.startScanService(context.getApplicationContext(), imei);
                    }
                }
            } else {
                if (!isBleEnabled(imei)) {
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        // Bluetooth is not enable
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        ((Activity) context).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    } else {
                        bleDevices.put(imei, new BleData(BleUtils.getUartName(BleUtils.EncoderByMd5(imei)), 0, 0));
                        ServiceUtils.startScanService(context.getApplicationContext(), imei);
                        setBleEnabled(imei);
                        Toast.makeText(context, context.getString(R.string.set_hint_blu_on), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (bleDevices.containsKey(imei)) {
                        bleDevices.remove(imei);
                    }
                    Log.i("BLES SCAN", "openBlu close mDeviceMap.size()==>" + bleDevices.size());
                    setBleDisabled(imei);
                    SendBroadcasts.sendBleGattClose(context.getApplicationContext(), imei);
                    // stopScanService takes no IMEI, so it waits until no tracker is left in
                    // bleDevices.
                    if (null == bleDevices || bleDevices.size() < 1) {
                        Log.i("BLES SCAN", "openBlu mDeviceMap.size()==>" + bleDevices.size());
                        ServiceUtils.stopScanService(context.getApplicationContext());//关闭扫描服务
                    }

                    Toast.makeText(context, context.getString(R.string.set_hint_blu_off), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * True only when 1 is stored; an IMEI never set reads the default 0 and counts as off.
     */
    public boolean isBleEnabled(String imei) {
        return Utils.getIntSharedPreferences(context, "key_blu" + imei, 0, SocketManager.loginMethod) == 1;
    }

    public void setBleDisabled(String imei) {
        Utils.setSharedPreferencesAll(context, 0, "key_blu" + imei, SocketManager.loginMethod);
    }


    /**
     * Classifies a tracker from its stored model string, lower-cased. Known substrings are tested
     * in order and the first match wins: kt01w or t1501 give 3, t1503c gives 5, t1506 gives 6, and
     * kt04se or t1601 give 4. Otherwise the character at index 3 is read as the type, so model
     * KT02 gives 2. A null IMEI, a model shorter than 4 characters, or any exception, such as a
     * non-digit at index 3, gives 1.
     */
    public int getTrackerType(String imei) {
        try {
            if (imei != null) {
                String model = trackerModels.get(imei);
                if (null != model && model.length() >= 4) {
                    if (model.toLowerCase().contains("kt01w"))
                        return 3;
                    if (model.toLowerCase().contains("t1501")) {
                        return 3;
                    }
                    if (model.toLowerCase().contains("t1503c")) {
                        return 5;
                    }
                    if (model.toLowerCase().contains("t1506")) {
                        return 6;
                    }

                    if (model.toLowerCase().contains("kt04se")) {
                        return 4;
                    }
                    if (model.toLowerCase().contains("t1601")) {
                        return 4;
                    }

                    int tracker_type = Integer.valueOf(model.substring(3, 4));

                    if (tracker_type != 4) {
                        return tracker_type;
                    }

                    // For type 4 the version is read from its last "sv" onward, but every path
                    // that completes still returns 4; only an exception, such as a version without
                    // "sv" or non-numeric digits after it, turns the result into 1.
                    String version = trackerVersions.get(imei);
                    if (version == null)
                        return tracker_type;
                    version = version.substring(version.lastIndexOf("sv"));
                    String[] results = version.split("_");
                    if (results.length > 0) {
                        if (Integer.valueOf(results[0].substring(2)) > 64) {
                            return tracker_type;
                        } else
                            return tracker_type;
                    }

                }
            }
        } catch (Exception e) {
            return 1;
        }
        return 1;
    }

    /**
     * Queues the kq variant of the bdjc command for the current wearer as the text
     * "kt*bdjc*kq*<imei>*"; the wearer field must be set.
     */
    public void sendBdjcQuery() {
        String sbu = "kt*bdjc*kq*" + wearer.imei + "*";
        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_BDJC_KQ, wearer.imei, sbu);

    }

    /**
     * Counterpart of sendBdjcQuery, using the gb variant and CMD_BDJC_GB.
     */
    public void sendBdjcClose() {
        String sbu = "kt*bdjc*gb*" + wearer.imei + "*";
        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_BDJC_GB, wearer.imei, sbu);
    }


    /**
     * Builds display lines "<six timestamp characters>&+<text><HH:mm>" for one wearer. In-memory
     * alert logs come first, keeping only entries with content. When none are held, it falls back
     * to the log-type info stored under the wearer id, where each main status and subcode becomes
     * text or the entry is skipped. Returns an empty list when neither source has data.
     */
    public List<String> buildAlertLogTexts(Context context, String wearerImei) {
        List<String> alertTexts = new ArrayList<>();
        alertTexts.clear();
        List<LocAlertLogData> data = getAlertLogs(wearerImei);
        String alertText = null;
        if (null != data && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (!TextUtils.isEmpty(data.get(i).content)) {
                    // Characters 2 to 7 of tldTime form the prefix and characters 8 to 11 the
                    // time, so tldTime needs at least 12 characters.
                    alertText = data.get(i).tldTime.substring(2, 8) + "&+" + data.get(i).content + formatHourMinute(data.get(i).tldTime.substring(8, 12));
                    alertTexts.add(alertText);
                }
            }
        } else {
            List<String> alertLogTexts = new ArrayList<>();
            alertLogTexts.clear();

            List<Map<String, String>> list = LocationAlertUtil.getLogTypeInfo(context, getWearerIdByImei(wearerImei));
            if (null != list && list.size() > 0) {
                String codeType = null;
                for (int i = 0; i < list.size(); i++) {
                    String timestamp = null;
                    String content = null;
                    String exeContent = null;
                    int logType;
                    if (!list.get(i).get(wearerImei).contains("?")
                            || StringUtils.substringAfter(list.get(i).get(wearerImei), "?") == null
                            || StringUtils.substringAfter(list.get(i).get(wearerImei), "?") == "") {
                        // a malformed stored entry is cleared and nothing is returned
                        LocAleartUtil.clearLogTypeInfo(context, wearerImei, i);
                        return null;
                    }
                    // The part before "?" is "timestamp;content"; content goes back through
                    // MainLogStatus.valueOf and getMainLogStatus, and the resulting number picks
                    // the case below.
                    codeType = StringUtils.substringBefore(list.get(i).get(wearerImei), "?");
                    content = codeType.split(";")[1];
                    // Every case except 3 reads the subcode after "?" with Integer.parseInt, so a
                    // non-numeric subcode throws NumberFormatException out of this method. logType
                    // -1 marks an entry to skip: status 4 with subcode 1 or 6, status 7 with 2,
                    // status 9 with 6, status 10 with 5 or 6. Statuses 13 and 14 use the subcode
                    // itself as the text index, and 14 also formats in the home name.
                    switch (LocAleartUtil.getMainLogStatus(LocAleartUtil.MainLogStatus.valueOf(content))) {
                        case 3:
                            exeContent = LocAleartUtil.getLogString(context, 3);
                            logType = 3;
                            break;
                        case 4:
                            if (Integer.parseInt(StringUtils.substringAfter(list.get(i).get(wearerImei), "?")) != 1 && Integer.parseInt(StringUtils.substringAfter(list.get(i).get(wearerImei), "?")) != 6) {
                                exeContent = LocAleartUtil.getLogString(context, 4);
                                logType = 4;
                            } else {
                                exeContent = null;
                                logType = -1;
                            }
                            break;
                        case 7:
                            if (Integer.parseInt(StringUtils.substringAfter(list.get(i).get(wearerImei), "?")) == 2) {
                                exeContent = null;
                                logType = -1;
                            } else {
                                exeContent = String.format(LocAleartUtil.getLogString(context, 7), LocAleartUtil.getArriveHomeName(context, wearerImei));
                                logType = 7;
                            }
                            break;
                        case 9:
                            if (Integer.parseInt(StringUtils.substringAfter(list.get(i).get(wearerImei), "?")) == 6) {
                                exeContent = null;
                                logType = -1;
                            } else if (Integer.parseInt(StringUtils.substringAfter(list.get(i).get(wearerImei), "?")) == 3) {
                                exeContent = context.getResources().getString(R.string.new_localert_log_hint15);
                                logType = 9;
                            } else {
                                exeContent = LocAleartUtil.getLogString(context, 9);
                                logType = 9;
                            }
                            break;
                        case 10:
                            if (Integer.parseInt(StringUtils.substringAfter(list.get(i).get(wearerImei), "?")) == 5 || Integer.parseInt(StringUtils.substringAfter(list.get(i).get(wearerImei), "?")) == 6) {
                                exeContent = null;
                                logType = -1;
                            } else if (Integer.parseInt(StringUtils.substringAfter(list.get(i).get(wearerImei), "?")) == 4) {
                                exeContent = context.getResources().getString(R.string.new_localert_log_hint16);
                                logType = 10;
                            } else {
                                exeContent = LocAleartUtil.getLogString(context, 10);
                                logType = 10;
                            }
                            break;
                        case 13:
                            logType = Integer.parseInt(StringUtils.substringAfter(list.get(i).get(wearerImei), "?"));
                            exeContent = LocAleartUtil.getLogString(context, logType);
                            break;
                        case 14:
                            logType = Integer.parseInt(StringUtils.substringAfter(list.get(i).get(wearerImei), "?"));
                            exeContent = String.format(LocAleartUtil.getLogString(context, logType), LocAleartUtil.getArriveHomeName(context, wearerImei));
                            break;
                        default:
                            exeContent = null;
                            logType = -1;
                            break;
                    }
                    // The stored timestamp is cut at characters 0 to 5 and 6 to 9; a timestamp
                    // built by saveAlertLogTypes from a 14-character tldTime yields the same
                    // characters the in-memory branch takes at 2 to 7 and 8 to 11.
                    if (logType != -1 && exeContent != null && exeContent != "") {
                        timestamp = StringUtils.substringBefore(list.get(i).get(wearerImei), "?").split(";")[0].substring(0, 6) + "&+" + exeContent + formatHourMinute(StringUtils.substringBefore(list.get(i).get(wearerImei), "?").split(";")[0].substring(6, 10));
                        alertTexts.add(timestamp);
                    }
                }
            }

        }

        return alertTexts;
    }

    /**
     * Plays the reminder sound or vibration, then shows a warning dialog with body; both button
     * callbacks are empty, and reminderType, nameEx and type do not change what is shown.
     */
    private void showAlertDialog(Context context, String body, int reminderType, String nameEx, String type) {
        playReminder();
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.createOkDialog(body, context.getString(R.string.title_warning), new ConfirmDialog.OnBttonClick() {

            @Override
            public void clickcan() {
            }

            @Override
            public void clickOK() {
            }
        }).show();
    }

    public void showPowerNotify(Context context, int power, String nameEx) {
        try {
            // The percent sign is appended after formatting, so the resource string needs no %%
            // escape. Any exception, such as a format mismatch, is swallowed and no dialog
            // appears.
            String body = String.format(context.getString(R.string.power_notify_power), nameEx, power) + "%";
            showAlertDialog(context, body, 0, nameEx, "");
        } catch (Exception e) {

        }
    }

    /**
     * Formats the name and level into the hit message and shows it through showAlertDialog,
     * reminder included.
     */
    public void showHitNotify(Context context, int level, String nameEx, String type) {
        String body = String.format(context.getString(R.string.hit_notify_level), nameEx, level);
        showAlertDialog(context, body, 0, nameEx, type);
    }

    /**
     * The reminder plays on every call, but the dialog appears only when msg is empty. Its exit
     * button clears the activity stacks, records the exit state and ends the process with
     * System.exit(0). Its login button broadcasts com.teldalia.kt.relogin and stores false under
     * key_kot.
     */
    public void showKickedDialog(final Context context, String msg) {
        playReminder();
        if (TextUtils.isEmpty(msg)) {
            Log.i("tag", "被踢 msg is null");
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            Dialog dialog = confirmDialog.createDialog(context.getString(R.string.dialog_err_more_user_login), context.getString(R.string.dialog_err_title), context.getString(R.string.dialog_err_login), context.getString(R.string.dialog_err_exit), new ConfirmDialog.OnBttonClick() {
                @Override
                public void clickcan() {
                    AppUtils.removeAllActivitys();
                    AppUtils.removeTopActivitys();
                    PreferenceUtil.setExitState(context, true);
                    System.exit(0);
                }

                @Override
                public void clickOK() {
                    SendBroadcasts.sendBoastcasts("com.teldalia.kt.relogin", context);
                    Utils.setSharedPreferencesAll(context, false, "key_kot", SocketManager.loginMethod);
                }
            });
            // Returning true consumes every key, Back included, so together with
            // setCancelable(false) the user has to pick one of the two buttons.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;

                }
            });
            dialog.show();
            dialog.setCancelable(false);
        }

    }

    /**
     * Short toast naming the wearer, with an empty name for an unknown IMEI.
     */
    public void showBleNotFound(Context context, String imei) {
        String sbu = getNameByImei(imei);
        Toast.makeText(context, String.format(context.getString(R.string.blu_can_no_find), sbu), Toast.LENGTH_SHORT).show();
    }

    public void showBleConnected(Context context, String imei) {
        String sbu = getNameByImei(imei);
        Toast.makeText(context, String.format(context.getString(R.string.blu_connect_suess), sbu), Toast.LENGTH_LONG).show();
        // Storing false under key_blu_dis re-arms notifyBleDisconnected, so the next loss of this
        // tracker is reported again.
        Utils.setSharedPreferencesAll(this.context, false, "key_blu_dis" + imei, SocketManager.loginMethod);
        markBleConnected(imei);
    }

    /**
     * Reports a lost connection once per connection. The first call stores true under key_blu_dis
     * plus the IMEI and notifies; later calls return at once until showBleConnected stores false.
     * With the activity pager showing, the loss is broadcast; otherwise a system notification is
     * posted.
     */
    public void notifyBleDisconnected(Context context, String imei) {
        if (!Utils.getBooleanSharedPreferences(context, "key_blu_dis" + imei, SocketManager.loginMethod)) {
            Utils.setSharedPreferencesAll(context, true, "key_blu_dis" + imei, SocketManager.loginMethod);
        } else {
            return;
        }
        playReminder();
        if (LoveAroundService.isActivityPager) {
            SendBroadcasts.sendBleDisconnected(context, imei);
        } else {
            NotifiMessage.notifyBleDisconnected(context, imei);
        }
    }

    public void markBleConnected(String imei) {
        bleStates.put(imei, 1);
    }

    public void markBleDisconnected(String imei) {
        bleStates.put(imei, 0);
    }

    /**
     * An unknown IMEI reads as 0, the disconnected value.
     */
    public int getBleState(String imei) {
        return bleStates.containsKey(imei) ? bleStates.get(imei) : 0;
    }

    /**
     * Null when no location data has been set or it holds no list.
     */
    public List<TrackerLeastData> getTrackerLocs() {
        return null != allTrackerLocData && null != allTrackerLocData.locs ? allTrackerLocData.locs : null;
    }

    /**
     * The message is formatted with the IMEI itself, not the wearer name.
     */
    public void showWatchTakenOff(Context context, String imei, String type) {
        showAlertDialog(context, String.format(context.getString(R.string.watch_taken_off), imei), 0, imei, type);
    }

    /**
     * Drops session data: tracker and wearer data, locations, the location client, the static
     * socket token and BLE device entries, then sets cleared. uuid, bleStates, and the alert,
     * tariff and per-IMEI settings maps are left as they are.
     */
    public void resetState() {
        trackerData = null;
        wearer = null;
        allTrackerLocData = null;
        trackerLocs.clear();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = null;
        cleared = true;
        token = "";
        bleDevices.clear();
    }

    /**
     * A null or empty list keeps the previous location data.
     */
    public void setAllTrackerLocData(List<TrackerLeastData> locs) {
        if (null != locs && locs.size() > 0)
            allTrackerLocData = new AllTrackerLocDataResponseData(locs);

    }

    /**
     * On a new thread, checks each wearer's avatar file under Utils.HEAD_PATH. A missing file with
     * a known avatarLut stores that lut and queues an avatar request; an existing file is decoded
     * into mHeadImgMap under the wearer id. A stored lut that differs from the wearer's then
     * queues a request. Because the missing-file branch stores the lut first, that second check
     * does not queue the same request twice. The thread iterates the live wearer list.
     */
    public void syncWearerAvatars() {
        if (trackerData != null && trackerData.mWearers != null && trackerData.mWearers.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (Wearer wearer : trackerData.mWearers) {
                        String path = Utils.HEAD_PATH + wearer.getWearerId() + ".jpg";
                        if (path != null && !"".equals(path)) {
                            File file = new File(path);
                            if (file == null || !file.exists()) {
                                if (wearer.avatarLut != null) {
                                    FileUtils.delFile(path);
                                    SocketManager.addWearerAvatarGetPkg(wearer.id);
                                    Utils.setSharedPreferencesAll(context, wearer.avatarLut, "KEY_AVATAR_LUT" + wearer.getWearerId(), SocketManager.loginMethod);
                                }
                            } else {
                                Bitmap bt = BitmapFactory.decodeFile(path);
                                mHeadImgMap.put(wearer.id, bt);
                            }
                        }

                        String sbu = Utils.getStringSharedPreferences(context, "KEY_AVATAR_LUT" + wearer.getWearerId(), SocketManager.loginMethod);
                        if (sbu != null && wearer.avatarLut != null && !sbu.equals(wearer.avatarLut)) {
                            Utils.setSharedPreferencesAll(context, wearer.avatarLut, "KEY_AVATAR_LUT" + wearer.getWearerId(), SocketManager.loginMethod);
                            SocketManager.addWearerAvatarGetPkg(wearer.id);
                        }

                    }
                }
            }).start();
        }

    }

    /**
     * Queues a location-mark query for each wearer on a new thread; without wearers nothing
     * happens.
     */
    public void syncLocMarks() {
        if (trackerData != null && trackerData.mWearers != null && trackerData.mWearers.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (Wearer wearer : trackerData.mWearers) {
                        SocketManager.addLocMarkQueryPkg(wearer.id, 0, false);
                    }
                }
            }).start();
        }

    }

    /**
     * On a new thread, queues a work-mode query for each wearer that has an IMEI, choosing the HV
     * variant when FunUtils.isTrackerSupportWeekRepeat accepts the IMEI.
     */
    public void syncWorkModes() {
        if (trackerData != null && trackerData.mWearers != null && trackerData.mWearers.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (Wearer wearer : trackerData.mWearers) {
                        if (wearer != null && wearer.imei != null) {
                            if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) {
                                SocketManager.addGetTrackerWorkModeHVPkg(wearer.imei);
                            } else {
                                SocketManager.addGetTrackerWorkModePkg(wearer.imei);
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Queues a single localert query on a new thread, whatever the number of wearers, but only
     * when there is at least one.
     */
    public void syncAlertAreas() {
        if (trackerData != null && trackerData.mWearers != null && trackerData.mWearers.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocketManager.addNewLocAlertQueryPkg();
                }
            }).start();
        }
    }

    /**
     * Queues a get request for the first area of each wearer that has areas; further areas are not
     * requested.
     */
    public void syncAlertAreaGets() {
        if (trackerData != null && trackerData.mWearers != null && trackerData.mWearers.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (Wearer wearer : trackerData.mWearers) {
                        if (wearer.areas != null && wearer.areas.size() > 0)
                            SocketManager.addAlertAreaGetPkg(wearer.areas.get(0).id);
                    }
                }
            }).start();
        }
    }

    /**
     * Passes straight through to trackerData, which must be non-null.
     */
    public void updateWearerParaStatus(String key, String value, String userId, int status) {
        trackerData.setWearerParaStatus(key, value, userId, status);
    }

    /**
     * The argument is compared with each entry's wearID; updateLocationAlerts passes wearer ids
     * here.
     */
    public boolean hasLocationAlert(String imei) {
        for (LocationAlert locationAlert : locationAlerts) {
            if (locationAlert.wearID.equals(imei))
                return true;
        }
        return false;
    }

    /**
     * Matches on the entry's imei field and keeps scanning, so with several matches the last one
     * is returned; null when none match.
     */
    public LocationAlert findLocationAlert(String imei) {
        LocationAlert locationAlert = null;
        if (locationAlerts != null && locationAlerts.size() > 0) {
            for (int i = 0; i < locationAlerts.size(); i++) {
                if (locationAlerts.get(i).imei.equals(imei)) {
                    locationAlert = locationAlerts.get(i);
                }
            }
        }

        return locationAlert;

    }

    /**
     * 0 when the IMEI has no location alert.
     */
    public int getLocationAlertSwitch(String imei) {
        LocationAlert locationAlert = findLocationAlert(imei);
        return locationAlert != null ? locationAlert.switcher : 0;
    }

    /**
     * True only when the first wearer setting with key smslocSwh has the value "1"; a missing
     * setting or any exception, such as null trackerData, gives false.
     */
    public boolean isSmsLocEnabled(String imei) {
        try {
            List<WearerPara> list = getLoveSdk().trackerData.getWearerSets(imei);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).key.equals("smslocSwh")) {
                        return list.get(i).value.equals("1");
                    }
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Static shutdown on the given context: it marks the socket disconnected and clears the Utils
     * thread and login flags, then stops the socket service and the other services; the BLE
     * service is stopped only when ServiceUtils.isServiceRuning reports true.
     */
    public static void endSocket(Context context) {
        SocketManager.isConnected.set(false);
        Utils.thread_flag = false;
        Utils.is_login_state = false;
        SocketUtils.stopSocketService(context);

        ServiceUtils.stopLoveRoundService(context);
        if (ServiceUtils.isServiceRuning(context)) {
            ServiceUtils.stopBleService(context);
        }
        ServiceUtils.stopScanService(context);

    }

    /**
     * Static OK dialog with the given title and message; neither button callback does anything.
     */
    public static void showNotifiDialog(final Context context, String title, String msg) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.createOkDialog(msg, title, new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
            }

            @Override
            public void clickcan() {

            }
        });
        confirmDialog.show();
    }
}
