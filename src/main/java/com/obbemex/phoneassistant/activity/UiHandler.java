/*
 * Runs on the main looper when StorageScanThread finishes: dismisses the loading dialog, formats
 * the four static counts into countText and toggles the empty notice.
 */
package com.obbemex.phoneassistant.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.utils.Constants;

/** 扫描结束：关掉等待框，显示各类文件数 */
class UiHandler extends Handler {
	private FileManagementActivity activity;

	UiHandler(FileManagementActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingDialog.dismiss();
		activity.countText.setText(activity.getString(R.string.fm_file_nums, Constants.imageNum,
				Constants.videoNum, Constants.musicNum, Constants.apkNum));
		// With 0 images, 0 videos, 0 music and 0 APKs the total is 0 and emptyText shows; any
		// other total sets it GONE, which frees its space.
		int total = Constants.imageNum + Constants.videoNum + Constants.musicNum + Constants.apkNum;
		activity.emptyText.setVisibility(total == 0 ? View.VISIBLE : View.GONE);
	}
}
