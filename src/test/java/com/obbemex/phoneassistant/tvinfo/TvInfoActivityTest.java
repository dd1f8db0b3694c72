/*
 * Checks the TV information screen. The model, free storage and ADB setting are faked before
 * start. The expected memory, root state and CPU core count are read from the host's own /proc,
 * /system and /sys paths, so they match whatever machine runs the test.
 */
package com.obbemex.phoneassistant.tvinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.obbemex.phoneassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TvInfoActivityTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheDeviceFromTheHost() throws Exception {
		ShadowBuild.setModel("TV-X1");
		// 4096-byte blocks: 655360 free blocks are 2.5 GB free on the external storage
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1310720, 655360, 655360);
		Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ADB_ENABLED, 1);

		Activity a = Robolectric.buildActivity(TvInfoActivity.class).setup().get();

		assertEquals("TV-X1", text(a, R.id.device_name));
		assertEquals(Build.VERSION.RELEASE, text(a, R.id.version_to));
		BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"));
		// The first line of /proc/meminfo holds the total in kB, which the screen must show in
		// whole MB, e.g. 16384000 kB as 16000MB.
		long kb = Long.parseLong(r.readLine().split("\\s+")[1]);
		r.close();
		assertEquals(kb / 1024 + "MB", text(a, R.id.memory_to));
		assertEquals("MB", text(a, R.id.card_to));
		assertEquals("可用空间 2.5GB", text(a, R.id.space_to));
		assertEquals("开启", text(a, R.id.ADB_to));
		// Either su path existing counts as rooted.
		boolean su = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
		assertEquals(su ? "开启" : "关闭", text(a, R.id.ROOT_to));
		// Counts the entries cpu0 to cpu9. One core gives the single-core suffix, two give the
		// dual-core one, and more give just the number after a space.
		int cores = new File("/sys/devices/system/cpu/").listFiles((d, n) -> n.matches("cpu[0-9]")).length;
		String cpu = text(a, R.id.cpu_to);
		assertTrue(cpu, cpu.endsWith(cores == 1 ? " (单核)" : cores == 2 ? " (双核)" : " " + cores));
	}
}
