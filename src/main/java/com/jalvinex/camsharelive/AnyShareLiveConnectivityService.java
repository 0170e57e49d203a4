/*
 * Tracks whether the device has a connected network and reports each change. StartService
 * registers a receiver for the system's connectivity broadcast and reports the current state at
 * once. Every broadcast leads to ReportConnectivity, which reads the active network and sends the
 * state only when it differs from the last one sent, kept in netConnectivity. StopService
 * unregisters the receiver, and ResetService clears the remembered state so the next report always
 * goes out.
 */
package com.jalvinex.camsharelive;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

/**
 * Watches the network once started. Each change, and the state at the start, is broadcast as
 * "com.jalvinex.anysharelive.netconnectivity" with the boolean extra "netconnectivity", and
 * handed to the application as 16001 (up) or 16002 (down).
 */
public class AnyShareLiveConnectivityService extends Service
{
	public class AnyShareLiveConnectivityServiceBinder extends Binder
	{
		public AnyShareLiveConnectivityService getService()
		{
			return AnyShareLiveConnectivityService.this;
		}
	}

	private final IBinder binder = new AnyShareLiveConnectivityServiceBinder();
	private Handler localMessageHandler = null;
	private boolean serviceStarted = false;
	/**
	 * Last state sent; null until a report goes out, so the first one is never suppressed.
	 */
	private Boolean netConnectivity = null;
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			ReportConnectivity();
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		this.localMessageHandler = new Handler();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return this.binder;
	}

	@Override
	public void onDestroy()
	{
		this.StopService();
		super.onDestroy();
	}

	public Handler GetLocalMessageHandler()
	{
		synchronized (this)
		{
			return this.localMessageHandler;
		}
	}

	public boolean ServiceStarted()
	{
		synchronized (this)
		{
			return this.serviceStarted;
		}
	}

	public void StartService()
	{
		synchronized (this)
		{
			if (this.serviceStarted)
				return;
			this.netConnectivity = null;
			// While registered, the system's connectivity broadcast calls ReportConnectivity on
			// each network change.
			this.registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			this.serviceStarted = true;
		}
		// Runs outside the lock so the broadcast and the call into the application happen with no
		// service lock held.
		this.ReportConnectivity();
	}

	public void StopService()
	{
		synchronized (this)
		{
			if (!this.serviceStarted)
				return;
			this.unregisterReceiver(this.connectivityReceiver);
			this.serviceStarted = false;
		}
	}

	/** The next report is sent even when the state has not changed. */
	public void ResetService()
	{
		synchronized (this)
		{
			this.netConnectivity = null;
		}
	}

	/** Sends the state when it differs from the last one sent. */
	private void ReportConnectivity()
	{
		NetworkInfo netInfo = ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean connected = netInfo != null && netInfo.isConnected();
		synchronized (this)
		{
			// A stopped service reports nothing; once a state has been sent, an equal one is
			// dropped, e.g. true after true.
			if (!this.serviceStarted || (this.netConnectivity != null && this.netConnectivity == connected))
				return;
			this.netConnectivity = connected;
		}
		Intent intent = new Intent("com.jalvinex.anysharelive.netconnectivity");
		intent.putExtra("netconnectivity", connected);
		this.sendBroadcast(intent);
		Message aslMessage = new Message();
		aslMessage.what = connected ? 16001 : 16002;
		((AnyShareLiveApplication) this.getApplication()).SendMessage(AnyShareLiveComponent.ASL_APPLICATION, aslMessage);
	}
}
