package com.obbemex.phoneassistant.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.obbemex.phoneassistant.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A folder of its own under /mnt/ (the screens scan that fixed root) with small media files; removed afterwards. */
final class MediaTestFolder {
	final File dir;

	MediaTestFolder() throws IOException {
		dir = Files.createTempDirectory(Paths.get("/mnt"), "pa-test-").toFile();
	}

	File add(String name) throws IOException {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] {1, 2, 3});
		out.close();
		return f;
	}

	void remove() {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		dir.delete();
	}

	/** Idles the main looper until the condition holds (the scan runs on its own thread). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The grid cell showing f, searched over every page of the scroll layout. */
	static View cellOf(ViewGroup pages, File f) {
		for (int p = 0; p < pages.getChildCount(); p++) {
			GridView grid = (GridView) pages.getChildAt(p);
			for (int i = 0; i < grid.getChildCount(); i++) {
				View cell = grid.getChildAt(i);
				if (f.equals(((List<?>) cell.getTag()).get(0))) {
					return cell;
				}
			}
		}
		return null;
	}

	static void click(View cell) {
		GridView grid = (GridView) cell.getParent();
		int pos = grid.indexOfChild(cell) + grid.getFirstVisiblePosition();
		grid.performItemClick(cell, pos, grid.getItemIdAtPosition(pos));
	}

	static void longPress(View cell) {
		GridView grid = (GridView) cell.getParent();
		int pos = grid.indexOfChild(cell) + grid.getFirstVisiblePosition();
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell, pos, grid.getItemIdAtPosition(pos));
	}

	/** The remote's OK held on the cell past the long-press time, then released. */
	static void holdOk(View cell) {
		GridView grid = (GridView) cell.getParent();
		grid.requestFocus();
		grid.setSelection(grid.indexOfChild(cell) + grid.getFirstVisiblePosition());
		shadowOf(Looper.getMainLooper()).idle();
		grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
	}

	/**
	 * The user's path on a scanned screen: a click opens f with the given type (or installs it), a
	 * long press enters select mode, f is ticked and deleted after the confirm dialog, keep stays,
	 * and the rescan shows keep but not f.
	 */
	static void openSelectDelete(Activity activity, ViewGroup pages, File f, File keep, String type,
			int deleteId, int okId, BooleanSupplier loaded) throws InterruptedException {
		View cell = cellOf(pages, f);
		click(cell);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(f), open.getData());
		assertEquals(type, open.getType());

		holdOk(cell);
		assertEquals(View.VISIBLE, activity.findViewById(deleteId).getVisibility());
		click(cell);
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(deleteId).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(okId).performClick();
		assertFalse(confirm.isShowing());
		assertFalse(f.exists());
		assertTrue(keep.exists());
		assertEquals(View.INVISIBLE, activity.findViewById(deleteId).getVisibility());
		waitFor(loaded);
		assertNull(cellOf(pages, f));
		assertNotNull(cellOf(pages, keep));
	}

	/** Closing the screen leaves no receiver for the given broadcasts. */
	static void closeUnregisters(ActivityController<?> screen, String... actions) {
		screen.pause().stop().destroy();
		for (String action : actions) {
			assertFalse(action, shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(action)));
		}
	}

	/**
	 * Select mode was left (取消 or a delete): a long press enters it again, a ticked first cell
	 * shows its tick, and after 取消 a long press enters select mode once more with marks shown.
	 */
	static void selectAgain(Activity activity, ViewGroup pages, int deleteId, int cancelId, int tickedRes) {
		View first = ((GridView) pages.getChildAt(0)).getChildAt(0);
		View mark = first.findViewById(R.id.media_mark);
		longPress(first);
		assertEquals(View.VISIBLE, activity.findViewById(deleteId).getVisibility());
		shadowOf(Looper.getMainLooper()).idle(); // a frame: the grid measures a throw-away first cell
		click(first);
		assertEquals(tickedRes, shadowOf(mark.getBackground()).getCreatedFromResId());
		activity.findViewById(cancelId).performClick();
		longPress(first);
		assertEquals(View.VISIBLE, activity.findViewById(deleteId).getVisibility());
		assertEquals(View.VISIBLE, mark.getVisibility());
	}
}
