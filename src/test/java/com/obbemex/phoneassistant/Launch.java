package com.obbemex.phoneassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obbemex.phoneassistant.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;

import stub.server.StubServer;

/**
 * The launcher: runs the program from Splash in Robolectric and plays the part of the TV and its
 * remote. Run it with {@code mvn -q test -Dtest=Launch -Dkeys="RIGHT RIGHT ENTER BACK"} (keys: LEFT,
 * RIGHT, UP, DOWN, CENTER, ENTER, BACK or any other KeyEvent name without KEYCODE_): after the
 * start and after each key it prints the current screen, the focused view and the visible texts,
 * and writes a picture of the screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
	private int step;

	@Test
	public void run() throws Exception {
		StubServer.start();
		// the TV's mounted storage: the folder Robolectric gives it, with that folder's real total and free space
		File storage = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
				(int) (storage.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
		stack.push(Robolectric.buildActivity(Splash.class).setup());
		settle(6000);
		show("start");
		String keys = System.getProperty("keys", "").trim();
		for (String key : keys.isEmpty() ? new String[0] : keys.split("\\s+")) {
			int code = KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + key.toUpperCase());
			press(code != KeyEvent.KEYCODE_UNKNOWN ? code : KeyEvent.keyCodeFromString("KEYCODE_" + key.toUpperCase()));
			settle(1500);
			show(key);
		}
	}

	/** The window that has the keys: a dialog the screen shows, else the screen itself. */
	private Window.Callback target() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : current();
	}

	private static View root(Window.Callback target) {
		return target instanceof Dialog ? ((Dialog) target).getWindow().getDecorView()
				: ((Activity) target).getWindow().getDecorView();
	}

	/** A key from the remote leaves touch mode, and the window puts focus on its first focusable view. */
	private static void leaveTouchMode(View root) {
		try {
			Method ensure = root.getViewRootImpl().getClass().getDeclaredMethod("ensureTouchModeLocally", boolean.class);
			ensure.setAccessible(true);
			ensure.invoke(root.getViewRootImpl(), false);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (root.findFocus() == null) {
			root.requestFocus(View.FOCUS_DOWN);
		}
	}

	/** What the host does with a key: the window first, then focus moves and clicks. */
	private void press(int code) {
		Window.Callback target = target();
		if (target == null) {
			return;
		}
		leaveTouchMode(root(target));
		boolean handled = target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code))
				| target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		View focused = root(target).findFocus();
		if (handled || focused == null) {
			return;
		}
		int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
				: code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
				: code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
				: code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
		if (direction != 0) {
			View next = focused.focusSearch(direction);
			if (next != null) {
				next.requestFocus(direction);
			}
		} else if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER) {
			focused.performClick();
		}
	}

	/** Lets real time pass for the app's timers and threads, runs the main looper, follows new screens. */
	private void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			follow();
		} while (System.currentTimeMillis() < end);
	}

	private void follow() {
		Activity activity = current();
		while (activity != null) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				try {
					Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					stack.push(Robolectric.buildActivity(cls, next).setup());
					activity = current();
					continue;
				} catch (ClassNotFoundException e) {
					System.out.println("cannot start " + next);
				}
			} else if (next != null) {
				System.out.println("system handles " + next);
			}
			if (activity.isFinishing()) {
				stack.pop().pause().stop().destroy();
				if (!stack.isEmpty()) {
					stack.peek().restart().start().resume();
				}
				activity = current();
				continue;
			}
			break;
		}
	}

	private Activity current() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	private void show(String what) throws Exception {
		Activity activity = current();
		step++;
		if (activity == null) {
			System.out.println("[" + step + " " + what + "] the program has ended");
			return;
		}
		View root = activity.getWindow().getDecorView();
		View window = root(target());
		View focus = window.findFocus();
		StringBuilder texts = new StringBuilder();
		texts(window, texts);
		System.out.println("[" + step + " " + what + "] " + activity.getClass().getName()
				+ " focus=" + (focus == null ? "none" : (focus.getId() >>> 24) != 0x7f ? focus.getClass().getSimpleName()
						: activity.getResources().getResourceEntryName(focus.getId()))
				+ " texts=" + texts);
		File dir = new File("target/screens");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (window != root) {
			canvas.translate((1920 - window.getWidth()) / 2, (1080 - window.getHeight()) / 2);
			window.draw(canvas);
		}
		FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", step, what)));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
