/*
 * Exercises the speed test three ways. The first is a full run against StubServer until the
 * results screen starts. The second switches the download off, sets a speed by hand and shows it
 * through the activity's private handler. The third is a direct byte count of
 * ReadFile.getFileFromUrl. ReadFile keeps static flags and counters, so they are reset around
 * every test.
 */
package com.obbemex.phoneassistant.networkspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class NetworkSpeedTest {
	/**
	 * Holds the download URL and the local file expected to be served for it; byte counts are
	 * compared against that file's length.
	 */
	private static final String URL = "http://gdown.baidu.com/data/wisegame/29facfaa6ddee66c/baidushoujizhushou_16784207.apk";
	private static final File FILE = new File("stubs/www/gdown.baidu.com/data/wisegame/29facfaa6ddee66c/baidushoujizhushou_16784207.apk");

	/**
	 * Runs both before and after each test because ReadFile.idle and ReadFile.inProgress are
	 * static and one test turns idle off.
	 */
	@Before
	@After
	public void reset() {
		StubServer.start();
		ReadFile.idle = true;
		ReadFile.inProgress = true;
	}

	@Test
	public void measuresSpeedThenShowsResults() throws Exception {
		NetworkSpeed a = Robolectric.buildActivity(NetworkSpeed.class).setup().get();
		// Polls for up to 60 seconds (1200 rounds of 50 ms) until another activity has been
		// started. It only peeks, so the intent is still there to take below.
		for (int i = 0; i < 1200 && shadowOf(a).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent results = shadowOf(a).getNextStartedActivity();
		assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertTrue(((TextView) a.findViewById(R.id.now_speed)).getText().toString().matches("[0-9.]+(kb|M)/s"));
		assertTrue(((TextView) a.findViewById(R.id.average_speed)).getText().toString().matches("[0-9.]+(kb|M)/s"));

		ResultsActivity r = Robolectric.buildActivity(ResultsActivity.class, results).setup().get();
		// -1 comes back only when the extra is missing, which then fails the pace check.
		long kb = results.getLongExtra("results", -1);
		// the speed the app measured while the stand-in server kept its pace
		assertEquals(StubServer.SPEED_PACE / 1024, kb, 10);
		// The results line shows whole MB above 1024 KB: 2048 gives "2", while 1000 stays "1000".
		assertEquals(kb > 1024 ? kb / 1024 + "" : kb + "", ((TextView) r.findViewById(R.id.results)).getText().toString());
		assertTrue(((TextView) r.findViewById(R.id.get_ip)).getText().toString().startsWith("IP地址："));
		assertTrue(((TextView) r.findViewById(R.id.beat)).getText().toString().endsWith("%"));
		assertNotNull(r.findViewById(R.id.flg).getBackground());
		r.findViewById(R.id.speed).performClick();
		assertTrue(r.isFinishing());
	}

	@Test
	public void fastSpeedKeepsItsFractionAndSlowResultRatesSlow() throws Exception {
		ReadFile.idle = false; // no download of its own: the speed below is the reading
		NetworkSpeed a = Robolectric.buildActivity(NetworkSpeed.class).setup().get();
		// 1536 KB per second is 1.5 MB, so both the current and the average line must read 1.5M/s.
		a.netWorkSpeedInfo.speed = 1536L * 1024;
		// The handler is private, so reflection reaches it; message 1 is the one that refreshes
		// the speed lines.
		Field handler = NetworkSpeed.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(a)).sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1.5M/s", ((TextView) a.findViewById(R.id.now_speed)).getText().toString());
		assertEquals("1.5M/s", ((TextView) a.findViewById(R.id.average_speed)).getText().toString());

		// 500 KB/s is under 1 MB/s: the slowest picture and beat figure
		ResultsActivity r = Robolectric.buildActivity(ResultsActivity.class,
				new Intent(a, ResultsActivity.class).putExtra("results", 500L)).setup().get();
		assertEquals(R.drawable.flg_qiche, shadowOf(r.findViewById(R.id.flg).getBackground()).getCreatedFromResId());
		assertTrue(((TextView) r.findViewById(R.id.beat)).getText().toString().matches("1[0-4]%"));
	}

	@Test
	public void countsDownloadedBytes() {
		byte[] data = ReadFile.getFileFromUrl(URL, new NetWorkSpeedInfo());
		assertEquals(FILE.length(), data.length);
		// The static downloadedBytes counter must equal the file length as well.
		assertEquals(FILE.length(), ReadFile.downloadedBytes);
	}
}
