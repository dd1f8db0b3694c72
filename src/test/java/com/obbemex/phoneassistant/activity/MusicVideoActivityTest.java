/*
 * Runs the shared open, select and delete path from MediaTestFolder on the music and video
 * screens, each with one file to delete and one to keep. It then checks that select mode can be
 * entered again. The two screens differ in field names, button ids and tick drawables, which are
 * passed in as arguments. Only the music screen is also closed to check that its receiver is
 * unregistered.
 */
package com.obbemex.phoneassistant.activity;

import static org.junit.Assert.assertEquals;

import com.obbemex.phoneassistant.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MusicVideoActivityTest {
	private MediaTestFolder folder;

	@Before
	public void setUp() throws Exception {
		folder = new MediaTestFolder();
	}

	@After
	public void tearDown() {
		folder.remove();
	}

	@Test
	public void musicOpensSelectsAndDeletes() throws Exception {
		File song = folder.add("song.mp3");
		// keep.WAV must still be listed after the rescan, so the uppercase extension has to be
		// matched.
		File keep = folder.add("keep.WAV");
		ActivityController<MusicActivity> screen = Robolectric.buildActivity(MusicActivity.class).setup();
		final MusicActivity activity = screen.get();
		MediaTestFolder.waitFor(() -> !activity.loadingDialog.isShowing());
		assertEquals(activity.pageCount, activity.pageControl.getChildCount());
		MediaTestFolder.openSelectDelete(activity, activity.pageLayout, song, keep, "audio/*",
				R.id.sure, R.id.ensure, () -> !activity.loadingDialog.isShowing());
		// After the delete the screen is back in mode 1, out of select mode.
		assertEquals(1, activity.mode);
		MediaTestFolder.selectAgain(activity, activity.pageLayout, R.id.sure, R.id.music_unsure,
				R.drawable.checkbox_checked);
		MediaTestFolder.closeUnregisters(screen, "com.rooney.imagemana");
	}

	@Test
	public void videosOpenSelectAndDelete() throws Exception {
		File clip = folder.add("clip.mp4");
		File keep = folder.add("keep.3gp");
		final VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
		MediaTestFolder.waitFor(() -> !activity.loadingDialog.isShowing());
		MediaTestFolder.openSelectDelete(activity, activity.scrollLayout, clip, keep, "video/*",
				R.id.action_delete_button, R.id.confirm_ok_button, () -> !activity.loadingDialog.isShowing());
		// selectMode 1 shows the video screen has left select mode after the delete.
		assertEquals(1, activity.selectMode);
		MediaTestFolder.selectAgain(activity, activity.scrollLayout, R.id.action_delete_button,
				R.id.action_cancel_button, R.drawable.gou_selected);
	}
}
