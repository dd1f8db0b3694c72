/*
 * Tests the acceleration watcher and its toast. A boot or connectivity broadcast makes the
 * receiver start services. StartService polls the running tasks, and when another app's package
 * comes to the front it shows a toast with that app's label and records the package in
 * preferences. The layout tests show the toast through Utils, lay its view out at exactly 520x140
 * px, and check where the arrow and the text lines sit. The last test checks that the coloured
 * span covers exactly the app name.
 */
package com.obbemex.phoneassistant.acceleration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.phoneassistant.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AccelerateToastTest {

	@Test
	public void receiverStartsWatcherWhichToastsForAppBroughtToFront() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Boot queues only StopService; connectivity queues StopService and then StartService.
		// Each getNextStartedService call consumes one entry, so the order is checked as well.
		new ServiceRestartReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(StopService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		new ServiceRestartReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(StopService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(StartService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Installing a package labelled Game lets the watcher look up the label it puts in the
		// toast.
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.example.game";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		pi.applicationInfo.nonLocalizedLabel = "Game";
		shadowOf(app.getPackageManager()).installPackage(pi);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app.getPackageName(), app.getPackageName() + ".activity.Splash");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

		// The service is only created; its polling runs on its own thread, which is why the test
		// sleeps in real time.
		ServiceController<StartService> service = Robolectric.buildService(StartService.class).create();
		try {
			// no task listed at first, as on newer platforms: the watcher keeps polling
			Thread.sleep(1500);
			shadowOf(am).setTasks(Collections.singletonList(task));
			// the assistant itself in front first: it is left out
			for (int i = 0; i < 600 && !app.getPackageName().equals(service.get().lastPkName); i++) {
				// Waits up to 600 × 50 ms = 30 s for lastPkName to show that the watcher saw the
				// assistant's own Splash.
				Thread.sleep(50);
			}
			task = new ActivityManager.RunningTaskInfo();
			task.topActivity = new ComponentName("com.example.game", "com.example.game.Main");
			shadowOf(am).setTasks(Collections.singletonList(task));
			// Also up to 30 s; idling the main looper lets a toast posted from the polling thread
			// actually be shown.
			for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			// The service is destroyed even when a wait throws, so the next test does not share
			// it.
			service.destroy();
		}
		Toast toast = ShadowToast.getLatestToast();
		assertNotNull(toast);
		assertEquals("电视安全助手已为Game加速", ((TextView) toast.getView().findViewById(R.id.text0)).getText().toString());
		assertTrue(((TextView) toast.getView().findViewById(R.id.text1)).getText().toString().startsWith("本次为您提速"));
		// Preferences named AccelerationActivity record the game, but not the assistant that was
		// in front before it.
		assertTrue(app.getSharedPreferences("AccelerationActivity", Context.MODE_PRIVATE).contains("com.example.game"));
		assertFalse(app.getSharedPreferences("AccelerationActivity", Context.MODE_PRIVATE).contains(app.getPackageName()));
	}

	@Test
	public void textBlockClearsTheArrowAsLaidOutAndAfterTheSlide() {
		Application app = RuntimeEnvironment.getApplication();
		View toast = laidOutToast("Game");
		View arrow = toast.findViewById(R.id.rlid);
		View text = toast.findViewById(R.id.ll);
		// the slides that Utils starts once the arrow has turned: the arrow by image_length_flg1, the text to 70
		int arrowSlide = (int) app.getResources().getDimension(R.dimen.image_length_flg1);
		// As laid out, the text block starts at or right of the arrow's right edge.
		assertTrue(text.getLeft() >= arrow.getRight());
		// After the arrow slides right by arrowSlide and the text by 70, the text still starts at
		// or right of the arrow.
		assertTrue(text.getLeft() + 70 >= arrow.getRight() + arrowSlide);
		// After sliding 70 right, the text still ends inside the toast's width.
		assertTrue(text.getRight() + 70 <= toast.getWidth());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void secondLineStartsBelowAWrappedNameInsideTheToast() {
		// a name that fits keeps the lines where they were: 25px and 75px from the top
		View toast = laidOutToast("X");
		TextView first = toast.findViewById(R.id.text0);
		TextView second = toast.findViewById(R.id.text1);
		assertEquals(1, first.getLineCount());
		assertEquals(25, first.getTop());
		assertEquals(75, second.getTop());

		// NATIVE graphics measures real text, so at this width "Space Game" wraps to two lines.
		toast = laidOutToast("Space Game");
		first = toast.findViewById(R.id.text0);
		second = toast.findViewById(R.id.text1);
		assertEquals(2, first.getLineCount());
		// With the wrapped name, the lines must still stack without overlap and stay within the
		// 140 px height.
		assertTrue(first.getTop() >= 0);
		assertTrue(second.getTop() >= first.getBottom());
		assertTrue(second.getBottom() <= toast.getHeight());
	}

	/** The toast that Utils shows for the app name, measured and laid out at its 520x140px. */
	private static View laidOutToast(String name) {
		// The third argument is passed as 1; the view of the toast it shows is taken from
		// ShadowToast.
		Utils.showAccelerateToast(RuntimeEnvironment.getApplication(), name, 1);
		View toast = ShadowToast.getLatestToast().getView();
		toast.measure(MeasureSpec.makeMeasureSpec(520, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(140, MeasureSpec.EXACTLY));
		toast.layout(0, 0, 520, 140);
		return toast;
	}

	@Test
	public void oneCharacterNameIsColouredWithoutThrowing() {
		// also a name holding the 加 of the closing 加速
		for (String name : new String[] {"A", "加油站"}) {
			Utils.showAccelerateToast(RuntimeEnvironment.getApplication(), name, 1);
			Spanned text = (Spanned) ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text0)).getText();
			// The first ForegroundColorSpan must cover exactly the name, both for a single
			// character and when the name's characters also occur later in the text.
			ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
			assertEquals(name, text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
		}
	}
}
