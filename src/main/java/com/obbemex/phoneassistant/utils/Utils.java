/*
 * Static helpers for the app's screens: network and install checks, a password dialog backed by
 * SharedPreferences, a file-operation dialog for image, music and video grids, memory and cache
 * readings, su-based root probes, background-process cleanup, drawable-to-bitmap conversion, and
 * downloading a file into an update folder on external storage. Several static fields carry state
 * between calls. pwd is read by showDialog and compared later inside its button handler.
 * fileBrowser is chosen by the latest showFileDialog call and reused by that dialog's callbacks.
 * cacheSize is reset by obtainPkgCacheSize and then summed by the stats observer as results arrive
 * asynchronously.
 */
package com.obbemex.phoneassistant.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.dlna.MyApplication;
import com.obbemex.phoneassistant.R;
import com.uvchip.common.FileCategory;
import com.uvchip.common.FileItem;
import com.uvchip.common.FileListener;
import com.uvchip.mediacenter.filebrowser.FileBrowser;
import com.uvchip.mediacenter.filebrowser.ImageFileBrowser;
import com.uvchip.mediacenter.filebrowser.MusicFileBrowser;
import com.uvchip.mediacenter.filebrowser.VideoFileBrowser;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.util.List;

public class Utils {

	private static final String TAG = null;
	
	/**
	 * Resolved once when the class loads; downLoad builds its target folder from it, while
	 * getSDCardPath queries the storage directory again on every call.
	 */
	static final String sdcard =  Environment.getExternalStorageDirectory().toString();//获取SDCard种的路径
	private SharedPreferences sharedPref;

	/**
	 * Shared by every showDialog call: each call overwrites it, and the positive-button handler
	 * compares the typed old password against whatever value it holds when clicked.
	 */
	static String pwd;

	//判断网络是否连
	public static boolean isNetworkConnected(Context context) {
		// A null context, or no active network, yields false; otherwise the result is the active
		// network's isAvailable flag.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	// 根据文件路径找出文件，并展示出来
	public static void openFile(File file, Context context) {
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		// NEW_TASK lets this be started from a non-Activity context such as the application
		// context, which startActivity otherwise rejects.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The MIME type is fixed to an Android package, so every file is offered to whichever
		// activity handles package installs, regardless of its extension.
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}

    // 未安装时返回 true
    public static boolean isNotInstalled(Context context, String packageName) {
        // Flags 0 asks only for basic info; NameNotFoundException is logged and leaves packageInfo
        // null, which becomes true.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return true;
        } else {
            return false;
        }
    }


	public static void showDialog(final Context context) {
		// Preferences file "pwd", key "password"; the default "0" stands for no password having
		// been set.
		SharedPreferences sharedPreferences = context.getSharedPreferences("pwd", Context.MODE_PRIVATE);
		pwd = null;
		if (sharedPreferences != null) {
			pwd = sharedPreferences.getString("password", "0");
		}
		Log.i(TAG, "----------------->" + !pwd.equals("0"));
		LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pwd_dialog, null);
		final EditText et_new_confirm_pwd = (EditText) root.findViewById(R.id.et_pwd_confirm);
		final EditText et_new_pwd = (EditText) root.findViewById(R.id.et_set_pwd);
		final EditText et_old_pwd = (EditText) root.findViewById(R.id.et_pwd_input);

		// Once a real password is stored, the old-password field gets a hint.
		if (!pwd.equals("0"))
			et_old_pwd.setHint("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");

