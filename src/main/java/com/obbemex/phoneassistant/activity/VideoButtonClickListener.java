/*
 * File management button that opens category 2, the video page, through openCategory.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;

/** 打开视频页面 */
class VideoButtonClickListener implements View.OnClickListener {
	private FileManagementActivity activity;

	VideoButtonClickListener(FileManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openCategory(2);
	}
}
