/*
 * Backs one store page grid with up to PAGE_SIZE Apk entries from a shared list. The page's first
 * list index is fixed when the adapter is built, and each position is added to it.
 */
package com.obbemex.phoneassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.appcenter.Apk;

import java.util.List;

/**
 * 旧应用商店一页的应用（图标 + 名称）
 */
public class AppListAdapter extends BaseAdapter {
	public static final int PAGE_SIZE = 10;
	private List<Apk> apks;
	private int start;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	public AppListAdapter(Context context, List<Apk> apks, int page) {
		this.apks = apks;
		this.start = page * PAGE_SIZE;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// With 25 apks, page 2 starts at index 20 and shows 5 entries.
		return Math.min(PAGE_SIZE, apks.size() - start);
	}

	@Override
	public Object getItem(int position) {
		return apks.get(start + position);
	}

	@Override
	public long getItemId(int position) {
		return start + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.store_app_item, null);
		}
		Apk apk = apks.get(start + position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.store_app_icon);
		TextView name = (TextView) convertView.findViewById(R.id.store_app_name);
		name.setText(apk.apkName);
		// apkIconURL is appended directly to the server host, so it must be a path that starts
		// with a slash; BitmapUtils loads the resulting address into the icon view.
		bitmapUtils.display(icon, "http://pandora.gall.me" + apk.apkIconURL);
		return convertView;
	}
}
