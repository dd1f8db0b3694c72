/*
 * Shows a window of up to ten entries from a shared list of app maps as grid cells, one adapter
 * per page. Each map must carry an "icon" Drawable, an "appName" CharSequence and a "start"
 * Boolean. Positions are offsets inside the page and become list indexes as page * 10 + position.
 */
package com.obbemex.phoneassistant.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

import java.util.HashMap;
import java.util.List;

/**
 * One page (10 apps) of the boot-start list: icon, label and whether the app starts at boot.
 */
public class AppGridAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> appList;
	private int page;

	public AppGridAdapter(Context context, List<HashMap<String, Object>> appList, int page) {
		this.context = context;
		this.appList = appList;
		this.page = page;
	}

	@Override
	public int getCount() {
		// Counts what is left after the earlier pages, capped at ten and floored at zero: 23 apps
		// give 3 cells on page 2 and 0 on page 3.
		return Math.max(0, Math.min(10, appList.size() - page * 10));
	}

	@Override
	public Object getItem(int position) {
		return appList.get(page * 10 + position);
	}

	@Override
	public long getItemId(int position) {
		return page * 10 + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.apps_start_item, null);
		}
		// A recycled cell is reused, so icon, name and state are all overwritten here and no
		// earlier app shows through.
		HashMap<String, Object> map = appList.get(page * 10 + position);
		((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable((Drawable) map.get("icon"));
		((TextView) convertView.findViewById(R.id.app_name)).setText((CharSequence) map.get("appName"));
		((TextView) convertView.findViewById(R.id.app_state))
				.setText((Boolean) map.get("start") ? "已允许" : "已禁止");
		return convertView;
	}
}
