/*
 * ViewGroup that places its children side by side, one layout width apart, and shows one at a time
 * by scrolling horizontally. currentScreen holds the shown index. setToScreen clamps the index,
 * scrolls and tells the PageListener, while scrollToScreen and snapToScreen only scroll. onLayout
 * reapplies the scroll after each layout so the current page stays in view.
 */
package com.file.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obbemex.phoneassistant.activity.PageListener;

/**
 * 分页容器：每个子视图占满一屏，横向依次排列
 */
public class ScrollLayout extends ViewGroup {
	private int currentScreen;
	private PageListener pageListener;

	public ScrollLayout(Context context) {
		super(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the container's own specs, so it can be as large as the container.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i starts at i times the width; with a width of 1280, child 2 starts at 2560.
			child.layout(i * width, 0, i * width + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		scrollTo(currentScreen * width, 0);
	}

	public int getCurrentScreenIndex() {
		return currentScreen;
	}

	public void setCurrentScreenIndex(int index) {
		setToScreen(index);
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	public void setCurrentScreen(int index) {
		setToScreen(index);
	}

	/** 跳到指定页并通知监听者 */
	public void setToScreen(int index) {
		// Clamps to 0..childCount-1. With 3 children, 5 becomes 2 and -1 becomes 0; with no
		// children the result is 0.
		currentScreen = Math.max(0, Math.min(index, getChildCount() - 1));
		scrollTo(currentScreen * getWidth(), 0);
		if (pageListener != null) {
			pageListener.onPageSelected(currentScreen);
		}
	}

	/** 只滚动到指定页，页码由调用者更新 */
	public void scrollToScreen(int index) {
		// currentScreen is not updated here, so getCurrentScreen still returns the old page.
		int screen = Math.max(0, Math.min(index, getChildCount() - 1));
		scrollTo(screen * getWidth(), 0);
	}

	public void snapToScreen(int index) {
		scrollToScreen(index);
	}

	public void setPageListener(PageListener listener) {
		pageListener = listener;
	}
}
