/*
 * Scans storage in four timed stages: it removes cache-like files and installer files, tallies
 * archives, and shows per-stage sizes plus a saved running total of space freed. onCreate builds
 * the UI, sends message 1 to draw the cache row, starts the radar spin and schedules a Timer whose
 * background thread runs one stage per tick. The scan methods add to HCSize, SdSize and ApkSize on
 * that thread and post message codes to handler, which reads those totals on the main thread to
 * update each row. Message 5 ends the scan: it saves the history in SharedPreferences and, half a
 * second later, swaps to the result layout and lets the start button close the screen.
 */
package com.obbemex.rubbish;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class RubbishCleanActivity extends BaseActivity implements View.OnClickListener {

	private ImageView scanbgs;//旋转背景
	private ImageView leida;//扫描图标
	private RotateAnimation animation;//旋转动画
	private ImageView imgFrame1,imgFrame2,imgFrame3,imgFrame4;//正在扫描结果四个选项图标
	private TextView yingyong_q,xiezai_q,anzhuang_q,shendu_q;//正在扫描垃圾文件数
	private TextView allnum;//扫描结果
	private TextView allnums;//历史累计
	private RelativeLayout mRelativeLayout;//父整体布局1
	private RelativeLayout visiblaone,visiblatwo;//正在扫描布局
	private Button start;//开始扫描按钮
	
	private String allcleannum;//历史累计垃圾
	private SharedPreferences share;//储存历史文件
	
	/**
	 * Byte totals filled by the scan methods on the Timer thread and read by handler on the main
	 * thread. They only grow, and the cache and installer totals count files that the scan also
	 * asks to delete.
	 */
	public long HCSize=0;//缓存
	public long SdSize=0;//深度
	public long ApkSize=0;//安装包
	
	private Timer timer = null;//定义Timer对象   
	private TimerTask task;//定时任务   
   
	/**
	 * Tick counter of the scan task: 1 is cache, 2 uninstall leftovers, 3 deep clean, 4
	 * installers. The timer is cancelled at 4, so the counter goes no higher.
	 */
	private int shu = 0;//时间定位递增

	ActivityManager activityManger;//进程manager
	List<ActivityManager.RunningAppProcessInfo> list;//运行中的进程
	PackageManager packageManager;//获取packageManager

	private double gonum = 0;//本次清理MB
	private double historyMb = 0;//历史清理MB
	
	/**
	 * Set to 2 while scanning, when a start-button click does nothing; set to 3 after the results
	 * are shown, when a click closes the screen.
	 */
	private int scanState;//判断按钮
	
	private int total;//扫描条进度数
	
	/**
	 * Root of all three scans; startScan may replace it before the first tick, and it is not
	 * changed after that.
	 */
	private String path = "/mnt/sdcard";//文件路径
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rubbish_clean);
		initUI();//初始化控件
		setChu();//发送扫描结果布局显示消息
		goScraning();//旋转扫描图片
		startScan();//后台扫描设置
	}
	
	//后台扫描设置
	private void startScan() {
		// When hasSDCardSpace returns false, every scan runs under the app data directory instead of
		// /mnt/sdcard.
		if(!hasSDCardSpace()){
			File file = new File("/data/data/com.obbemex.phoneassistant.activity");
			 path = "/data/data/com.obbemex.phoneassistant.activity/";
			 try {
				// Runs the shell chmod on the directory. A failure to start the process is only
				// printed, and the scan goes on with the new path either way.
				Runtime.getRuntime().exec("chmod 777 "+file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		timer = new Timer();
		// Timer runs every tick on its single background thread, so a slow stage delays the next
		// tick instead of overlapping it. Each stage first posts 11 to 14 to mark its row as in
		// progress, then scans.
		task = new TimerTask() {
		
			@Override
			public void run() {
				
				shu++;
				
				if(shu == 1){
					handler.sendEmptyMessage(11);
					getHC(new File(path));
				}else if(shu == 2){
					handler.sendEmptyMessage(12);
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}else if(shu == 3){
					handler.sendEmptyMessage(13);
					getSDu(new File(path));
				}else if(shu == 4){
					handler.sendEmptyMessage(14);
					getAPK(new File(path));
					// Cancelling from inside the task lets this run finish and stops further
					// ticks; getAPK has already posted message 5 by then.
					timer.cancel();
				}
			}
		};
		
		// First tick after one second, then about once a second. Runs never overlap, so the four
		// stages end no sooner than about four seconds in.
		timer.schedule(task,1000,1000);
	}
	//初始化控件
	private void initUI() {
		mRelativeLayout = (RelativeLayout) findViewById(R.id.mRelativeLayout);//父整体布局1
		visiblaone= (RelativeLayout) findViewById(R.id.rela2);//正在扫描布局
		visiblatwo = (RelativeLayout) findViewById(R.id.result);//结果布局
		imgFrame1 = (ImageView) findViewById(R.id.imgFrame1);//系统垃圾--安装包缓存
		imgFrame2 = (ImageView) findViewById(R.id.imgFrame2);//系统垃圾--卸载残留
		imgFrame3 = (ImageView) findViewById(R.id.imgFrame3);//系统垃圾--深度清理
		imgFrame4 = (ImageView) findViewById(R.id.imgFrame4);//系统垃圾--安装包文件
		allnum = (TextView) findViewById(R.id.cleanresut1);//扫描结果
		allnums = (TextView) findViewById(R.id.cleanresut2);//历史累计
		yingyong_q = (TextView) findViewById(R.id.yingyong_q);//正在扫描垃圾文件数--安装包缓存
		xiezai_q = (TextView) findViewById(R.id.xiezai_q);//正在扫描垃圾文件数--卸载残留
		anzhuang_q = (TextView) findViewById(R.id.anzhuang_q);//正在扫描垃圾文件数--安装包文件
		shendu_q = (TextView) findViewById(R.id.shendu_q);//正在扫描垃圾文件数--深度清理
		
		scanbgs = (ImageView) findViewById(R.id.scanbg);//扫描背景
		leida = (ImageView) findViewById(R.id.im_scan);//扫描图标
		
		mRelativeLayout.setVisibility(View.VISIBLE);//父整体布局1
		// Used memory as a whole percent from getUsedPercentValue, computed once here and placed
		// only in setChu's message.
		total = getUsedPercentValue(RubbishCleanActivity.this);//进度

		
		start = (Button) findViewById(R.id.scanstart);//开始扫描按钮
		start.setOnClickListener(this);//开始扫描按钮监听
		
		// 获取屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 获取packageManager
		packageManager = mContext.getPackageManager();

		// 获取系统进程信息
		activityManger = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
		list = activityManger.getRunningAppProcesses();
		
		// 获取历史SharedPreferences信息
		share = getSharedPreferences("whatnum", MODE_PRIVATE);
		String savedTotal = share.getString("number", null);
		historyMb = 0;
		
		// The stored text is the rounded total written at message 5, for example "12.35"; an
		// absent or empty value starts the history at 0.
		if((savedTotal!=null)&&(!savedTotal.equals(""))){
		historyMb = Double.parseDouble(savedTotal);
		}else{
			historyMb = 0.0;
		}
		
		scanState = 2;
	}
	
	
	Handler handler = new Handler()	{

		public void handleMessage(Message msg) {
			switch (msg.what)
			  {
			  // Message 1 from setChu and message 2 from getHC share this branch. The cache row is
			  // drawn before scanning starts, normally as needing no cleaning since HCSize is
			  // still 0, and is redrawn after each cache match; the start button is disabled each
			  // time.
			  case 1:
			  case 2:
			    start.setClickable(false);
			    start.setBackgroundResource(R.drawable.saomiao_bg);
			    // HCSize/1024 is whole-number long division before widening to double. So 1,500
			    // bytes shows "1.0KB", 2,000,000 bytes gives 1953 and takes the MB branch to show
			    // "1.0M", and anything under 1,024 bytes reads as needing no cleaning.
			    double hc = HCSize/1024;
			    if (hc > 0)
			    {
			      imgFrame1.setBackgroundResource(R.drawable.clear_sao4);
			      if (hc < 1024) {
			        yingyong_q.setText(hc+"KB");
			      } else {
			    	  hc = HCSize/ 1024 / 1024;
			          yingyong_q.setText(hc+"M");
			      }
			    } else {
			      imgFrame1.setBackgroundResource(R.drawable.clear_sao3);
			      yingyong_q.setText("无需清理");
			    }
			    break;
			  case 3:
				imgFrame2.setBackgroundResource(R.drawable.clear_sao3);
			    xiezai_q.setText("无需清理");
			    break;
			  case 4:
			    // Same whole-number steps as the cache row, applied to SdSize.
			    double sd = SdSize/1024;
			    if (sd > 0)
			    {
				      imgFrame3.setBackgroundResource(R.drawable.clear_sao4);
				      if (sd < 1024)
				    	  shendu_q.setText(sd+"KB");
				      else {
				    	  sd = SdSize / 1024 / 1024;
				    	  shendu_q.setText(sd+"M");
					      }
			    }
			    else {
				      imgFrame3.setBackgroundResource(R.drawable.clear_sao3);
				      shendu_q.setText("无需清理");
				    }
				    break;
			  case 5:
				// Installers are shown only in whole MB, so under 1,048,576 bytes of .apk files
				// the row reads as needing no cleaning.
				double bao = ApkSize/1024/1024;
			    if (bao > 0)
			    {
			      imgFrame4.setBackgroundResource(R.drawable.clear_sao4);
			      anzhuang_q.setText(bao+"M");
			    } else {
			      imgFrame4.setBackgroundResource(R.drawable.clear_sao3);
			      anzhuang_q.setText("无需清理");
			    }
			    // Sum of the two stages that delete (cache and installers) in whole MB, e.g.
			    // 3,145,727 bytes gives 2.0. The deep-clean finds stay on storage.
			    gonum = (HCSize+ApkSize) / 1024/1024;
			    historyMb += gonum;
			 
				// Only the stored text is rounded; historyMb keeps the unrounded running total.
				double rate2 = new BigDecimal(historyMb).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//保留2位小数
				allcleannum = Double.toString(rate2);

			 // 存储历史信息
				share = getSharedPreferences("whatnum", MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				editor.putString("number", allcleannum);
				editor.commit();
			  // This Handler is created here on the main thread, so the result layout appears on
			  // the main thread 500 ms after the totals are saved.
			  new Handler().postDelayed(new Runnable() {
				
					@Override
					public void run() {
					    // From here a start-button click closes the screen; until this point the
					    // button stays unclickable.
					    scanState = 3;
					    allnum.setText("本次清理"+gonum+"MB");
					    allnums.setText("历史累计为您节省空间"+allcleannum+"MB");
					    leida.clearAnimation();//动画取消
					    leida.setVisibility(View.GONE);
					    scanbgs.setImageResource(R.drawable.scaned);
					    start.setBackgroundResource(R.drawable.cleansure);
					    visiblaone.setVisibility(View.GONE);
					    visiblatwo.setVisibility(View.VISIBLE);
					    start.setClickable(true);
						}
				}, 500L);
				
			    
			    break;
			  case 11:
			    imgFrame1.setBackgroundResource(R.drawable.clear_sao2);
			    break;
			  case 12:
				imgFrame2.setBackgroundResource(R.drawable.clear_sao2);
			    break;
			  case 13:
				imgFrame3.setBackgroundResource(R.drawable.clear_sao2);
			    break;
			  case 14:
				imgFrame4.setBackgroundResource(R.drawable.clear_sao2);
			    break;
			  }
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scanstart:
			// While scanning, the click is ignored; the button is also unclickable during that
			// time.
			if(scanState==2){
			}else if(scanState==3){
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	
	// 初始化扫描进度条
	private void setChu() {
		Message msg = new Message();
		msg.what = 1;
		msg.getData().putInt("progressp", total);
		msg.getData().putBoolean("IsFinish", false);
		handler.sendMessage(msg);
	}


	// 旋转扫描图片
	private void goScraning() {
		// Spins about its own center, one turn every 3 seconds, with no end; the delayed step
		// after message 5 clears it.
		animation = new RotateAnimation(0f,360f,Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF,0.5f);
				animation.setDuration(3000);
				animation.setRepeatCount(Animation.INFINITE);
				leida.startAnimation(animation);
	}

	/**
	 * 递归读取缓存垃圾文件
	 * @param f
	 */
	public void getHC(File f) {
		// A null listing, such as for an unreadable directory, skips the loop, and an empty
		// directory sends no message.
		File[] hcList = f.listFiles();
		for (int i = 0; hcList != null && i < hcList.length ; i++) {
			if (hcList[i].isDirectory()) {
				getHC(hcList[i]);
			} else {
				// Matches any file inside a folder named "cache" (at any depth), or whose name ends
				// in ".0". Each match is counted, then deleted.
				int cacheIndex = hcList[i].getPath().toLowerCase().indexOf("/cache/");  
				if (hcList[i].getPath().toLowerCase().endsWith(".0") || cacheIndex >= 0) {//路径包含cache或以.0结尾
					System.out.println("===============" + hcList[i].getPath().toLowerCase());
					HCSize = HCSize +hcList[i].length();
					hcList[i].delete();
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
			// Besides one message per match, the last entry of each listed directory sends one
			// more refresh, after any recursion into that entry has finished.
			if(i == hcList.length-1){
				// 通知刷新缓存扫描结果
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 递归读取深度清理文件
	 * @param f
	 */
	public void getSDu(File f) {
		// Walks the same tree as getHC but keeps every file, only summing .jar, .zip and .dat
		// sizes, and posts message 4 on each match and at the last entry of each non-empty
		// directory. It runs after getHC, so files already deleted under cache folders or ending
		// in .0 are not counted here.
		File[] sduList = f.listFiles();

		for (int i = 0; sduList != null && i < sduList.length; i++) {
			if (sduList[i].isDirectory()) {
				getSDu(sduList[i]);
			} else if (sduList[i].getPath().toLowerCase().endsWith(".jar") || sduList[i].getPath().toLowerCase().endsWith(".zip") || sduList[i].getPath().toLowerCase().endsWith(".dat") ) {
				// Archives, jars and data files may be the user's: they are counted and shown,
				// not deleted.
				SdSize = SdSize + sduList[i].length();
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			}
			if(i == sduList.length-1){
				// 输出文件信息
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 递归读取apk安装包文件
	 * @param f
	 */
	public void getAPK(File f) {
		// Runs last, after getHC, so .apk files inside cache folders were already removed and
		// counted in HCSize, not ApkSize.
		File[] apkList = f.listFiles();

		for (int i = 0; apkList != null && i < apkList.length; i++) {
			if (apkList[i].isFile()) {
				if (apkList[i].getPath().toLowerCase().endsWith(".apk")) {
					ApkSize = ApkSize + apkList[i].length();
					apkList[i].delete();
				}
			} else if (apkList[i].isDirectory()) {
				getAPKto(apkList[i]);
			} 
		}
		// Message 5 shows the totals and saves history, and only this top-level listing sends
		// it, also when path lists as null or empty.
		// 输出文件信息
		Message msg = new Message();
		msg.what = 5;
		handler.sendMessage(msg);
	}
	/**
	 * Recursive helper for getAPK with the same .apk rule. It posts nothing, so the single message
	 * 5 from getAPK follows the whole walk.
	 */
	public void getAPKto(File fs) {
		File[] apkList = fs.listFiles();
		for(int i = 0; apkList != null && i < apkList.length; i++) {
				if (apkList[i].isFile()) {
					if (apkList[i].getPath().toLowerCase().endsWith(".apk")) {
						ApkSize = ApkSize + apkList[i].length();
						apkList[i].delete();
					}
				} else if (apkList[i].isDirectory()) {
					getAPKto(apkList[i]);
				} 
		}
	}
	
	/** 
	 * 读取/proc/meminfo文件，计算得到内存使用百分比 
	 * 
	 * @param context 
	 */  
    public int getUsedPercentValue(Context context) {  
        String dir = "/proc/meminfo";  
        int usedPercentValue = 0;  
        try {  
            FileReader fr = new FileReader(dir);  
            BufferedReader br = new BufferedReader(fr, 2048);  
            String memoryLine = br.readLine();  
            // Takes the first line of /proc/meminfo from "MemTotal:" onward and strips every
            // non-digit, so "MemTotal:  2000000 kB" gives 2000000 (kB). If that line lacks
            // "MemTotal:", indexOf gives -1 and substring throws an unchecked exception that the
            // IOException handler does not catch.
            String subMemoryLine = memoryLine.substring(memoryLine  
                    .indexOf("MemTotal:"));  
            br.close();  
            long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll(  
                    "\\D+", ""));  
            // Bytes to kB so both sizes share a unit. For example, 2,000,000 kB total and 500,000
            // kB available give (1,500,000 / 2,000,000) * 100 = 75.
            long availableSize = getAvailableMemory(context) / 1024;  
            usedPercentValue = (int) ((totalMemorySize - availableSize)  
                    / (float) totalMemorySize * 100);  
        } catch (IOException e) {  
            // A read failure yields 0 percent.
            e.printStackTrace();  
            return 0;  
        }  
        return usedPercentValue;  
  
    }  
  
    /** 
     * 获取当前可用内存，返回数据以字节为单位。 
     *  
     * @param context 
     *            可传入应用程序上下文。 
     * @return 当前可用内存。 
     */  
    private long getAvailableMemory(Context context) {  
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
        ActivityManager am = (ActivityManager) context  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        am.getMemoryInfo(mi);  
        return mi.availMem;  
    }  

}
