/*
 * Follows the app lock from boot. The boot receiver must start AllTimeService and then
 * PrivacyService, and the service loads the locked names from the lock table and reloads them on
 * change. A locked app in front triggers the home intent and a toast, a screen-off broadcast
 * clears the pending list, and destroying the service ends its MonitorThread.
 */
package com.obbemex.phoneassistant.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obbemex.phoneassistant.broadcast.LockScreenBC;
import com.obbemex.phoneassistant.db.dao.AppLockDao;
import com.obbemex.phoneassistant.entity.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrivacyServiceTest {

	/**
	 * Builds a lock-table row with only a name and a lock flag, where 1 means locked.
	 */
	private static PackageInfo row(String name, int locked) {
		PackageInfo info = new PackageInfo();
		info.setAppName(name);
		info.setIsLocked(locked);
		return info;
	}

	/**
	 * Finds a live MonitorThread among all JVM threads, or returns null if none is running.
	 */
	private static MonitorThread monitorThread() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof MonitorThread && t.isAlive()) {
				return (MonitorThread) t;
			}
		}
		return null;
	}

	@Test
	public void bootStartsServicesThatWatchLockedApps() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new LockScreenBC().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// getNextStartedService pops in start order, so AllTimeService must have been started
		// first.
		assertEquals(AllTimeService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(PrivacyService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		AppLockDao dao = new AppLockDao();
		dao.insert(app, row("com.example.Game", 1));
		dao.insert(app, row("com.example.notes", 0));
		ServiceController<PrivacyService> controller = Robolectric.buildService(PrivacyService.class).create();
		PrivacyService service = controller.get();
		// Only the row with flag 1 is kept, and its name is stored lower-cased.
		assertEquals(Collections.singletonList("com.example.game"), service.protectedList);

		// A change of the lock table reloads the list.
		dao.update(app, row("com.example.notes", 1));
		// The change notice is only handled once the main looper is drained.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, service.protectedList.size());

		// The monitor sends a locked app in front back home once, with a notice.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.example.Game", "com.example.Game.Main");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
		Intent home = null;
		// Polls for up to 5 seconds for the monitor thread to react to the faked task list.
		for (int i = 0; i < 250 && home == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			home = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(home);
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals("该应用已加锁", ShadowToast.getTextOfLatestToast());
		// The pending entry also uses the lower-cased name.
		assertTrue(service.pendingList.contains("com.example.game"));
		// Screen off: the app will be stopped again next time.
		shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.pendingList.isEmpty());

		MonitorThread monitor = monitorThread();
		assertNotNull(monitor);
		controller.destroy();
		// join waits at most 2 seconds, and a thread still alive after that fails the test.
		monitor.join(2000);
		assertFalse(monitor.isAlive());
	}
}
