/*
 * Exercises the app store screen against the stub server, whose files under STORE provide the
 * catalog and APKs, plus a local HttpServer that can override the catalog's list host.
 * catalogAnswers starts that server and installs a ProxySelector that routes only the list host
 * through it. tearDown restores the saved selector and stops the server so no route outlives its
 * test. waitFor idles the main looper until a condition holds, and small helpers find tiles by id,
 * read which resource a tile or toast background came from, and register packages. The tests cover
 * paging, focus looks, empty and failed catalogs, download and install, failed downloads and
 * opening installed apps.
 */
package com.obbemex.phoneassistant.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obbemex.phoneassistant.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ApplicationCenterActivityTest {
	/**
	 * Directory of the stub server's store files; the downloaded APK's length is compared with the
	 * matching file here.
	 */
	private static final String STORE = "stubs/www/file.tvstore.example/store";
	/**
	 * Captured when the test object is built, before any test replaces the default, so tearDown
	 * can restore it.
	 */
	private final ProxySelector defaultProxy = ProxySelector.getDefault();
	private HttpServer catalog;

	@Before
	public void setUp() {
		StubServer.start();
	}

	@After
	public void tearDown() {
		ProxySelector.setDefault(defaultProxy);
		// catalog is set only by tests that call catalogAnswers.
		if (catalog != null)
			catalog.stop(0);
	}

	/** Lets the store's list host answer this one request with code and body (through an HTTP proxy). */
	private void catalogAnswers(final int code, final String body) throws IOException {
		// Port 0 lets the system choose a free loopback port; a backlog of 0 takes the default.
		catalog = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		catalog.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// Every request, whatever its path, gets the same status and UTF-8 body, with
				// Content-Length set to the byte count.
				byte[] b = body.getBytes("UTF-8");
				ex.sendResponseHeaders(code, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			}
		});
		catalog.start();
		// Requests through an HTTP proxy carry the full URL, so the context at / answers for any
		// path on the list host.
		final Proxy proxy = new Proxy(Proxy.Type.HTTP, catalog.getAddress());
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Only the list host goes to the local server; every other host, including the
				// stub server's, connects directly.
				return Collections.singletonList("list.tvstore.example".equals(uri.getHost()) ? proxy : Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	/**
	 * Idles first so each check sees everything posted so far, then sleeps 20 ms between checks to
	 * give background threads time. Fails with timed out once 10 s pass without the condition.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static ApplicationCenterActivity startWithList() throws Exception {
		final ApplicationCenterActivity a = Robolectric.buildActivity(ApplicationCenterActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The pager turning visible marks the list as loaded.
				return a.findViewById(R.id.vp_main).getVisibility() == View.VISIBLE;
			}
		});
		return a;
	}

	private static Mcontroll tile(ApplicationCenterActivity a, int n) {
		// A tile's id is the digits 100123 followed by its number, so tile 1 has id 1001231 and
		// tile 20 has id 10012320.
		return (Mcontroll) a.findViewById(Integer.valueOf("100123" + n));
	}

	private static int look(Mcontroll tile) {
		// Idles first so a pending focus change has updated the background before the resource it
		// came from is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(tile.getlayout1().getBackground()).getCreatedFromResId();
	}

	private static int toast() {
		// Tells which toast image was shown by the resource behind the background of the first
		// child in the latest toast's view.
		return shadowOf(((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0).getBackground())
				.getCreatedFromResId();
	}

	private static File rubbish() {
		return new File(Environment.getExternalStorageDirectory(), "rubbish");
	}

	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Registers only a package name, with no application info.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void catalogFillsPagesOf18WithEachTilesAction() throws Exception {
		// An APK already in the rubbish folder and an installed package give catalog entries
		// different states, seen below as different focused backgrounds.
		rubbish().mkdirs();
		new File(rubbish(), "music.apk").createNewFile();
		install("com.example.tvstore.weather");

		ApplicationCenterActivity a = startWithList();
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_main);
		// Two pages: the first holds 18 tiles and the second holds 2, so the catalog has 20
		// entries.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(18, ((ViewGroup) tile(a, 1).getParent()).getChildCount());
		assertEquals(2, ((ViewGroup) tile(a, 20).getParent()).getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.buf_view).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.right).getVisibility());

		Mcontroll first = tile(a, 1);
		assertEquals("Video", first.getTextview().getText().toString());
		// The first tile takes focus on load and shows the download look while it is focused.
		assertTrue(first.isFocused());
		assertEquals(R.drawable.appbg_down, look(first));
		// Mgridview gives each tile a sixth of the page's width and a third of its height.
		View page = (View) first.getParent();
		assertEquals(page.getWidth() / 6, first.getWidth());
		assertEquals(page.getHeight() / 3, first.getHeight());

		// Focus search to the right of tile 1 lands on tile 2, so tiles are laid out left to right
		// in number order.
		Mcontroll second = (Mcontroll) first.focusSearch(View.FOCUS_RIGHT);
		assertEquals(tile(a, 2), second);
		second.requestFocus();
		assertEquals(R.drawable.appbg_install, look(second));
		// Losing focus returns tile 1 to the plain background, so only the focused tile shows its
		// state look.
		assertEquals(R.drawable.appbg, look(first));
		tile(a, 3).requestFocus();
		assertEquals(R.drawable.appbg_open, look(tile(a, 3)));
	}

	@Test
	public void emptyCatalogShowsNoDataToast() throws Exception {
		// A 200 reply holding an empty JSON array, padded with spaces, is a valid list with no
		// entries.
		catalogAnswers(200, "[   ]");
		final ApplicationCenterActivity a = Robolectric.buildActivity(ApplicationCenterActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The buffering view being hidden marks the end of loading.
				return a.findViewById(R.id.buf_view).getVisibility() == View.GONE;
			}
		});
		assertEquals(R.drawable.toast_nodata, toast());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.vp_main).getVisibility());
	}

	@Test
	public void listFailureStopsLoadingAnimation() throws Exception {
		// A 500 reply makes the list request fail, and the failure is reported with the
		// network-error toast.
		catalogAnswers(500, "error");
		final ApplicationCenterActivity a = Robolectric.buildActivity(ApplicationCenterActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Any toast marks the end of the failed load.
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(R.drawable.toast_netexp, toast());
		assertEquals(View.GONE, a.findViewById(R.id.buf_view).getVisibility());
		// Both loading views are hidden after the failure.
		assertEquals(View.GONE, a.findViewById(R.id.buf_view2).getVisibility());
	}

	@Test
	public void downloadShowsProgressStartsInstallerAndIsFoundAgain() throws Exception {
		ActivityController<ApplicationCenterActivity> c = Robolectric.buildActivity(ApplicationCenterActivity.class)
				.setup();
		final ApplicationCenterActivity a = c.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.vp_main).getVisibility() == View.VISIBLE;
			}
		});
		final Mcontroll first = tile(a, 1);
		// The first click starts a download and sets the tile's type to 3; a second click while
		// the download runs only shows the downloading toast.
		first.performClick();
		assertEquals(3, first.getType());
		first.performClick();
		assertEquals(R.drawable.toast_downing, toast());

		final Intent[] installer = new Intent[1];
		// Polls until the activity starts an intent, which is the installer once the download has
		// completed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				installer[0] = shadowOf(a).getNextStartedActivity();
				return installer[0] != null;
			}
		});
		// The APK is saved to the rubbish folder under the entry's file name, here video.apk.
		File apk = new File(rubbish(), "video.apk");
		assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		assertEquals(apk.getPath(), installer[0].getData().getPath());
		// Equal lengths show that the whole file was written.
		assertEquals(new File(STORE, "apk/video.apk").length(), apk.length());
		// After completion the status text shows 0%, the tile's type becomes 1 and its look
		// becomes the install one.
		assertEquals("正在下载0%", first.getStatusText().getText().toString());
		assertEquals(1, first.getType());
		assertEquals(R.drawable.appbg_install, look(first));
		c.pause().stop().destroy();

		ApplicationCenterActivity again = startWithList();
		// A fresh activity finds the saved file and gives the tile type 1 at once; a click then
		// opens the installer for that same file without downloading again.
		assertEquals(1, tile(again, 1).getType());
		tile(again, 1).performClick();
		Intent reinstall = shadowOf(again).getNextStartedActivity();
		assertEquals(apk.getPath(), reinstall.getData().getPath());
		// After a short wait, checks that others have no write permission on the saved file.
		Thread.sleep(500);
		assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
	}

	@Test
	public void failedDownloadLetsTheTileDownloadAgain() throws Exception {
		// One catalog entry whose APK path the stub server is expected not to serve, so the
		// download fails.
		catalogAnswers(200, "[{\"apkName\":\"Gone\",\"pkgName\":\"com.example.gone\",\"apkUrl\":\"/apk/gone.apk\"}]");
		final ApplicationCenterActivity a = startWithList();
		final Mcontroll first = tile(a, 1);
		first.performClick();
		assertEquals(3, first.getType());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Type 0 is the downloadable state the tile goes back to after the failure.
				return first.getType() == 0;
			}
		});
		assertEquals(R.drawable.toast_netexp, toast());
		assertEquals(R.drawable.appbg_down, look(first));
		assertTrue(a.isOnKeyDown);
	}

	@Test
	public void installedAppTileOpensIt() throws Exception {
		install("com.example.tvstore.video");
		install("com.example.tvstore.weather");
		// Launcher intent restricted to the video package; the matching ResolveInfo gives the
		// activity a class to start.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.example.tvstore.video");
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.example.tvstore.video";
		ri.activityInfo.name = "com.example.tvstore.video.MainActivity";
		// Only the video package gets a launcher entry; weather is installed without one, so tile
		// 3 has nothing to open.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, ri);

		ApplicationCenterActivity a = startWithList();
		// An installed app's tile shows the open look.
		assertEquals(R.drawable.appbg_open, look(tile(a, 1)));
		tile(a, 1).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertNotNull(started);
		assertEquals("com.example.tvstore.video.MainActivity", started.getComponent().getClassName());
		// An installed app with no launcher screen opens nothing.
		tile(a, 3).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
