/*
 * Downloads an APK with the xUtils HttpUtils library and forwards progress both to a
 * caller-supplied Handler and to the static RunDownApp listener. When the download finishes, it
 * renames the file, records it in appFile under the app name, and opens the system installer.
 * Storage defaults to a "rubbish" folder on external storage, and setPath switches it to a fixed
 * data-directory path when there is not enough space. isHave checks that same folder for an
 * earlier download.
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
import java.util.HashMap;

public class BaseDownActivity extends BaseActivity {
	private Handler handler;
	private File fileOutStore;
	/**
	 * Starts on external storage; setPath replaces it, and every later download and isHave lookup
	 * uses the new value.
	 */
	private String downloadPath = Environment.getExternalStorageDirectory()
			.getPath() + "/rubbish/";
	/**
	 * Cleared only by isHave, so the space check in downStore runs until isHave has been called
	 * once.
	 */
	private boolean firstCheck = true;
	private HttpUtils httpUtils = null;
	private int progress;
	private int ids = 0;
	private String path = null;
	/**
	 * Static and shared by all instances; it must be set through setRunDown before a download
	 * reports progress, or the callbacks throw NullPointerException.
	 */
	public static RunDownApp runDown;
	/**
	 * Maps an app name to its downloaded file, filled by isHave and by a successful download.
	 */
	public HashMap<String, File> appFile = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appFile = new HashMap<String, File>();
	}

	public void clearMap() {
		appFile.clear();
	}

	public static void setRunDown(RunDownApp listener) {
		runDown = listener;
	}

	private void setPath() {
		File file = new File("/data/data/com.obbemex.phoneassistant.activity");
		downloadPath = "/data/data/com.obbemex.phoneassistant.activity/rubbish/";
		try {

			Runtime.getRuntime().exec("chmod 711 " + file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void downStore(String apkUrl, String apkNames, Context cxt,
			Handler mHandler, int id) {
		this.ids = id;
		this.handler = mHandler;
		httpUtils = new HttpUtils();
		// With no mounted storage above 10 MB, the download folder moves to the data-directory
		// path.
		if (firstCheck) {
			if (!hasSDCardSpace()) {
				setPath();
			}
			hasSDCardSpace();
		}
		setStoreSDcard(apkUrl, apkNames);

	}

	private void setStoreSDcard(String apkUrl, String apkNames) {
		String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
		final String apkName = apkNames;
		final File file = new File(downloadPath);

		// Downloads first go to one of two fixed names chosen by id, then are renamed to the URL's
		// file name on success.
		if (ids == 0) {
			path = downloadPath + "ijiaZHUSHOU.apk";
		} else {
			path = downloadPath + "ijia.kkk";
		}
		fileOutStore = new File(path);
		if (file.exists()) {
		} else {
			file.mkdir();
		}
		try {
			// Any earlier file at the target path is deleted and recreated empty, so each download
			// starts from zero bytes.
			if (!fileOutStore.exists()) {
				fileOutStore.createNewFile();
			} else {
				fileOutStore.delete();
				fileOutStore.createNewFile();
			}
			Runtime.getRuntime().exec("chmod 755 " + file);
			Runtime.getRuntime().exec("chmod 644 " + fileOutStore);
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpUtils.download(apkUrl, path, true, true,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						int id = ids;
						// Example: total 2000 and current 500 give 25. Integer math truncates, and
						// a total of zero would throw ArithmeticException.
						progress = (int) (100 * current / total);
						Message msg2 = new Message();
						Bundle bundle = new Bundle();
						bundle.putLong("count", progress);
						bundle.putInt("ids", id);
						msg2.setData(bundle);
						handler.sendMessage(msg2);
						runDown.runApp(id, progress);
						super.onLoading(total, current, isUploading);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message msg2 = new Message();
						// A count of -1 marks failure for both the handler and the listener.
						msg2.getData().putLong("count", -1);
						msg2.getData().putInt("ids", ids);
						handler.sendMessage(msg2);
						runDown.runApp(ids, -1);
						onStartToast(R.drawable.toast_netexp);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// Renames to the URL's last path segment, the same name isHave looks for.
						final File file = new File(downloadPath + fileName);
						responseInfo.result.renameTo(file);
						appFile.put(apkName, file);
						System.out.println(apkName + "===============" + file);
						installApk(file);

					}
				});
	}

	public double getSDCardEnableSize() {

		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs statfs = new StatFs(path.getPath());
		// 获取block的SIZE
		long blocSize = statfs.getBlockSize();
		// 可使用的Block的数量
		long availaBlock = statfs.getAvailableBlocks();
		long nSDFreeSize = availaBlock * blocSize / 1024 / 1024;// 可用空间
		return nSDFreeSize;
	}

	private void installApk(File filename) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(filename),
				"application/vnd.android.package-archive");
		// Needed because the activity context may start the installer outside the current task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	public void putMap() {

	}

	/**
	 * Returns true and records the file when a file named after the URL's last segment, trimmed,
	 * already exists in the download folder.
	 */
	public boolean isHave(String apkNames, String apkUrl) {
		boolean ishave = false;
		String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1).trim();
		if (firstCheck) {
			hasSDCardSpace();
			firstCheck = false;
		}
		File filePath = new File(downloadPath + fileName);
		if (filePath.exists()) {
			appFile.put(apkNames, filePath);
			ishave = true;
		}
		return ishave;

	}

}
