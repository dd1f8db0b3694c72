package com.obbemex.phoneassistant.activity;

/**
 * Gathers the listed apps off the main thread and tells the screen's handler when done.
 */
class ApkLoadThread extends Thread {
	private SoftManagerActivity activity;

	ApkLoadThread(SoftManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.installedApks = activity.getFilteredApps();
		activity.handler.sendEmptyMessage(0);
	}
}
