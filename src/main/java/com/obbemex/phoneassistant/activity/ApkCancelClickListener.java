/*
 * Leaves selection on the package screen. It passes the delete and cancel button ids to
 * MediaSelection.leave, sets editMode to 1, where item clicks open the file, and clears
 * inSelectMode.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;

import com.obbemex.phoneassistant.R;

/** 取消：退出选择 */
class ApkCancelClickListener implements View.OnClickListener {
	private ApkActivity activity;

	ApkCancelClickListener(ApkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MediaSelection.leave(activity, R.id.delete_btn, R.id.cancel_btn);
		activity.editMode = 1;
		activity.inSelectMode = false;
	}
}
