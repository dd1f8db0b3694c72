/*
 * Click handler on the boot-start screen that reads the row map's start flag and packageName and
 * passes both to changeBootStart.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * A click switches the app's boot start on or off.
 */
class AppItemClickListener2 implements AdapterView.OnItemClickListener {
	private AppsStartActivity activity;

	AppItemClickListener2(AppsStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
		// A row without a start value unboxes null and throws NullPointerException.
		activity.changeBootStart((Boolean) map.get("start"), (String) map.get("packageName"));
	}
}
