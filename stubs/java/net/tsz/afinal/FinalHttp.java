// Stand-in for afinal's net.tsz.afinal.FinalHttp over HttpURLConnection, with only the members the app calls:
// get(url, callBack) is an HTTP GET handing the body as a String to
// onSuccess; download(url, target, callBack) writes the target file (making its folder) and hands it to onSuccess.
// Work runs on a worker thread; onStart, one onLoading(count, current) when the body is read (count from
// Content-Length, current == count), onSuccess and onFailure(throwable, HTTP status or 0, message) run on the main looper.
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

public class FinalHttp {

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		start(url, null, callBack);
	}

	public void download(String url, String target, AjaxCallBack<File> callBack) {
		start(url, target, callBack);
	}

	@SuppressWarnings("unchecked")
	private static void start(final String url, final String target, AjaxCallBack<?> cb) {
		final AjaxCallBack<Object> callBack = (AjaxCallBack<Object>) cb;
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread("FinalHttp") {
			public void run() {
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					code = conn.getResponseCode();
					if (code >= 300)
						throw new IOException(code + " " + conn.getResponseMessage());
					final long count = conn.getContentLengthLong();
					OutputStream out;
					if (target == null) {
						out = new ByteArrayOutputStream();
					} else {
						File parent = new File(target).getParentFile();
						if (parent != null)
							parent.mkdirs();
						out = new FileOutputStream(target);
					}
					InputStream in = conn.getInputStream();
					long current = 0;
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						current += n;
					}
					in.close();
					out.close();
					conn.disconnect();
					loading(handler, callBack, count < 0 ? current : count, current);
					final Object result = target == null ? ((ByteArrayOutputStream) out).toString("UTF-8")
							: new File(target);
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					final int errorNo = code;
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, errorNo, e.getMessage() != null ? e.getMessage() : e.toString());
						}
					});
				}
			}
		}.start();
	}

	private static void loading(Handler handler, final AjaxCallBack<Object> callBack, final long count,
			final long current) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}
}
