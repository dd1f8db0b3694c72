/*
 * Runs the antivirus scan against StubServer with fake installed packages. Results must fill the
 * list at most seven to a page, and the progress bar must end at the number of scanned apps. Only
 * the flagged package may be offered for removal. An empty or clean scan must end on the safe
 * panel, with the day counter counting both ends of the span.
 */
package com.obbemex.phoneassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AntivirusActivityTest {

	/**
	 * Registers a package whose APK path points at a demo file and whose label is the last segment
	 * of its name, e.g. "trojan" for com.example.trojan.
	 */
	private static void install(String pkg) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = 1;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.sourceDir = new File("stubs/www/pandora.gall.me/apk/demo.apk").getAbsolutePath();
		pi.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
	}

	private static void waitUntil(AntivirusActivity a, int seconds) throws InterruptedException {
		// Polls until mResult and sb are both non-null, allowing 50 rounds of 20 ms per second.
		for (int i = 0; i < seconds * 50 && (a.mResult == null || a.sb == null); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void scanFillsListPageByPageAndOffersFlaggedForUninstall() throws Exception {
		StubServer.start();
		for (int i = 1; i <= 7; i++) {
			install("com.example.safe" + i);
		}
		install("com.example.trojan");
		AntivirusActivity a = Robolectric.buildActivity(AntivirusActivity.class).setup().get();
		// With no first-use date stored, the counter starts at one day.
		assertEquals("1天", ((TextView) a.findViewById(R.id.helop_days)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.listView1);
		int most = 0;
		// Tracks the largest adapter size seen while polling for up to 20 seconds, to show that no
		// page ever held more than seven entries.
		for (int i = 0; i < 1000 && (a.mResult == null || a.sb == null); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			if (list.getAdapter() != null) {
				most = Math.max(most, list.getAdapter().getCount());
			}
		}
		int total = a.mResult.length;
		// The total covers at least the eight installed packages and may include others present in
		// the environment.
		assertTrue(total >= 8);
		// seven entries a page at most: the last page holds the rest
		assertTrue(most > 0 && most <= 7);
		// The last page holds the remainder, but a full page stays full: a total of 9 gives 2 and
		// a total of 14 gives 7, not 0.
		assertEquals((total - 1) % 7 + 1, a.arrList.size());
		assertEquals(total, a.antivirusbars.getProgress());
		assertEquals(1, a.shaList.size());
		assertEquals("com.example.trojan", a.shaList.get(0).pkgName);

		a.findViewById(R.id.antivirus).performClick();
		Intent delete = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.trojan", delete.getDataString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.bg2.getVisibility());
	}

	@Test
	public void scanOfNoAppEndsOnTheSafePanel() throws Exception {
		StubServer.start();
		// the assistant is the TV's system app: no app is left to scan
		String self = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(self)
				.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		AntivirusActivity a = Robolectric.buildActivity(AntivirusActivity.class).setup().get();
		waitUntil(a, 10);
		assertEquals(0, a.mResult.length);
		assertEquals(View.VISIBLE, a.bg2.getVisibility());
	}

	@Test
	public void healthyScanEndsOnTheSafePanelAndDaysCountAcrossMonths() throws Exception {
		StubServer.start();
		install("com.example.safe1");
		TimeZone zone = TimeZone.getDefault();
		// UTC is set only while onCreate reads the stored date and is restored right after, so
		// later tests see the usual zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Date first = new Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
		RuntimeEnvironment.getApplication().getSharedPreferences("date", 0).edit()
				.putString("date", new SimpleDateFormat("yyyy-MM-dd").format(first)).commit();
		AntivirusActivity a = Robolectric.buildActivity(AntivirusActivity.class).setup().get();
		TimeZone.setDefault(zone);
		// A date 40 days back gives 41, so the first day counts as day one, matching the one-day
		// count of a fresh start.
		assertEquals("41天", ((TextView) a.findViewById(R.id.helop_days)).getText().toString());
		waitUntil(a, 20);
		assertEquals(0, a.shaList.size());
		assertEquals(View.VISIBLE, a.bg2.getVisibility());
		a.findViewById(R.id.antivirus).performClick();
		assertTrue(a.isFinishing());
	}
}
