/*
 * Holds a paged screen's ScrollLayout; setScrollLayout must be called after the pages are added so
 * the current page has a grid to focus.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Activity;

import com.file.view.ScrollLayout;

/**
 * 页面建好后记下 ScrollLayout，回到仍存在的一页（重新扫描后页数可能变少）并让该页的表格取得焦点，
 * 这样遥控器左右键可以翻页。不替换 PageControlView 的翻页监听。
 */
class PageScrollHelper {
	ScrollLayout scrollLayout;

	PageScrollHelper(Activity activity) {
	}

	final void setScrollLayout(ScrollLayout layout) {
		scrollLayout = layout;
		// An empty layout has no child to focus, so nothing is done.
		if (layout.getChildCount() > 0) {
			layout.setCurrentScreenIndex(layout.getCurrentScreenIndex());
			layout.getChildAt(layout.getCurrentScreenIndex()).requestFocus();
		}
	}
}
