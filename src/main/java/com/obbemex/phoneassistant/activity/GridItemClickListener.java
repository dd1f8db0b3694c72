package com.obbemex.phoneassistant.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obbemex.phoneassistant.adapter.GridAdapter;

/**
 * Soft manager: a click on an app opens its uninstall dialog.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	private SoftManagerActivity softManager;

	GridItemClickListener(SoftManagerActivity activity) {
		this.softManager = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GridAdapter adapter = (GridAdapter) parent.getAdapter();
		softManager.showUninstallDialog(adapter.page * 10 + position, adapter.list);
	}
}
