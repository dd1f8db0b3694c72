/*
 * Store grid click handler that passes the item id as an index, together with the whole apks list,
 * to showDownloadDialog.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击商店中的应用：弹出下载确认框
 */
class AppStoreItemClickListener implements AdapterView.OnItemClickListener {
	private AppStoreActivity activity;

	AppStoreItemClickListener(AppStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.showDownloadDialog((int) id, activity.apks);
	}
}
