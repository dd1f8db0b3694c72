/*
 * Tests the memory and junk cleaning screen. Setup sets the reported free memory and puts a 2 MB
 * file in a "cache" folder, with a plain file beside it, under the SD card root. One test runs the
 * scan to its result step; the other checks the cancel path. The cleaner works on its own thread
 * and reports through the main looper, so the tests alternate real sleeps with idling the looper
 * and then read the results from static Constants fields.
 */
package com.obbemex.phoneassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ClearMemoryActivityTest {
	private File folder;
	private File trash;
	private File keep;

	/**
	 * Converts megabytes to bytes through Robolectric's ActivityManager shadow: 512 becomes
	 * 536,870,912.
	 */
	private static void availMemory(long mb) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = mb * 1024 * 1024;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
	}

	@Before
	public void hostState() throws Exception {
		availMemory(512);
		folder = new File(Constants.SDCARDROOT, "pa-cache-test");
		// Creates the folder and its cache subfolder together; the test expects web.tmp inside
		// cache to be deleted and notes.txt to stay.
		new File(folder, "cache").mkdirs();
		trash = new File(folder, "cache/web.tmp");
		RandomAccessFile f = new RandomAccessFile(trash, "rw");
		// setLength gives the file its 2 MB size without writing any data.
		f.setLength(2L * 1024 * 1024);
		f.close();
		keep = new File(folder, "notes.txt");
		keep.createNewFile();
	}

	@After
	public void removeFolder() {
		// Files are deleted before their folders, because File.delete does not remove a directory
		// that still has entries.
		trash.delete();
		keep.delete();
		new File(folder, "cache").delete();
		folder.delete();
	}

	private static void idleFor(long millis) throws InterruptedException {
		// Runs on wall-clock time rather than a fixed count, idling every 20 ms until millis have
		// passed.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void scanShowsFreedMemoryAndFilesThenFinishes() throws Exception {
		// The cleaner's messages wait in the main looper until it is idled.
		ActivityController<ClearMemoryActivity> controller = Robolectric
				.buildActivity(ClearMemoryActivity.class).create();
		ClearMemoryActivity a = controller.get();
		assertEquals("正在检测缓存文件...", a.cacheResultView.getText().toString());
		assertEquals("正在检测垃圾文件...", a.trashResultView.getText().toString());
		// the clean frees 88M of memory: that gain, not the free memory, is the cache released
		availMemory(600);
		controller.start().resume().visible();
		// stepState 1 is the scanning step; the loop waits at most about 300 × 20 ms for step 2,
		// the result.
		for (int i = 0; i < 300 && a.stepState == 1; i++) {
			idleFor(20);
		}
		assertEquals(2, a.stepState);
		assertFalse(trash.exists());
		assertTrue(keep.exists());
		assertTrue(Constants.listPath.contains(trash.getPath()));
		assertEquals("已释放缓存88M", a.cacheResultView.getText().toString());
		assertEquals("已清理" + Constants.listPath.size() + "个文件释放空间" + Constants.rubishSize + "M",
				a.trashResultView.getText().toString());
		// At least the 2 MB trash file is counted.
		assertTrue(Constants.rubishSize >= 2);

		// result_action moves the screen to step 3, and scan_cancel then closes it.
		a.findViewById(R.id.result_action).performClick();
		assertEquals(3, a.stepState);
		a.findViewById(R.id.scan_cancel).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void cancelStopsTheScan() throws Exception {
		ClearMemoryActivity a = Robolectric.buildActivity(ClearMemoryActivity.class).setup().get();
		a.findViewById(R.id.scan_cancel).performClick();
		assertTrue(a.isFinishing());
		assertTrue(Constants.stopclear);
		// Waits up to 3 s for the cleaner thread to see the stop flag and exit. No result is
		// shown, so the step stays at 1.
		a.cleanerThread.join(3000);
		assertFalse(a.cleanerThread.isAlive());
		idleFor(100);
		assertEquals(1, a.stepState);
	}
}
