/*
 * Each run queues its own next run on workHandler, so the chain ends only through the finishing
 * check at the top; PairingHandler starts it once.
 */
package com.obbemex.phoneassistant.remoteassistance;

import com.obbemex.phoneassistant.remoteassistance.util.NetworkChecker;

/**
 * 每5秒检查一次网络，把结果交给 serverHandler；页面关闭后停止
 */
class RefreshTask implements Runnable {
	private RemoteaActivity activity;

	RefreshTask(RemoteaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		activity.serverHandler.sendEmptyMessage(NetworkChecker.isNetworkConnected() ? 1 : 0);
		activity.workHandler.postDelayed(this, 5000);
	}
}
