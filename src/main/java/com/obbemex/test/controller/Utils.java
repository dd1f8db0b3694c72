/*
 * Downloads an APK from a URL into external storage or an app data folder, reports percent
 * progress to the caller's Handler and opens the system installer when the download is done; it
 * also has helpers for package presence and free space. downStore must run first, because it
 * stores the context, handler, id and HttpUtils in static fields that setStoreSDcard, its
 * background callbacks and installApk read later. FLAG is false while a download is in flight. A
 * new downStore call overwrites the shared statics that an earlier download's callbacks still
 * read.
 */
package com.obbemex.test.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

public class Utils {

	private static Context cont;
	public static boolean Tag = true;
	public static String downloadPath = "";
	static HttpUtils httpUtils = null;
	public static boolean FLAG = true;
	static File fileOutStore;
	static Handler handler;
	static int ids = 0;
	static int progress;
	static String path = null;
	 public static boolean sDebug;
	 public static  String  sLogTag;
	 /**
	  * Picks downloadPath before starting: external storage when it is mounted with more than 10
	  * MB free, otherwise the app data folder after a chmod 755. If exec throws, the exception is
	  * printed, the assignment after it is skipped, and the download starts with the previous
	  * downloadPath.
	  */
	 public static void downStore(final String apkUrl, Context cxt,
             Handler mHandler, int id) 
	 {
			//当下载apk时，赋值此id，随下载进度消息发送
			ids = id;
			cont = cxt;
			handler = mHandler;
			httpUtils = new HttpUtils();
			try {
	            if (Environment.getExternalStorageState().equals(    
	                    Environment.MEDIA_MOUNTED)) {       
	                //1.sd卡 2.只有内存
	            	if(getSDCardEnableSize() > 10) //sd卡可用空间大于10M
	                {
	                    downloadPath = Environment.getExternalStorageDirectory()      
	                            .getPath() + "/rubbish/";   
	                    
	            	}
	            	else{
	            		File file2 = new File("/data/data/tv.tv9ikan.app");//增加读取权限
	    				Runtime.getRuntime().exec("chmod 755 " + file2);
	            		downloadPath = "/data/data/tv.tv9ikan.app/rubbish/" ;
	            	}
	            }else{
	            	File file2 = new File("/data/data/tv.tv9ikan.app");//增加读取权限
    				Runtime.getRuntime().exec("chmod 755 " + file2);
	            	downloadPath = "/data/data/tv.tv9ikan.app/rubbish/" ;
	            }
	        } 
	        catch (IOException e) {
	            e.printStackTrace();
	        }
	        	// Cleared before the download is queued; only the onFailure and onSuccess
	        	// callbacks set it back to true.
	        	FLAG = false;
	    		setStoreSDcard(apkUrl);
	}
	
	 
	
	
	/**
	 * 下载apk，完成后安装
	 * */
	private static void setStoreSDcard(final String apkUrl) {
		
		// The name is the text after the last '/', so a URL ending in /files/app.apk gives
		// app.apk; id 5 saves under a fixed name instead.
		String fileName = apkUrl.substring((apkUrl.lastIndexOf("/") + 1));
		File file = new File(downloadPath);
		if(ids == 5){
			path = downloadPath + "ijia_market.apk";
		}else{
			path = downloadPath+ fileName;
		}
		fileOutStore = new File(path);
		 
		 if (!file.exists()) {
		        // mkdir creates only the last directory, so the parent of downloadPath must
		        // already exist.
		        file.mkdir();
		}
		    
		try {
		    // Any earlier file at the path is replaced by an empty one before the download.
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
		
		 new Thread()
	        {
	        	@Override
	        	public void run() {
	        		httpUtils.download(apkUrl, path, true, true, new RequestCallBack<File>() {
	        			//断点续传，自动重命名
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							// The percent is computed in long math before the cast, so 512 of 2048
							// bytes gives 25; it is sent as a long under "count" with the download
							// id under "ids".
							progress = (int) (current * 100 / total);
							Message msg2 = new Message();
							Bundle bundle = new Bundle();
							bundle.putLong("count", progress);
							bundle.putInt("ids", ids);
							msg2.setData(bundle);
							handler.sendMessage(msg2);
							
							super.onLoading(total, current, isUploading);
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							FLAG = true;
						}
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							FLAG = true;
							// Installs the File chosen in setStoreSDcard, which a later downStore
							// call may have replaced.
							installApk(fileOutStore);
						}
					});
	        	}
	        }.start();
			
			
	}
	
	
	
	/**检查安装**/
	public static boolean isInstall(String packagename, Context context) {
		PackageInfo packageInfo;
		try {
			// Presence is judged only by whether this lookup throws, as it does for an unknown
			// package name.
			packageInfo = context.getPackageManager().getPackageInfo(
					packagename, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	    /**
	     * 
	     * 获取SD卡的剩余空间
	     * @return 剩余空间，MB为单位
	     */
	    public static double getSDCardEnableSize() {
	    	
	    	File path = Environment.getExternalStorageDirectory();
		    StatFs statfs = new StatFs(path.getPath());
		    long blockSize = statfs.getBlockSize();
		    long freeBlocks = statfs.getAvailableBlocks();
		    // Integer math in bytes and then MB drops the remainder before widening to double, so
		    // 25600 free blocks of 4096 bytes give 100.0.
		    long nSDFreeSize = freeBlocks * blockSize/1024/1024;
		    return nSDFreeSize;
			
	    }
	    
	    
	    
	    
	    
	    
	    /***
		 * 安装apk
		 * 
		 * @param filename
		 */
		static void installApk(File filename) {
			// Starts the installer in a new task because cont need not be an Activity; downStore
			// must have run so that cont is set.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(filename),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cont.startActivity(intent);
		}
		
		
	    
	    
	    
	    
		  
	
	
	
}
