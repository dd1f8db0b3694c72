/*
 * Scores this device's hardware and compares it with a reference configuration fetched over HTTP.
 * ui() reads the local system version, CPU core count, memory, storage and screen size, shows
 * them, and lowers score from 100 for each one below its thresholds; it also shows the ADB and su
 * status, which do not change the score. getMoredevice() then fetches the reference values as JSON
 * and shows them, and judgePk() sets a more-than, less-than or equal icon for each row from the
 * local values that ui() left in fields.
 */
package com.obbemex.test.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;
import com.obbemex.test.controller.GetTVInfoUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreDetectionActivity extends BaseActivity {
	private TextView results, version_code, cpu_to, memory_to, space_to,
			adb_to, root_to,version_code2,dpi,dpi2,cpu_to2,memory_to2,space_to2,adbPk,rootPk;
	private Intent intent;
	private ImageView versionPk,dpiPk,cpuPk,memoryPk,spacePk;
	/**
	 * Five checks each take off 0, 2 or 3: version, cores, memory, storage and screen, so the
	 * shown score ranges from 85 to 100.
	 */
	private int score = 100;
	/**
	 * Reference memory in gigabytes as sent by the server; judgePk multiplies it by 1024 before
	 * comparing it with the local total, which ui() shows with an MB suffix.
	 */
	private Long memory;

	private String version,dpis;
	private int cpu,widths,heights;
	private HttpUtils httpUtils;
	/**
	 * The cpuN entries found by getNumCores(); judgePk uses its length as the local core count,
	 * while the on-screen label uses GetTVInfoUtil.getNumCores() instead.
	 */
	private File[] files;
	private Double spaces;
	private String moreDeviceUrl = "http://list.tvassist.example/pandoraweb-openapi/androidData/getMaxConfigure.do";
	private String localVersion;
	/**
	 * System partition size in GB, e.g. 1536 MB gives 1.5; added to getSD() for both the score and
	 * the storage comparison.
	 */
	private double directoryGb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_detection);
		ui();
		// ui() must run first: judgePk reads localVersion, files, directoryGb, widths and heights,
		// which ui() and its helpers fill in.
		getMoredevice();
	}

	private void getMoredevice() {
		httpUtils=new HttpUtils();
		// A failed request does nothing, so the reference views are not filled and judgePk never
		// runs.
		httpUtils.send(HttpRequest.HttpMethod.GET, moreDeviceUrl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// All five values arrive as JSON strings and are parsed here; judgePk reads
					// these fields, so it is called only after all of them are set.
					JSONObject object=new JSONObject(responseInfo.result);
					version=object.getString("systemVersion");
					dpis=object.getString("resolution");
					cpu=Integer.parseInt(object.getString("cpu"));
					memory=Long.valueOf(object.getString("memory"));
					spaces=Double.valueOf(object.getString("storageSpace"));
					version_code2.setText("Android"+version);
					dpi2.setText(dpis);
					// Only 4, 8 and 16 cores get a specific label; any other count, e.g. 6, shows
					// the generic advanced-processor text.
					if (cpu==4) {
						cpu_to2.setText("四核处理器");
					}else if (cpu==8) {
						cpu_to2.setText("八核处理器");
					}else if(cpu==16){
						cpu_to2.setText("十六核处理器");
					}else {
						cpu_to2.setText("高级处理器");
					}
					memory_to2.setText(String.valueOf(memory)+"G");
					space_to2.setText(String.valueOf(spaces)+"G");
					judgePk();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void judgePk() {
		// Numeric part-by-part comparison, so local "4.4.2" against reference "5.1" is negative
		// and shows less-than.
		int order = compareVersion(localVersion, version);
		if (order>0) {
			versionPk.setImageResource(R.drawable.more_than);
		}else if (order<0) {
			versionPk.setImageResource(R.drawable.less_than);
		}else {
			versionPk.setImageResource(R.drawable.equal_to);
		}
		// Reference gigabytes times 1024 put both sides in the same unit, e.g. a reference of 2
		// compares against 2048.
		if (GetTVInfoUtil.getTotalMemory(this)>memory*1024) {
			memoryPk.setImageResource(R.drawable.more_than);
		}else if (GetTVInfoUtil.getTotalMemory(this)<memory*1024){
			memoryPk.setImageResource(R.drawable.less_than);
		}else {
			memoryPk.setImageResource(R.drawable.equal_to);
		}
		// Local storage is the system partition plus external storage, both in GB; e.g. 1.5 + 7.0
		// = 8.5 against a reference of 8.0 gives more-than.
		if ((directoryGb+getSD())>spaces) {
			spacePk.setImageResource(R.drawable.more_than);
		}else if ((directoryGb+getSD())<spaces){
			spacePk.setImageResource(R.drawable.less_than);
		}else {
			spacePk.setImageResource(R.drawable.equal_to);
		}
		// The reference resolution is expected as width, uppercase X, height, e.g. "1920X1080"
		// gives 1920 and 1080.
		String[] split = dpis.split("X");
		int refWidth=Integer.parseInt(split[0]);
		int refHeight=Integer.parseInt(split[1]);
		// More-than needs both dimensions larger and less-than both smaller; any mix, e.g. local
		// 1920×720 against 1280×1080, shows equal.
		if (widths>refWidth&&heights>refHeight) {
			dpiPk.setImageResource(R.drawable.more_than);
		}else if (widths<refWidth&&heights<refHeight){
			dpiPk.setImageResource(R.drawable.less_than);
		}else {
			dpiPk.setImageResource(R.drawable.equal_to);
		}
		if (files.length>cpu) {
			cpuPk.setImageResource(R.drawable.more_than);
		}else if (files.length<cpu){
			cpuPk.setImageResource(R.drawable.less_than);
		}else {
			cpuPk.setImageResource(R.drawable.equal_to);
		}
	}

	private void ui() {
		results = (TextView) findViewById(R.id.device_results);
		versionPk=(ImageView) findViewById(R.id.versionPK);
		dpiPk=(ImageView) findViewById(R.id.dpiPK);
		cpuPk=(ImageView) findViewById(R.id.cpuPK);
		memoryPk=(ImageView) findViewById(R.id.memoryPK);
		spacePk=(ImageView) findViewById(R.id.spacePK);
		adbPk=(TextView) findViewById(R.id.ADBPK);
		rootPk=(TextView) findViewById(R.id.ROOTPK);
		dpi = (TextView) findViewById(R.id.setdpi);
		version_code = (TextView) findViewById(R.id.version_to2);
		cpu_to = (TextView) findViewById(R.id.cpu_to2);
		memory_to = (TextView) findViewById(R.id.memory_to2);
		space_to = (TextView) findViewById(R.id.space_to2);
		version_code2 = (TextView) findViewById(R.id.version_to);
		dpi2 = (TextView) findViewById(R.id.dpi_to);
		cpu_to2 = (TextView) findViewById(R.id.cpu_to);
		memory_to2 = (TextView) findViewById(R.id.memory_to);
		space_to2 = (TextView) findViewById(R.id.space_to);
		adb_to = (TextView) findViewById(R.id.ADB_to2);
		root_to = (TextView) findViewById(R.id.ROOT_to2);
		version_code.setText("Android" + GetTVInfoUtil.getSystem());
		localVersion=GetTVInfoUtil.getSystem();
		// Below 4.0 loses 3, from 4.0 up to below 4.5 loses 2, anything else loses nothing.
		int order45=compareVersion(localVersion, "4.5");
		// Worked example: "4.4.2" is below "4.5" (4 = 4, then 4 < 5) and not below "4.0" (4 > 0),
		// so it loses 2.
		if (order45<0) {//小于4.5
			int order40=compareVersion(localVersion, "4.0");//大于小于4
			if (order40<0) {
				score=score-3;
			}else {
				score=score-2;
			}
		}
		// Called for its side effects: it fills files and applies the core penalty; its return
		// value is not used.
		getNumCores();
		int numCores = GetTVInfoUtil.getNumCores();
		String cpuNum;
		// One core shows the single-core label, two the dual-core label, and any other count a
		// space and the number, e.g. " 8".
		if (numCores==1) {
			cpuNum=" (单核)";
		}else if (numCores==2) {
			cpuNum=" (双核)";
		}else {
			cpuNum=" "+numCores;
		}
		cpu_to.setText(getCpuName()+cpuNum);
		memory_to.setText(GetTVInfoUtil.getTotalMemory(this) + "MB");
		// Under 800 loses 3, 800 to 2047 loses 2, and 2048 or more loses nothing.
		if (GetTVInfoUtil.getTotalMemory(this)<2048) {
			if (GetTVInfoUtil.getTotalMemory(this)<800) {
				score=score-3;
			}else {
				score=score-2;
			}
		}
		// "#.##" keeps at most two decimals and drops trailing zeros, but getSD() returns whole
		// gigabytes, so 7.0 prints as "7".
		DecimalFormat df=new DecimalFormat("#.##");
		String SD = df.format(getSD()) + "GB";
		double readSystemZ = readSystemZ();
		// Under 1024 MB the system size is shown in MB and above it in GB, e.g. 1536 becomes
		// 1.5GB.
		if (readSystemZ < 1024) {
			space_to.setText("系统 " + readSystemZ + "MB" + " 内置SD " + SD);
		} else if (readSystemZ > 1024) {
			space_to.setText("系统 " + (readSystemZ / 1024.0) + "GB" + " 内置SD "
					+ SD);
		} else {
			space_to.setText("系统 " + SD + "=内置SD " + SD);
		}
		directoryGb = readSystemZ / 1024;
		// Total storage under 1 GB loses 3, from 1 up to under 4 GB loses 2, and 4 GB or more
		// loses nothing; e.g. 1.5 + 2.0 = 3.5 loses 2.
		if (!((directoryGb+getSD())>=4)) {
			if (((directoryGb+getSD())>=1)) {
				score=score-2;
			}else {
				score=score-3;
			}
		}
		// Reads the ADB setting with 0 as the default when it is absent, so any positive value
		// counts as on.
		boolean devEnabled = (Settings.Secure.getInt(getContentResolver(),Settings.Secure.ADB_ENABLED, 0) > 0);
		if (devEnabled) {
			adb_to.setText("开启");
			adbPk.setText("已开启");
		} else {
			adb_to.setText("关闭");
			adbPk.setText("已关闭");
		}
		if (isRoot()) {
			root_to.setText("开启");
			rootPk.setText("已开启");
		} else {
			root_to.setText("关闭");
			rootPk.setText("已关闭");
		}
		// getDpi() must run before the score is shown because it makes the last deduction, and it
		// also stores widths and heights for judgePk.
		dpi.setText(getDpi());
		results.setText(score+"");
	}
	/**
	 * Reports root when a su binary exists at either of two system paths; an exception while
	 * checking returns false.
	 */
	public boolean isRoot() {
		try {
			if ((!new File("/system/bin/su").exists())
					&& (!new File("/system/xbin/su").exists())) {
				return false;
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	/**
	 * Returns the text after the first colon and its following whitespace on the first line of
	 * /proc/cpuinfo, e.g. "name\t: value x" gives "value x"; returns null if the file cannot be
	 * read.
	 */
	public static String getCpuName() {
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			String[] array = text.split(":\\s+", 2);
			for (int i = 0; i < array.length; i++) {
			}
			return array[1];
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Total capacity, not free space, of external storage in whole gigabytes: getBlockCount counts
	 * all blocks, and the long division truncates before the result becomes a double, so 7.8 GB
	 * returns 7.0.
	 */
	public static double getSD() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getBlockCount();
		return blockSize * availableBlocks / 1024 / 1024 / 1024;
	}
	/**
	 * Total size of the system partition in whole megabytes, truncated by long division before
	 * widening to double.
	 */
	public static double readSystemZ() {
		File path = Environment.getRootDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize / 1024 / 1024;
	}
	/**
	 * Reads the default display's pixel size, stores it for judgePk, applies the screen penalty,
	 * and returns width×height with a multiplication sign, unlike the server's "X".
	 */
	private String getDpi() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager w = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();//获取显示服务
		d.getMetrics(dm);//获取屏幕信息
		int width = dm.widthPixels;//得到宽度
		int height = dm.heightPixels;//得到高度
		widths = width;
		heights = height;
		// Both dimensions must meet a tier: 1920×1080 or more loses nothing, 1280×720 or more
		// loses 2, anything else loses 3; e.g. 1920×1000 loses 2.
		if (!(width>=1920&&height>=1080)) {//大于1080
			if (width>=1280&&height>=720) {//大于720
				score=score-2;
			}else {
				score=score-3;
			}
		}
		StringBuffer sb = new StringBuffer();
		sb.append(width);
		sb.append("×");
		sb.append(height);
		return String.valueOf(sb);
	}
	/**
	 * Compares dotted versions part by part as numbers, so "15" is above "9.0".
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		// A missing part counts as 0, so "4" equals "4.0"; the first differing part decides, and a
		// part that is not a plain integer throws NumberFormatException.
		for (int i = 0; i < x.length || i < y.length; i++) {
			int d = Integer.valueOf(i < x.length ? x[i] : "0").compareTo(Integer.valueOf(i < y.length ? y[i] : "0"));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
	private int getNumCores() {// 获取CPU核数
		// Pattern.matches needs the whole name to match, so cpu0 to cpu9 are counted while
		// cpufreq, cpuidle and cpu10 or higher are not.
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		try {
			File dir = new File("/sys/devices/system/cpu/");
			files = dir.listFiles(new CpuFilter());
			// Four or more entries lose nothing, two or three lose 2, fewer lose 3.
			if (!(files.length>=4)) {
				if (files.length>=2) {
					score=score-2;
				}else {
					score=score-3;
				}
			}
			return files.length;// 返回CPU核数
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
}
