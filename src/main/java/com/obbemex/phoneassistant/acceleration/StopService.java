/*
 * Service whose onBind returns null; it defines no other work.
 */
package com.obbemex.phoneassistant.acceleration;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 开机与联网时由ServiceRestartReceiver启动的服务
 */
public class StopService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
