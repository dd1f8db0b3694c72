/*
 * Runs the network-speed web screen against StubServer. One test waits for its download to reach
 * the finished state and checks the reported average. The other removes the active network and
 * expects a toast and an immediate finish.
 */
package com.obbemex.phoneassistant.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class WebSiteActivityTest {

	@Test
	public void downloadsTestFileThenShowsResult() throws Exception {
		StubServer.start();
		WebSiteActivity a = Robolectric.buildActivity(WebSiteActivity.class).setup().get();
		// Polls for up to 15 seconds (750 rounds of 20 ms), draining the main looper each round so
		// that posted results reach the activity.
		for (int i = 0; i < 750 && a.state != 2; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, a.state);
		assertEquals(100, a.progressBar.getProgress());
		assertTrue(((TextView) a.findViewById(R.id.speed_result)).getText().toString().startsWith("平均网速："));
		a.findViewById(R.id.close_button).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void withoutNetworkToastsAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Only create is driven, so the toast and the finishing must already happen in onCreate.
		WebSiteActivity a = Robolectric.buildActivity(WebSiteActivity.class).create().get();
		assertEquals("网络暂时未连接，请连接后再测试！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
