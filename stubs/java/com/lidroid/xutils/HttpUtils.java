// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (send/download), a small replacement over HttpURLConnection.
// Each request runs on its own worker thread; the callback runs on the main looper: onStart, then
// onLoading(total, current, false) with total from Content-Length (first at 0, then at most once a second,
// last at current == total), then onSuccess; a null or bad URL, an I/O error or an HTTP status >= 300 ends in
// onFailure. download writes the target file (its folder must exist); autoResume/autoRename are not provided.
// URLs with non-ASCII bytes are sent percent-encoded (UTF-8).
package com.lidroid.xutils;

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

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	private static final long RATE = 1000;

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		start(method, url, null, callBack);
	}

	public void download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		start(HttpRequest.HttpMethod.GET, url, target, callBack);
	}

	private static <T> void start(final HttpRequest.HttpMethod method, final String url, final String target,
			final RequestCallBack<T> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				if (callBack != null)
					callBack.onStart();
			}
		});
		new Thread("HttpUtils") {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					final T result = (T) load(method, url, target, handler, callBack);
					handler.post(new Runnable() {
						public void run() {
							if (callBack != null)
								callBack.onSuccess(new ResponseInfo<T>(result));
						}
					});
				} catch (final Exception e) {
					final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
					handler.post(new Runnable() {
						public void run() {
							if (callBack != null)
								callBack.onFailure(e instanceof HttpException ? (HttpException) e
										: new HttpException(msg, e), msg);
						}
					});
				}
			}
		}.start();
	}

	private static Object load(HttpRequest.HttpMethod method, String url, String target, Handler handler,
			RequestCallBack<?> callBack) throws IOException, HttpException {
		HttpURLConnection conn = open(method.name(), url);
		try {
			long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
			try {
				long current = 0;
				progress(handler, callBack, total, current);
				long last = System.currentTimeMillis();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					if (System.currentTimeMillis() - last >= RATE) {
						progress(handler, callBack, total, current);
						last = System.currentTimeMillis();
					}
				}
				progress(handler, callBack, total < 0 ? current : total, current);
			} finally {
				in.close();
				out.close();
			}
			if (target != null)
				return new File(target);
			return ((ByteArrayOutputStream) out).toString(charset(conn.getContentType()));
		} finally {
			conn.disconnect();
		}
	}

	/** Opens url (ASCII-encoded) and checks the status; package-private for BitmapUtils. */
	static HttpURLConnection open(String method, String url) throws IOException, HttpException {
		if (url == null)
			throw new HttpException("url is null", null);
		HttpURLConnection conn = (HttpURLConnection) new URL(toAscii(url)).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		int code = conn.getResponseCode();
		if (code >= 300) {
			String msg = code + " " + conn.getResponseMessage();
			conn.disconnect();
			throw new HttpException(msg, null);
		}
		return conn;
	}

	private static void progress(Handler handler, final RequestCallBack<?> callBack, final long total,
			final long current) {
		handler.post(new Runnable() {
			public void run() {
				if (callBack != null)
					callBack.onLoading(total, current, false);
			}
		});
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			int i = contentType.toLowerCase().indexOf("charset=");
			if (i >= 0)
				return contentType.substring(i + 8).replace("\"", "").split(";")[0].trim();
		}
		return "UTF-8";
	}

	/** Percent-encodes (UTF-8) every byte outside printable ASCII, and spaces; the rest stays as written. */
	static String toAscii(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || c == '"' || c == '<' || c == '>' || c == '{' || c == '}'
					|| c == '|' || c == '\\' || c == '^' || c == '`')
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
			else
				sb.append((char) c);
		}
		return sb.toString();
	}
}
