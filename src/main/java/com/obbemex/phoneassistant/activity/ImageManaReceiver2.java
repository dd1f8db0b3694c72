/*
 * On any broadcast it receives, the video page first shows its loading dialog and then starts a
 * new scan, so the dialog is up while the scan runs.
 */
package com.obbemex.phoneassistant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 收到刷新广播时重新扫描 */
class ImageManaReceiver2 extends BroadcastReceiver {
	private VideoActivity activity;

	ImageManaReceiver2(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.showLoadingDialog();
		activity.startScan();
	}
}
