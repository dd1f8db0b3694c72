/*
 * Loads the app lock screen in two phases: the background phase returns the locked names, and
 * onPostExecute, on the UI thread, rebuilds the grid pages and the page control from
 * activity.installedApps.
 */
package com.obbemex.phoneassistant.activity;

import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.widget.GridView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.adapter.AppAdapter2;
import com.obbemex.phoneassistant.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores new packages as unlocked and reads the locked names in the background, then builds the
 * app lock pages (10 apps each, 5 columns) and closes the loading dialog.
 */
class LoadAppsTask extends AsyncTask<String, Integer, List<String>> {
	private PrivacyActivity activity;

	LoadAppsTask(PrivacyActivity activity, byte mode) {
		this.activity = activity;
	}

	@Override
	protected List<String> doInBackground(String... params) {
		// Runs before the query, so packages stored by the sync are already in the table when the
		// locked names are read.
		PrivacyActivity.syncPackages(activity);
		List<String> lockedNames = new ArrayList<String>();
		Cursor cursor = activity.dao.queryLocked(activity);
		while (cursor.moveToNext()) {
			// Names come from the appname column; AppAdapter2 checks package names against this
			// list.
			lockedNames.add(cursor.getString(cursor.getColumnIndex("appname")));
		}
		cursor.close();
		return lockedNames;
	}

	@Override
	protected void onPostExecute(List<String> lockedNames) {
		// The SoundPool is created only on the first load and kept on the activity for later
		// reloads.
		if (activity.soundPool == null) {
			activity.soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		}
		// Cleared first because every AppAdapter2.getView appends a LockInfo; otherwise entries
		// from the previous build would remain.
		Constants.lockList.clear();
		activity.pageLayout.removeAllViews();
		activity.pages.clear();
		// Float division rounds partial pages up: 23 apps give 2.3, so 3 pages; with no apps the
		// loop builds no grid.
		activity.pageCount = (int) Math.ceil(activity.installedApps.size() / 10f);
		for (int page = 0; page < activity.pageCount; page++) {
			GridView grid = new GridView(activity);
			// appAdapter is overwritten on each pass, so it ends up holding the last page's
			// adapter.
			activity.appAdapter = new AppAdapter2(activity, activity.installedApps, page, lockedNames);
			grid.setAdapter(activity.appAdapter);
			grid.setNumColumns(5);
			grid.setVerticalScrollBarEnabled(false);
			grid.setSelector(R.drawable.focus_block_large);
			grid.setOnItemClickListener(activity.itemClickListener);
			activity.pageLayout.addView(grid);
			activity.pages.add(grid);
		}
		activity.pageControl.bindLayout(activity.pageLayout, activity.pageCount);
		activity.updatePageButtons();
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		PrivacyActivity.clearFirstRun(activity);
	}
}
