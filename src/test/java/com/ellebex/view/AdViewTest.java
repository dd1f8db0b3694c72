/*
 * Runs AdView under Robolectric against a local stub server started before each test. Every view
 * built by adView records both callback kinds, response strings and status codes, into one list in
 * arrival order. The tests wait on that list's size while pumping the main looper. Network state
 * is faked through the shadow ConnectivityManager, and a connectivity broadcast is sent before
 * each wait for the first responses.
 */
package com.ellebex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.obbemex.biz.RequestAd;
import com.obbemex.enums.AdsizeEnum;
import com.obbemex.enums.Adtype;
import com.obbemex.enums.StatusCodeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
	private Activity activity;
	private ConnectivityManager connectivity;
	/**
	 * Holds mixed element types read by index, so callback order matters: a successful request
	 * adds its response string first, then HTTP_OK.
	 */
	private final List<Object> responses = new ArrayList<Object>();

	@Before
	public void setUp() {
		StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private AdView adView() {
		AdView view = new AdView(activity, "SECRET");
		view.setAppId("APP");
		view.setAdSpaceId("SPACE");
		view.setAdSize(AdsizeEnum.BANNER_300_50);
		view.setAdType(Adtype.AdtypeEnum.BANNER);
		view.setOnResponsedListener(new AdView.OnResponsedListener() {
			public void onResponsed(String response) {
				responses.add(response);
			}

			public void onResponsed(StatusCodeEnum status) {
				responses.add(status);
			}
		});
		return view;
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 s, then returns silently; a short list then fails
	 * later at an index or size assertion.
	 */
	private void waitFor(int count) throws Exception {
		for (int i = 0; i < 100 && responses.size() < count; i++) {
			Thread.sleep(50);
			// Runs work posted to the main looper, so callbacks delivered there reach the list.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void onWifi() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
	}

	@Test
	public void wifiRequestsShowsImageAndClickOpensUrl() throws Exception {
		onWifi();
		AdView view = adView();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(2);
		assertTrue(responses.toString(), ((String) responses.get(0)).contains("ad.png"));
		assertEquals(StatusCodeEnum.HTTP_OK, responses.get(1));
		ImageView image = (ImageView) view.getAdImageView();
		BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
		assertEquals(300, drawable.getBitmap().getWidth());
		image.performClick();
		Intent click = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, click.getAction());
		assertTrue(click.getDataString().endsWith("/click.html"));
		// offline, the next request reports its own 504, not the stored ad's status
		shadowOf(connectivity).setActiveNetworkInfo(null);
		view.startRequest();
		waitFor(4);
		assertEquals(StatusCodeEnum.NetworkError, responses.get(3));
	}

	@Test
	public void stopThenStartKeepsOneRefreshChain() throws Exception {
		onWifi();
		AdView view = adView();
		view.setRefreshInterval(20);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Stopping 10 s in must cancel the pending refresh; if that refresh survived, it would
		// fire at 20 s and push the list past 4.
		view.stopRequest();
		view.startRequest();
		waitFor(4);
		// 20 s after the first request only the restarted chain is pending, due 10 s later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Expected to time out; the point is that no new entries arrive.
		waitFor(6);
		assertEquals(4, responses.size());
	}

	@Test
	public void defaultImageWithoutAdSizeAndClickWithoutViewerDoNotCrash() {
		AdView view = new AdView(activity, "SECRET");
		view.setDefaultImage(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "");
		assertEquals(LayoutParams.WRAP_CONTENT, view.getAdImageView().getLayoutParams().width);
		// With activity checking on, Robolectric throws when a started intent resolves to no
		// activity, so the click must start nothing rather than crash.
		shadowOf(activity.getApplication()).checkActivities(true);
		view.getAdImageView().performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void requestUrlCarriesTheKeywordsAndEncodesValues() {
		String url = new RequestAd().createFullUrl(activity, "SECRET", 1, "SPACE", "300", "50", false, "APP",
				"Bei jing, CN", 1, 0, 0, 0, new String[] { "tv", "game" });
		// Spaces become %20 and commas %2C; keywords are comma-joined before encoding and come
		// last in the URL.
		assertTrue(url, url.contains("&ls=Bei%20jing%2C%20CN&"));
		assertTrue(url, url.endsWith("&kw=tv%2Cgame"));
	}

	@Test
	public void noNetworkReportsNetworkError() throws Exception {
		shadowOf(connectivity).setActiveNetworkInfo(null);
		adView();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(2);
		// Reads the last entry rather than a fixed index, so only the final status is pinned.
		assertEquals(StatusCodeEnum.NetworkError, responses.get(responses.size() - 1));
	}
}
