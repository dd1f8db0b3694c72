/*
 * Tests ApkActivity against a MediaTestFolder that is made fresh for the test and removed after
 * it. Of the three files added, the count label must match the first group of
 * ApkActivity.apkFileGroups after the scan. The shared MediaTestFolder steps drive opening with
 * the package-archive type, selecting and deleting, selecting again, and closing.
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
public class ApkActivityTest {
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
	public void apkListInstallsSelectsAndDeletes() throws Exception {
		File apk = folder.add("game.apk");
		File keep = folder.add("tool.APK");
		folder.add("notes.txt");
		ActivityController<ApkActivity> screen = Robolectric.buildActivity(ApkActivity.class).setup();
		final ApkActivity activity = screen.get();
		// The scan counts as finished once loadingDialog is no longer showing.
		MediaTestFolder.waitFor(() -> !activity.loadingDialog.isShowing());
		// apkFileGroups is static, so the expected count is read from whatever the scan just left
		// in its first group.
		assertEquals(activity.getString(R.string.media_count, ApkActivity.apkFileGroups.get(0).size()),
				activity.countView.getText().toString());
		// a click starts the installer; the confirm dialog's OK is the shared confirm_dialog button
		MediaTestFolder.openSelectDelete(activity, activity.scrollLayout, apk, keep,
				"application/vnd.android.package-archive", R.id.delete_btn, R.id.confirm_ok_button,
				() -> !activity.loadingDialog.isShowing());
		// After the deletion steps, editMode is asserted to still be 1.
		assertEquals(1, activity.editMode);
		MediaTestFolder.selectAgain(activity, activity.scrollLayout, R.id.delete_btn, R.id.cancel_btn,
				R.drawable.mylist_select);
		MediaTestFolder.closeUnregisters(screen, "com.rooney.imagemana");
	}
}
