/*
 * Music page delete button: opens the confirmation dialog only when at least one file is checked;
 * otherwise the tap does nothing.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;

/** 删除：有勾选的文件时先弹出确认框 */
class MusicDeleteClickListener implements View.OnClickListener {
	private MusicActivity activity;

	MusicDeleteClickListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MediaSelection.hasChecked()) {
			MusicActivity.showConfirmDialog(activity);
		}
	}
}
