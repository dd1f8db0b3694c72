/*
 * Click handler on the privacy screen that flips the clicked app's lock state in the activity's
 * DAO. It then refreshes that row's lock icon and the lock count. Without a stored password it
 * only opens the password dialog.
 */
package com.obbemex.phoneassistant.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.utils.Constants;

/**
 * Locks or unlocks the clicked app. Without a stored password it asks for one first and changes
 * nothing.
 */
class AppItemClickListener implements AdapterView.OnItemClickListener {
	private PrivacyActivity activity;

	AppItemClickListener(PrivacyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A stored password of 0 and an absent key both read as 0, so both open the password
		// dialog.
		if ("0".equals(activity.getSharedPreferences("pwd", Context.MODE_PRIVATE).getString("password", "0"))) {
			activity.showPasswordDialog(activity);
			return;
		}
		String pkgName = ((PackageInfo) parent.getItemAtPosition(position)).packageName;
		Cursor cursor = activity.dao.queryByName(activity, pkgName);
		boolean stored = cursor.moveToFirst();
		// An app with no row, or with islocked other than 1, becomes 1; a row with islocked 1
		// becomes 0 and unlocks.
		int locked = stored && cursor.getInt(cursor.getColumnIndex("islocked")) == 1 ? 0 : 1;
		cursor.close();
		com.obbemex.phoneassistant.entity.PackageInfo packageInfo = new com.obbemex.phoneassistant.entity.PackageInfo();
		packageInfo.setAppName(pkgName);
		packageInfo.setIsLocked(locked);
		// Whether a row was found chooses update or insert, so this handler inserts only for a
		// package with no row.
		if (stored) {
			activity.dao.update(activity, packageInfo);
		} else {
			activity.dao.insert(activity, packageInfo);
		}
		ImageView lockView = (ImageView) view.findViewById(R.id.app_lock);
		// The same icon is set every time; only its visibility shows the state.
		lockView.setBackgroundResource(R.drawable.ic_lock);
		lockView.setVisibility(locked == 1 ? View.VISIBLE : View.INVISIBLE);
		// The count is queried again rather than adjusted, then stored in Constants.lockNum and
		// shown.
		Cursor lockedApps = activity.dao.queryLocked(activity);
		Constants.lockNum = lockedApps.getCount();
		lockedApps.close();
		activity.lockCountText.setText(String.valueOf(Constants.lockNum));
	}
}
