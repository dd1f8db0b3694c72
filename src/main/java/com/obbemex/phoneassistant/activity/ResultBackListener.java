package com.obbemex.phoneassistant.activity;

import android.view.View;

/**
 * Result step: goes on to the finished screen.
 */
class ResultBackListener implements View.OnClickListener {
	private ClearMemoryActivity activity;

	ResultBackListener(ClearMemoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showTrashResult();
	}
}
