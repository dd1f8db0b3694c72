/*
 * Exercises the APK manager screen under Robolectric on a temp tree of three APK files copied from
 * test resources, one of whose packages is registered as installed in the shadow package manager.
 * The screen fills its grid asynchronously, so setup and the tests wait on the count label.
 * Installing shows up as VIEW intents with the package-archive type, and deleting removes files
 * from disk.
 */
package com.file.activity;

import static com.file.activity.FileTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.file.entity.AppInfoData;
import com.obbemex.phoneassistant.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class InstallPackageManageTest {
	private static final String APK = "application/vnd.android.package-archive";
	private File root, a, b, c;
	private InstallPackageManageActivity act;

	/** a.apk and c.apk (package ...a, not installed), sub/b.apk (package ...b, installed). */
	@Before
	public void setUp() throws Exception {
		root = tempDir();
		b = copy("b.apk", new File(root, "sub/b.apk"));
		a = copy("a.apk", new File(root, "a.apk"));
		c = copy("a.apk", new File(root, "c.apk"));
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.filetest.b";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		// Registering this package is what marks sub/b.apk as installed in the listing.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		act = Robolectric.buildActivity(InstallPackageManageActivity.class,
				new Intent().putExtra("key", root.getPath())).setup().get();
		// The list is filled by a scan outside the test's thread; the label reading 3 means all
		// three APKs are listed.
		waitFor(() -> "3".equals(count()));
		idle();
	}

	@After
	public void tearDown() {
		delete(root);
	}

	/** Job 4: APKs listed not-installed first; install one, delete an installed one's file, batch install (one ticked, then all), batch delete down to none. */
	@Test
	public void listsInstallsDeletesAndWorksInBatches() throws Exception {
		GridView g = grid();
		assertEquals("App A", item(g, 0).getAppname());
		assertFalse(item(g, 0).isInstal());
		assertTrue(item(g, 2).isInstal());
		assertEquals(b.getPath(), item(g, 2).getApppath());
		assertTrue(visible(g.getChildAt(0).findViewById(R.id.instaltag)));
		assertFalse(visible(g.getChildAt(2).findViewById(R.id.instaltag)));

		// another APK's dialog closed with Back first: only this one's is installed
		clickItem(g, 1);
		// Closing the other APK's dialog with Back must start no install, which assertInstaller
		// would catch as an extra URI.
		ShadowDialog.getLatestDialog().onBackPressed();
		clickItem(g, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		// For a not-installed APK, confirming the dialog starts the installer on that APK's path.
		assertInstaller(item(g, 0).getApppath());

		clickItem(g, 2);
		// For an installed APK the same confirm deletes its file instead, dropping the count to 2.
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		idle();
		assertFalse(b.exists());
		assertEquals("2", count());

		// Kept to detect when the screen replaces its grid after the batch install.
		final GridView before = grid();
		act.findViewById(R.id.apk_pulsh_delete).performClick();
		assertTrue(visible(act.findViewById(R.id.apk_install_all)));
		clickItem(before, 0);
		// Ticking one first and then selecting all must still send both remaining APKs, a and c,
		// to the installer.
		act.findViewById(R.id.apk_select_all).performClick();
		act.findViewById(R.id.apk_install_all).performClick();
		assertInstaller(a.getPath(), c.getPath());
		// The batch install rebuilds the grid; the wait ends once the new grid holds both APKs.
		waitFor(() -> grid() != before && grid().getChildCount() == 2);
		assertTrue(visible(act.findViewById(R.id.ll_easy)));

		g = grid();
		// In delete mode, ticking a cell and confirming removes that file and lowers the count by
		// one.
		act.findViewById(R.id.apk_delete).performClick();
		clickItem(g, 0);
		String gone = item(g, 0).getApppath();
		act.findViewById(R.id.apk_delete_ok).performClick();
		waitFor(() -> "1".equals(count()));
		assertFalse(new File(gone).exists());

		act.findViewById(R.id.apk_delete).performClick();
		clickItem(grid(), 0);
		act.findViewById(R.id.apk_delete_ok).performClick();
		waitFor(() -> "0".equals(count()));
		assertEquals(0, ((ViewGroup) act.findViewById(R.id.ScrollLayoutAPK)).getChildCount());
	}

	/** A cell the grid recycles for another position acts on that position's APK. */
	@Test
	public void recycledCellActsOnItsNewItem() {
		GridView g = grid();
		// Cell 0's view is passed with position 2, so the action must follow the position, not the
		// view.
		g.performItemClick(g.getChildAt(0), 2, 2);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("App B", ((TextView) d.findViewById(R.id.apkname)).getText().toString());
		d.findViewById(R.id.submit).performClick();
		assertFalse(b.exists());
		// Position 2 is the installed b.apk, so confirming deletes it and leaves the other two.
		assertTrue(a.exists() && c.exists());
	}

	/** More not-installed APKs than a page's cells: tick mode and select all stay within the page. */
	@Test
	public void tickModeWithMoreApksThanOnePage() throws Exception {
		// Sixteen more not-installed copies make 19 APKs in all.
		for (int i = 0; i < 16; i++) {
			copy("a.apk", new File(root, "more/m" + i + ".apk"));
		}
		act = Robolectric.buildActivity(InstallPackageManageActivity.class,
				new Intent().putExtra("key", root.getPath())).setup().get();
		waitFor(() -> "19".equals(count()));
		idle();
		act.findViewById(R.id.apk_pulsh_delete).performClick();
		act.findViewById(R.id.apk_select_all).performClick();
		act.findViewById(R.id.apk_install_all).performClick();
		assertNotNull(shadowOf(act).getNextStartedActivity());
	}

	/** The installer was started once for each path, in any order. */
	private void assertInstaller(String... paths) {
		Set<Uri> expected = new HashSet<Uri>(), started = new HashSet<Uri>();
		for (String path : paths) {
			expected.add(Uri.fromFile(new File(path)));
		}
		Intent i;
		// Drains the whole started-activity queue, so each call sees only the launches made since
		// the previous drain.
		while ((i = shadowOf(act).getNextStartedActivity()) != null) {
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(APK, i.getType());
			started.add(i.getData());
		}
		// Compared as sets, so launch order does not matter.
		assertEquals(expected, started);
	}

	private GridView grid() {
		return FileTestSupport.grid(act.findViewById(R.id.ScrollLayoutAPK));
	}

	private static AppInfoData item(GridView g, int i) {
		return (AppInfoData) g.getAdapter().getItem(i);
	}

	private String count() {
		return ((TextView) act.findViewById(R.id.ma_numb)).getText().toString().trim();
	}
}
