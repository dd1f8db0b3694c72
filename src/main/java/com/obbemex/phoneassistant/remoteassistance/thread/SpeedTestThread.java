/*
 * Measures download speed on a worker thread and reaches the UI only through handler messages. The
 * shared stopnet flag is cleared at start, so a stop requested before the thread runs has no
 * effect.
 */
package com.obbemex.phoneassistant.remoteassistance.thread;

import android.media.SoundPool;
import android.os.Handler;

import com.obbemex.phoneassistant.network.WebSiteActivity;
import com.obbemex.phoneassistant.utils.Constants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载测速文件（最多 MAX_TIME 毫秒，Constants.stopnet 为 true 时提前结束），
 * 向 handler 发送进度（what 1，arg1 为 0-100）和平均速度（what 2，arg1 为 KB/s）；下载失败发 what 3
 */
public class SpeedTestThread extends Thread {
	private static final String TEST_URL = "http://gdown.baidu.com/data/wisegame/29facfaa6ddee66c/baidushoujizhushou_16784207.apk";
	private static final long MAX_TIME = 10000;
	private Handler handler;
	private SoundPool soundPool;
	private WebSiteActivity activity;

	public SpeedTestThread(Handler handler, SoundPool soundPool, WebSiteActivity activity) {
		this.handler = handler;
		this.soundPool = soundPool;
		this.activity = activity;
	}

	@Override
	public void run() {
		Constants.stopnet = false;
		long start = System.currentTimeMillis();
		long total = 0;
		int percent = 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(TEST_URL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			long length = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while (!Constants.stopnet && (n = in.read(buf)) != -1) {
				total += n;
				long used = System.currentTimeMillis() - start;
				// Progress is the larger of the byte share and the time share: after 4 s with 5 of
				// 20 MB read, 40 beats 25, so 40 is sent. Only rises are sent.
				int p = (int) Math.max(length > 0 ? total * 100 / length : 0, used * 100 / MAX_TIME);
				if (p > percent) {
					percent = Math.min(p, 100);
					handler.obtainMessage(1, percent, 0).sendToTarget();
				}
				// The time limit is checked only after a read returns, so a stalled read can run
				// past it until its own timeout.
				if (used >= MAX_TIME) {
					break;
				}
			}
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
			return;
		}
		if (percent < 100) {
			handler.obtainMessage(1, 100, 0).sendToTarget();
		}
		long used = Math.max(System.currentTimeMillis() - start, 1);
		// Average KB/s from bytes and milliseconds: 5,242,880 bytes in 4000 ms give 5,242,880,000
		// / 1024 / 4000 = 1280.
		handler.obtainMessage(2, (int) (total * 1000 / 1024 / used), 0).sendToTarget();
	}
}
