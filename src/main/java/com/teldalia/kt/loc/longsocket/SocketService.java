/*
 * Android service that keeps one SocketManager connection running through one SocketTask on the
 * AsyncTask thread pool. onCreate builds the handler, registers the connectivity receiver and
 * creates the manager and task together. onStartCommand replaces a finished task and starts one
 * that is not running; a noNetwork extra of "n" makes it stop the connection and drop both
 * objects. onDestroy cancels a running task, clears SocketManager.enableConn, stops the connection
 * and unregisters the receiver. START_STICKY lets the system restart the service, and the next
 * start then builds a new manager and task.
 */
package com.teldalia.kt.loc.longsocket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import com.teldalia.kt.utils.Log;

public class SocketService extends Service {
	String logTag = "SavService";
	private Handler handler;
	private SocketTask socketTask;

	private SocketManager socketManager;
	/** 网络监听 */
	BroadcastReceiver connectivityReceiver = new SocketServiceReceiver(this);

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(logTag, "onCreate");
		Log.e("onCreate", "SavService.onCreate()");
		// The handler must exist before createTask runs, because createTask hands it to the new
		// SocketManager.
		handler = new Handler(new SocketServiceHandlerCallback(this));

		/** 监听网络状态 */
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction("com.teldalia.kt.CONNECTIVITY_CHANGE");
		registerReceiver(connectivityReceiver, itFilter);
		createTask();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.i(logTag, "onDestroy");
		// Only a RUNNING task is cancelled; a pending task is left alone.
		if((socketTask != null) && socketTask.getStatus() == AsyncTask.Status.RUNNING){
			socketTask.cancel(true);
			socketTask=null;
		}
		SocketManager.enableConn = false;
		if(socketManager != null){
			try {
				socketManager.stopConnection();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			socketManager=null;
		}
		unregisterReceiver(connectivityReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			// A task that has already finished cannot be executed again, so a new one is built.
			if((socketTask != null) && socketTask.getStatus() == AsyncTask.Status.FINISHED){
				socketTask = null;
			}
			// When the extra is "n", no new manager or task is built, so nothing starts without a
			// network.
			if(socketTask == null && !(intent != null && "n".equals(intent.getStringExtra("noNetwork")))){
				createTask();
			}
			// A PENDING task is started here, while a RUNNING one is skipped, so repeated start
			// commands do not run it twice.
			if((socketTask != null) && socketTask.getStatus() != AsyncTask.Status.RUNNING){
				socketTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				Log.e(logTag, "task.execute()");
			}
			if(socketManager != null){//如果现在正在执行的话,则判断网络
				if(intent !=null && intent.hasExtra("noNetwork")){
					if(socketManager.isRunning()){
						// "n" comes from SocketUtils.startSocketService when there is no network.
						// Manager and task both become null, and a later start that is not "n"
						// builds them again.
						if("n".equals(intent.getStringExtra("noNetwork"))){
							socketManager.setDisconnected();
							try {
								Log.e("stopNetwork","stopnetwork");
								socketManager.stopConnection();
								socketManager=null;
							} catch (InterruptedException e) {
							}
							if(socketTask != null){ 
								socketTask.cancel(true);
								socketTask=null;
							}
						}else if("y".equals(intent.getStringExtra("noNetwork"))){
							if(SocketManager.isConnected.get()){

							}
						}
					}
				}
			}
		}catch(Exception e){
			Log.e(logTag, "onStartCommand: " + e);
		}
		return Service.START_STICKY;
	}
	/*
	 * 创建任务
	 */
	private void createTask(){
		Log.e("SocketManager", "createTask");
		String loginMethod = "user";
		String psw = "123456";
		// loginMethod is never empty here, so only the null-task check decides whether a new
		// manager and task are built, and they are always built together.
		if(!"".equals(loginMethod)){
			if(socketTask==null){
				socketManager = new SocketManager(this.getApplicationContext(),handler, loginMethod,psw);
				socketTask = new SocketTask(this,socketManager);
			}
		}
	}
}
