/*
 * Turns taps on the video screen's grid into actions by reading the activity's selectMode on every
 * tap, so switching between browsing and selecting takes effect at once without a new listener.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obbemex.phoneassistant.R;

/** 浏览时打开文件；选择时勾选或取消勾选 */
class VideoItemClickListener implements AdapterView.OnItemClickListener {
	private VideoActivity activity;

	VideoItemClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any selectMode other than 1 or 2 ignores the tap.
		if (activity.selectMode == 1) {
			MediaSelection.open(activity, view, "video/*");
		} else if (activity.selectMode == 2) {
			MediaSelection.toggle(view, R.drawable.gou_selector, R.drawable.gou_selected);
		}
	}
}
