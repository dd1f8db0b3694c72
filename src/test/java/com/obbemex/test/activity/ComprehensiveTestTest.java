/*
 * Walks one comprehensive run screen by screen. Each next() reads the intent the previous screen
 * started, so the steps must keep this order. It checks the score and flags saved in "fractionWJ"
 * and what ImmediateResultActivity shows for them.
 */
package com.obbemex.test.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.obbemex.phoneassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 2: the comprehensive test from network to the immediate result, scored and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ComprehensiveTestTest extends ChainTestBase {

	@Test
	public void wholeRunSavesScoreAndFlags() throws Exception {
		// Wi-Fi is reported up, so the network step counts as passed.
		network(true);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), NetworkDetectionActivity.class);
		// Run mode: each screen hands on to the next check instead of ending on its own result.
		start.putExtra("type", true);
		NetworkDetectionActivity net = Robolectric.buildActivity(NetworkDetectionActivity.class, start)
				.setup().get();
		networkStep(net); // connected: +10

		RemoteDetectionActivity remote = next(net, RemoteDetectionActivity.class);
		remoteKeys(remote);
		// Clicking the remote picture counts as the OK key, after the four direction keys.
		click(remote, R.id.yk_img);

		ChoiceRemotActivity choiceRemot = next(remote, ChoiceRemotActivity.class);
		assertEquals("您的遥控棒棒哒", text(choiceRemot, R.id.remottext)); // +25
		click(choiceRemot, R.id.remot_determine);

		ImageDetectionActivity image = next(choiceRemot, ImageDetectionActivity.class);
		imageStep(image);

		GhostActivity ghost = next(image, GhostActivity.class);
		ghostSteps(ghost);
		clickDialog(R.id.cy_cancel); // ghosting seen: no points, "cy"

		DeadActivity dead = next(ghost, DeadActivity.class);
		deadSteps(dead);
		clickDialog(R.id.cy_down); // no dead pixels: +30

		SoundDetectionActivity sound = next(dead, SoundDetectionActivity.class);
		soundStart(sound);
		// 3100 ms of looper time covers the 3000 ms track length that cleanState gives the player.
		idleFor(3100); // the tune ends

		ChoiceActivity choice = next(sound, ChoiceActivity.class);
		click(choice, R.id.choice_btn1); // +2
		click(choice, R.id.choice_btn4); // -2, "sy"
		click(choice, R.id.choice_determine); // 2 for the sound

		ImmediateResultActivity result = next(choice, ImmediateResultActivity.class);
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("fractionWJ",
				Context.MODE_PRIVATE);
		// Worked total: 17 + 10 + 25 + 30 + 2 = 84, the same number the rising counter reaches.
		assertEquals(17 + 10 + 25 + 30 + 2, sp.getInt("fraction", 0));
		// Flags are true for the two checks that found a problem (cy, sy) and false for wl, yk and
		// hd. The defaults passed are the opposite values, so a missing key fails the assertion.
		assertTrue(sp.getBoolean("fractionTAG", false));
		assertTrue(sp.getBoolean("cy", false));
		assertTrue(sp.getBoolean("sy", false));
		assertFalse(sp.getBoolean("wl", true));
		assertFalse(sp.getBoolean("yk", true));
		assertFalse(sp.getBoolean("hd", true));
		assertEquals("有残影", text(result, R.id.cy));
		assertEquals("效果差", text(result, R.id.sy));
		assertEquals(R.drawable.immediate_no, bg(result.findViewById(R.id.imgcy)));
		assertEquals(R.drawable.immediate_ok, bg(result.findViewById(R.id.imgwl)));
		assertEquals("得分等级\n良好", text(result, R.id.results));
		assertEquals("您的电视是电视中的佼佼者", text(result, R.id.bbd));
		// After 3600 ms the counting animation has reached 84 and the score view is shown.
		idleFor(3600);
		assertEquals("84", text(result, R.id.risenumber_textview2));
		assertEquals(View.VISIBLE, result.findViewById(R.id.score).getVisibility());
	}
}
