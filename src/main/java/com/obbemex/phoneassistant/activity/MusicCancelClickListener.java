/*
 * Cancel in music selection: hides the marks and the sure and music_unsure buttons, clears all
 * checks and the counter, then sets mode back to 1 and editing to false.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;

import com.obbemex.phoneassistant.R;

/** 取消：退出选择 */
class MusicCancelClickListener implements View.OnClickListener {
	private MusicActivity activity;

	MusicCancelClickListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MediaSelection.leave(activity, R.id.sure, R.id.music_unsure);
		activity.mode = 1;
		activity.editing = false;
	}
}
