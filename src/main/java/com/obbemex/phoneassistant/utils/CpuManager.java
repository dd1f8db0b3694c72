/*
 * Reads device hardware figures for display. CPU name and current frequency come from kernel files
 * under /proc and /sys, RAM from /proc/meminfo and ActivityManager, and external storage size from
 * StatFs. Each method is static and independent, except that getTotalMemoryMB parses the raw line
 * getTotalMemory returns. The kernel-file readers print and swallow exceptions and return null or
 * "N/A" instead of throwing.
 */
package com.obbemex.phoneassistant.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class CpuManager {
    private static final String TAG = "CpuManager";

    /**
     * 获取CPU名字
     */
    public static String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();

            // Splits at the first colon followed by whitespace, so "Processor\t: ARMv7 rev 1"
            // yields "ARMv7 rev 1". A first line with no such colon, or an empty file, throws here
            // and is caught, giving null.
            String[] array = text.split(":\\s+", 2);
            return array[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取CPU当前频率
     */
    public static String getCurCpuFreq() {
        String result = "N/A";

        try {
            FileReader fr = new FileReader(
                    "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            BufferedReader br = new BufferedReader(fr);
            // Reads only cpu0's file and returns its first line trimmed, as the raw number the
            // kernel writes; any read failure leaves "N/A".
            String text = br.readLine();
            result = text.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取系统可用内存
     */
    public static String getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // An available size of zero returns null rather than a formatted "0", so callers must
        // handle null.
        return mi.availMem > 0 ? Formatter.formatFileSize(context, mi.availMem)
                : null;
    }

    /**
     * 将数值连续两次除以1024
     */
    public static String getKBToMB(String KBmemory) {
        // Integer division truncates: "2097152" gives "2" and "1572864" gives "1". A non-numeric
        // string throws NumberFormatException.
        return String.valueOf(Long.valueOf(KBmemory).longValue() / 1024 / 1024);
    }

    /**
     * 获取系统运营内存
     */
    public static String getTotalMemory() {
        String path = "/proc/meminfo";// 系统内存信息文件

        try {
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(
                    fr, 1024);
            return br.readLine();// 读取meminfo第一行，系统内存大小
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getTotalMemoryMB(String memory) {
        if (memory != null) {
            // Takes the text after the last colon, trims it and keeps the first space-separated
            // token. So "MemTotal:   1024000 kB" gives "1024000", which mb turns into "1.02".
            String value = memory.substring(memory.lastIndexOf(":") + 1, memory.length()).trim().split(" ")[0].trim();

            return AppSizeHelper.mb(Long.valueOf(value));
        }

        return null;

    }

    /**
     * @return 通过StatFs获取SD卡空间大小, 返回数据0=总空间，1=可用空间
     */
    public static long[] getSDCardMemory() {
        // Both entries stay 0 when external storage is not mounted.
        long[] sdCardInfo = new long[2];
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            // The int block size is widened to long here, so the products below are computed in
            // long and cannot overflow int on large cards.
            long bSize = sf.getBlockSize();
            long bCount = sf.getBlockCount();
            long availBlocks = sf.getAvailableBlocks();

            sdCardInfo[0] = bSize * bCount;// 总大小
            sdCardInfo[1] = bSize * availBlocks;// 可用大小
        }
        return sdCardInfo;
    }
}
