/*
 * Walks the image screen through a user's path. Twelve image files with mixed-case extensions fill
 * at least two thumbnail pages. Page dots, the prev and next buttons and the D-pad keys page the
 * scroll layout. A click opens a picture, and holding OK enters select mode, where a ticked file
 * is deleted after confirmation and the rescan drops it. The MediaTestFolder helpers do the clicks
 * and long presses and wait for the loading dialog. They also check that select mode can be
 * entered again and that closing the screen leaves no receiver behind.
 */
package com.obbemex.phoneassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.obbemex.phoneassistant.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ImageActivityTest {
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
	public void pagesOpenSelectAndDelete() throws Exception {
		File first = folder.add("p00.jpg");
		// Adds ten PNG files, p01 to p10, between the first .jpg and the last .gif; a "0" is
		// prefixed when i is below 10.
		for (int i = 1; i < 11; i++) {
			folder.add("p" + (i < 10 ? "0" : "") + i + ".PNG");
		}
		File last = folder.add("p11.gif");
		ActivityController<ImageActivity> screen = Robolectric.buildActivity(ImageActivity.class).setup();
		final ImageActivity activity = screen.get();
		MediaTestFolder.waitFor(() -> !activity.loadingDialog.isShowing());

		// paged thumbnails, one dot per page, prev/next
		assertTrue(activity.pageCount >= 2);
		// The scroll layout has one page view and pageControl has one dot for each page.
		assertEquals(activity.pageCount, activity.scrollLayout.getChildCount());
		assertEquals(activity.pageCount, activity.pageControl.getChildCount());
		// The prev button is hidden on the first page and shown once a later page is current.
		assertEquals(View.INVISIBLE, activity.prevButton.getVisibility());
		activity.nextButton.performClick();
		assertEquals(1, activity.scrollLayout.getCurrentScreenIndex());
		assertEquals(View.VISIBLE, activity.prevButton.getVisibility());
		activity.prevButton.performClick();
		assertEquals(0, activity.scrollLayout.getCurrentScreenIndex());
		// the remote's RIGHT pages on once the focus reaches the grid's edge
		assertTrue(activity.scrollLayout.hasFocus());
		// Five RIGHT presses are enough to cross the focused row of the first page in this layout
		// and page on to screen 1; one LEFT press then pages back.
		for (int i = 0; i < 5; i++) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		}
		assertEquals(1, activity.scrollLayout.getCurrentScreenIndex());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(0, activity.scrollLayout.getCurrentScreenIndex());

		// a click opens the picture
		View cell = MediaTestFolder.cellOf(activity.scrollLayout, first);
		MediaTestFolder.click(cell);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(first), view.getData());
		assertEquals("image/*", view.getType());

		// long press: select mode; tick one and delete it after the confirm dialog
		MediaTestFolder.holdOk(cell);
		// selectionMode 2 is select mode and 1 is normal mode, as the check after the delete
		// shows.
		assertEquals(2, activity.selectionMode);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_button).getVisibility());
		MediaTestFolder.click(cell);
		activity.findViewById(R.id.delete_button).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.ensure).performClick();
		assertFalse(confirm.isShowing());
		assertFalse(first.exists());
		assertTrue(last.exists());
		// In select mode the click ticked the cell instead of opening the file, so no activity was
		// started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The delete starts a rescan, and waiting for the loading dialog makes sure the grids are
		// rebuilt before the cells are searched.
		MediaTestFolder.waitFor(() -> !activity.loadingDialog.isShowing());
		assertNull(MediaTestFolder.cellOf(activity.scrollLayout, first));
		assertTrue(MediaTestFolder.cellOf(activity.scrollLayout, last) != null);
		assertEquals(1, activity.selectionMode);
		MediaTestFolder.selectAgain(activity, activity.scrollLayout, R.id.delete_button, R.id.cancel_button,
				R.drawable.tabgou);
		// Destroys the screen and checks that no receiver is left for this broadcast action.
		MediaTestFolder.closeUnregisters(screen, "com.rooney.imagemana");
	}
}
