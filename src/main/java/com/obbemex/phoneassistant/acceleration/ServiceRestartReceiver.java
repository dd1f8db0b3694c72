/*
 * Starts StopService after boot and on each connectivity change. On connectivity changes it starts
 * each of StopService and StartService whenever Utils.isServiceRunning reports it absent under the
 * given class name.
 */
package com.obbemex.phoneassistant.acceleration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ServiceRestartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Actions are compared independently, so one broadcast can match at most one block.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			Intent newIntent = new Intent(context, StopService.class);
			context.startService(newIntent);
		}
		
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// 获取联网状态的NetworkInfo对象
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			// A null NetworkInfo means there is no active network.
			NetworkInfo info = cm.getActiveNetworkInfo();
			// 判断当前网络是否已经连接
			if (info != null && cm.getBackgroundDataSetting()) {
				// Both branches start the same services under the same conditions, so the network
				// state does not change what is launched.
				if (!Utils.isServiceRunning(context,"com.obbemex.phoneassistant.activity.StopService")) {
					Intent newIntent = new Intent(context, StopService.class);
					context.startService(newIntent);
				}
				if (!Utils.isServiceRunning(context,"com.obbemex.phoneassistant.activity.StartService")) {
					Intent newIntent = new Intent(context, StartService.class);
					context.startService(newIntent);
				}
			} else {
				if (!Utils.isServiceRunning(context,"com.obbemex.phoneassistant.activity.StopService")) {
					Intent newIntent = new Intent(context, StopService.class);
					context.startService(newIntent);
				}
				if (!Utils.isServiceRunning(context,"com.obbemex.phoneassistant.activity.StartService")) {
					Intent newIntent = new Intent(context, StartService.class);
					context.startService(newIntent);
				}
			}
		}
	}

}
