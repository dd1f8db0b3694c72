/*
 * Receiver for USB permission results; it writes each received intent's action to the info log
 * under the tag UsbPermissionReceiver.
 */
package com.obbemex.phoneassistant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** USB 授权结果，只记日志 */
class UsbPermissionReceiver extends BroadcastReceiver {
	private FileManagementActivity activity;

	UsbPermissionReceiver(FileManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("UsbPermissionReceiver", intent.getAction());
	}
}
