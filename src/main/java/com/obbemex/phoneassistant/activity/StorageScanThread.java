/*
 * Collects files under /mnt/ on a background thread, counts them by extension into four static
 * Constants counters, then signals uiHandler, which reads those counters on the main thread.
 */
package com.obbemex.phoneassistant.activity;

import com.obbemex.phoneassistant.utils.Constants;

import java.io.File;
import java.util.List;

/** 扫描 /mnt/ 下的媒体文件，按类别计数后通知 uiHandler */
class StorageScanThread extends Thread {
	private FileManagementActivity activity;

	StorageScanThread(FileManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<File> files = FileManagementActivity.collectMediaFiles(new File("/mnt/")).get(0);
		// Reset before counting so a rescan does not add to earlier totals.
		Constants.imageNum = 0;
		Constants.videoNum = 0;
		Constants.musicNum = 0;
		Constants.apkNum = 0;
		for (File file : files) {
			// Lower-cased so extensions match in any case: Photo.JPG counts as an image.
			String name = file.getName().toLowerCase();
			if (name.endsWith(".apk")) {
				Constants.apkNum++;
			} else if (name.endsWith(".mp3") || name.endsWith(".wma") || name.endsWith(".wav")) {
				Constants.musicNum++;
			} else if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg")
					|| name.endsWith(".gif") || name.endsWith(".bmp")) {
				Constants.imageNum++;
			} else {
				// Anything not matched above, whatever its extension, is counted as video.
				Constants.videoNum++;
			}
		}
		activity.uiHandler.sendEmptyMessage(0);
	}
}
