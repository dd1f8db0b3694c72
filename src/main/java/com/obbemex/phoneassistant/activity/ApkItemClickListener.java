/*
 * Item click handler whose action depends on the activity's editMode; modes other than 1 and 2
 * ignore the click.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.utils.Utils;

/** 浏览时安装；选择时勾选或取消勾选 */
class ApkItemClickListener implements AdapterView.OnItemClickListener {
	private ApkActivity activity;

	ApkItemClickListener(ApkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.editMode == 1) {
			// MediaSelection.fileOf gets the file bound to the clicked view, and Utils.openFile
			// hands it to the activity.
			Utils.openFile(MediaSelection.fileOf(view), activity);
		} else if (activity.editMode == 2) {
			// The two drawables are the unchecked and checked images the toggle switches between.
			MediaSelection.toggle(view, R.drawable.mylist_noselect, R.drawable.mylist_select);
		}
	}
}
