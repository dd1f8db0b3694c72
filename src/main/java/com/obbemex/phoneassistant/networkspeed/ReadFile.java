package com.obbemex.phoneassistant.networkspeed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All state here is static, so only one measurement can run per process.
 */
public class ReadFile {
	static int previousBytes = 0;
	static int downloadedBytes = 0;
	public static boolean inProgress = true;
	public static boolean idle = true;
	public static int shu = 0;

	public static byte[] getFileFromUrl(String urlString,
			NetWorkSpeedInfo netWorkSpeedInfo) {
		// inProgress true means a measurement is in progress, and idle false means a download is busy.
		// Both are reversed on every exit path below.
		inProgress = true;
		idle = false;
		InputStream is = null;
		// 初始化数据
		previousBytes = 0;
		downloadedBytes = 0;
		shu = 0;
		byte[] data = null;

		int bytecount = 0;
		Timer t = null;
		TimerTask task = null;

		try {
			Log.d("URL:", urlString);
			URL url = new URL(urlString);
			URLConnection con = url.openConnection();
			con.setConnectTimeout(20000);
			con.setReadTimeout(20000);
			// If the length is unknown this is -1, and the array allocation throws. The catch
			// below then ends the test and returns null.
			int fileLength = con.getContentLength();
			is = con.getInputStream();
			data = new byte[fileLength];
			t = new Timer();
			// 每两次计时计算一次速度
			task = new TimerTask() {
				@Override
				public void run() {
					shu++;
					// The timer first ticks after 100 ms, then every 1000 ms. Odd ticks take a
					// snapshot and even ticks store the difference, so speed covers one second and
					// changes every two seconds.
					if (shu % 2 == 0) {
						netWorkSpeedInfo.speed = downloadedBytes
								- previousBytes;
					} else {
						previousBytes = downloadedBytes;
					}
				}
			};
			t.schedule(task, 100, 1000);
			for (;;) {
				int readByte = is.read();

				if (readByte == -1)
					break;
				// Counts one per byte read, so downloadedBytes is the number of bytes so far.
				downloadedBytes = downloadedBytes + 1;
				if (bytecount < fileLength) {
					data[bytecount++] = (byte) readByte;
					Log.d("", "=========run======="
							+ fileLength);
				}
				// The loop stops early once that count passes the content length and more than 10
				// ticks have passed.
				if (downloadedBytes > fileLength && shu > 10) {
					Log.d("", "=========stop======="
							+ downloadedBytes);
					break;
				}
			}
			// 读取结束，或累计值超过文件大小且计时次数大于10，认为测速结束
			inProgress = false;
			idle = true;
			
			if (is != null) {
				is.close();
			}
			if (t != null) {
				t.cancel();
				task.cancel();
			}
		} catch (Exception err) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (t != null) {
				t.cancel();
				task.cancel();
			}
			inProgress = false;
			idle = true;
			Log.e("exception : ", err.getMessage() + "");
		}
		return data;

	}
}
