/*
 * Service that returns null from onBind; its static isOpenUsb starts at 0 and is shared by other
 * classes.
 */
package com.file.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * U盘服务：isOpenUsb 为 222 时表示已为U盘打开选择页面
 */
public class UsbService extends Service {
	public static int isOpenUsb = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
