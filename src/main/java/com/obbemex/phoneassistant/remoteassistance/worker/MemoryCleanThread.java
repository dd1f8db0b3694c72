package com.obbemex.phoneassistant.remoteassistance.worker;

import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;

import com.obbemex.phoneassistant.activity.ClearMemoryActivity;
import com.obbemex.phoneassistant.utils.Constants;
import com.obbemex.phoneassistant.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * One-key clean in three steps: background processes, app caches, then cache files on the
 * storage (a file in a folder named "cache" below the storage root, or ending in ".0"), which are deleted into Constants.listPath
 * and Constants.rubishSize (MB). Sends MSG_PROGRESS (arg1 percent, arg2 the step just finished)
 * and at the end MSG_DONE; Constants.stopclear stops it without MSG_DONE.
 */
public class MemoryCleanThread extends Thread {
	public static final int MSG_PROGRESS = 1;
	public static final int MSG_DONE = 2;
	public static final int STEP_CACHE = 1;
	public static final int STEP_TRASH = 2;

	private Handler handler;
	private ClearMemoryActivity activity;
	private long trashBytes;
	private int rootLength;

	public MemoryCleanThread(Handler handler, SoundPool soundPool, ClearMemoryActivity activity) {
		this.handler = handler;
		this.activity = activity;
		Constants.stopclear = false;
		Constants.listPath = new ArrayList<String>();
		Constants.rubishSize = 0;
	}

	@Override
	public void run() {
		Utils.clearAPP();
		if (!step(30, 0)) {
			return;
		}
		Constants.mcontext = activity.getApplicationContext();
		try {
			Utils.obtainPkgCacheSize();
		} catch (Exception e) {
			Log.e("MemoryCleanThread", "cache size unavailable", e);
		}
		if (!step(60, STEP_CACHE)) {
			return;
		}
		File root = new File(Constants.SDCARDROOT);
		rootLength = root.getPath().length();
		cleanTrash(root);
		Constants.rubishSize = trashBytes / 1024 / 1024;
		if (!step(100, STEP_TRASH)) {
			return;
		}
		handler.sendEmptyMessage(MSG_DONE);
	}

	private boolean step(int progress, int finished) {
		handler.obtainMessage(MSG_PROGRESS, progress, finished).sendToTarget();
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			return false;
		}
		return !Constants.stopclear;
	}

	private void cleanTrash(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length && !Constants.stopclear; i++) {
			if (files[i].isDirectory()) {
				cleanTrash(files[i]);
			} else {
				String path = files[i].getPath().substring(rootLength).toLowerCase();
				if (path.indexOf("/cache/") >= 0 || path.endsWith(".0")) {
					long size = files[i].length();
					if (files[i].delete()) {
						trashBytes += size;
						Constants.listPath.add(files[i].getPath());
					}
				}
			}
		}
	}
}
