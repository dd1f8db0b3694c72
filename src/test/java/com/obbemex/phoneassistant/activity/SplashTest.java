/*
 * Checks the splash screen, with the stub server started before each test. The first test waits in
 * real time for the ad picture to replace the layout image and checks nothing has started yet. It
 * then waits again for the splash to start MainActivity and finish, and builds that activity from
 * the intent to see which tile holds focus. The second test presses back at once and checks that
 * nothing is started after the full wait.
 */
package com.obbemex.phoneassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.obbemex.phoneassistant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SplashTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	@Test
	public void showsTheAdThenOpensTheMainScreenWithTileOneFocused() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ImageView picture = (ImageView) splash.findViewById(R.id.bgguang);
		// At 2.5 s the ad has loaded but no activity has been started; at 5.5 s in total the main
		// screen has been started.
		MainActivityTest.waitReal(2500);
		// The stand-in ad server's picture, 300 x 50, replaces the layout's own.
		assertEquals(300, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertNull(shadowOf(splash).getNextStartedActivity());
		MainActivityTest.waitReal(3000);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Building MainActivity from the captured intent reproduces the launch the splash asked
		// for.
		MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertEquals(R.id.btn1, screen.getWindow().getDecorView().findFocus().getId());
	}

	@Test
	public void backOnTheSplashStopsTheMainScreen() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Back is pressed right after setup; 5.5 s covers the same span that led to MainActivity
		// in the first test.
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		MainActivityTest.waitReal(5500);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
