/*
 * Serves one page of up to ten LocalApk entries from a shared list to a grid, mapping each
 * position to list index page * 10 + position. getView reads through getItem, so both use the same
 * mapping.
 */
package com.obbemex.phoneassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.appuninstall.LocalApk;

import java.util.List;

/**
 * One page (10 apps) of the whole list: icon and label of each app.
 */
public class GridAdapter extends BaseAdapter {
	public final List<LocalApk> list;
	public final int page;
	private Context context;

	public GridAdapter(List<LocalApk> list, Context context, int page, boolean refresh) {
		this.list = list;
		this.context = context;
		this.page = page;
	}

	@Override
	public int getCount() {
		// Eleven apps give ten cells on page 0 and one on page 1; pages past the end report zero.
		return Math.max(0, Math.min(10, list.size() - page * 10));
	}

	@Override
	public Object getItem(int position) {
		return list.get(page * 10 + position);
	}

	@Override
	public long getItemId(int position) {
		return page * 10 + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused, and both icon and label are overwritten so no earlier app
		// shows through.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.soft_app_item, null);
		}
		LocalApk apk = (LocalApk) getItem(position);
		((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(apk.appIcon);
		((TextView) convertView.findViewById(R.id.app_name)).setText(apk.appLabel);
		return convertView;
	}
}
