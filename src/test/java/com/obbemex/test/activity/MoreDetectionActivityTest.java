/*
 * Checks MoreDetectionActivity's two columns. The local column comes from Build, the screen
 * qualifiers, GetTVInfoUtil and the StatFs stats registered before each test. The reference column
 * comes over HTTP from StubServer, and an icon compares each pair. One test starts StubServer and
 * waits for the reference values. The other points the activity's moreDeviceUrl at a host that
 * fails and checks that only the local column fills.
 */
package com.obbemex.test.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import com.obbemex.phoneassistant.R;
import com.obbemex.test.controller.GetTVInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StubServer;

/** Job 4: this TV's specs against the reference configuration from the device-spec host. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MoreDetectionActivityTest extends ChainTestBase {

	@Before
	public void storage() {
		// 4096-byte blocks: a 2 GB system partition and 8 GB of external storage
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 524288, 0, 0);
		// 2097152 × 4096 bytes = 8 GiB, and 524288 × 4096 = 2 GiB above. This gives the "2.0GB …
		// 8GB" text asserted below.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2097152, 0, 0);
	}

	/**
	 * Gives the resource id the ImageView's drawable was created from, read through its
	 * Robolectric shadow.
	 */
	private static int mark(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The icon expected for a local value against a reference value; for example, 4 cores against
	 * 8 gives less_than.
	 */
	private static int compare(long local, long ref) {
		return local > ref ? R.drawable.more_than : local < ref ? R.drawable.less_than : R.drawable.equal_to;
	}

	@Test
	public void comparesWithTheReference() throws Exception {
		// The server must be up before setup, since the reference data is read while the activity
		// starts.
		StubServer.start();
		final Activity a = Robolectric.buildActivity(MoreDetectionActivity.class).setup().get();
		// local column
		assertEquals("Android" + Build.VERSION.RELEASE, text(a, R.id.version_to2));
		assertEquals("1920×1080", text(a, R.id.setdpi));
		assertEquals(GetTVInfoUtil.getTotalMemory(a) + "MB", text(a, R.id.memory_to2));
		assertEquals("系统 2.0GB 内置SD 8GB", text(a, R.id.space_to2));
		assertEquals("关闭", text(a, R.id.ADB_to2));
		assertEquals("已关闭", text(a, R.id.ADBPK));

		// The reference values arrive asynchronously, so the test waits up to 15 s of real time,
		// pumping the looper as it goes.
		waitUntil(() -> text(a, R.id.dpi_to).length() > 0, 15000);
		assertEquals("Android9.0", text(a, R.id.version_to));
		assertEquals("3840X2160", text(a, R.id.dpi_to));
		assertEquals("八核处理器", text(a, R.id.cpu_to));
		assertEquals("4G", text(a, R.id.memory_to));
		assertEquals("64.0G", text(a, R.id.space_to));
		// versions compare as numbers: release 15 is above 9.0 and loses nothing
		assertEquals(R.drawable.more_than, mark(a, R.id.versionPK));
		long mem = GetTVInfoUtil.getTotalMemory(a);
		int cores = GetTVInfoUtil.getNumCores();
		// Expected device score: 100, minus 3 below 800 MB of memory or 2 below 2048 MB, minus 3
		// below 2 cores or 2 below 4. For example, 1024 MB and 4 cores give 98.
		assertEquals(String.valueOf(100 - (mem < 800 ? 3 : mem < 2048 ? 2 : 0) - (cores < 2 ? 3 : cores < 4 ? 2 : 0)),
				text(a, R.id.device_results));
		// The local 1920×1080 is below the reference 3840×2160.
		assertEquals(R.drawable.less_than, mark(a, R.id.dpiPK));
		assertEquals(R.drawable.less_than, mark(a, R.id.spacePK)); // 2 + 8 < 64 GB
		// The reference "4G" is compared as 4096 MB, and the reference CPU as 8 cores.
		assertEquals(compare(GetTVInfoUtil.getTotalMemory(a), 4096), mark(a, R.id.memoryPK));
		assertEquals(compare(GetTVInfoUtil.getNumCores(), 8), mark(a, R.id.cpuPK));
	}

	@Test
	public void referenceStaysEmptyWithoutTheServer() throws Exception {
		// buildActivity only creates the instance, so the field can be replaced before setup runs
		// onCreate. The field is set by name, so renaming it breaks this test.
		ActivityController<MoreDetectionActivity> c = Robolectric.buildActivity(MoreDetectionActivity.class);
		// a host the hosts file does not map: the request fails at once
		ReflectionHelpers.setField(c.get(), "moreDeviceUrl",
				"http://unreachable.tvassist.example/pandoraweb-openapi/androidData/getMaxConfigure.do");
		Activity a = c.setup().get();
		// Gives the failing request time to end and its callback time to run before the asserts.
		Thread.sleep(1500);
		idle();
		assertEquals("", text(a, R.id.version_to));
		assertEquals("", text(a, R.id.dpi_to));
		assertEquals("", text(a, R.id.memory_to));
		// No comparison icon is ever set, so the ImageView has no drawable.
		assertEquals(null, ((ImageView) a.findViewById(R.id.dpiPK)).getDrawable());
		assertEquals("1920×1080", text(a, R.id.setdpi));
	}
}
