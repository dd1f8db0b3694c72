/*
 * Applies ListenerThread results on the main thread. A match marks the activity paired with state
 * 1 and keeps the code in force at that moment; a mismatch only shows the phone's address.
 */
package com.obbemex.phoneassistant.remoteassistance;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbemex.phoneassistant.remoteassistance.config.ConnectionConfig;

/**
 * ListenerThread 的结果：1 手机验证通过已接入，2 验证码错误
 */
class ListenerHandler extends Handler {
	private RemoteaActivity activity;

	ListenerHandler(RemoteaActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.state = 1;
			activity.pairedKey = ConnectionConfig.verifyCode;
			activity.tipText2.setText("手机已接入：" + msg.obj);
		} else if (msg.what == 2) {
			activity.tipText2.setText("验证码错误：" + msg.obj);
		}
	}
}
