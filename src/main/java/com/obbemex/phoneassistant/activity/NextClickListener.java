package com.obbemex.phoneassistant.activity;

import android.view.View;

import com.obbemex.phoneassistant.R;

/** 取消：退出选择 */
class NextClickListener implements View.OnClickListener {
	private MusicActivity activity;

	NextClickListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MediaSelection.leave(activity, R.id.sure, R.id.music_unsure);
		activity.mode = 1;
		activity.editing = false;
	}
}
