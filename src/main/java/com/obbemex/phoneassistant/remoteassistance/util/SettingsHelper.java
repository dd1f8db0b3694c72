/*
 * Reads string settings from the private niuTV preferences file and shows short toasts through the
 * application object, so no activity is needed.
 */
package com.obbemex.phoneassistant.remoteassistance.util;

import android.content.Context;
import android.widget.Toast;

import com.obbemex.dlna.MyApplication;

/**
 * 远程助手的本地配置（niuTV）与提示
 */
public class SettingsHelper {

	public static String getString(Context context, String key) {
		return context.getSharedPreferences("niuTV", Context.MODE_PRIVATE).getString(key, "");
	}

	public static void showMessage(String message) {
		Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
	}
}
