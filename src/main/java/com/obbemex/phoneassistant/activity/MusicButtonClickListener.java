/*
 * File management button that opens category 3, the music page, through openCategory.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;

/** 打开音乐页面 */
class MusicButtonClickListener implements View.OnClickListener {
	private FileManagementActivity activity;

	MusicButtonClickListener(FileManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openCategory(3);
	}
}
