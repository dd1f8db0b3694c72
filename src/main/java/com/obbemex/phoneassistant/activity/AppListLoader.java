/*
 * Rebuilds the store's pages from the activity's apks. Each page is a five-column GridView with
 * its own AppListAdapter, added to the scroll layout and to pageGrids.
 */
package com.obbemex.phoneassistant.activity;

import android.content.Context;
import android.widget.GridView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.adapter.AppListAdapter;

/**
 * 把商店的应用列表分页（每页 AppListAdapter.PAGE_SIZE 个，5列）放进 ScrollLayout
 */
class AppListLoader {
	private AppStoreActivity activity;
	private Context context;

	AppListLoader(AppStoreActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	void buildPages() {
		AppStoreActivity a = activity;
		// Ceiling division; if PAGE_SIZE were 10, 21 apps would give 3 pages, and an empty list
		// gives 0.
		a.pageCount = (a.apks.size() + AppListAdapter.PAGE_SIZE - 1) / AppListAdapter.PAGE_SIZE;
		// Old pages are removed first, so a reload does not stack grids.
		a.scrollLayout.removeAllViews();
		a.pageGrids.clear();
		for (int page = 0; page < a.pageCount; page++) {
			GridView grid = new GridView(context);
			grid.setNumColumns(5);
			grid.setSelector(R.drawable.grid_selector);
			// After the loop, a.adapter holds the last page's adapter.
			a.adapter = new AppListAdapter(context, a.apks, page);
			grid.setAdapter(a.adapter);
			grid.setOnItemClickListener(a.itemClickListener);
			a.scrollLayout.addView(grid);
			a.pageGrids.add(grid);
		}
		a.scrollLayout.setCurrentScreenIndex(0);
		a.pageControl.bindLayout(a.scrollLayout, a.pageCount);
		a.updatePageButtons();
		// With no pages, currentGrid keeps its previous value.
		if (a.pageCount > 0) {
			a.currentGrid = a.pageGrids.get(0);
			a.currentGrid.requestFocus();
		}
	}
}
