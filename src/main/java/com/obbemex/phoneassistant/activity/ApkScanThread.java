/*
 * Background thread that scans from root and posts the result to the activity's handler with what
 * 0.
 */
package com.obbemex.phoneassistant.activity;

import java.io.File;

/** 在后台递归扫描目录，结果（所有目录共用的同一个列表）交给页面的 Handler */
class ApkScanThread extends Thread {
	private ApkActivity activity;
	private File root;

	ApkScanThread(ApkActivity activity, File root) {
		this.activity = activity;
		this.root = root;
	}

	@Override
	public void run() {
		// get(0) takes the first entry of collectApkFiles' result, and ApkHandler reads it as a
		// list of files.
		activity.handler.obtainMessage(0, ApkActivity.collectApkFiles(root).get(0)).sendToTarget();
	}
}
