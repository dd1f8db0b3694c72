/*
 * Drives the app-store screen end to end against a local stub HTTP server under Robolectric. The
 * catalog loads into paged grids, and a pause and resume keeps the same HTTP client. The prev and
 * next buttons move the scroll layout. Clicking an item asks for confirmation, downloads the file
 * to external storage and starts the package installer. Background work is waited on in bounded
 * loops that sleep and then idle the main looper.
 */
package com.obbemex.phoneassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

import java.io.File;

import net.tsz.afinal.FinalHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AppStoreActivityTest {

	@Test
	public void catalogInPagesClickDownloadsAndInstalls() throws Exception {
		StubServer.start();
		ActivityController<AppStoreActivity> c = Robolectric.buildActivity(AppStoreActivity.class).setup();
		AppStoreActivity a = c.get();
		// Up to 500 rounds of 20 ms (about 10 s) give the load thread time to post its results to
		// the main looper; the assertion after the loop catches a timeout.
		for (int i = 0; i < 500 && !a.dataLoaded; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(a.dataLoaded);
		// Twelve catalog items at ten per page give two pages: 10 on the first and 2 on the
		// second.
		assertEquals(2, a.pageCount);
		assertEquals(10, a.pageGrids.get(0).getAdapter().getCount());
		assertEquals(2, a.pageGrids.get(1).getAdapter().getCount());

		// the list is fetched once, not again on every resume
		FinalHttp client = a.httpClient;
		c.pause().resume();
		assertSame(client, a.httpClient);

		// the page buttons page
		a.nextButton.performClick();
		assertEquals(1, a.scrollLayout.getCurrentScreenIndex());
		a.prevButton.performClick();
		assertEquals(0, a.scrollLayout.getCurrentScreenIndex());

		GridView grid = a.pageGrids.get(0);
		grid.performItemClick(null, 3, grid.getAdapter().getItemId(3));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要下载该软件吗？", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		// This is the path the download of the item at position 3 is expected to be saved to.
		File target = new File(Environment.getExternalStorageDirectory(), "update/demo4.apk");
		dialog.findViewById(R.id.update).performClick();
		Intent install = null;
		// The installer intent is started only after the download finishes, so the loop polls for
		// a started activity.
		for (int i = 0; i < 500 && install == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(a).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(target.getAbsolutePath(), install.getData().getPath());
		// A size equal to the stub server's source file shows that the whole response body was
		// written.
		assertEquals(new File("stubs/www/pandora.gall.me/apk/demo.apk").length(), target.length());
		target.delete();
	}
}
