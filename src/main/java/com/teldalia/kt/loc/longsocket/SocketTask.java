/*
 * AsyncTask that runs SocketManager.startConnection on a background thread. Once that call
 * returns, onPostExecute stops the owning service from the main thread.
 */
package com.teldalia.kt.loc.longsocket;

import android.app.Service;
import android.os.AsyncTask;

public class SocketTask extends AsyncTask<Void, Void, Void> {

	private final SocketManager manager;
    private final Service service;

    public SocketTask(Service s, SocketManager manager) {
        this.service = s;
        this.manager = manager;
    }

	@Override
	protected Void doInBackground(Void... noargs) {
		manager.startConnection();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		service.stopSelf();
	}
}
