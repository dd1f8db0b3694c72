package com.obbemex.phoneassistant.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Boot start changed: closes the progress dialog and reloads the list and counts.
 */
class AppsStartHandler extends Handler {
	private AppsStartActivity activity;

	AppsStartHandler(AppsStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressDialog.dismiss();
		activity.loadAppGrid();
	}
}
