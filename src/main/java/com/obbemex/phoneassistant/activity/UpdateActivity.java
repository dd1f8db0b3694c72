/*
 * Downloads an APK over HTTP with xUtils, reports percentage progress to a caller-supplied
 * Handler, and on success renames the file after the URL's last path segment and opens the system
 * package installer on it. downStore is the entry point: it records the handler and id, may switch
 * downloadPath to an internal directory via setPath, then setStoreSDcard prepares the target file
 * and starts the download. The download callbacks read the shared fields ids, handler,
 * downloadPath and progress.
 */
package com.obbemex.phoneassistant.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.obbemex.phoneassistant.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

public class UpdateActivity extends BaseActivity {

	private File fileOutStore;
	private String downloadPath = Environment.getExternalStorageDirectory()
			.getPath() + "/rubbish/";
	private HttpUtils httpUtils = null;
	private Handler handler;
	/**
	 * Sent back in every progress message so the caller can tell downloads apart; overwritten by
	 * each downStore call.
	 */
	private int ids = 0;
	private String path = null;
	private int progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 使用应用内部目录下载，并修改权限为711（他人只能进入，不能读写）
	private void setPath() {
		File file = new File("/data/data/com.obbemex.phoneassistant.activity");
		downloadPath = "/data/data/com.obbemex.phoneassistant.activity" + "/"
				+ "rubbish" + "/";
		try {
			Runtime.getRuntime().exec("chmod 711 " + file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call replaces handler and ids, and the progress callback reads those fields at call
	 * time, so an earlier download still running would report with the newest values.
	 */
	public void downStore(String apkUrl, Context cxt, Handler mHandler, int id) {
		ids = id;
		handler = mHandler;
		httpUtils = new HttpUtils();
		if (!hasSDCardSpace()) {
			setPath();
		}
		setStoreSDcard(apkUrl);
	}

	/**
	 * 写入到SD卡执行的操作方法
	 */
	private void setStoreSDcard(String apkUrl) {
		// Everything after the last slash, e.g. a URL ending in /a/app.apk gives app.apk; this
		// name is used only for the rename after success.
		final String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
		File file = new File(downloadPath); // 获取目录的路径
		// Every download first lands under this one fixed name, which is deleted and recreated
		// below so it starts empty.
		path = downloadPath + "ijiaZHUSHOU" + ".apk";
		fileOutStore = new File(path); // 获取到文件的路径
		if (!file.exists()) { // 判断目录是否存在
			// mkdir creates only the last directory level, so the parent must already exist.
			file.mkdir();
		}
		try {
			if (!fileOutStore.exists()) { // 判断文件是否存在
				fileOutStore.createNewFile(); // 创建文件
			} else {
				fileOutStore.delete();
				fileOutStore.createNewFile();
			}
			Runtime.getRuntime().exec("chmod 755 " + file); // 修改文件属性755
			Runtime.getRuntime().exec("chmod 644 " + fileOutStore); // 修改文件属性644
		} catch (IOException e) {
			e.printStackTrace();
		}

		httpUtils.download(apkUrl, path, true, true,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						int id = ids;
						// Multiplying before dividing keeps the integer percentage from truncating
						// to 0, e.g. 500 of 2000 bytes gives 50000 / 2000 = 25.
						progress = (int) (current * 100 / total);
						Message msg2 = new Message();
						Bundle bundle = new Bundle();
						// Stored as a long under count beside the id; the message's what is left
						// at 0.
						bundle.putLong("count", progress);
						bundle.putInt("ids", id);
						msg2.setData(bundle);
						handler.sendMessage(msg2);
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						File file = new File(downloadPath + fileName);// 下载完成的文件
						responseInfo.result.renameTo(file);
						installApk(file);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						onStartToast(R.drawable.toast_netexp);
					}
				});
	}

	/**
	 * 获得当前SDCARD的可用空间（MB）
	 */
	@Override
	public double getSDCardEnableSize() {
		File sdCardPath = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(sdCardPath.getPath());
		long blockSize = sf.getBlockSize();
		long availableBlocks = sf.getAvailableBlocks();
		// Integer division truncates before the value becomes a double, e.g. 1,000,000 free blocks
		// of 4096 bytes give 3906, not 3906.25.
		long nSDFreeSize = availableBlocks * blockSize / 1024 / 1024;
		return nSDFreeSize;
	}

	/**
	 * 安装APK文件
	 */
	private void installApk(File filename) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(filename),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

}
