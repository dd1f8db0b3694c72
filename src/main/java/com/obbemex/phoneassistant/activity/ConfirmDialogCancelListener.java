/*
 * Cancel button of the music delete dialog; it only dismisses the dialog and does not keep the
 * activity.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Dialog;
import android.view.View;

/** 不删除，关掉确认框 */
class ConfirmDialogCancelListener implements View.OnClickListener {
	private Dialog dialog;

	ConfirmDialogCancelListener(MusicActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
