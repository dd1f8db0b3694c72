/*
 * Holds app-wide values as public static fields, shared by every component that reads or writes
 * them. The storage path and content URI are fixed when the class loads. Every other field is a
 * mutable counter, flag or collection with no synchronization and no volatile marking. Its value
 * is whatever another class last assigned.
 */
package com.obbemex.phoneassistant.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.file.entity.Gou;
import com.obbemex.phoneassistant.entity.LockInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Constants {
    /**
     * Evaluated once at class load, so a storage change afterwards is not reflected here or in
     * sdcard below.
     */
    public static final String SDCARDROOT = Environment
            .getExternalStorageDirectory().toString();
    /**
     * Content URI under the app's own authority, used to reach privacy data through a
     * ContentResolver.
     */
    public static final Uri PRIVACYURL = Uri.parse(
            "content://com.obbemex.phoneassistant/privacy");

    public static final String sdcard = Environment
            .getExternalStorageDirectory().toString();

    public static boolean stopnet = false;
    public static boolean stopclear = false;

    public static int k = 0;
    public static List<String> listPath;
    public static boolean picTag = true;
    public static boolean videoTag = true;
    public static boolean musicTag = true;
    public static int imageNum = 0;
    public static int videoNum = 0;
    public static int musicNum = 0;
    public static int apkNum = 0;
    public static int apkArea = 0;
    public static int imageArea = 0;
    public static int videoArea = 0;
    public static int musicArea = 0;
    public static Context mcontext = null;

    public static int lockNum = 0;
    /**
     * Only this collection starts non-null; listPath, gouList, gouMap and list stay null until
     * some code assigns them, so readers must check for null.
     */
    public static List<LockInfo> lockList = new ArrayList<LockInfo>();

    public static int counter = 0;

    public static List<Gou> gouList;

    public static Map<Integer, List<Gou>> gouMap;

    public static List<ActivityManager.RunningAppProcessInfo> list;
    public static ActivityManager activityManger = null;
    public static long rubishSize = 0;
    public static String cacheSize;

    public static String localSDTag;
}
