/*
 * Runnable that calls toggleComposer, so the composer toggle can be posted or scheduled.
 */
package com.teldalia.kt.loc.activity;

class LocationAMapRefreshTask implements Runnable {

	final LocationAMapActivity activity;

	LocationAMapRefreshTask(LocationAMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.toggleComposer();
	}
}
