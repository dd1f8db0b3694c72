/*
 * Handles the address found by PairingThread on the main thread. Success builds the server address
 * from it and the listen port, sets state 0 and starts the repeating network check. Failure sets
 * state -1 and starts no check.
 */
package com.obbemex.phoneassistant.remoteassistance;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbemex.phoneassistant.remoteassistance.config.ConnectionConfig;

/**
 * 收到 PairingThread 取得的电视地址：记下服务地址并显示，开始定时检查网络
 */
class PairingHandler extends Handler {
	private RemoteaActivity activity;

	PairingHandler(RemoteaActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		RemoteaActivity a = activity;
		if (msg.what == 1) {
			a.localAddress = (String) msg.obj;
			a.serverName = Build.MODEL;
			a.serverUrl = "http://" + a.localAddress + ":" + ConnectionConfig.listenPort;
			a.state = 0;
			a.tipText1.setText("电视地址：" + a.serverUrl);
			a.tipText2.setText("请在手机端输入验证码接入 " + a.serverName);
			a.workHandler.post(a.refreshTask);
		} else {
			a.state = -1;
			a.tipText1.setText("获取电视地址失败，请检查网络设置");
		}
	}
}
