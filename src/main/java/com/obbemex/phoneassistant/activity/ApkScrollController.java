/*
 * PageScrollHelper subclass whose bindScrollLayout passes the layout on to setScrollLayout.
 */
package com.obbemex.phoneassistant.activity;

import com.file.view.ScrollLayout;

/** 安装包页的翻页助手 */
class ApkScrollController extends PageScrollHelper {
	ApkScrollController(ApkActivity activity) {
		super(activity);
	}

	final void bindScrollLayout(ScrollLayout layout) {
		setScrollLayout(layout);
	}
}
