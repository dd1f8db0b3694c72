/*
 * Asks BaseActivity.isConnected with the application instance, so callers need no context of their
 * own.
 */
package com.obbemex.phoneassistant.remoteassistance.util;

import com.obbemex.dlna.MyApplication;
import com.obbemex.phoneassistant.activity.BaseActivity;

/**
 * 判断电视当前有没有网络
 */
public class NetworkChecker {

	public static boolean isNetworkConnected() {
		return BaseActivity.isConnected(MyApplication.getInstance());
	}
}
