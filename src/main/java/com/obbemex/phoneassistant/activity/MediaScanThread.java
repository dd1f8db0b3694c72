/*
 * Runs collectImageFiles on a background thread and posts element 0 of its result, the file list,
 * as msg.obj with what 0 to imageHandler, which reads it on the main thread.
 */
package com.obbemex.phoneassistant.activity;

import java.io.File;

/** 在后台递归扫描目录，结果（所有目录共用的同一个列表）交给页面的 Handler */
class MediaScanThread extends Thread {
	private ImageActivity activity;
	private File root;

	MediaScanThread(ImageActivity activity, File root) {
		this.activity = activity;
		this.root = root;
	}

	@Override
	public void run() {
		activity.imageHandler.obtainMessage(0, ImageActivity.collectImageFiles(root).get(0)).sendToTarget();
	}
}
