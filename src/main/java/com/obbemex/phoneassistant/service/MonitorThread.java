package com.obbemex.phoneassistant.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.List;

/**
 * While the service runs, polls the foreground app. A locked app that has not been stopped since
 * the screen last went off is sent back to the home screen with a notice.
 */
class MonitorThread extends Thread {
	private PrivacyService service;

	MonitorThread(PrivacyService service) {
		this.service = service;
	}

	@Override
	public void run() {
		ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
		while (service.running) {
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
				final String pkg = tasks.get(0).topActivity.getPackageName().toLowerCase();
				List<String> protectedList = service.protectedList;
				if (protectedList != null && protectedList.contains(pkg)
						&& !service.pendingList.contains(pkg)) {
					service.pendingList.add(pkg);
					service.handler.post(new Runnable() {
						@Override
						public void run() {
							Intent home = new Intent(Intent.ACTION_MAIN);
							home.addCategory(Intent.CATEGORY_HOME);
							home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							service.startActivity(home);
							Toast.makeText(service, "该应用已加锁", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
