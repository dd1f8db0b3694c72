/*
 * Button on the cleaning result screen that closes ClearMemoryActivity by calling finish().
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;

/**
 * Finished screen: closes it.
 */
class ResultFinishListener implements View.OnClickListener {
	private ClearMemoryActivity activity;

	ResultFinishListener(ClearMemoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
