/*
 * Drives the check screens through their error and exit paths with the ChainTestBase helpers. It
 * covers confirming an empty choice, backing out of ChoiceActivity during a run, and pressing Back
 * on the network and sound screens right after setup. The checks look at the latest toast, whether
 * the screen is finishing, whether it started another activity, and whether a score reached
 * "fractionWJ".
 */
package com.obbemex.test.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.obbemex.phoneassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Error paths: an empty choice, quitting the comprehensive run, leaving a check before it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ChainFaultsTest extends ChainTestBase {

	/**
	 * Builds a run-mode intent, with "type" set to true as the hub's comprehensive button sends
	 * it, plus an int "result" extra.
	 */
	private static Intent chain(Class<?> cls, int result) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		i.putExtra("type", true);
		i.putExtra("result", result);
		return i;
	}

	@Test
	public void choiceNeedsAnOption() {
		ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class,
				chain(ChoiceActivity.class, 60)).setup().get();
		// With no option picked, confirming only shows a toast: no activity starts and the screen
		// stays open.
		click(choice, R.id.choice_determine);
		assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(choice).getNextStartedActivity());
		assertFalse(choice.isFinishing());
	}

	@Test
	public void quittingTheRunSavesNothing() {
		ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class,
				chain(ChoiceActivity.class, 60)).setup().get();
		// One option is picked first, so the run holds a choice when Back is pressed.
		click(choice, R.id.choice_btn1);
		key(choice, KeyEvent.KEYCODE_BACK);
		assertFalse(choice.isFinishing()); // asks first
		// Answering the confirmation dialog's "no" view closes the screen without starting the
		// result and without writing "fraction".
		clickDialog(R.id.no);
		assertTrue(choice.isFinishing());
		assertNull(shadowOf(choice).getNextStartedActivity());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("fractionWJ",
				Context.MODE_PRIVATE).contains("fraction"));
	}

	@Test
	public void backBeforeTheChecksStart() throws Exception {
		// Built with no extras, so the screen runs as a single check.
		ActivityController<NetworkDetectionActivity> net = Robolectric.buildActivity(
				NetworkDetectionActivity.class).setup();
		key(net.get(), KeyEvent.KEYCODE_BACK);
		assertTrue(net.get().isFinishing());
		// Drives the controller through teardown so that destroying the screen is exercised before
		// its animation ever ran.
		net.pause().stop().destroy(); // the search animation never started
		ActivityController<SoundDetectionActivity> sound = Robolectric.buildActivity(
				SoundDetectionActivity.class).setup();
		key(sound.get(), KeyEvent.KEYCODE_BACK); // nothing plays yet
		assertTrue(sound.get().isFinishing());
		sound.pause().stop().destroy();
		// Real time and looper time pass, so that any delayed start would be queued by the time
		// the assertion checks the network screen.
		Thread.sleep(1200);
		idle();
		assertNull(shadowOf(net.get()).getNextStartedActivity());
	}
}
