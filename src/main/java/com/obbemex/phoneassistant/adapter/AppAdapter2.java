/*
 * Adapter for one page of the app lock grid, built by LoadAppsTask with the full installed list
 * and a page number; each getView inflates a fresh cell, loads icon and label, and shows the lock
 * drawable when the package name is in lockedNames. Every call appends one LockInfo to
 * Constants.lockList, so LoadAppsTask clears that list before building pages, and a cell built
 * twice is listed twice.
 */
package com.obbemex.phoneassistant.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.entity.LockInfo;
import com.obbemex.phoneassistant.utils.Constants;

import java.util.List;

/**
 * One page (10 apps) of the app lock grid: icon, label and a lock mark for locked packages. Every
 * item view made is recorded in Constants.lockList, which lock all / unlock all walk.
 */
public class AppAdapter2 extends BaseAdapter {
	private Context context;
	private List<PackageInfo> apps;
	private int page;
	private List<String> lockedNames;

	public AppAdapter2(Context context, List<PackageInfo> apps, int page, List<String> lockedNames) {
		this.context = context;
		this.apps = apps;
		this.page = page;
		this.lockedNames = lockedNames;
	}

	@Override
	public int getCount() {
		// Clamped to 0..10: with 23 apps, page 2 has 3 cells and page 3 has none rather than a
		// negative count.
		return Math.max(0, Math.min(10, apps.size() - page * 10));
	}

	@Override
	public Object getItem(int position) {
		// Position is page-relative: position 4 on page 1 is app 14.
		return apps.get(page * 10 + position);
	}

	@Override
	public long getItemId(int position) {
		return page * 10 + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PackageInfo info = (PackageInfo) getItem(position);
		PackageManager pm = context.getPackageManager();
		// convertView is not reused; a new cell is inflated on every call.
		View view = LayoutInflater.from(context).inflate(R.layout.privacy_app_item, null);
		ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
		TextView label = (TextView) view.findViewById(R.id.app_name);
		ImageView lockView = (ImageView) view.findViewById(R.id.app_lock);
		icon.setImageDrawable(info.applicationInfo.loadIcon(pm));
		label.setText(info.applicationInfo.loadLabel(pm));
		LockInfo lockInfo = new LockInfo();
		lockInfo.pkgName = info.packageName;
		// Matching is by package name; 1 means locked and 0 unlocked.
		lockInfo.isLocked = lockedNames.contains(info.packageName) ? 1 : 0;
		// The mark view is kept so code walking lockList can change it later.
		lockInfo.lock_iv = lockView;
		if (lockInfo.isLocked == 1) {
			lockView.setBackgroundResource(R.drawable.ic_lock);
			lockView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the mark's space, so the cell's layout does not shift.
			lockView.setVisibility(View.INVISIBLE);
		}
		Constants.lockList.add(lockInfo);
		return view;
	}
}
