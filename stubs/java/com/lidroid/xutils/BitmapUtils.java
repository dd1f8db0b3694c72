// Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils (display, clearCache, clearMemoryCache,
// configDefaultLoadingImage): loads an image URL on a worker thread and sets it on the main looper, on an
// ImageView as its bitmap, on any other view as its background; keeps loaded bitmaps in a memory cache (no disk cache).
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class BitmapUtils {

	private final Context context;
	private final Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
	private Bitmap loadingImage;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public BitmapUtils configDefaultLoadingImage(Bitmap bitmap) {
		loadingImage = bitmap;
		return this;
	}

	public void display(final View view, final String uri) {
		if (view == null || uri == null || uri.length() == 0)
			return;
		Bitmap cached;
		synchronized (memoryCache) {
			cached = memoryCache.get(uri);
		}
		if (cached != null) {
			show(view, cached);
			return;
		}
		if (loadingImage != null)
			show(view, loadingImage);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread("BitmapUtils") {
			public void run() {
				try {
					HttpURLConnection conn = HttpUtils.open("GET", uri);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try {
						InputStream in = conn.getInputStream();
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1)
							out.write(buf, 0, n);
						in.close();
					} finally {
						conn.disconnect();
					}
					final Bitmap bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
					if (bitmap == null)
						throw new java.io.IOException("not an image: " + uri);
					synchronized (memoryCache) {
						memoryCache.put(uri, bitmap);
					}
					handler.post(new Runnable() {
						public void run() {
							show(view, bitmap);
						}
					});
				} catch (Exception e) {
					Log.w("BitmapUtils", "display failed: " + uri + ": " + e);
				}
			}
		}.start();
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView)
			((ImageView) view).setImageBitmap(bitmap);
		else
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
	}

	public void clearMemoryCache() {
		synchronized (memoryCache) {
			memoryCache.clear();
		}
	}

	/**
	 * In this stub, clearCache empties only the memory cache, since it keeps no disk cache;
	 * xUtils' clearCache clears its disk cache as well.
	 */
	public void clearCache() {
		clearMemoryCache();
	}
}
