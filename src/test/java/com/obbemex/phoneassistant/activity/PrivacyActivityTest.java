/*
 * Drives the app-lock screen under Robolectric against fake packages registered with the shadow
 * package manager. installUserApps fills the package list. waitLoaded polls the main looper until
 * the activity's background load has replaced its grid pages. The tests then click grid items and
 * buttons and read the lock count label, each item's lock icon and the lock table. The first test
 * covers the password that must be set before a click locks anything; the second covers lock-all
 * with a leftover table row, and the reload after a package is added.
 */
package com.obbemex.phoneassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.db.dao.AppLockDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PrivacyActivityTest {

	/**
	 * Registers n packages named with a two-digit index, so n = 12 gives com.example.app00 through
	 * com.example.app11, each with a matching App name and a source path under /data/app.
	 * SoftManagerActivityTest calls it too. Calling it again with a larger n repeats the earlier
	 * names and adds the rest, as the second test does with 3 and then 4.
	 */
	static void installUserApps(int n) {
		for (int i = 0; i < n; i++) {
			PackageInfo info = new PackageInfo();
			info.packageName = String.format("com.example.app%02d", i);
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = info.packageName;
			info.applicationInfo.name = String.format("App%02d", i);
			info.applicationInfo.publicSourceDir = "/data/app/" + info.packageName + "/base.apk";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
	}

	/** Idles the main looper until the load task has built new pages in place of old. */
	static void waitLoaded(PrivacyActivity a, GridView old) throws InterruptedException {
		// Loops while the loading dialog shows, no page exists, or the first page is still the old
		// grid. Each pass sleeps 20 ms for the background work and idles the looper so its posted
		// results run. The 250-pass cap limits the wait to about five seconds, after which the
		// caller's assertions fail instead of hanging. With old as null, the last condition drops
		// out as soon as any page exists.
		for (int i = 0; i < 250 && (a.loadingDialog.isShowing() || a.pages.isEmpty() || a.pages.get(0) == old); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle runs anything posted during the final pass.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickItem(PrivacyActivity a, int page, int pos) {
		GridView grid = a.pages.get(page);
		// The child view, position and id are passed as that view, pos and pos, so the id is taken
		// to equal the position.
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
	}

	private static void typeAndEnsure(String text) {
		// Acts on whichever dialog was shown last, which is the password dialog opened by the
		// preceding click.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_password)).setText(text);
		dialog.findViewById(R.id.ensure).performClick();
	}

	@Test
	public void locksAppsInPagesAfterPasswordIsSet() throws Exception {
		// Twelve apps fill two pages at this screen size, as the next check expects.
		installUserApps(12);
		PrivacyActivity a = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
		waitLoaded(a, null);
		assertEquals(2, a.pageLayout.getChildCount());
		assertEquals("0", a.lockCountText.getText().toString());

		// No password yet: the click asks for one and locks nothing; an empty one is refused.
		clickItem(a, 0, 0);
		// The empty password is refused with a toast and the dialog stays open, so the next call
		// types into that same dialog.
		typeAndEnsure("");
		assertEquals(a.getString(R.string.pwd_no_null), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		typeAndEnsure("1234");
		assertEquals(a.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
		// The password is saved in the preferences file pwd under the key password; the default of
		// 0 in the read would show if nothing had been saved.
		assertEquals("1234", a.getSharedPreferences("pwd", 0).getString("password", "0"));
		// Setting the password does not lock the app whose click asked for it, so the count is
		// still zero.
		assertEquals("0", a.lockCountText.getText().toString());

		// Now that a password exists, clicking the same tile locks it and a second click unlocks
		// it, changing both the count and the lock icon each time.
		clickItem(a, 0, 0);
		assertEquals("1", a.lockCountText.getText().toString());
		assertEquals(View.VISIBLE, a.pages.get(0).getChildAt(0).findViewById(R.id.app_lock).getVisibility());
		clickItem(a, 0, 0);
		assertEquals("0", a.lockCountText.getText().toString());
		assertEquals(View.INVISIBLE, a.pages.get(0).getChildAt(0).findViewById(R.id.app_lock).getVisibility());

		// The current first page is kept so waitLoaded can tell when unlock-all has rebuilt the
		// pages.
		GridView old = a.pages.get(0);
		a.findViewById(R.id.unlock_all).performClick();
		waitLoaded(a, old);
		assertEquals("0", a.lockCountText.getText().toString());
	}

	@Test
	public void lockAllCountsOnlyLockedRows() throws Exception {
		installUserApps(3);
		// The controller is kept so the activity can later be paused, resumed and destroyed.
		ActivityController<PrivacyActivity> c = Robolectric.buildActivity(PrivacyActivity.class).setup();
		PrivacyActivity a = c.get();
		waitLoaded(a, null);
		// A row left from an app that is no longer installed stays unlocked.
		com.obbemex.phoneassistant.entity.PackageInfo gone = new com.obbemex.phoneassistant.entity.PackageInfo();
		// The row is keyed by a package name that has no installed package, and is written
		// straight into the lock table after the first load.
		gone.setAppName("com.example.removed");
		new AppLockDao().insert(a, gone);

		GridView old = a.pages.get(0);
		a.findViewById(R.id.lock_all).performClick();
		// The count updates at once to the three installed apps, leaving out the row for the
		// missing package, before the pages reload.
		assertEquals("3", a.lockCountText.getText().toString());
		waitLoaded(a, old);
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, a.pages.get(0).getChildAt(i).findViewById(R.id.app_lock).getVisibility());
		}
		// Three locked rows means the leftover row was not marked locked.
		assertEquals(3, new AppLockDao().queryLocked(a).getCount());

		// an app installed while the screen is open shows when it resumes
		installUserApps(4);
		// Announces the newly registered fourth app, app03, and then idles so any receiver for the
		// broadcast runs.
		a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app03")));
		shadowOf(Looper.getMainLooper()).idle();
		old = a.pages.get(0);
		// Pausing and resuming starts the reload; afterwards the fourth app shows on the first
		// page.
		c.pause().resume();
		waitLoaded(a, old);
		assertEquals(4, a.pages.get(0).getCount());
		// Runs the rest of the lifecycle so the activity ends destroyed.
		c.pause().stop().destroy();
	}
}
