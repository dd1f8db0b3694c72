/*
 * Checks whether the device has an active network connection that is available.
 */
package com.obbemex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTools {

	/**
	 * 判断网络是否工作
	 */
	public static boolean getNetWorkStatus(Context mContext) {
		boolean netStatus = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the info is null and the method returns false.
		if (networkInfo != null) {
			netStatus = networkInfo.isAvailable();
		}
		return netStatus;
	}
}
