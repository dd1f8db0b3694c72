/*
 * Turns taps on the music screen's grid into actions by reading the activity's mode on every tap,
 * so switching between browsing and selecting takes effect at once without a new listener.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obbemex.phoneassistant.R;

/** 浏览时打开文件；选择时勾选或取消勾选 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private MusicActivity activity;

	ItemClickListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any mode other than 1 or 2 ignores the tap.
		if (activity.mode == 1) {
			MediaSelection.open(activity, view, "audio/*");
		} else if (activity.mode == 2) {
			MediaSelection.toggle(view, R.drawable.checkbox_default, R.drawable.checkbox_checked);
		}
	}
}
