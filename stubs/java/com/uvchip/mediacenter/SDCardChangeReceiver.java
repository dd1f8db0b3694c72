// Stand-in for the uvchip media center's com.uvchip.mediacenter.SDCardChangeReceiver: the callers build it and
// never register it; it only logs what it receives.
package com.uvchip.mediacenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SDCardChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("SDCardChangeReceiver", "storage change: " + intent.getAction());
	}
}
