/*
 * Android service that keeps Bluetooth LE GATT links to wearers, with every map keyed by the
 * wearer's imei. onStartCommand registers an address and restarts an RSSI polling timer, and
 * connectDevice opens a new GATT link or reuses one. When a link drops, notifyDisconnected alerts
 * the user and removeDevice tears down the wearer's entries. The isBleOpen and mConnectFlag fields
 * are static, so other classes can read them without a service instance. lastConnectTime is shared
 * by connectDevice and isWithinDelay to throttle reconnects.
 */
package com.teldalia.kt.loc.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.DisplayUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(18)
public class BluetoothLeService extends Service {
    private final static String TAG = "BLES";

    private static final int READ_RSSI_PERIOD = 1000;		//Rssi读取的间隔,毫秒
    private static final int RSSI_ERROR_COUNT = 35;		//loss链接的rssi错误个数

    public static boolean isBleOpen = false;						//标识是是否打开蓝牙的广播,true,已打开，false:未打开
    /**
     * Set to true as soon as a connection is requested, before the link is actually up, and
     * removed by removeDevice.
     */
    public static HashMap<String, Boolean> mConnectFlag = new HashMap<String, Boolean>();	//是否已经连接,true连接上，false连接失败
    public static boolean hasReminded = false;  //是否已经提醒
    long lastRssiTime;				//蓝牙rssi的时间

    BluetoothAdapter bluetoothAdapter;
    HashMap<String, Integer> connectionStates = new HashMap<String, Integer>();	//蓝牙设备的连接状态,BluetoothProfile.STATE_DISCONNECTED未连接，STATE_CONNECTED已连接
    int lastRssiState;				//连接rssi的状态,,STATE_DISCONNECTED未连接，STATE_CONNECTED已连接

    private Timer pollTimer; 					//读取蓝牙信号的计时器
    int rssiErrorCount;							//RSSI错误读取的次数
    int rssiReadCount;							//RSSIbu蓝牙信号读取中
    Timer ringTimer;								//闹钟的计时器

    private TimerTask ringTask;
    private TimerTask pollTask;
    String deviceName;
    String deviceAddress;

    /**
     * Keyed by imei and read and updated by connectDevice, removeDevice and closeGatt.
     */
    HashMap<String, BluetoothGatt> gattMap = new HashMap<String, BluetoothGatt>();
    HashMap<String, String> addressMap = new HashMap<String, String>();

    //延迟执行的Handler
    Handler handler = new Handler();
    /**
     * Holds only the most recently created link, while gattMap keeps all of them.
     */
    BluetoothGatt gatt;
    long lastConnectTime;
    //设备状态改变的广播
    BroadcastReceiver bleStateReceiver = new BleStateReceiver(this);

    /**
     * 关闭蓝牙链接
     */
    void closeGatt(BluetoothGatt gatt){
        // Closing a single link leaves the maps untouched; removeDevice does that separately. When
        // passed null, every link is closed and the four maps are cleared, but only if gattMap is
        // not empty.
        if(gatt!=null){
            gatt.close();
        }else{
            if(!gattMap.isEmpty()){
                Set<Map.Entry<String, BluetoothGatt>> set = gattMap.entrySet();
                for(Map.Entry<String, BluetoothGatt> entry:set){
                    if(entry!=null&&entry.getValue()!=null){
                        entry.getValue().close();
                    }
                }
                gattMap.clear();
                addressMap.clear();
                mConnectFlag.clear();
                connectionStates.clear();
            }
        }
    }

    final BluetoothGattCallback gattCallback = new BleGattCallback(this);

    final void connectDevice(String imei, boolean afterStart){
        if(!isBleOpen) return;
        // When afterStart is true, the reconnect work runs on a new thread and only if at least
        // one address has been registered.
        if(afterStart){
            //服務開啟之後，只進行連接
            if(!addressMap.isEmpty()){
                new Thread(new ReconnectAllTask(this,imei)).start();
            }
        }else{
            // This check uses LoveSdk's current wearer, not the imei argument.
            if(!LoveSdk.getLoveSdk().isBleEnabled(LoveSdk.getLoveSdk().wearer.imei)) {
                //未開啟藍牙連接，不連接
                return;
            }

            // An existing link is reused when connect() returns true; otherwise a fresh one is
            // built from the registered address, and the method gives up if there is none.
            if (gattMap.containsKey(imei) && null != gattMap.get(imei)
                    && gattMap.get(imei).connect()) {
                Log.i(TAG, "connect.重新连接"+imei);
            } else {
                String address = addressMap.get(imei);
                if(address==null){
                    return;
                }
                BluetoothDevice device = bluetoothAdapter
                        .getRemoteDevice(address);
                Log.i(TAG, "connect.创建连接"+imei);
                // Stamping the time here makes isWithinDelay(5000) in scheduleReconnect skip
                // reconnects for five seconds after any new link.
                lastConnectTime = System.currentTimeMillis();
                gatt = device.connectGatt(BluetoothLeService.this, false, gattCallback);
                gattMap.put(imei, gatt);
                connectionStates.put(imei, BluetoothProfile.STATE_CONNECTING);
                mConnectFlag.put(imei, true);
            }
        }
    }

