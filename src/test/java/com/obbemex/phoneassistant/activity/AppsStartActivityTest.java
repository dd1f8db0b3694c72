/*
 * Checks the boot-start manager screen. Two fake packages are installed in Robolectric's package
 * manager, each with a receiver for BOOT_COMPLETED, and one of them is disabled beforehand.
 * Clicking an app's grid cell flips the enabled state of its boot receiver and updates the started
 * and disabled counters. Helpers install a package, click a cell by package name and read both
 * counters as one "started/disabled" string.
 */
package com.obbemex.phoneassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.file.view.ScrollLayout;
import com.obbemex.phoneassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AppsStartActivityTest {

	/**
	 * Returns the receiver's component name so the test can read and set its enabled state. The
	 * BOOT_COMPLETED intent filter is what lets the screen find the receiver as a boot handler.
	 */
	private static ComponentName installWithBootReceiver(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		ActivityInfo receiver = new ActivityInfo();
		receiver.packageName = pkg;
		receiver.name = pkg + ".BootReceiver";
		receiver.applicationInfo = info.applicationInfo;
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).installPackage(info);
		shadowOf(pm).addOrUpdateReceiver(receiver);
		ComponentName name = new ComponentName(pkg, receiver.name);
		shadowOf(pm).addIntentFilterForReceiver(name, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
		return name;
	}

	private static void click(AppsStartActivity a, String pkg) throws InterruptedException {
		// Only the first page of the scroll layout is searched, which is enough for the two test
		// packages.
		GridView grid = (GridView) ((ScrollLayout) a.findViewById(R.id.ScrollLayout)).getChildAt(0);
		for (int i = 0; i < grid.getCount(); i++) {
			// Each grid item is a map, and the cell whose "packageName" entry matches is clicked;
			// if several cells matched, each would be clicked.
			if (pkg.equals(((HashMap<?, ?>) grid.getItemAtPosition(i)).get("packageName"))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		// The toggle shows a progress dialog while it works, and waiting until it closes (at most
		// 200 × 20 ms) makes the counters final.
		for (int i = 0; i < 200 && a.progressDialog.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String counts(AppsStartActivity a) {
		return ((TextView) a.findViewById(R.id.startedCountView)).getText() + "/"
				+ ((TextView) a.findViewById(R.id.disabledCountView)).getText();
	}

	@Test
	public void clickTogglesOneAppsBootReceivers() throws Exception {
		ComponentName on = installWithBootReceiver("com.example.starter");
		ComponentName off = installWithBootReceiver("com.example.quiet");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Disabling this receiver makes the starting count one started and one disabled, "1/1".
		pm.setComponentEnabledSetting(off, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

		AppsStartActivity a = Robolectric.buildActivity(AppsStartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/1", counts(a));

		click(a, "com.example.starter");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(on));
		// Disabling the only started app moves it to the disabled side, giving "0/2".
		assertEquals("0/2", counts(a));

		click(a, "com.example.quiet");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(off));
		assertEquals("1/1", counts(a));
	}
}
