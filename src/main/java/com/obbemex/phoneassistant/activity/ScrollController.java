/*
 * PageScrollHelper for the music page; attach just forwards to setScrollLayout, which focuses the
 * current page.
 */
package com.obbemex.phoneassistant.activity;

import com.file.view.ScrollLayout;

/** 音乐页的翻页助手 */
class ScrollController extends PageScrollHelper {
	ScrollController(MusicActivity activity) {
		super(activity);
	}

	final void attach(ScrollLayout layout) {
		setScrollLayout(layout);
	}
}
