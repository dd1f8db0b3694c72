/*
 * Item click listener shared by two screens: for the software manager it opens the uninstall
 * dialog for the tapped app, otherwise it opens or toggles an image according to ImageActivity's
 * selectionMode.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.adapter.GridAdapter;

/** 浏览时打开文件；选择时勾选或取消勾选。软件管理中点击应用打开卸载对话框 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	private ImageActivity activity;
	private SoftManagerActivity softManager;

	GridItemClickListener(ImageActivity activity) {
		this.activity = activity;
	}

	GridItemClickListener(SoftManagerActivity activity) {
		this.softManager = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only one of the two fields is set, by whichever constructor was used.
		if (softManager != null) {
			GridAdapter adapter = (GridAdapter) parent.getAdapter();
			// Pages hold 10 items, so position 3 on page 2 maps to index 23 of the full list.
			softManager.showUninstallDialog(adapter.page * 10 + position, adapter.list);
		} else if (activity.selectionMode == 1) {
			MediaSelection.open(activity, view, "image/*");
		} else if (activity.selectionMode == 2) {
			// Mode 2 is selecting; any other mode value ignores the tap.
			MediaSelection.toggle(view, R.drawable.untabgou, R.drawable.tabgou);
		}
	}
}
