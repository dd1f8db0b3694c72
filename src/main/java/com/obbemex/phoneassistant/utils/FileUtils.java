/*
 * Defines paths on external storage for the app's folder and creates its download and cache
 * directories once, when the class is first loaded. hasStorage reports whether external storage is
 * mounted. When write access is required, it goes through checkFsWritable, which creates the
 * requested subfolder if needed and tests that it can be written.
 */
package com.obbemex.phoneassistant.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static final String SDPATH = Environment
            .getExternalStorageDirectory() + File.separator;

    public static final String FILE_ROOT = SDPATH + "tv9ikan/";
    public static final String FILE_DOWNLOAD = FILE_ROOT + "download/";
    public static final String CACHE_FILE = FILE_ROOT + "cache/cache";

    public static final String APK_SUFFIX = ".apk";

    static {
        File downFile = new File(FILE_DOWNLOAD);
        if (!downFile.exists()) {
            downFile.mkdirs();
        }
        // CACHE_FILE is created with mkdirs, so it ends up as a directory named cache, not a file.
        downFile = new File(CACHE_FILE);
        if (!downFile.exists()) {
            downFile.mkdirs();
        }
    }

    // 目录不存在时尝试创建，再检查是否可写
    private static boolean checkFsWritable(String type) {
        String directoryName = SDPATH + type;
        File directory = new File(directoryName);
        if (!directory.isDirectory()) {
            if (!directory.mkdirs()) {
                return false;
            }
        }
        return directory.canWrite();
    }

    public static boolean createMyDir() {
        // An empty type makes checkFsWritable test SDPATH itself for writability.
        return hasStorage(true, "");
    }

    /**
     * 检测SD卡是否存在
     */
    public static boolean hasStorage(boolean requireWriteAccess, String type) {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return !requireWriteAccess || checkFsWritable(type);
        } else if (!requireWriteAccess
                && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
}
