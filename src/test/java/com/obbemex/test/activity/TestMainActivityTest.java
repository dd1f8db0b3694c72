/*
 * Checks the test hub: which screen each button starts and with which "type" extra, and how a
 * saved comprehensive score is shown and then its flag cleared. It also checks that a failed
 * background download sets Utils.FLAG again, and where the focus cursor's slide begins.
 */
package com.obbemex.test.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.obbemex.phoneassistant.R;
import com.obbemex.test.controller.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 1: the test hub opens the tests and shows the last score. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TestMainActivityTest extends ChainTestBase {

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees only the start its
	 * own click made. getBooleanExtra defaults to false, so a missing extra passes as false.
	 */
	private static void opens(Activity hub, int button, Class<?> cls, boolean type) {
		click(hub, button);
		Intent i = shadowOf(hub).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		assertEquals(type, i.getBooleanExtra("type", false));
	}

	@Test
	public void buttonsOpenTheirTestsAndTheScoreShows() {
		Activity hub = Robolectric.buildActivity(TestMainActivity.class).setup().get();
		// With no saved score, socer is shown.
		assertEquals(View.VISIBLE, hub.findViewById(R.id.socer).getVisibility());
		opens(hub, R.id.btn_comprehensive, NetworkDetectionActivity.class, true);
		opens(hub, R.id.rote2, NetworkDetectionActivity.class, true); // no score yet
		opens(hub, R.id.btn_image, ImageDetectionActivity.class, false);
		opens(hub, R.id.btn_sound, SoundDetectionActivity.class, false);
		opens(hub, R.id.btn_network, NetworkDetectionActivity.class, false);
		opens(hub, R.id.btn_remote, RemoteDetectionActivity.class, false);
		opens(hub, R.id.btn_more, MoreDetectionActivity.class, false);

		// a comprehensive run saved 100
		RuntimeEnvironment.getApplication().getSharedPreferences("fractionWJ", Context.MODE_PRIVATE).edit()
				.putInt("fraction", 100).putBoolean("fractionTAG", true).commit();
		// A fresh hub is built so the saved values are read during its setup.
		hub = Robolectric.buildActivity(TestMainActivity.class).setup().get();
		// The saved 100 appears as "98".
		assertEquals("98", text(hub, R.id.risenumber_textview));
		assertEquals("得分等级\n优秀", text(hub, R.id.results));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.score).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.socer).getVisibility());
		// The hub resets fractionTAG after showing the score.
		assertFalse(hub.getSharedPreferences("fractionWJ", Context.MODE_PRIVATE).getBoolean("fractionTAG", true));

		// With a score saved, rote2 opens the last result instead of a new run.
		click(hub, R.id.rote2);
		ImmediateResultActivity last = next(hub, ImmediateResultActivity.class);
		assertEquals("得分等级\n优秀", text(last, R.id.results));
		assertEquals("有异常", text(last, R.id.wl)); // no flags saved: shown abnormal
	}

	@Test
	public void failedBackgroundDownloadLetsTheUpdateBeOfferedAgain() throws Exception {
		// Right after the call FLAG is still false. It must turn true within 5 s, once the
		// download to the unreachable host fails.
		Utils.downStore("http://unreachable.tvassist.example/tvassist-2.0.apk", RuntimeEnvironment.getApplication(),
				new Handler(Looper.getMainLooper()), 5);
		assertFalse(Utils.FLAG);
		waitUntil(() -> Utils.FLAG, 5000);
	}

	@Test
	public void cursorMovesFromNetworkToRemoteWithoutJumping() {
		Activity hub = Robolectric.buildActivity(TestMainActivity.class).setup().get();
		View network = hub.findViewById(R.id.btn_network);
		View remote = hub.findViewById(R.id.btn_remote);
		assertTrue(network.requestFocus());
		// Moving focus from the network button to the remote button starts the cursor's slide
		// animation.
		assertTrue(remote.requestFocus());
		Animation anim = hub.findViewById(R.id.cursor).getAnimation();
		// Sizes are given so that relative animation values can resolve: a 260×260 cursor in a
		// 1920×1080 parent.
		anim.initialize(260, 260, 1920, 1080);
		Transformation t = new Transformation();
		// A start time below zero means the animation has not started yet, so time 0 is used
		// instead.
		anim.getTransformation(anim.getStartTime() < 0 ? 0 : anim.getStartTime(), t);
		float[] m = new float[9];
		// Matrix values 2 and 5 are the x and y translation. The slide starts at (30, 450).
		t.getMatrix().getValues(m);
		// the slide starts where the network button's cursor stood (Coefficient), not at x = 0
		assertEquals(30f, m[2], 0.01f);
		assertEquals(450f, m[5], 0.01f);
	}
}
