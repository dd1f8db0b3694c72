package com.obbemex.phoneassistant.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started at boot by LockScreenBC; keeps the app's process running.
 */
public class AllTimeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
