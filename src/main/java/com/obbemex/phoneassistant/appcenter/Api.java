/*
 * Holds shared server address constants and two mutable static values, and reports the free space
 * on external storage in megabytes.
 */
package com.obbemex.phoneassistant.appcenter;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class Api {
	
	public static final String HOST = "http://list.appcenter.example/pandoraweb-openapi/";
	//用于获取安装包的链接
	public static final String apk = HOST+"androidPHPApk/";
	
	public static Integer uidd = 0;
	public static long jd = 0;
	public static final String COVER_BASE_URL = "http://file.appcenter.example/files";
	
	// 外部存储的可用空间，单位MB
	public static double availableSpaceMb(){
		File path = Environment.getExternalStorageDirectory();
		StatFs statFs = new StatFs(path.getPath());
		long blockSize = statFs.getBlockSize();
		long blockCount = statFs.getBlockCount();
		long availCount = statFs.getAvailableBlocks();
		// The available block count times the block size gives bytes. The long divisions truncate
		// to whole megabytes before the result widens to double, so 1000 blocks of 4096 bytes
		// (4,096,000 bytes) give 3.0.
		return (availCount * blockSize )/1024/1024;
	}
}
