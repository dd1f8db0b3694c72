/*
 * On the broadcast it replaces FileManagementActivity's static fileGroups and fileList with new
 * empty lists, then starts a StorageScanThread that recounts the media files and reports to
 * uiHandler.
 */
package com.obbemex.phoneassistant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 收到 com.rooney.filemana 时重新扫描 */
class FileManaReceiver extends BroadcastReceiver {
	private FileManagementActivity activity;

	FileManaReceiver(FileManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Anything reading these static fields from now on sees the new empty lists, not the
		// previous scan's contents.
		FileManagementActivity.fileGroups = new ArrayList<List<File>>();
		FileManagementActivity.fileList = new ArrayList<File>();
		new StorageScanThread(activity).start();
	}
}
