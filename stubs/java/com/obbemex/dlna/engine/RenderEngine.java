package com.obbemex.dlna.engine;

import android.content.Context;

import com.obbemex.dlna.DeviceUpdateBrocastFactory;

/**
 * Stand-in for the device-side UPnP/DLNA media renderer engine. It opens no socket:
 * it only keeps the started/stopped state and the friendly name, and sends the device-update
 * broadcast whenever that state changes.
 */
public class RenderEngine {
	private Context mContext;
	private boolean started;
	private String friendName;

	public RenderEngine(Context context) {
		mContext = context;
	}

	public synchronized void start(String name) {
		started = true;
		friendName = name;
		DeviceUpdateBrocastFactory.sendDevUpdateBrocast(mContext);
	}

	public synchronized void stop() {
		if (started) {
			started = false;
			DeviceUpdateBrocastFactory.sendDevUpdateBrocast(mContext);
		}
	}

	public synchronized boolean isStarted() {
		return started;
	}
}
