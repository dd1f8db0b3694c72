package com.obbemex.phoneassistant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Marks the app lock list for a reload on its next resume when packages change.
 */
class PackageObserver extends BroadcastReceiver {
	private PrivacyActivity activity;

	PackageObserver(PrivacyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.needsReload = true;
	}
}
