/*
 * Provides static helpers for a file-manager screen: service and network checks, finding the
 * device IP, scanning a folder tree for APK files and describing each one, and downloading then
 * installing an APK. queryFilterAppInfo fills the shared listPath through getFileList and
 * getFileList2, reads each archive with getApkFileInfo, and leaves the count of uninstalled
 * packages in listsize. downStore must run before setStoreSDcard and installApk, because it sets
 * the static context, handler, id, httpUtils and downloadPath they read. FLAG is false from the
 * start of a download until its callback reports success or failure.
 */
package com.file.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.Button;

import com.file.entity.AppInfoData;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class StatusUtil {

	static HttpUtils httpUtils = null; 
	/**
	 * Accumulates matching .apk paths during a scan; queryFilterAppInfo creates or clears it
	 * before each scan.
	 */
	private static List<String> listPath = null;
	/**
	 * Number of uninstalled APKs found by the last queryFilterAppInfo call, which is also where
	 * they end in its result list.
	 */
	public static int listsize = 0;
	public static boolean FLAG = true;
	static int ids = 0;
	/**
	 * Target directory chosen by downStore, always ending in "/" so a file name can be appended
	 * directly.
	 */
	public static String downloadPath = "";
	static String path = null;
	
	/**
	 * 检测Service状态
	 * 
	 * @param mContext
	 * @param className
	 *            判断的服务名字
	 * @return true 在运行 false 不在运行
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(mContext.ACTIVITY_SERVICE);
		// At most 30 running services are returned, so a service outside that set reports as not
		// running.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			// Compares the fully qualified class name exactly.
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	
	/**
	 * 判断是否联网
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null) {
			// With no active network, getActiveNetworkInfo gives null and the method returns
			// false.
			return netInfo.isAvailable();
		}
		return false;
	}
	
	/**
	 * 获取本机IP
	 * @return
	 */
	public static String getLocalIP() {
		try {
			// Returns the first address on any interface that is neither loopback nor link-local,
			// so it can be IPv4 or IPv6 depending on enumeration order; null when none qualifies
			// or enumeration throws.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			;
		}
		return null;
	}

	
	/**
	 * 取得安装列表
	 * @param file
	 */
	public static void getFileList(java.io.File file) { 
		// listFiles gives null for a non-directory or an I/O error, which the loop condition
		// treats as empty.
		java.io.File[] files = file.listFiles(); 
		for (int i = 0; files != null && i < files.length; i++) { 
			java.io.File f = files[i]; 
				if (f.isFile()) { 
					// The suffix test ignores case, so both "game.apk" and "Game.APK" are
					// collected.
					if (f.getPath().toLowerCase().endsWith(".apk")) 
						listPath.add(f.getPath()); 
				} else if (f.isDirectory()) {
					// Subfolders go to getFileList2, which has the same body and recurses
					// depth-first through the whole tree.
					getFileList2(f); 
				}  
		} 
	} 
	/**
	 * 取得安装列表
	 * @param file
	 */
	public static void getFileList2(java.io.File file) { 
		java.io.File[] files = file.listFiles(); 
		for (int i = 0; files != null && i < files.length; i++) { 
			java.io.File f = files[i]; 
			if (f.isFile()) { 
				if (f.getPath().toLowerCase().endsWith(".apk")) 
					 listPath.add(f.getPath()); 
			} else if (f.isDirectory()) {
				getFileList2(f); 
			}  
		} 
	} 
	
	/**
	 * 判断APK是否已安装
	 * @param ctx
	 * @param pkgName
	 * @return false 安装 
	 */
	public static boolean isNotInstalled(Context ctx, String pkgName) {
		PackageInfo info = null;
		try {  
			info = ctx.getPackageManager().getPackageInfo(pkgName,   
					0);  
		}catch (PackageManager.NameNotFoundException e){  
			info = null;
			e.printStackTrace();  
		} 
		// A NameNotFoundException leaves info null, so true means no package with that name is
		// installed.
		return info == null;  
	}
	
	/**
	 * 获取APKFile Info
	 * @param apkPath
	 * @param cx
	 * @return
	 */
	public static AppInfoData getApkFileInfo(String apkPath, Context cx) {
		AppInfoData appInfo = null;
		File apkFile = new File(apkPath);
		// Returns null unless the path exists and ends in ".apk", ignoring case.
		if (!apkFile.exists() || !apkPath.toLowerCase().endsWith(".apk")) {
			System.out.println("文件路径不正确");
			return null;
		}
		String PATH_AssetManager = "android.content.res.AssetManager";
		try {
			// getPackageArchiveInfo parses the archive without installing it; a null result means
			// it could not be read as a package.
			PackageInfo pkgInfo = cx.getPackageManager().getPackageArchiveInfo(apkPath,
					PackageManager.GET_ACTIVITIES);
			if (pkgInfo == null || pkgInfo.applicationInfo == null) {
				return null;
			}
			ApplicationInfo info = pkgInfo.applicationInfo;
			// A new AssetManager is loaded with the APK via reflection, then wrapped in a
			// Resources that uses this device's display metrics and configuration, so icon and
			// label ids from the archive resolve as they would on this device.
			Class<?> assetMagCls = Class.forName(PATH_AssetManager);
			Object assetMag = assetMagCls.newInstance();
			Class<?>[] typeArgs = new Class<?>[1];
			typeArgs[0] = String.class;
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
					"addAssetPath", typeArgs);
			Object[] valueArgs = new Object[1];
			valueArgs[0] = apkPath;
			assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
			Resources res = cx.getResources();
			typeArgs = new Class<?>[3];
			typeArgs[0] = assetMag.getClass();
			typeArgs[1] = res.getDisplayMetrics().getClass();
			typeArgs[2] = res.getConfiguration().getClass();
			Constructor<?> resCt = Resources.class.getConstructor(typeArgs);
			valueArgs = new Object[3];
			valueArgs[0] = assetMag;
			valueArgs[1] = res.getDisplayMetrics();
			valueArgs[2] = res.getConfiguration();
			Resources apkRes = (Resources) resCt.newInstance(valueArgs);

			if (info != null) {
				appInfo = new AppInfoData();
				appInfo.setApppath(apkPath) ;
				// A resource id of 0 means the manifest gives none; the icon is then left unset.
				if (info.icon != 0) {
					Drawable icon = apkRes.getDrawable(info.icon);
					appInfo.setAppicon(icon);
				}
				if (info.labelRes != 0) {
					String label = (String) apkRes.getText(info.labelRes);
					appInfo.setAppname(label);
				}else {
                    // Without a label resource the file name minus its extension is used, for
                    // example "Foo.apk" becomes "Foo".
                    String apkName = apkFile.getName();
                    appInfo.setAppname(apkName.substring(0, apkName.lastIndexOf(".")));
				}
				String pk = info.packageName;
				appInfo.setApppackage(pk);
				appInfo.setInstal(!isNotInstalled(cx, pk));//false 未安装   true 安装
				appInfo.setSel(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			appInfo = null;
		}
		return appInfo; 
	}
	/**
	 * 获取未安装list的大小
	 * @return
	 */
	public static  int getAppSize(){
		return listsize;
	}
	
	/**
	 * queryFilterAppInfo (需要上下文和SdCard地址)
	 * 
	 * 获取所有APK文件信息
	 * 
	 * @param path
	 * @param cx
	 * @return
	 */
	public static List<AppInfoData> queryFilterAppInfo(Context cx, String path) {
		// Reset before scanning so getAppSize reports zero when no uninstalled APK is found.
		listsize = 0;
		List<AppInfoData> list = new ArrayList<AppInfoData>();
		List<AppInfoData> list1 = new ArrayList<AppInfoData>();
		if(listPath == null){
			listPath = new ArrayList<String>();
		}else{
			listPath.clear();
		}
		File file = new File(path); 
		getFileList(file); 
		for(int i = 0; i<listPath.size(); i++) {
			// Installed packages go to list and uninstalled ones to list1; unreadable archives are
			// dropped.
			AppInfoData appData = getApkFileInfo(listPath.get(i), cx);
			if(appData != null){
				if(appData.isInstal()){
					list.add(appData);
				}else{
					list1.add(appData);
				}
			}
		}
		// Uninstalled entries come first, then installed. For example, 2 uninstalled and 3
		// installed give 5 items with listsize 2; with none uninstalled the installed list is
		// returned and listsize stays 0.
		if(list1.size()>0){
			listsize = list1.size();
			if(list.size() > 0){
				list1.addAll(list);
			}
		}else{
			if(list.size() > 0){
				list1 = list;
			}
		}
		return list1;
	}


	/**
	 * 删除安装完成的APK包
	 * @param file
	 */
	public static void deleteFile(String file) {
		File realFile = new File(file);
		// The boolean result of delete is ignored.
		realFile.delete();
	}

	
	
	
	
	
	/**
	 * Context used later by installApk to start the installer; it holds whatever the last
	 * downStore call passed.
	 */
	private static Context cont;
	static Handler handler;
	public static void downStore(String apkUrl, Context cxt, Handler mHandler, int id) {
		ids = id;
		cont = cxt;
		handler = mHandler;
		httpUtils = new HttpUtils();
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// getSDCardEnableSize reports megabytes, so external storage is used only when
				// mounted with more than 10 MB free. Otherwise the fixed internal directory is
				// used after chmod 755 makes it traversable by other processes.
				if (getSDCardEnableSize() > 10) {
					downloadPath = android.os.Environment
							.getExternalStorageDirectory().getPath()
							+ "/fileManagement/";
				} else {
					// 将要保存文件的路径
					File file = new File("/data/data/tv.tv9ikan.app");
					Runtime.getRuntime().exec("chmod 755 " + file);
					downloadPath = "/data/data/tv.tv9ikan.app/fileManagement/";
				}
			} else {
				// 将要保存文件的路径
				File file = new File("/data/data/tv.tv9ikan.app");
				Runtime.getRuntime().exec("chmod 755 " + file);
				downloadPath = "/data/data/tv.tv9ikan.app/fileManagement/";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		FLAG = false;
		setStoreSDcard(apkUrl);
	}
	

	/**
	 * 获取SDCard剩余存储空间
	 * 
	 * @return
	 */
	public static double getSDCardEnableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs statfs = new StatFs(path.getPath());
		long blocSize = statfs.getBlockSize();
		long availaBlock = statfs.getAvailableBlocks();
		// Free bytes are available blocks times block size, divided by 1024 twice with integer
		// division. For example, 5120 blocks of 4096 bytes give 20,971,520 bytes, which is 20 MB.
		long nSDFreeSize = availaBlock * blocSize / 1024 / 1024;
		return nSDFreeSize;
	}

	static int progress;
	static File fileOutStore;
	
	/**
	 * 下载文件到存储器并安装
	 * 
	 * @param apkUrl
	 */
	private static void setStoreSDcard(final String apkUrl) {
		// 获取文件名称
		String name = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
		// 将要保存文件的路径
		File file = new File(downloadPath);
		path = downloadPath + name;
		fileOutStore = new File(path);
		// mkdir creates only the last directory level, so its parent must already exist.
		if (!file.exists()) {
			file.mkdir();
		}
		try {
			if (!fileOutStore.exists()) {
				fileOutStore.createNewFile();
			} else {
				// An existing file is removed and recreated, so each download starts from an empty
				// file.
				fileOutStore.delete();
				fileOutStore.createNewFile();
			}
			// Directory mode 755 and file mode 644 let other processes traverse the folder and
			// read the APK.
			Runtime.getRuntime().exec("chmod 755 " + file);
			Runtime.getRuntime().exec("chmod 644 " + fileOutStore);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This download's file, id and handler: a later downStore overwrites the static fields.
		final String target = path;
		final File out = fileOutStore;
		final int id = ids;
		final Handler h = handler;
		new Thread(){
			public void run() {
				httpUtils.download(apkUrl, target, true, true,
						new RequestCallBack<File>() {
							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								// Integer percentage, for example 350 of 1000 bytes gives 35. It
								// is sent as the long "count" together with this download's "ids"
								// to the handler captured at start.
								progress = (int) ((current * 100) / total);
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putLong("count", progress);
								bundle.putInt("ids", id);
								msg.setData(bundle);
								h.sendMessage(msg);
								super.onLoading(total, current, isUploading);
							}

							@Override
							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								FLAG = true;
								// Clears the busy flag and opens the downloaded file in the
								// package installer.
								installApk(out);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// Failure only clears the busy flag; no message reaches the
								// handler.
								FLAG = true;
							}
						});
			}
		}.start();
	}


	/**
	 *  安装文件
	 * @param apkFile 下载完成的文件
	 */
	static void installApk(File apkFile) {
		// ACTION_VIEW with the APK MIME type opens the system installer. FLAG_ACTIVITY_NEW_TASK
		// allows starting it from a context that is not an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cont.startActivity(intent);
	}
	
	public static void btnChangeBackground(Button btn, int id){
		btn.setBackgroundResource(id);
	}

	/**
	 * 获取本机IP：WiFi连接时取WiFi地址，否则取第一个非回环地址
	 */
	public static String getIP(Context context) {
		android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager) context
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// getIpAddress packs the address with the first octet in the lowest byte, so 0x0101A8C0
		// prints as 192.168.1.1. A value of 0 means no Wi-Fi address, and the method falls back to
		// getLocalIP.
		int ip = wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
		if (ip != 0) {
			return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
		}
		return getLocalIP();
	}
}
