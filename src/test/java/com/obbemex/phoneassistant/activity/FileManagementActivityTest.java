/*
 * Checks the file-management hub. A temporary media folder holds one file of each scanned kind
 * plus a .txt file. The screen's scan fills static counters in Constants and the static file list,
 * and each of the four buttons starts its media screen. Setup waits for the loading dialog to
 * close before any test runs, and teardown removes the folder.
 */
package com.obbemex.phoneassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FileManagementActivityTest {
	private MediaTestFolder folder;
	private FileManagementActivity activity;

	@Before
	public void setUp() throws Exception {
		folder = new MediaTestFolder();
		folder.add("a.jpg");
		folder.add("b.mp4");
		folder.add("c.MP3");
		folder.add("d.apk");
		folder.add("e.txt");
		activity = Robolectric.buildActivity(FileManagementActivity.class).setup().get();
		// The scan runs on another thread, and the dialog closing marks that its results are in.
		MediaTestFolder.waitFor(() -> !activity.loadingDialog.isShowing());
	}

	@After
	public void tearDown() {
		folder.remove();
	}

	@Test
	public void scanShowsCountsAndButtonsOpenTheirScreens() {
		assertFalse(activity.loadingDialog.isShowing());
		// The check is "at least one" rather than "exactly one", because the scan covers the whole
		// fixed root and can count files outside this folder.
		assertTrue(Constants.imageNum >= 1 && Constants.videoNum >= 1 && Constants.musicNum >= 1
				&& Constants.apkNum >= 1);
		assertEquals(activity.getString(R.string.fm_file_nums, Constants.imageNum, Constants.videoNum,
				Constants.musicNum, Constants.apkNum), activity.countText.getText().toString());
		// The uppercase extension .MP3 is still matched, while the .txt file is left out of the
		// list.
		assertTrue(FileManagementActivity.fileList.contains(new java.io.File(folder.dir, "c.MP3")));
		assertFalse(FileManagementActivity.fileList.contains(new java.io.File(folder.dir, "e.txt")));

		int[] buttons = {R.id.btn_picture, R.id.btn_video, R.id.btn_ringtone, R.id.btn_files};
		Class<?>[] screens = {ImageActivity.class, VideoActivity.class, MusicActivity.class, ApkActivity.class};
		// Buttons and expected screens are paired by index.
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void focusMovesTheButtonAnimations() {
		View picture = activity.findViewById(R.id.btn_picture);
		View video = activity.findViewById(R.id.btn_video);
		// Moving the focus gives both the newly focused button and the previous one an animation,
		// and the two animations are different objects.
		assertTrue(video.requestFocus());
		assertNotNull(video.getAnimation());
		assertNotNull(picture.getAnimation());
		assertTrue(video.getAnimation() != picture.getAnimation());
	}
}
