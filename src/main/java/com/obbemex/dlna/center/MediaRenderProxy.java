/*
 * Lazily created singleton around one RenderEngine built from the application instance. Start and
 * restart read the device name from DlnaUtils on every call, so a renamed device is used from the
 * next restart.
 */
package com.obbemex.dlna.center;

import android.content.Context;

import com.obbemex.dlna.MyApplication;
import com.obbemex.dlna.engine.RenderEngine;
import com.obbemex.dlna.util.DlnaUtils;

/**
 * 渲染引擎代理：以保存的设备名启动、重启、停止渲染器
 */
public class MediaRenderProxy {
	private static MediaRenderProxy mInstance;
	private Context mContext;
	private RenderEngine mEngine;

	private MediaRenderProxy(Context context) {
		mContext = context;
		mEngine = new RenderEngine(context);
	}

	public static synchronized MediaRenderProxy getInstance() {
		if (mInstance == null) {
			// If called before Application.onCreate, getInstance gives null and the proxy gets a
			// null context.
			mInstance = new MediaRenderProxy(MyApplication.getInstance());
		}
		return mInstance;
	}

	public void startEngine() {
		mEngine.start(DlnaUtils.getDevName(mContext));
	}

	public void restartEngine() {
		mEngine.stop();
		mEngine.start(DlnaUtils.getDevName(mContext));
	}

	public void stopEngine() {
		mEngine.stop();
	}

	public boolean isStarted() {
		return mEngine.isStarted();
	}
}
