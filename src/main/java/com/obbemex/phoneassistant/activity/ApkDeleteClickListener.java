/*
 * Delete button handler for the package screen; a click does nothing while MediaSelection reports
 * no checked item.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;

/** 删除：有勾选的文件时先弹出确认框 */
class ApkDeleteClickListener implements View.OnClickListener {
	private ApkActivity activity;

	ApkDeleteClickListener(ApkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MediaSelection.hasChecked()) {
			activity.showConfirmDialog();
		}
	}
}
