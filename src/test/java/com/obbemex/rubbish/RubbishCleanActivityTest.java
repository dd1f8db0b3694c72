/*
 * Runs the rubbish-clean screen against real files under /mnt/sdcard and checks which files it
 * deletes, the sizes it reports and the running total it keeps in the "whatnum" preferences.
 * cleaned() builds the activity, then lets real time pass and pumps the main looper until the
 * result view appears. Each test reads its TextViews after that. The @After method removes the
 * test folder, and removes /mnt/sdcard only when the first test created it.
 */
package com.obbemex.rubbish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Every test class here inflates its layouts for the same 1920×1080 landscape mdpi screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class RubbishCleanActivityTest {
	private static final File SDCARD = new File("/mnt/sdcard");
	private final File dir = new File(SDCARD, "rubbish-test");
	/**
	 * Holds the return value of mkdirs, so cleanup deletes /mnt/sdcard only when this run created
	 * it. The storage-less test never sets it, so it stays false there.
	 */
	private boolean madeSdcard;

	/**
	 * Writes size zero bytes to dir/name and creates any missing parent folders first.
	 */
	private void file(String name, int size) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
	}

	/**
	 * Tries at most 600 rounds of a 50 ms sleep plus 50 ms of looper time, so it waits about 30 s
	 * before the assert fails. The sleep lets the scan's background work progress, and idleFor
	 * runs what that work posted to the main thread.
	 */
	private static RubbishCleanActivity cleaned() throws Exception {
		RubbishCleanActivity a = Robolectric.buildActivity(RubbishCleanActivity.class).setup().get();
		View result = a.findViewById(R.id.result);
		for (int i = 0; i < 600 && result.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals(View.VISIBLE, result.getVisibility());
		return a;
	}

	@Test
	public void cleansCacheAndApksKeepsUserFilesAndAddsToHistory() throws Exception {
		madeSdcard = SDCARD.mkdirs();
		// Three 1 MiB files (a cache file, an archive and an installer) and two 10-byte user
		// files. The photo's folder name contains "Cache" but the photo must survive.
		file("app/cache/a.bin", 1024 * 1024);
		file("b.zip", 1024 * 1024);
		file("sub/c.apk", 1024 * 1024);
		file("keep.txt", 10);
		file("Cache Valley/photo.jpg", 10);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered so that the StatFs query on external storage gets stats, not an error.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// Earlier history total, stored as the string "1.5".
		RuntimeEnvironment.getApplication().getSharedPreferences("whatnum", Context.MODE_PRIVATE).edit()
				.putString("number", "1.5").commit();

		RubbishCleanActivity a = cleaned();
		assertEquals(View.GONE, a.findViewById(R.id.rela2).getVisibility());
		// the deep clean finds the archive and shows it, but only cache and installers are deleted
		assertEquals("1.0M", ((TextView) a.findViewById(R.id.shendu_q)).getText().toString());
		// Only a.bin and c.apk are deleted: 2 × 1 MiB gives 2.0MB. Added to the stored 1.5, that
		// gives the 3.5 in the history text and in preferences.
		assertEquals("本次清理2.0MB", ((TextView) a.findViewById(R.id.cleanresut1)).getText().toString());
		assertEquals("历史累计为您节省空间3.5MB", ((TextView) a.findViewById(R.id.cleanresut2)).getText().toString());
		assertEquals("3.5", a.getSharedPreferences("whatnum", Context.MODE_PRIVATE).getString("number", null));
		assertFalse(new File(dir, "app/cache/a.bin").exists());
		assertTrue(new File(dir, "b.zip").exists());
		assertFalse(new File(dir, "sub/c.apk").exists());
		assertTrue(new File(dir, "keep.txt").exists());
		assertTrue(new File(dir, "Cache Valley/photo.jpg").exists());

		// Once the result is showing, this button closes the screen.
		a.findViewById(R.id.scanstart).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void withoutStorageTheScanStillEndsWithAResult() throws Exception {
		// With storage unmounted the scan still ends, and it reports 0.0 MB.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		RubbishCleanActivity a = cleaned();
		assertEquals("本次清理0.0MB", ((TextView) a.findViewById(R.id.cleanresut1)).getText().toString());
	}

	@After
	public void removeTestFiles() {
		delete(dir);
		if (madeSdcard) {
			SDCARD.delete();
		}
	}

	/**
	 * listFiles gives null for a plain file or a missing path, so the loop is skipped for those.
	 * Children go first because File.delete fails on a folder that is not empty.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}
}
