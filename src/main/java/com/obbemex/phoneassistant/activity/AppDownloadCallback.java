/*
 * Download callback for one store app. Success opens the file through Utils.openFile, and failure
 * deletes the target path and shows a toast.
 */
package com.obbemex.phoneassistant.activity;

import android.widget.Toast;

import com.obbemex.phoneassistant.utils.Utils;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 下载商店中的应用，完成后打开安装界面
 */
class AppDownloadCallback extends AjaxCallBack<File> {
	private AppStoreActivity activity;
	private String target;

	AppDownloadCallback(AppStoreActivity activity, String target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public void onSuccess(File file) {
		Utils.openFile(file, activity);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		// Deleting target removes whatever was written at that path before the failure.
		new File(target).delete();
		Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
	}
}
