/*
 * Makes every scroll take a fixed time, whatever duration the caller asks for.
 */
package com.obbemex.phoneassistant.appuninstall;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定翻页时长的Scroller
 */
public class FixedSpeedScroller extends Scroller {
	/**
	 * Both startScroll overloads pass this 500 ms on, so the duration argument is always dropped.
	 */
	private int mDuration = 500;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
