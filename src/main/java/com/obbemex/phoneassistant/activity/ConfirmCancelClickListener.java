/*
 * Dismisses the confirmation dialog; the activity argument only selects the constructor and is not
 * stored.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Dialog;
import android.view.View;

/** 不删除，关掉确认框（视频页和安装包页） */
class ConfirmCancelClickListener implements View.OnClickListener {
	private Dialog dialog;

	ConfirmCancelClickListener(VideoActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	ConfirmCancelClickListener(ApkActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
