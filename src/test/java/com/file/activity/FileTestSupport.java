package com.file.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Folder trees, waiting for the screens' scan threads, and remote keys for the file tests. */
final class FileTestSupport {
	private FileTestSupport() {
	}

	static File tempDir() throws Exception {
		return Files.createTempDirectory("filetest").toFile();
	}

	/** Writes a file of the given size (parent folders made as needed). */
	static File file(File dir, String path, int size) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		return f;
	}

	static File copy(String resource, File target) throws Exception {
		InputStream in = FileTestSupport.class.getResourceAsStream(resource);
		target.getParentFile().mkdirs();
		Files.copy(in, target.toPath());
		in.close();
		return target;
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}

	/** Runs the main looper (the screens' handlers and layout) until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	static boolean visible(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	/** The one GridView the screens put into their ScrollLayout. */
	static GridView grid(View scrollLayout) {
		return (GridView) ((android.view.ViewGroup) scrollLayout).getChildAt(0);
	}

	static void clickItem(GridView grid, int position) {
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		grid.performItemClick(cell, position, position);
		idle();
	}

	static void longClickItem(GridView grid, int position) {
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, position);
	}

	/** A remote's BACK key: down and up. */
	static void back(android.app.Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
