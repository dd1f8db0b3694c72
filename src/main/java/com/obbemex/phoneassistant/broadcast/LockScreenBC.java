/*
 * Starts AllTimeService and PrivacyService when it receives the boot-completed broadcast. It
 * ignores any other action.
 */
package com.obbemex.phoneassistant.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obbemex.phoneassistant.service.AllTimeService;
import com.obbemex.phoneassistant.service.PrivacyService;

public class LockScreenBC extends BroadcastReceiver {

	private String bootAction = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("LockScreenBC", "----------------------2");
		// The action is compared with the boot-completed string held in bootAction.
		if (intent.getAction().equals(bootAction)) {
			Intent intentService = new Intent(context, AllTimeService.class);
			Log.i("LockScreenBC", "---------------------->1");
			Intent intentPrivacyService = new Intent(context,
					PrivacyService.class);
			intentPrivacyService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Both services are started in this order, with the same context.
			context.startService(intentService);
			context.startService(intentPrivacyService);
		}
	}

}
