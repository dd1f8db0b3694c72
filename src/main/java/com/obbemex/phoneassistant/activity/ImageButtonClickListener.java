/*
 * File management button that opens category 1, the image page, through openCategory.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;

/** 打开图片页面 */
class ImageButtonClickListener implements View.OnClickListener {
	private FileManagementActivity activity;

	ImageButtonClickListener(FileManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openCategory(1);
	}
}
