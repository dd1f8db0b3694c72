package com.obbemex.phoneassistant.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off: every locked app asks again the next time it comes to the front.
 */
class ScreenOffReceiver extends BroadcastReceiver {
	private PrivacyService service;

	ScreenOffReceiver(PrivacyService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.pendingList.clear();
	}
}
