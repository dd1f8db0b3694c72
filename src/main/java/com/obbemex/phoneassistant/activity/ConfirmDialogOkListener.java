/*
 * Confirm button of the music delete dialog.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Dialog;
import android.view.View;

import com.obbemex.phoneassistant.R;

/** 确认删除：删掉勾选的文件，退出选择，重新扫描 */
class ConfirmDialogOkListener implements View.OnClickListener {
	private MusicActivity activity;
	private Dialog dialog;

	ConfirmDialogOkListener(MusicActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Files are deleted before the dialog closes and the rescan starts, so the new scan runs
		// after deleteChecked returns.
		MediaSelection.deleteChecked();
		dialog.dismiss();
		MediaSelection.leave(activity, R.id.sure, R.id.music_unsure);
		// Resets the music screen's mode and editing flags before the loading dialog and rescan.
		activity.mode = 1;
		activity.editing = false;
		activity.showLoadingDialog();
		activity.startScan();
	}
}
