package com.obbemex.test.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obbemex.dlna.MyApplication;
import com.obbemex.phoneassistant.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Steps a user takes through the test screens: follow started activities, keys, dialog titles, waits. */
public abstract class ChainTestBase {

	@Before
	public void cleanState() {
		MyApplication.testlist.clear();
		// the sound test's asset plays for 3 s in the player stand-in
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Real time passes (the screens use threads and java.util.Timer) while the main looper runs. */
	static void waitUntil(Callable<Boolean> cond, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!cond.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			idle();
		}
	}

	/** The activity the given one started, created and resumed like the system would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		idle();
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static void key(Activity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The hint dialogs close (and start their step) when their title is clicked. */
	static void clickDialog(int id) {
		assertTrue(dialog().findViewById(id).performClick());
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int bg(View v) {
		Drawable d = v.getBackground();
		return shadowOf(d).getCreatedFromResId();
	}

	static void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, up,
				up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(up ? wifi : null);
	}

	/** Network step: the check ends about 4 s in and shows notnet. */
	static void networkStep(NetworkDetectionActivity net) throws Exception {
		final View notnet = net.findViewById(R.id.notnet);
		waitUntil(() -> notnet.getVisibility() == View.VISIBLE, 15000);
		click(net, R.id.notnet);
	}

	/** Remote step: UP, DOWN, LEFT, RIGHT on the D-pad, then OK on the remote picture. */
	static void remoteKeys(RemoteDetectionActivity remote) {
		assertEquals("请按“上”键", text(remote, R.id.test));
		key(remote, KeyEvent.KEYCODE_DPAD_UP);
		key(remote, KeyEvent.KEYCODE_DPAD_DOWN);
		key(remote, KeyEvent.KEYCODE_DPAD_LEFT);
		key(remote, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("请按“OK”键", text(remote, R.id.test));
	}

	/** Grey-scale picture: one click on a cell of each of the two grids (dark, then light). */
	static void imageStep(ImageDetectionActivity image) {
		clickDialog(R.id.text_title);
		android.widget.GridView grid = (android.widget.GridView) image.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		idle();
		assertEquals(R.color.white, bg(image.findViewById(R.id.imagebg)));
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		idle();
	}

	/** Ghosting: start the countdown, skip phase 1, end phase 2; the result dialog opens. */
	static void ghostSteps(GhostActivity ghost) {
		clickDialog(R.id.text_title);
		click(ghost, R.id.timebtn);
		assertEquals(R.color.grey, bg(ghost.findViewById(R.id.ghost_rl)));
		click(ghost, R.id.timebtn);
	}

	/** Dead pixels: the four other colours, then the result dialog. */
	static void deadSteps(DeadActivity dead) {
		clickDialog(R.id.text_title);
		View img = dead.findViewById(R.id.deadimg);
		int[] colours = { R.color.red, R.color.green, R.color.white, R.color.black };
		for (int c : colours) {
			click(dead, R.id.deadimg);
			assertEquals(c, bg(img));
		}
		click(dead, R.id.deadimg);
	}

	/** Sound: the hint's title starts the 3 s countdown, then music_jc.mp3 plays. */
	static void soundStart(final SoundDetectionActivity sound) throws Exception {
		clickDialog(R.id.text_title);
		final Dialog count = dialog();
		waitUntil(() -> !count.isShowing(), 12000);
	}
}
