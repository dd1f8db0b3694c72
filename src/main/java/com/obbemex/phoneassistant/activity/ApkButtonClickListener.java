/*
 * Click listener that asks FileManagementActivity to open category 4.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;

/** 打开安装包页面 */
class ApkButtonClickListener implements View.OnClickListener {
	private FileManagementActivity activity;

	ApkButtonClickListener(FileManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openCategory(4);
	}
}
