package com.obbemex.phoneassistant.activity;

import com.file.view.ScrollLayout;

/**
 * After the pages are rebuilt, keeps the screen index on an existing page.
 */
class ScreenUpdater {
	private SoftManagerActivity activity;
	private ScrollLayout layout;

	ScreenUpdater(SoftManagerActivity activity) {
		this.activity = activity;
	}

	void bindLayout(ScrollLayout layout) {
		this.layout = layout;
		if (layout.getCurrentScreen() >= layout.getChildCount()) {
			layout.setCurrentScreen(layout.getChildCount() - 1);
		}
	}
}
