/*
 * Reads and writes the DLNA device name in the private preferences file dlna_preference; when no
 * name is stored, reading returns Build.MODEL.
 */
package com.obbemex.dlna.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * DLNA设备名称，保存在SharedPreferences中
 */
public class DlnaUtils {
	private static final String PREFERENCE_NAME = "dlna_preference";
	private static final String DEV_NAME = "dev_name";

	public static String getDevName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(DEV_NAME, Build.MODEL);
	}

	public static boolean setDevName(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously and reports whether the write succeeded.
		return sp.edit().putString(DEV_NAME, name).commit();
	}
}
