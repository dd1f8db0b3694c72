/*
 * Tracks network loss in the shared state. A drop always sets -1, even after a phone has paired,
 * and recovery turns only -1 with a known server address back into 0, so a lost pairing is not
 * restored.
 */
package com.obbemex.phoneassistant.remoteassistance;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 网络状态：0 已断开，1 正常（恢复后重新显示服务地址）
 */
class ServerStateHandler extends Handler {
	private RemoteaActivity activity;

	ServerStateHandler(RemoteaActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.state = -1;
			activity.tipText1.setText("网络已断开，请检查网络设置");
		} else if (activity.state == -1 && activity.serverUrl != null) {
			activity.state = 0;
			activity.tipText1.setText("电视地址：" + activity.serverUrl);
		}
	}
}
