/*
 * Confirm handler shared by the video and package screens. Each constructor sets one activity
 * field and leaves the other null, and onClick branches on which one is set.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Dialog;
import android.view.View;

import com.obbemex.phoneassistant.R;

/** 确认删除（视频页和安装包页）：删掉勾选的文件，退出选择，重新扫描 */
class ConfirmOkClickListener implements View.OnClickListener {
	private VideoActivity videoActivity;
	private ApkActivity apkActivity;
	private Dialog dialog;

	ConfirmOkClickListener(VideoActivity activity, Dialog dialog) {
		this.videoActivity = activity;
		this.dialog = dialog;
	}

	ConfirmOkClickListener(ApkActivity activity, Dialog dialog) {
		this.apkActivity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Deletion runs before either screen leaves selection, so each rescan starts after
		// deleteChecked returns.
		MediaSelection.deleteChecked();
		dialog.dismiss();
		if (videoActivity != null) {
			MediaSelection.leave(videoActivity, R.id.action_delete_button, R.id.action_cancel_button);
			videoActivity.selectMode = 1;
			videoActivity.inSelectMode = false;
			videoActivity.showLoadingDialog();
			videoActivity.startScan();
		} else {
			MediaSelection.leave(apkActivity, R.id.delete_btn, R.id.cancel_btn);
			apkActivity.editMode = 1;
			apkActivity.inSelectMode = false;
			apkActivity.showLoadingDialog();
			apkActivity.startScan();
		}
	}
}
