/*
 * Keeps the selected adapter position and reorders child drawing so that cell is drawn last, on
 * top of its neighbours.
 */
package com.obbemex.test.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 记住当前选中的格子，并把它画在最上层，选中框不被相邻格子盖住
 */
public class MyGridView extends GridView {
	private int position = 0;

	public MyGridView(Context context) {
		super(context);
		setChildrenDrawingOrderEnabled(true);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildrenDrawingOrderEnabled(true);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setChildrenDrawingOrderEnabled(true);
	}

	public void setCurrentPosition(int pos) {
		position = pos;
		invalidate();
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// With 5 children and the selected child at index 2, the draw order is 0, 1, 3, 4, 2; a
		// selection outside the visible children keeps the normal order.
		int selected = position - getFirstVisiblePosition();
		if (selected < 0 || selected >= childCount) {
			return i;
		}
		if (i == childCount - 1) {
			return selected;
		}
		return i >= selected ? i + 1 : i;
	}
}
