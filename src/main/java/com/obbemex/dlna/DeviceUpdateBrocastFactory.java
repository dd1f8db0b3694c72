/*
 * Broadcast receiver tied to at most one listener. register stores the listener and registers for
 * the PARAM_DEV_UPDATE action, and unregister undoes both. sendDevUpdateBrocast sends that action,
 * so each registered instance calls its listener's onUpdate.
 */
package com.obbemex.dlna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 设备信息更新广播：注册接收器并通知监听者
 */
public class DeviceUpdateBrocastFactory extends BroadcastReceiver {
	public static final String PARAM_DEV_UPDATE = "com.obbemex.dlna.PARAM_DEV_UPDATE";

	public interface IDevUpdateListener {
		void onUpdate();
	}

	private Context mContext;
	private IDevUpdateListener mListener;

	public DeviceUpdateBrocastFactory(Context context) {
		mContext = context;
	}

	public void register(IDevUpdateListener listener) {
		// A second register while a listener is set is ignored, so the receiver is not registered
		// twice; a null listener registers nothing.
		if (listener != null && mListener == null) {
			mListener = listener;
			mContext.registerReceiver(this, new IntentFilter(PARAM_DEV_UPDATE));
		}
	}

	public void unregister() {
		// mListener doubles as the registered flag, so unregistering an unregistered receiver,
		// which would throw, is skipped.
		if (mListener != null) {
			mContext.unregisterReceiver(this);
			mListener = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PARAM_DEV_UPDATE.equals(intent.getAction()) && mListener != null) {
			mListener.onUpdate();
		}
	}

	public static void sendDevUpdateBrocast(Context context) {
		Intent intent = new Intent(PARAM_DEV_UPDATE);
		context.sendBroadcast(intent);
	}
}
