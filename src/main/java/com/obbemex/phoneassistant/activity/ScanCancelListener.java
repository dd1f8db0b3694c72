package com.obbemex.phoneassistant.activity;

import android.view.View;

import com.obbemex.phoneassistant.utils.Constants;

/**
 * Cancel during the scan: stops the clean and closes the screen.
 */
class ScanCancelListener implements View.OnClickListener {
	private ClearMemoryActivity activity;

	ScanCancelListener(ClearMemoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Constants.stopclear = true;
		activity.finish();
	}
}
