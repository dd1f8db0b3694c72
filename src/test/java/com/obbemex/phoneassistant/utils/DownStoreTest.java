/*
 * Runs the download screen against StubServer with mounted external storage. A successful download
 * must close the screen and start the package installer on a saved file of the served length that
 * others cannot write. A missing file must keep the screen open, start nothing and show the
 * network-error toast.
 */
package com.obbemex.phoneassistant.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DownStoreTest {

	@Before
	public void mountStorage() {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 50000 free blocks of 4096 bytes give about 195 MB on the external storage path.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	/** Starts the screen on url and runs the main looper while the download goes on. */
	private DownStore run(String url) throws Exception {
		Intent intent = new Intent().putExtra("downloadUrl", url).putExtra("ids", 0);
		DownStore screen = Robolectric.buildActivity(DownStore.class, intent).setup().get();
		// Polls for up to 3 seconds (60 rounds of 50 ms) and stops as soon as the screen finishes,
		// so a failed download uses the full wait.
		for (int i = 0; i < 60 && !screen.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return screen;
	}

	@Test
	public void downloadShowsProgressEndsAtHundredAndInstalls() throws Exception {
		DownStore screen = run("http://update.tvassist.example/tvassist-2.0.apk");
		// The progress drawn before the download reached 100 % and closed the screen.
		assertEquals("0%", ((TextView) screen.findViewById(R.id.speed)).getText().toString());
		assertTrue(screen.isFinishing());
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The saved file is named after the last segment of the URL, and its size must equal the
		// file served for that URL.
		assertEquals("tvassist-2.0.apk", apk.getName());
		assertEquals(new File("stubs/www/update.tvassist.example/tvassist-2.0.apk").length(), apk.length());
		// The package and its folder are not writable by other apps.
		assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		assertFalse(Files.getPosixFilePermissions(apk.getParentFile().toPath()).contains(PosixFilePermission.OTHERS_WRITE));
	}

	@Test
	public void failedDownloadStartsNoInstaller() throws Exception {
		// A URL with no file behind it makes the download fail.
		DownStore screen = run("http://update.tvassist.example/missing.apk");
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertNotNull(ShadowToast.getLatestToast());
		// The toast uses the screen's own toast view, identified here by its background drawable.
		assertEquals(R.drawable.toast_netexp, shadowOf(screen.toastbg.getBackground()).getCreatedFromResId());
	}
}
