/*
 * Receives media broadcasts and records USB storage state under key usbkey in the private
 * preferences file usb. A mount action stores yes and keeps the mount path in the static usbpaths.
 * Any other action stores no and finishes an open ChooseActivity.
 */
package com.file.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.file.activity.ChooseActivity;

/**
 * 监听U盘挂载：记录挂载路径，并写入 usb/usbkey 供文件管理入口判断
 */
public class UsbListener extends BroadcastReceiver {
	public static String usbpaths;

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences.Editor editor = context.getSharedPreferences("usb",
				Activity.MODE_PRIVATE).edit();
		if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			usbpaths = intent.getData().getPath();
			editor.putString("usbkey", "yes");
		} else {
			// U盘拔出：关闭仍打开的选择页面
			editor.putString("usbkey", "no");
			if (ChooseActivity.openchoose != null) {
				ChooseActivity.openchoose.finish();
			}
		}
		// commit writes synchronously, so the new value is stored before onReceive returns.
		editor.commit();
	}
}
