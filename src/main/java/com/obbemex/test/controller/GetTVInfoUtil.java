/*
 * Reads device facts for display: the model and Android release from Build, total RAM from
 * /proc/meminfo, the CPU's top frequency, core count and name from sysfs and procfs, the screen
 * size from display metrics, a root check and free external storage. The methods are static and
 * independent and share no state. Several of them catch read failures and return a default ("", 0,
 * 1 or null) instead of throwing.
 */
package com.obbemex.test.controller;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 获取电视信息，cpuinfo_max_freq在/sys/devices/system/cpu/cpu目录中
 * @Description cpu信息
 */
public class GetTVInfoUtil {

	/**
	 * The kernel writes cpu0's top frequency here in kHz, so getMaxCpuFreq returns kHz, not MHz.
	 */
	private static final String kCpuInfoMaxFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";//最大cpu频率
	
	/**电视名称**/
	public static String getTVname() {
		String tvname = "";
		try {
			tvname = android.os.Build.MODEL;
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return tvname;
	}
	/**电视系统**/
	public static String getSystem() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	
	//获取系统运行内存，MB为单位
	public static long getTotalMemory(Context context) {
		String path = "/proc/meminfo";    
		long totalBytes=0;
		try {
			FileReader fr = new FileReader(path);
			BufferedReader reader = new BufferedReader(fr, 8192);
			String line = reader.readLine(); 
			// Only the first line is read, which on Linux is the MemTotal entry in kB; for
			// example, "MemTotal:    2048000 kB" splits on whitespace into fields[1] = 2048000.
			String[] fields = line.split("\\s+");
			for (String num : fields) {        
				Log.i(line, num + "\t");    
				}
			// Multiplying by 1024L gives bytes in long math, and the return divides by 1024 twice,
			// so 2048000 kB becomes 2000 MB; if the read fails, the result stays 0.
			totalBytes = Integer.valueOf(fields[1]).intValue() * 1024L;//取出内存容量，字节为单位
			reader.close();
			
		} catch (IOException e) {
		}
		System.out.println("总运存--->>>"+ totalBytes/1024/1024);
		return totalBytes/1024/1024;
	}
	
	/**取出cpu频率**/
	public static int getMaxCpuFreq() {
		int result = 0;
		FileReader fr = null;
		BufferedReader br = null;
		try {
			    fr = new FileReader(kCpuInfoMaxFreqFilePath);
	            br = new BufferedReader(fr);
	            String text = br.readLine();
	            // An empty file leaves result at 0, the same value returned when the file is
	            // missing.
	            if (text != null) {
	                result = Integer.parseInt(text.trim());
	            }
		} catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally
        {
        	if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
		return result;
	}
	/**CPU核数**/
	public static int getNumCores() {
		 //Private Class to display only CPU devices in the directory listing
		try {
	 // Pattern.matches needs the whole name to match, so cpu0 to cpu9 count but cpufreq, cpuidle
	 // and cpu10 do not.
	 class CpuFilter implements FileFilter {
	 @Override
	 public boolean accept(File pathname) {
	 //Check if filename is "cpu", followed by a single digit number
	 if(Pattern.matches("cpu[0-9]", pathname.getName())) {
	 return true;
	 }
         return false;
		 }
		}
	 //Get directory containing CPU info
	 File dir = new File("/sys/devices/system/cpu/");
	 File[] files = dir.listFiles(new CpuFilter());
	 // If listFiles returns null, the NullPointerException is caught below and 1 is returned.
	 return files.length;

     } catch(Exception e) {
	 //Default to return 1 core
	 e.printStackTrace();
	 return 1;

      }

	}

	/**当前屏幕分辨率**/
	public static String getResolution(Context context) {
	    DisplayMetrics dm = new DisplayMetrics();  
	    dm = context.getResources().getDisplayMetrics();  
	    int screenWidth = dm.widthPixels;  
	    int screenHeight = dm.heightPixels;
	    // A 1920 by 1080 display gives "1920*1080".
	    return String.valueOf(screenWidth)+"*"+String.valueOf(screenHeight);
	}

	/**是否已root：/system/bin或/system/xbin下有su**/
	public static boolean isRoot() {
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	/**CPU名称：/proc/cpuinfo第一行冒号后的文字**/
	public static String getCpuName() {
		try {
			BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String text = br.readLine();
			br.close();
			// The limit of 2 keeps any later colons in the name, so "Processor\t: ARMv7 rev 1"
			// yields "ARMv7 rev 1"; an empty file or a line with no colon and whitespace throws,
			// which is caught and gives null.
			return text.split(":\\s+", 2)[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**外部存储可用空间(GB)**/
	public static double getSD() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Available blocks times block size gives bytes, and three divisions by 1024 give GB; for
		// example, 1,000,000 blocks of 4096 bytes give about 3.81. Casting to double first keeps
		// the fraction.
		return (double) stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024 / 1024 / 1024;
	}

}
