/*
 * Tests the uninstall screen. install registers a package with a version, label and source path,
 * plus a launcher ResolveInfo so the app can be started. The first test checks the count text,
 * tile order and size, and the dialog, whose submit button launches the app and whose cancel
 * button starts uninstall. The second checks that with no packages a dialog shows, and that its
 * button finishes the activity.
 */
package com.obbemex.phoneassistant.appuninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AppUninstallActivityTest {

	/**
	 * label may be any CharSequence so a test can pass a styled one; the launcher entry's class
	 * name is the package name followed by .Main.
	 */
	private static void install(String pkg, CharSequence label) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionName = "1.0";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		pi.applicationInfo.publicSourceDir = "/data/app/" + pkg + ".apk";
		ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		spm.installPackage(pi);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		// Answers launcher queries restricted to this package, so starting the app resolves to
		// pkg.Main.
		spm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
	}

	@Test
	public void gridOfAppsOpensDialogThatLaunchesOrUninstalls() {
		// a styled label (not a String) is listed by its text
		install("com.example.zebra", new SpannableString("Zebra"));
		install("com.example.apple", "Apple");
		AppUninstallActivity a = Robolectric.buildActivity(AppUninstallActivity.class).setup().get();
		// With two apps the count text shows 2, and a single page holds both.
		assertEquals("共2个", ((TextView) a.findViewById(R.id.all_num)).getText().toString());
		ViewPager pager = (ViewPager) a.findViewById(R.id.ScrollLayoutTest);
		assertEquals(1, pager.getAdapter().getCount());
		ViewGroup grid = (ViewGroup) pager.getChildAt(0);
		AllAppMcontroll first = (AllAppMcontroll) grid.getChildAt(0);
		// Apple comes first although it was installed second; both its label and its package name
		// sort before Zebra's.
		assertEquals("Apple", first.getTextview().getText().toString());
		// Each tile is a quarter of the page wide and a third high.
		assertEquals(1600 / 4, first.getMeasuredWidth());
		assertEquals(840 / 3, first.getMeasuredHeight());

		first.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Apple", ((TextView) dialog.findViewById(R.id.apkname)).getText().toString());
		// Submit starts the app through its launcher entry, com.example.apple.Main.
		dialog.findViewById(R.id.submit).performClick();
		Intent launched = shadowOf(a).getNextStartedActivity();
		assertEquals("com.example.apple.Main", launched.getComponent().getClassName());

		// The second tile is Zebra; cancel in its dialog starts the uninstall intent for its
		// package instead of just closing.
		grid.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		Intent delete = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.zebra", delete.getDataString());
	}

	@Test
	public void noAppsShowsDialogWhoseButtonCloses() {
		// No packages are registered, so the list is empty and the notice dialog shows at setup.
		AppUninstallActivity a = Robolectric.buildActivity(AppUninstallActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.submitapp).performClick();
		assertTrue(a.isFinishing());
	}
}