    /**
     * For example, with lastConnectTime at 0, a call at 3000 ms does nothing, while a call at 6000
     * ms resets the stamp to 6000 and posts the check after 500 ms.
     */
    final void scheduleReconnect(String imei){
        //重新建立连接
        if(!isWithinDelay(5000)){
            handler.postDelayed(new ConnectCheckTask(this, imei), 500);
        }
    }

    final void notifyDisconnected(String imei){
        if(!isBleOpen) return;
        // Returns early whenever DisplayUtil.isFastDoubleClick(2000) reports true, so bursts of
        // disconnect events raise a single alert.
        if(DisplayUtil.isFastDoubleClick(2000)) {
            return;
        }
        Log.i(TAG, "notifyDisconnected");
        // In the foreground, only a broadcast goes to the UI. In the background, the user is
        // alerted by vibration, a repeating ringtone and a notification.
        if(!isApplicationBroughtToBackground(BluetoothLeService.this)){
            SendBroadcasts.sendBleDisconnected(BluetoothLeService.this, imei);
            Log.i(TAG, "ble disconnect to Activity");
        }else{
            Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
            // The first value is the delay and the rest alternate between on and off durations in
            // milliseconds, while the -1 below plays the pattern once without repeating.
            long[] pattern = {0,250,200,250,150,150,75,150,75,150};
            vibrator.vibrate(pattern, -1);
            Log.d("zdk", "ble disconnect to background");
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" +R.raw.ble_sound4);
            Ringtone r = RingtoneManager.getRingtone(this, uri);

            ringTimer = new Timer();
            ringTask = new RingtoneAlertTask(this, imei, r);

            // Starts immediately and repeats every 10 seconds until the timer is cancelled.
            ringTimer.schedule(ringTask,0,10000);

            NotifiMessage.notifyBleDisconnected(BluetoothLeService.this, imei);
            hasReminded = true;
        }
        // The wearer is removed in both branches, so a later connection needs its address
        // registered again.
        removeDevice(imei);
    }

    final void removeDevice(String imei){
        if (gattMap.containsKey(imei) && null != gattMap.get(imei)) {
            Log.i(TAG, "removeDevice.断开连接"+imei);
            closeGatt(gattMap.get(imei));
        }
        gattMap.remove(imei);
        addressMap.remove(imei);
        mConnectFlag.remove(imei);
        connectionStates.remove(imei);
        // Also clears the last address and name taken from a start intent.
        deviceAddress = deviceName = null;
    }

    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // Returns true only when the top task's top activity belongs to another package, and
        // returns false if there are no tasks.
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDeviceConnected(String key){
        if(mConnectFlag.size()>=1){
            // Returns true only when the flag exists and is true.
            if(mConnectFlag.size()>0&&mConnectFlag.get(key)!=null&&mConnectFlag.get(key)){
                return true;
            }else{
                Log.i(TAG, "isDeviceConnected="+mConnectFlag.get(key));
                return false;
            }
        }else{
            return false;
        }
    }

    public int getConnectionState(String key){
        if(connectionStates.size()>=1){
            if(connectionStates.size()>0&&connectionStates.get(key)!=null){
                // Wearers with no entry are reported as STATE_DISCONNECTED.
                return connectionStates.get(key);
            }else{
                return BluetoothProfile.STATE_DISCONNECTED;
            }
        }else{
            return BluetoothProfile.STATE_DISCONNECTED;
        }
    }

    /**
     * 传入时间是否在上次记录的时间内
     * @param delay 判断时间内重复事件，单位毫秒
     * @return true:在规定延迟时间内，false:大于规定延迟时间
     */
    public boolean isWithinDelay(int delay){
        final long current = System.currentTimeMillis();
        // This check has a side effect: when outside the window, it also moves lastConnectTime to
        // now, which starts a new window.
        if(current - lastConnectTime < delay){
            return true;
        }else{
            lastConnectTime = current;
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot obtain a binder, so only the extras are taken from
        // the bind intent.
        deviceAddress = arg0.getStringExtra("deviceAddress");
        deviceName = arg0.getStringExtra("deviceName");
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Starts at -1, which is distinct from the BluetoothProfile state values.
        lastRssiState = -1;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Started with the adapter already on, so no state-change broadcast will say so.
        isBleOpen = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.teldalia.kt.BLE_CONNECT_CLOSE");
        registerReceiver(bleStateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bleStateReceiver);
        Log.d(TAG, "onDestroy");
        // Both the timers and their tasks are cancelled before every link is closed and the maps
        // are cleared.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTask.cancel();
        }
        if(ringTimer!=null) {
            ringTimer.cancel();
            ringTask.cancel();
        }
        closeGatt(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null){
            deviceAddress = intent.getStringExtra("deviceAddress");
            deviceName = intent.getStringExtra("deviceName");
            // The address is stored under the deviceName extra, and connectDevice later looks it
            // up as the imei.
            addressMap.put(deviceName, deviceAddress);
            Log.i(TAG, "onStartCommand, deviceName="+deviceName);
        }
        // The old timer is cancelled first so that only one RSSI poller runs. The new one starts
        // after 10 ms and repeats every READ_RSSI_PERIOD. Polling starts even when the intent is
        // null, which happens when the system restarts the service.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTask.cancel();
        }
        pollTimer = new Timer();
        pollTask = new RssiPollTask(this);
        pollTimer.schedule(pollTask, 10, READ_RSSI_PERIOD);
        return super.onStartCommand(intent, flags, startId);
    }
}
