/*
 * Finishing the activity closes the whole speed-test screen, not just the result page.
 */
package com.obbemex.phoneassistant.network;

import android.view.View;

/**
 * 结果页的关闭按钮
 */
class ShowResultClickListener implements View.OnClickListener {
	private WebSiteActivity activity;

	ShowResultClickListener(WebSiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
