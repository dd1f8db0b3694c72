/*
 * Runs the virus-scan screen against the stub server, using packages whose APK files are small zip
 * archives written to a temporary folder. install registers each archive as a package's source.
 * scan builds the activity and polls until the im_zhen view is no longer visible. The tests read
 * the result views and text, check what the action button does, and check the text shown when the
 * activity's handler receives the failure message.
 */
package com.obbemex.phoneassistant.administrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AntivirusActivityTest {
	/**
	 * Each test gets a fresh folder for its APK files, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void startServer() {
		StubServer.start();
	}

	private void install(String pkg) throws Exception {
		// The archive holds one entry named AndroidManifest.xml whose bytes are the package name,
		// so each package's file has different contents.
		File apk = tmp.newFile(pkg + ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write(pkg.getBytes("UTF-8"));
		zip.close();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		// sourceDir points at the written archive, so the scan has a real file on disk to read for
		// this package.
		pi.applicationInfo.sourceDir = apk.getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
	}

	private AntivirusActivity scan() throws Exception {
		AntivirusActivity a = Robolectric.buildActivity(AntivirusActivity.class).setup().get();
		// Polls every 50 ms, at most 600 times or about 30 s, while im_zhen stays visible; the
		// loop ends as soon as it leaves VISIBLE, which is taken here as the scan having finished.
		for (int i = 0; i < 600 && a.findViewById(R.id.im_zhen).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	@Test
	public void healthyWhenNoAppIsFlagged() throws Exception {
		install("com.example.notes");
		AntivirusActivity a = scan();
		assertEquals(View.VISIBLE, a.findViewById(R.id.sdGood).getVisibility());
		assertEquals("扫描完毕！您的电视很健康哦~", ((TextView) a.findViewById(R.id.antivirus_ing)).getText().toString());
		// With nothing flagged, the button closes the screen.
		a.findViewById(R.id.bt_antivirus).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void failedScanStopsAndSaysSo() throws Exception {
		AntivirusActivity a = Robolectric.buildActivity(AntivirusActivity.class).setup().get();
		// what the scan engine's callback sends when the cloud scan fails
		Field handler = AntivirusActivity.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		((Handler) handler.get(a)).sendEmptyMessage(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("扫描失败，请检查网络后重试", ((TextView) a.findViewById(R.id.antivirus_ing)).getText().toString());
	}

	@Test
	public void flaggedAppIsCountedAndUninstalled() throws Exception {
		install("com.example.notes");
		// Of the two packages, only com.example.trojan is expected to be flagged, which gives a
		// count of one in the text.
		install("com.example.trojan");
		AntivirusActivity a = scan();
		assertEquals(View.VISIBLE, a.findViewById(R.id.sdClear).getVisibility());
		assertEquals("发现1个危险文件！，建议您立即处理", ((TextView) a.findViewById(R.id.antivirus_ing)).getText().toString());
		// Once a threat is found, the button starts the uninstall of the flagged package instead
		// of closing the screen.
		a.findViewById(R.id.bt_antivirus).performClick();
		Intent delete = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.trojan", delete.getDataString());
		// Idling runs the work the click posted, after which the healthy-result view is shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.sdGood).getVisibility());
	}
}
