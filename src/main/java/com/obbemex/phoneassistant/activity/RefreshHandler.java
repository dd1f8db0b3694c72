/*
 * Receives the music scan result, dismisses the loading dialog, builds the pages from the file
 * list in msg.obj and shows the count.
 */
package com.obbemex.phoneassistant.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbemex.phoneassistant.R;

import java.io.File;
import java.util.List;

/** 扫描结束：关掉等待框，建出分页，显示文件数 */
class RefreshHandler extends Handler {
	private MusicActivity activity;

	RefreshHandler(MusicActivity activity) {
		// Bound to the main looper so the view updates run on the UI thread even though ScanThread
		// sends from a background thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingDialog.dismiss();
		List<File> list = (List<File>) msg.obj;
		MusicActivity.buildPages(activity, list);
		activity.countText.setText(activity.getString(R.string.media_count, list.size()));
	}
}
