/*
 * Fakes memory from the host's /proc/meminfo total, plus one background user process and one
 * background system process. It then runs AccelerationActivity until its worker re-enables the
 * switch and checks the result: the shown percentage fell by 2 to 4 points and only the user app
 * was killed. Turning the switch off is then checked in a new activity, which must show the off
 * state.
 */
package com.obbemex.phoneassistant.acceleration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AccelerationActivityTest {

	@Test
	public void countsDownFlipsCardAndRemembersSwitch() throws Exception {
		// Reads the first line of the host's /proc/meminfo and strips non-digits to get the total
		// in kB, so the test needs a Linux host.
		BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"));
		long totalKb = Long.parseLong(br.readLine().replaceAll("\\D+", ""));
		br.close();
		ActivityManager am = (ActivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// For example, a totalKb of 16,000,000 gives 16,384,000,000 / 100 * 88 = 14,417,920,000
		// bytes free.
		mi.availMem = totalKb * 1024 / 100 * 88; // about 12% used
		shadowOf(am).setMemoryInfo(mi);
		// a user app, then a system app, both in the background: only the user app is killed
		List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>();
		for (String pkg : new String[] {"com.example.game", "com.example.sys"}) {
			PackageInfo pi = new PackageInfo();
			pi.packageName = pkg;
			pi.applicationInfo = new ApplicationInfo();
			pi.applicationInfo.packageName = pkg;
			pi.applicationInfo.flags = pkg.endsWith("sys") ? ApplicationInfo.FLAG_SYSTEM : 0;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
			ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, 0, new String[] {pkg});
			// 400 is RunningAppProcessInfo.IMPORTANCE_BACKGROUND.
			p.importance = 400;
			procs.add(p);
		}
		shadowOf(am).setProcesses(procs);

		ActivityController<AccelerationActivity> c = Robolectric.buildActivity(AccelerationActivity.class).setup();
		AccelerationActivity a = c.get();
		TextView percent = (TextView) a.findViewById(R.id.clearprogress);
		TextView status = (TextView) a.findViewById(R.id.showthread);
		Button sw = (Button) a.findViewById(R.id.switch_button);
		// In the example, the used memory is 16,000,000 − 14,080,000 = 1,920,000 kB, which is
		// exactly 12.0%, so start is 12.
		int start = (int) ((totalKb - mi.availMem / 1024) / (float) totalKb * 100);
		assertEquals(a.getString(R.string.open_state_textView),
				((TextView) a.findViewById(R.id.state_textView)).getText().toString());

		// The worker sleeps for real: wait until it re-enables the switch, then let the card flip run.
		for (int i = 0; i < 600 && !sw.isEnabled(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(sw.isEnabled());
		// This advances 20 × 100 ms = 2 s of looper time, so the card flip can finish.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals("清理完成", status.getText().toString());
		assertEquals(View.GONE, percent.getVisibility());
		// getBackgroundPackage returns the last package passed to killBackgroundProcesses, so the
		// system app was not killed after the game.
		assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
		int end = Integer.parseInt(percent.getText().toString().replace("%", ""));
		// With start at 12, the end value must be between 8 and 10.
		assertTrue(start - end >= 2 && start - end <= 4);

		sw.performClick();
		assertEquals("内存警告！", status.getText().toString());
		assertEquals(R.drawable.switch_open, shadowOf(sw.getBackground()).getCreatedFromResId());
		// The first activity is torn down, so the new one can only show the switch state through
		// saved state.
		c.pause().stop().destroy();

		AccelerationActivity again = Robolectric.buildActivity(AccelerationActivity.class).setup().get();
		assertEquals(a.getString(R.string.close_state_textView),
				((TextView) again.findViewById(R.id.state_textView)).getText().toString());
		assertEquals(R.drawable.bg_acceleration_close,
				shadowOf(again.findViewById(R.id.addrl).getBackground()).getCreatedFromResId());
		assertEquals("内存警告！", ((TextView) again.findViewById(R.id.showthread)).getText().toString());
	}
}
