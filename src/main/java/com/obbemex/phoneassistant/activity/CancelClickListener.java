/*
 * Leaves selection on the video screen: passes its delete and cancel button ids to
 * MediaSelection.leave, sets selectMode to 1 and clears inSelectMode.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;

import com.obbemex.phoneassistant.R;

/** 取消：退出选择 */
class CancelClickListener implements View.OnClickListener {
	private VideoActivity activity;

	CancelClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MediaSelection.leave(activity, R.id.action_delete_button, R.id.action_cancel_button);
		activity.selectMode = 1;
		activity.inSelectMode = false;
	}
}
