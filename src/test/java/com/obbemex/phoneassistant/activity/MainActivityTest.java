/*
 * Tests the home screen's tile grid against a local stub server. Each tile's click either starts
 * its screen or shows a custom toast whose background image gives the reason. Focus animates a
 * tile and shows its glow, and a saved test score shows as a badge. BACK needs a second press
 * within three seconds to exit. The update check shows a dialog when the server offers a newer
 * version. Helpers read the started intent and the toast's background resource, and wait in real
 * time while idling the main looper.
 */
package com.obbemex.phoneassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.acceleration.AccelerationActivity;
import com.obbemex.phoneassistant.administrator.AntivirusActivity;
import com.obbemex.phoneassistant.appcenter.ApplicationCenterActivity;
import com.obbemex.phoneassistant.appuninstall.AppUninstallActivity;
import com.obbemex.phoneassistant.dlna.DLNAActivity;
import com.obbemex.phoneassistant.networkspeed.NetworkSpeed;
import com.obbemex.phoneassistant.tvinfo.TvInfoActivity;
import com.obbemex.phoneassistant.utils.DownStore;
import com.obbemex.rubbish.RubbishCleanActivity;
import com.obbemex.test.activity.TestMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MainActivityTest {

	@Before
	public void startServer() {
		// Started before each test because the update check runs as soon as the screen is set up.
		StubServer.start();
	}

	/**
	 * Sleeps and idles in 100 ms steps, so millis is rounded up to a multiple of 100; a value of 0
	 * does not wait at all.
	 */
	static void waitReal(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String opened(MainActivity main, int tile) {
		main.findViewById(tile).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// Returns null when nothing was started, the action when the intent has no component, and
		// otherwise the target class name.
		return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	private static int toastImage(MainActivity main) {
		// The drawable resource the toast background was created from identifies which message
		// image was shown.
		return shadowOf(main.toastbg.getBackground()).getCreatedFromResId();
	}

	@Test
	public void eachTileOpensItsScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(AccelerationActivity.class.getName(), opened(main, R.id.btn1));
		assertEquals(RubbishCleanActivity.class.getName(), opened(main, R.id.btn2));
		assertEquals(AntivirusActivity.class.getName(), opened(main, R.id.btn3));
		assertEquals(AppUninstallActivity.class.getName(), opened(main, R.id.btn4));
		assertEquals(NetworkSpeed.class.getName(), opened(main, R.id.btn5));
		assertEquals(TestMainActivity.class.getName(), opened(main, R.id.btn6));
		assertEquals(ApplicationCenterActivity.class.getName(), opened(main, R.id.btn9));
		assertEquals(DLNAActivity.class.getName(), opened(main, R.id.btn10));
		assertEquals(TvInfoActivity.class.getName(), opened(main, R.id.btn11));
		// btn8 starts nothing and shows the push toast instead.
		assertNull(opened(main, R.id.btn8));
		assertEquals(R.drawable.push_toast, toastImage(main));
		// The host has no su: the settings tile only says it has no function here.
		assertNull(opened(main, R.id.btn12));
		assertEquals(R.drawable.toast_nofaction, toastImage(main));
	}

	@Test
	public void offlineNetworkTilesShowTheToastInstead() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network the screen sees the device as offline, so btn5, btn9 and
		// btn10 each show the connect toast instead of opening a screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int tile : new int[] { R.id.btn5, R.id.btn9, R.id.btn10 }) {
			assertNull(opened(main, tile));
			assertEquals(R.drawable.network_connect, toastImage(main));
		}
	}

	@Test
	public void focusedTileZoomsAndGlows() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View glow1 = main.findViewById(R.id.btn1_bg);
		main.findViewById(R.id.btn2).requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, glow1.getVisibility());
		View tile2 = main.findViewById(R.id.btn2);
		assertTrue(tile2.getAnimation() != null);
		// Asking for the transformation at Long.MAX_VALUE runs the zoom to its end; after the
		// looper is idled, tile 2's glow is visible.
		tile2.getAnimation().getTransformation(Long.MAX_VALUE, new android.view.animation.Transformation());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn2_bg).getVisibility());
	}

	@Test
	public void badgeShowsTheSavedTestScore() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.defautl_bg1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.testResult).getVisibility());
		// The score is stored under "fraction" in the "fractionWJ" preferences; a freshly built
		// screen reads it and shows 87 in place of the default image.
		main.getSharedPreferences("fractionWJ", Context.MODE_PRIVATE).edit().putInt("fraction", 87).commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = (TextView) main.findViewById(R.id.testResult);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("87", badge.getText().toString());
	}

	private static boolean back(MainActivity main) {
		// Sends both down and up, as a real key press would, and returns whether the down event
		// was handled.
		boolean down = main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return down;
	}

	@Test
	public void secondBackWithinThreeSecondsExits() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		back(main);
		assertFalse(main.isFinishing());
		assertEquals(R.drawable.back_home, toastImage(main));
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backAfterThreeSecondsOnlyShowsTheHintAgain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		back(main);
		// Sleeps 3.3 s of real time, past the three-second window, so the second press only shows
		// the hint again.
		Thread.sleep(3300);
		back(main);
		assertFalse(main.isFinishing());
	}

	private static Dialog updateDialog() throws Exception {
		// Polls up to 40 rounds of 100 ms (about 4 s) for the dialog the update check posts, and
		// returns null if none appears.
		for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
			waitReal(100);
		}
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionShowsTheDialogAndSubmitOpensTheDownload() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = updateDialog();
		assertTrue(dialog.isShowing());
		// The title ends with the version the stub server offers, 2.0.
		assertTrue(((TextView) dialog.findViewById(R.id.updatetitle)).getText().toString().endsWith("—2.0版"));
		assertTrue(((TextView) dialog.findViewById(R.id.updateSM)).getText().length() > 0);
		dialog.findViewById(R.id.submit).performClick();
		Intent down = shadowOf(main).getNextStartedActivity();
		assertEquals(DownStore.class.getName(), down.getComponent().getClassName());
		// The download address reaches DownStore as the "downloadUrl" extra.
		assertEquals("http://update.tvassist.example/tvassist-2.0.apk", down.getStringExtra("downloadUrl"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelDownloadsInTheBackground() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = updateDialog();
		// The cancel button, id cencle1, closes the dialog and shows the hint toast.
		dialog.findViewById(R.id.cencle1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(R.drawable.toast_hti, toastImage(main));
		assertTrue(ShadowToast.getLatestToast() != null);
	}

	@Test
	public void sameVersionShowsNoDialog() throws Exception {
		// Setting the installed versionName to 2.0 makes it equal to the offered version, so no
		// dialog is expected.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.0";
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(updateDialog());
	}
}
