/*
 * Runs on the main thread so it can touch the activity's views; messages are dropped unless the
 * activity's state is 1.
 */
package com.obbemex.phoneassistant.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

/**
 * SpeedTestThread 的消息：1 进度，2 测速完成（arg1 为 KB/s）转到结果页，3 测速失败
 */
class SpeedResultHandler extends Handler {
	private WebSiteActivity activity;

	SpeedResultHandler(WebSiteActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.state != 1) {
			return;
		}
		switch (msg.what) {
		case 1:
			activity.progressBar.setProgress(msg.arg1);
			break;
		case 2:
			activity.loadingAnimation.stop();
			activity.showResultPage();
			// Above 1024 KB/s the speed is shown in MB/s with one truncated decimal: 1536 gives 1
			// and 512 * 10 / 1024 = 5, so 1.5MB/s. Exactly 1024 stays 1024KB/s.
			String speed = msg.arg1 > 1024 ? (msg.arg1 / 1024) + "." + (msg.arg1 % 1024 * 10 / 1024) + "MB/s"
					: msg.arg1 + "KB/s";
			((TextView) activity.findViewById(R.id.speed_result)).setText("平均网速：" + speed);
			break;
		case 3:
			activity.loadingAnimation.stop();
			activity.hintText.setText("测速失败，请检查网络后重试");
			break;
		}
	}
}
