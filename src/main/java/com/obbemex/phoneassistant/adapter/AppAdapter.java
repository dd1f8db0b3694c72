/*
 * List adapter for antivirus scan results: each row resolves the result's package name to an
 * installed app's label and icon through PackageManager and maps the result level to a Chinese
 * word. Rows come from the copy taken at construction, so later changes to the caller's list only
 * show through a new adapter.
 */
package com.obbemex.phoneassistant.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatro.sdks.cloudscan.AgjScanEngine;
import com.obbemex.phoneassistant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 杀毒扫描结果的列表行：应用图标、名称和安全等级
 */
public class AppAdapter extends BaseAdapter {
	private List<AgjScanEngine.ResultItem> items;
	private LayoutInflater inflater;
	private PackageManager pm;

	public AppAdapter(Context context, List<AgjScanEngine.ResultItem> items) {
		// 复制一份：扫描线程会在别的线程继续改动传入的列表
		this.items = new ArrayList<AgjScanEngine.ResultItem>(items);
		inflater = LayoutInflater.from(context);
		pm = context.getPackageManager();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so icon, name and level are all set on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.antivirus_item, null);
		}
		AgjScanEngine.ResultItem item = items.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.av_item_icon);
		TextView name = (TextView) convertView.findViewById(R.id.av_item_name);
		TextView level = (TextView) convertView.findViewById(R.id.av_item_level);
		try {
			ApplicationInfo info = pm.getApplicationInfo(item.pkgName, 0);
			name.setText(pm.getApplicationLabel(info));
			icon.setImageDrawable(pm.getApplicationIcon(info));
		} catch (PackageManager.NameNotFoundException e) {
			// The package is not installed: the raw package name is shown and the icon cleared, so
			// a recycled row does not keep another app's icon.
			name.setText(item.pkgName);
			icon.setImageDrawable(null);
		}
		switch (item.level) {
		case AgjScanEngine.TROJAN_LEVEL_SAFE:
			level.setText("安全");
			break;
		case AgjScanEngine.TROJAN_LEVEL_DANGER:
			level.setText("风险");
			break;
		case AgjScanEngine.TROJAN_LEVEL_TROJAN:
			level.setText("病毒");
			break;
		// Any level other than the three constants shows 未知.
		default:
			level.setText("未知");
			break;
		}
		return convertView;
	}
}
