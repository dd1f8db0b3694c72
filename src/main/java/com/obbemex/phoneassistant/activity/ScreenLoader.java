/*
 * PageScrollHelper for the image page; it adds nothing to the base class.
 */
package com.obbemex.phoneassistant.activity;

/** 图片页的翻页助手 */
class ScreenLoader extends PageScrollHelper {
	ScreenLoader(ImageActivity activity) {
		super(activity);
	}
}
