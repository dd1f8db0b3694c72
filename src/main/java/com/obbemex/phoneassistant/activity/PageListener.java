/*
 * Callback a pager calls with the number of the page it moved to.
 */
package com.obbemex.phoneassistant.activity;

/**
 * 页码变化监听
 */
public interface PageListener {
	void onPageSelected(int page);
}
