package com.obbemex.phoneassistant.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Load finished: closes the loading dialog and shows the app count and free space.
 */
class ScanHandler extends Handler {
	private SoftManagerActivity activity;

	ScanHandler(SoftManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		activity.bottomLayout.setVisibility(View.VISIBLE);
		activity.primaryLabel.setText("共" + activity.installedApks.size() + "个应用");
		activity.secondaryLabel.setText("剩余空间" + (long) SoftManagerActivity.getAvailableSpaceMb() + "M");
	}
}
