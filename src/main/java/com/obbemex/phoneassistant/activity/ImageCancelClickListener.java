/*
 * Cancel button of the image page selection: hides the marks and the delete and cancel buttons,
 * clears every check and returns to browsing mode 1.
 */
package com.obbemex.phoneassistant.activity;

import android.view.View;

import com.obbemex.phoneassistant.R;

/** 取消：退出选择 */
class ImageCancelClickListener implements View.OnClickListener {
	private ImageActivity activity;

	ImageCancelClickListener(ImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MediaSelection.leave(activity, R.id.delete_button, R.id.cancel_button);
		activity.selectionMode = 1;
		activity.selectMode = false;
	}
}
