/*
 * Runs each check screen started without extras (single-check mode) and follows it to its own end.
 * endsHere asserts that the last screen is finishing and started nothing else. The picture check
 * goes image, ghosting, dead pixels, then ResultActivity. The sound check goes through
 * ChoiceActivity to ResultActivity.
 */
package com.obbemex.test.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.obbemex.dlna.MyApplication;
import com.obbemex.phoneassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 3: each check on its own (type false) ends on its own result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SingleTestsTest extends ChainTestBase {

	/**
	 * idle first runs any finish or start that the last click posted.
	 */
	private static void endsHere(Activity a) {
		idle();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void networkAloneWithoutNetwork() throws Exception {
		// No Wi-Fi and no active network.
		network(false);
		NetworkDetectionActivity net = Robolectric.buildActivity(NetworkDetectionActivity.class).setup().get();
		networkStep(net);
		assertEquals(R.drawable.notnet, bg(net.findViewById(R.id.notnet)));
		assertEquals(View.GONE, net.findViewById(R.id.jianche).getVisibility());
		// The failed check is recorded in MyApplication.testlist, which cleanState empties before
		// each test.
		assertTrue(MyApplication.testlist.contains("wl"));
		endsHere(net);
	}

	@Test
	public void remoteAloneWithOkMissed() throws Exception {
		final RemoteDetectionActivity remote = Robolectric.buildActivity(RemoteDetectionActivity.class)
				.setup().get();
		remoteKeys(remote);
		// OK is not pressed: its 4 s run out
		waitUntil(() -> shadowOf(remote).peekNextStartedActivity() != null, 12000);
		ChoiceRemotActivity choice = next(remote, ChoiceRemotActivity.class);
		assertEquals("请检查标有叉号的功能键", text(choice, R.id.remottext));
		// img4 is one of the direction keys that were pressed; img5 is marked as missed.
		assertEquals(R.drawable.remot_ok, bg(choice.findViewById(R.id.img4)));
		assertEquals(R.drawable.remot_no, bg(choice.findViewById(R.id.img5)));
		click(choice, R.id.remot_determine);
		endsHere(choice);
	}

	@Test
	public void pictureAloneEndsOnResult() throws Exception {
		ImageDetectionActivity image = Robolectric.buildActivity(ImageDetectionActivity.class).setup().get();
		imageStep(image);
		GhostActivity ghost = next(image, GhostActivity.class);
		ghostSteps(ghost);
		// Both dialogs are answered with cy_down, and the result is the best picture rating.
		clickDialog(R.id.cy_down);
		DeadActivity dead = next(ghost, DeadActivity.class);
		deadSteps(dead);
		clickDialog(R.id.cy_down);
		ResultActivity result = next(dead, ResultActivity.class);
		assertEquals("图像检测结果", text(result, R.id.result_title));
		assertEquals("小贴士：长时间看电视时适当休息一下会保护眼睛哦", text(result, R.id.resulto));
		assertEquals(R.drawable.result_best, bg(result.findViewById(R.id.result_img)));
		click(result, R.id.result_img);
		endsHere(result);
	}

	@Test
	public void soundAloneEndsOnResult() throws Exception {
		SoundDetectionActivity sound = Robolectric.buildActivity(SoundDetectionActivity.class).setup().get();
		soundStart(sound);
		// Clicking the picture ends playback before the 3 s track runs out.
		click(sound, R.id.soundimg); // heard enough
		ChoiceActivity choice = next(sound, ChoiceActivity.class);
		assertEquals("您听到的声音效果如何？（可多选）", text(choice, R.id.tv_title2));
		// Only the first option is picked, which gives the "good" result image.
		click(choice, R.id.choice_btn1);
		click(choice, R.id.choice_determine);
		ResultActivity result = next(choice, ResultActivity.class);
		assertEquals("声音检测结果", text(result, R.id.result_title));
		assertEquals(R.drawable.result_good, bg(result.findViewById(R.id.result_img)));
	}
}
