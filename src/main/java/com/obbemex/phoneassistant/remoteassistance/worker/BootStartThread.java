package com.obbemex.phoneassistant.remoteassistance.worker;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.obbemex.dlna.MyApplication;

import java.util.List;

/**
 * Turns every boot receiver of one package off (when it starts at boot now) or on, then sends an
 * empty message to the handler. On a device this needs system rights.
 */
public class BootStartThread extends Thread {
	private Handler handler;
	private List<String> receiverPackages;
	private List<String> receiverNames;
	private boolean started;
	private String packageName;

	public BootStartThread(Handler handler, List<String> receiverPackages,
			List<String> receiverNames, boolean started, String packageName) {
		this.handler = handler;
		this.receiverPackages = receiverPackages;
		this.receiverNames = receiverNames;
		this.started = started;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		PackageManager pm = MyApplication.getInstance().getPackageManager();
		int state = started ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
				: PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
		for (int i = 0; i < receiverPackages.size(); i++) {
			if (receiverPackages.get(i).equals(packageName)) {
				try {
					pm.setComponentEnabledSetting(new ComponentName(packageName,
							receiverNames.get(i)), state, PackageManager.DONT_KILL_APP);
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
		}
		handler.sendEmptyMessage(0);
	}
}
