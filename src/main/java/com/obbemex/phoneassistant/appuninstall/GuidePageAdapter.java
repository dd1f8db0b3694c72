/*
 * Feeds a ViewPager from a list of ready-made views. A page's view is added to the pager when it
 * is needed and removed when it is dropped, and the view itself serves as the page key.
 */
package com.obbemex.phoneassistant.appuninstall;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页适配器，每页一个视图
 */
public class GuidePageAdapter extends PagerAdapter {
	private List<View> views;

	public GuidePageAdapter() {
		this(new ArrayList<View>());
	}

	public GuidePageAdapter(List<View> views) {
		this.views = views;
	}

	/**
	 * The pager sees the new page only after the caller calls notifyDataSetChanged.
	 */
	public void addData(View view) {
		views.add(view);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
