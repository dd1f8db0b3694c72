/*
 * Confirm button of the image delete dialog: it deletes the checked files, closes the dialog,
 * leaves selection mode and starts a rescan behind the loading dialog.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Dialog;
import android.view.View;

import com.obbemex.phoneassistant.R;

/** 确认删除：删掉勾选的文件，退出选择，重新扫描 */
class DialogConfirmListener implements View.OnClickListener {
	private ImageActivity activity;
	private Dialog dialog;

	DialogConfirmListener(ImageActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Deletion must come before leave(), which clears every tagGou flag; in the other order
		// nothing would be deleted.
		MediaSelection.deleteChecked();
		dialog.dismiss();
		MediaSelection.leave(activity, R.id.delete_button, R.id.cancel_button);
		// Mode 1 is browsing, where a tap opens the file.
		activity.selectionMode = 1;
		activity.selectMode = false;
		activity.showLoadingDialog();
		activity.startScan();
	}
}
