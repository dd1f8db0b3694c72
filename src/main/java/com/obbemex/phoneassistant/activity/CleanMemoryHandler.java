/*
 * Handler for the memory clean thread's messages; arg1 carries the progress and arg2 the step just
 * finished.
 */
package com.obbemex.phoneassistant.activity;

import android.os.Handler;
import android.os.Message;

import com.obbemex.phoneassistant.remoteassistance.worker.MemoryCleanThread;

/**
 * Shows the clean's progress and finished steps, then its result; nothing once the screen closes.
 */
class CleanMemoryHandler extends Handler {
	private ClearMemoryActivity activity;

	CleanMemoryHandler(ClearMemoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after finish are dropped, so the views of a closing screen are not
		// touched.
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == MemoryCleanThread.MSG_PROGRESS) {
			activity.progressBar.setProgress(msg.arg1);
			// Steps other than cache and trash only move the progress bar.
			if (msg.arg2 == MemoryCleanThread.STEP_CACHE) {
				activity.cacheResultView.setText("缓存文件检测完成");
			} else if (msg.arg2 == MemoryCleanThread.STEP_TRASH) {
				activity.trashResultView.setText("垃圾文件检测完成");
			}
		} else if (msg.what == MemoryCleanThread.MSG_DONE) {
			activity.showCacheResult();
		}
	}
}