		Log.i(TAG, "-------------------------" + et_new_confirm_pwd);
        new AlertDialog.Builder(context).setTitle(R.string.set_pwd_title)
                .setView(root).setPositiveButton(R.string.yes, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // All three fields must be non-empty, then old must equal pwd, then new
                        // must equal confirm. Example: on a fresh install pwd is "0", so typing
                        // old "0", new "1234", confirm "1234" stores "1234"; an empty old field
                        // shows pwd_no_null; new "1234" with confirm "12345" shows set_fail1.
                        if (et_old_pwd != null && !"".equals(et_old_pwd.getText().toString()) && et_new_pwd != null
                                && !"".equals(et_new_pwd.getText().toString())
                                && et_new_confirm_pwd != null && !"".equals(et_new_confirm_pwd.getText().toString())) {
                            if (et_old_pwd.getText().toString().equals(pwd)) {
                                if (et_new_pwd.getText().toString().equals(et_new_confirm_pwd.getText().toString())) {
                                    if (sharedPreferences != null) {
                                        // commit writes synchronously, so the value is saved
                                        // before the success toast appears.
                                        sharedPreferences.edit().putString("password", et_new_confirm_pwd.getText().toString()).commit();
                                        Utils.showMessage(context, context.getString(R.string.set_success));
                                    }
                                } else {
                                    Utils.showMessage(context, context.getString(R.string.set_fail1));
                                }
                            } else Utils.showMessage(context, context.getString(R.string.set_fail2));
                        } else Utils.showMessage(context, context.getString(R.string.pwd_no_null));
                    }
                }).setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
	}

	/**
	 * Keeps everything before the last slash and appends the new name, e.g. "/mnt/sdcard/a.jpg"
	 * with "b.jpg" gives "/mnt/sdcard/b.jpg"; a path with no slash makes lastIndexOf return -1 and
	 * substring throw.
	 */
	static String fixName(String path, String name) {

		int index = path.lastIndexOf("/");
		String dir = path.substring(0, index);
		return dir + "/" + name;

	}

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Shared across dialogs: open, rename and delete callbacks read this field when clicked, so a
	 * later showFileDialog call changes which browser they use.
	 */
	static FileBrowser fileBrowser;

	public static void showFileDialog(final FileItem fileItem, final Context context, final String type, final FileListener listener,
									  final GridView gridView, final ImageView noFileView) {
		// An unrecognised type leaves the previous browser in place, which is null if no dialog
		// has set one yet.
		if (type.equals("image"))
			fileBrowser = new ImageFileBrowser(context);
		else if (type.equals("music"))
			fileBrowser = new MusicFileBrowser(context);
		else if (type.equals("video"))
			fileBrowser = new VideoFileBrowser(context);
		final File file = new File(fileItem.getFileInfo().getPath());
		// The trailing slash is added here; the value is only handed on to refreshListItem.
		final String parentPath = file.getParentFile().getPath() + "/";
		// The menu dialog; each action opens its own dialog and then dismisses this one.
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.file_operate, null);
		ImageButton btn_open = (ImageButton) root.findViewById(R.id.btn_open);
		ImageButton btn_rename = (ImageButton) root.findViewById(R.id.btn_rename);
		ImageButton btn_delete = (ImageButton) root.findViewById(R.id.btn_delete);
		ImageButton btn_info = (ImageButton) root.findViewById(R.id.btn_info);
		btn_open.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fileBrowser.openItem(fileItem);
				dialog.dismiss();
			}
		});
		btn_rename.setOnClickListener(new OnClickListener() {
			// Assigned near the end of this onClick, after the inner listeners are built; they
			// only read it when clicked, by which time it is set.
			Dialog renameDialog;

			@Override
			public void onClick(View v) {
				View view1 = LayoutInflater.from(context).inflate(R.layout.vkdialog_edittext, null);
				Button confirm = (Button) view1.findViewById(R.id.vkdialog_confirm);
				Button cancle = (Button) view1.findViewById(R.id.vkdialog_cancel);
				final EditText text = (EditText) view1.findViewById(R.id.vkdialog_edit);
				text.setText(fileItem.getFileInfo().getName());
				confirm.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						renameDialog.dismiss();
						String newName = text.getText().toString();
						String newPath = fixName(file.getAbsolutePath(), newName);
						if (newPath != null && newPath.length() > 0) {
							// An existing target with a different name asks for confirmation
							// before renaming over it; if the typed name equals the current name
							// nothing happens.
							if (new File(newPath).exists()) {
								if (!newName.equals(file.getName()))
									new AlertDialog.Builder(context).setTitle(R.string.illegal_operation).setMessage(R.string.is_exist)
											.setPositiveButton(R.string.illegal_operation, new AlertDialog.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													file.renameTo(new File(newPath));
													refreshListItem(parentPath, fileBrowser, type, gridView, noFileView);
												}
											}).setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).show();
							} else {
								// No file at the target path, so the rename runs at once and the
								// grid reloads.
								file.renameTo(new File(newPath));
								refreshListItem(parentPath, fileBrowser, type, gridView, noFileView);
							}
						}
					}
				});
				cancle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						renameDialog.dismiss();
					}
				});
				renameDialog = new Dialog(context, R.style.MyDialog);
				renameDialog.setContentView(view1);
				renameDialog.show();
				dialog.dismiss();
			}
		});
		btn_delete.setOnClickListener(new OnClickListener() {
			// Same pattern as renameDialog: assigned after its button listeners are attached and
			// read only when they fire.
			Dialog deleteDialog;

			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(context).inflate(R.layout.vkdialog_decide, null);
				Button delete = (Button) view.findViewById(R.id.vkdialog_confirm);
				Button cancle = (Button) view.findViewById(R.id.vkdialog_cancel);
				delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The grid reloads right after the delete call, before the confirm dialog
						// closes.
						file.delete();
						refreshListItem(parentPath, fileBrowser, type, gridView, noFileView);
						deleteDialog.dismiss();
					}
				});

				cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
					}
				});

				deleteDialog = new Dialog(context, R.style.MyDialog);
				deleteDialog.setContentView(view);
				deleteDialog.show();
				dialog.dismiss();
			}
		});
		btn_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View detailView = LayoutInflater.from(context).inflate(R.layout.vkdialog_detail, null);
				TextView title = (TextView) detailView.findViewById(R.id.vkdialog_detail_title);
				TextView size = (TextView) detailView.findViewById(R.id.vkdialog_detail_size);
				TextView path = (TextView) detailView.findViewById(R.id.vkdialog_detail_path);
				TextView time = (TextView) detailView.findViewById(R.id.vkdialog_detail_time);
				title.setText(file.getName());
				// Integer division truncates: 2,621,440 bytes shows "2MB(2560kb)", and anything
				// under 1 MB shows "0MB".
				size.setText(Math.abs(file.length() / 1024 / 1024) + "MB(" + file.length() / 1024 + "kb)");
				path.setText(file.getAbsolutePath());
				// java.sql.Date prints only yyyy-mm-dd, so the time of day is not shown.
				time.setText(new Date(file.lastModified()) + "");
				Dialog detailDialog = new Dialog(context, R.style.MyDialog);
				detailDialog.setContentView(detailView);
				detailDialog.show();
				dialog.dismiss();
			}
		});
		dialog.setContentView(root);
		dialog.show();

	}

	/**
	 * Reloads the whole /mnt/ tree for the category matching type, passing the same browser as
	 * receiver and as last argument; an unrecognised type reloads nothing.
	 */
	static public void refreshListItem(String path, FileBrowser fileBrower, String type, GridView gridView, ImageView noFileView) {
		if (type.equals("image"))
			fileBrower.loadFiles(new File("/mnt/"), FileCategory.PICTURE, gridView, noFileView, fileBrower);
		else if (type.equals("music"))
			fileBrower.loadFiles(new File("/mnt/"), FileCategory.MUSIC, gridView, noFileView, fileBrower);
		else if (type.equals("video"))
			fileBrower.loadFiles(new File("/mnt/"), FileCategory.VIDEO, gridView, noFileView, fileBrower);
	}

	/**
	 * Same reload as the overload above, for callers that have no path.
	 */
	static public void refreshListItem(FileBrowser fileBrower, String type, GridView gridView, ImageView noFileView) {
		if (type.equals("image"))
			fileBrower.loadFiles(new File("/mnt/"), FileCategory.PICTURE, gridView, noFileView, fileBrower);
		else if (type.equals("music"))
			fileBrower.loadFiles(new File("/mnt/"), FileCategory.MUSIC, gridView, noFileView, fileBrower);
		else if (type.equals("video"))
			fileBrower.loadFiles(new File("/mnt/"), FileCategory.VIDEO, gridView, noFileView, fileBrower);
	}

	/**
	 * availMem is in bytes; dividing by 1,048,576 gives whole megabytes, truncated.
	 */
	public static long getAvailMemory(Context context) {// 获取android当前可用内存大小
		android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem / (1024 * 1024);
	}

	/**
	 * The first line of /proc/meminfo looks like "MemTotal:  2048000 kB"; splitting on whitespace
	 * gives ["MemTotal:", "2048000", "kB"], and 2048000 * 1024 bytes / 1048576 = 2000 MB. An
	 * IOException leaves the result 0.
	 */
	public static long getTotalMemory(Context context) {// 获取android总内存大小
		String meminfoPath = "/proc/meminfo";
		String firstLine;
		String[] array;
		long initial_memory = 0;
		try {
			FileReader fr = new FileReader(meminfoPath);
			BufferedReader reader = new BufferedReader(fr, 8192);
			firstLine = reader.readLine();// meminfo 第一行为总内存
			array = firstLine.split("\\s+");
			for (String string : array) {
				Log.i(firstLine, string + "\t");
			}
			// Multiplying by 1024L makes the product a long, so large kB values do not overflow
			// int.
			initial_memory = Integer.valueOf(array[1]).intValue() * 1024L;
			reader.close();
		} catch (IOException e) {
		}
		return initial_memory / (1024 * 1024);
	}

	/**
	 * requestWindowFeature has to run before the activity sets its content view, so callers must
	 * invoke this first in onCreate.
	 */
	public static void noTitleFullScreen(Activity myContext) {
		myContext.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		myContext.requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	public static boolean isChange = false;

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * The result only reflects whether starting "su" throws; the started process is neither waited
	 * on nor read.
	 */
	public static String isRoot() {
		String res = "notroot";
		try {
			Runtime.getRuntime().exec("su");
			res = "root";
		} catch (Exception e) {
		}
		return res;
	}

	public static boolean isRootFlag() {
		boolean flag = false;
		try {
			Runtime.getRuntime().exec("su");
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Runs "ls /data/" through Terminal; any line of output means true, and any exception means
	 * false.
	 */
	public static boolean isRooted() {
		boolean flag = false;
		try {
			DataInputStream dis = Terminal("ls /data/");
			String str = dis.readLine();
			if (str != null) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Writes the command and then "exit" into the su shell so that waitFor can return; the
	 * returned stream holds the command's standard output, read after the process ends.
	 */
	public static DataInputStream Terminal(String cmd) throws IOException,
			InterruptedException {
		Process process = Runtime.getRuntime().exec("su");
		OutputStream ops = process.getOutputStream();
		DataOutputStream dos = new DataOutputStream(ops);
		InputStream ips = process.getInputStream(); 
		DataInputStream dis = new DataInputStream(ips);
		dos.writeBytes(cmd + "\n");
		dos.flush();
		dos.writeBytes("exit\n"); 
		dos.flush();
		process.waitFor();
		return dis;
	}

	/**
	 * Clears cacheSize, then asks PackageManager through reflection for size stats of each package
	 * that is neither a system app nor an updated system app, skipping one hard-coded package
	 * name. Results arrive in mStatsObserver asynchronously, so cacheSize is complete only after
	 * every callback has run.
	 */
	public static void obtainPkgCacheSize() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		PackageManager pm = Constants.mcontext.getPackageManager();
		cacheSize = 0;
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {// 过滤出第三方应用
				String pkgName = packageInfo.applicationInfo.packageName;
				if (!pkgName.equalsIgnoreCase("com.obbemex.phoneassistant")) {
					try {
						Method method = pm.getClass().getDeclaredMethod("getPackageSizeInfo",
								new Class[] { String.class,IPackageStatsObserver.class });
						method.invoke(pm, new Object[] { pkgName,mStatsObserver });// 填写软件包名
					} catch (Exception e) {
						e.printStackTrace();
						// The catch-all rethrow still compiles because Java 7 precise rethrow
						// limits it to the checked exceptions declared above.
						throw e;
					}
				}
			}
		}

	}

	static int cacheSize;

	/**
	 * Each callback adds one package's cache bytes; the compound assignment narrows the long to
	 * int, so totals beyond int range wrap.
	 */
	private static IPackageStatsObserver.Stub mStatsObserver = new IPackageStatsObserver.Stub() {

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			cacheSize += pStats.cacheSize;
			Log.e("缓存大小", cacheSize + "");
		}

	};

	// 清理后台进程
	public static void clearAPP() {

		ActivityManager mActivityManager = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);

		List<RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();

		if (null != procList) {

			// 匹配系统运行中的进程

			for (int i = 0; i < procList.size(); i++) {
				RunningAppProcessInfo processInfo = procList.get(i);
				System.out.println("pid            " + processInfo.pid);
				System.out.println("processName              " + processInfo.processName);
				System.out.println("importance            " + processInfo.importance);
				// pkgList 得到该进程下运行的包名

				String[] pkgList = processInfo.pkgList;

				int importance = processInfo.importance;
				// Importance values grow as processes matter less, so only processes ranked below
				// service level (cached, background, empty) have their packages killed;
				// foreground, visible and service processes are left running.
				if (importance > RunningAppProcessInfo.IMPORTANCE_SERVICE)

					for (int j = 0; j < pkgList.length; j++) {

						// killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission.
						mActivityManager.killBackgroundProcesses(pkgList[j]);

					}

			}

		}

	}

	/**
	 * The bitmap takes the drawable's intrinsic size, using ARGB_8888 unless the drawable is
	 * opaque, otherwise RGB_565. Drawables that report -1, such as a plain color drawable, make
	 * createBitmap throw.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), drawable.getOpacity() != android.graphics.PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * A null url does nothing. Otherwise a background thread saves the stream under the name after
	 * the last slash, e.g. ".../app-1.2.apk" becomes sdcard/update/app-1.2.apk, then sends the
	 * handler a message carrying apkFilePath and fileName. Any exception is only logged, and no
	 * message is sent.
	 */
	public static void downLoad(final Context context, final String url, final Handler handler) {

		Log.i(TAG, url);

		if (url != null) {
			new Thread() {
				// Shadows the class TAG; it is never assigned, so it stays null.
				private String TAG;

				@Override
				public void run() {
					try {
						InputStream inputStream = HttpUtil.getInstance().getRespStream("get", url, null);
						Log.i(TAG, "hahhaah" + inputStream);
						String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());

						Log.i(TAG, fileName);
						Log.i(TAG, sdcard);
						File f = new File(sdcard + "/update/");
						if (!f.exists()) {
							f.mkdirs();

						}
						File file = new File(sdcard + "/update/" + fileName);
						FileOutputStream outputStream = new FileOutputStream(file);
						// Copies in 1 KB chunks until read returns -1 at end of stream.
						byte[] b = new byte[1024];
						while (true) {
							int i = inputStream.read(b);
							if (i == -1) {
								break;
							}
							outputStream.write(b, 0, i);
						}

						Message m = new Message();
						Bundle d = new Bundle();
						d.putString("apkFilePath", sdcard + "/update/" + fileName);
						d.putString("fileName", fileName);
						m.setData(d);
						// The message goes out before the output stream is flushed and closed.
						handler.sendMessage(m);
						outputStream.flush();
						outputStream.close();
						inputStream.close();
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}.start();
		}

	}

	/**
	 * Deletes every file whose extension matches "apk" ignoring case, recursing into
	 * subdirectories. The returned count covers only this directory's own files, because results
	 * of the recursive calls are discarded. A missing or empty directory returns 0.
	 */
	public static int deleteApk(String strPath) {
		int i = 0;
		File dir = new File(strPath);
		File[] files = getFilesOrder(dir);// 调用对文件名进行排序方法；
		if (files == null || files.length == 0)
			return i;
		for (int j = 0; j < files.length; j++) {
			File file = files[j];
			if (file.isDirectory()) {
				deleteApk(file.getAbsolutePath());
			} else if (file.isFile()) {

				String strFileName = file.getAbsolutePath();
				// 由后向前寻找第一个“.”并记录位置.
				int iSeats = strFileName.lastIndexOf(".");
				// 按找到的点的位置索引并获取后缀
				strFileName = strFileName.substring(iSeats + 1, strFileName.length());
				// 忽略大小写比较后缀
				if (strFileName.equalsIgnoreCase("apk")) {
					file.delete();
					i++;

				}

			}

		}
		return i;

	}

	/**
	 * Returns null for a path that does not exist, and also when listFiles returns null. Otherwise
	 * names are bubble-sorted ascending with case-sensitive String.compareTo, so "Z.apk" comes
	 * before "a.apk".
	 */
	public static File[] getFilesOrder(File dir) {
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				// 按文件名冒泡排序
				for (int i = 0; i < files.length; i++) {
					for (int j = 0; j < files.length - i - 1; j++) {
						if (files[j].getName().compareTo(files[j + 1].getName()) > 0) {
							File file = files[j];
							files[j] = files[j + 1];
							files[j + 1] = file;

						}
					}
				}
			}

			return files;
		}

		return null;
	}

}
