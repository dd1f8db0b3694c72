package com.obbemex.phoneassistant.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obbemex.phoneassistant.R;

/** 浏览时打开文件；选择时勾选或取消勾选 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	private ImageActivity activity;

	GridItemClickListener(ImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.selectionMode == 1) {
			MediaSelection.open(activity, view, "image/*");
		} else if (activity.selectionMode == 2) {
			MediaSelection.toggle(view, R.drawable.untabgou, R.drawable.tabgou);
		}
	}
}
