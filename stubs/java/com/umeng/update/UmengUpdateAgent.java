// Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent (an update service): update() fetches
// the update feed (JSON: version, updateLog, path) from the local stand-in server on a worker thread, compares
// its dotted version with the app's own versionName, and calls the listener on the main looper with 0 and the
// response when the feed's is newer, 1 when not, 2 when only-Wi-Fi is set and Wi-Fi is not the active network,
// 3 (with null) when the feed cannot be had. The SDK's own popup dialog is not provided (setUpdateAutoPopup is kept only).
package com.umeng.update;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	public static final String FEED_URL = "http://update.tvassist.example/update.json";

	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(Context context) {
		final Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final UmengUpdateListener listener = updateListener;
		final Handler handler = new Handler(Looper.getMainLooper());
		if (updateOnlyWifi) {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
				answer(handler, listener, 2, null);
				return;
			}
		}
		new Thread("UmengUpdateAgent") {
			public void run() {
				UpdateResponse response = new UpdateResponse();
				String own;
				try {
					InputStream in = new URL(FEED_URL).openStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1)
						out.write(buf, 0, n);
					in.close();
					JSONObject json = new JSONObject(out.toString("UTF-8"));
					response.version = json.optString("version");
					response.updateLog = json.optString("updateLog");
					response.path = json.optString("path");
					own = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
				} catch (Exception e) {
					answer(handler, listener, 3, null);
					return;
				}
				answer(handler, listener, compare(response.version, own) > 0 ? 0 : 1, response);
			}
		}.start();
	}

	private static void answer(Handler handler, final UmengUpdateListener listener, final int status,
			final UpdateResponse response) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onUpdateReturned(status, response);
			}
		});
	}

	/** Compares dotted version numbers part by part; a missing or non-numeric part counts as 0. */
	private static int compare(String a, String b) {
		String[] x = a == null ? new String[0] : a.split("\\.");
		String[] y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(number(x, i), number(y, i));
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static long number(String[] parts, int i) {
		try {
			return i < parts.length ? Long.parseLong(parts[i].replaceAll("[^0-9]", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
