/*
 * Reports itself as always focused, so the marquee keeps scrolling without real focus; a repeat
 * limit of -1 loops it forever.
 */
package com.obbemex.util;

import android.content.Context;
import android.widget.TextView;

/**
 * 跑马灯文字：始终视为有焦点，文字循环滚动
 */
public class CirculateTextView extends TextView {

	public CirculateTextView(Context context) {
		super(context);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
