/*
 * Runs one cloud scan of installed apps as soon as the screen opens, with a rotating needle
 * animation while it works. When the engine reports back, a background thread replays the results
 * one per second, posting each package name to handler2 to show its label. It then posts to
 * mHandler, which builds a report from the level-2 results and puts the ones that are not on a
 * fixed package list into shaList. If the report has content, the button switches to uninstall
 * mode (curBtn 1): a click opens an uninstall screen for each entry, then handler1 resets the view
 * to the healthy state. onCreate also keeps a first-seen date in SharedPreferences and derives a
 * day count from it.
 */
package com.obbemex.phoneassistant.administrator;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatro.sdks.cloudscan.AgjScanEngine;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AntivirusActivity extends BaseActivity {
	

	/**
	 * Identify the app to the scan engine; passed to getInstance in onCreate.
	 */
	public static final String APP_UID = "YOUR_APP_UID"; 
	public static final String APP_KEY = "YOUR_APP_KEY"; 

	OutputStream out = null;
	InputStream in = null;
	Process process = null;
	Button antivirus;
	TextView antivirusing;// 显示正在扫描软件
	private String name;
	private PackageManager packmanager;
	private String curName;
	private ImageView im_zhen;
	private ImageView im_sao_bg;
	private ImageView sdGood;
	private ImageView sdClear;
	/**
	 * 0 makes the button close the screen, 1 makes it uninstall shaList; mHandler sets 1 and
	 * handler1 sets 0 again.
	 */
	private int curBtn = 0;
	private int anum=0;
	ProgressDialog mProgressDialog;
	private AgjScanEngine mAgjScanEngine;
	AgjScanEngine.ResultItem[] mResult;
	// 扫描报告
	private StringBuffer scanReport;
	private int curI;
	
	private Date date1;
	private Date date2;
	/**
	 * Days between the stored date and today, plus one; it is 1 on the first run and stays 0 if
	 * parsing fails.
	 */
	private long dateCha;
	//使用 SharedPreferences 保存日期
	private SharedPreferences sharedPref;
	
	/**
	 * Posted after the last uninstall screen is started; it restores the healthy view, empties
	 * shaList and sets curBtn to 0 so the next click finishes the activity.
	 */
	private Handler handler1 =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				curBtn=0;
				sdClear.setVisibility(View.GONE);
				im_zhen.setVisibility(View.GONE);
				im_sao_bg.setVisibility(View.GONE);
				sdGood.setVisibility(View.VISIBLE);
				stopAnimou();
				antivirusing.setText("扫描完毕！您的电视很健康哦~");
				antivirus.setBackgroundResource(R.drawable.sd_good);
				shaList.clear();
			}
			
		};
	};
	/**
	 * Holds at most seven recent results: it is cleared whenever i % 7 == 0 before adding, so i 0
	 * to 6 fill it to seven and i = 7 leaves one.
	 */
	private List<AgjScanEngine.ResultItem>  arrList;// 最近扫描过的软件
	/**
	 * Reads curName, which the replay thread keeps overwriting; if the lookup throws, the
	 * exception is swallowed and the previous text stays.
	 */
	private Handler handler2 =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				try {
					PackageInfo info = packmanager.getPackageInfo(curName, 0);
					ApplicationInfo appInfo = info.applicationInfo;
					name = (String) packmanager.getApplicationLabel(appInfo);
					antivirusing.setText("正在快速扫描软件:"+name);
				} catch (Exception e) {
				}
			}
			
		};
	};
	
	
	
	
	
	/**
	 * Filled by mHandler and emptied by handler1 after the uninstall screens are launched.
	 */
	private List<AgjScanEngine.ResultItem>  shaList;// 待卸载的危险软件
	
   
	private RotateAnimation animation;
	/**
	 * what 1 arrives once the replay thread has walked every result; any other value, which the
	 * scan callback sends as 2, means the engine reported an error.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				//拼接扫描报告
				if(mResult!=null){
					if(mResult!=null && mResult.length > 0){
						scanReport = new StringBuffer();
						for (int i = 0; i < mResult.length; i++) {
							// Only level 2 counts; anum and the report include whitelisted
							// packages, and only shaList leaves them out.
							if(mResult[i].level==2){
								anum++;
								scanReport.append("==========发现病毒============");
								scanReport.append(mResult[i].pkgName+"/n");
								scanReport.append("level="+mResult[i].level+" des=="+mResult[i].des+"\n");
								scanReport.append("=========病毒扫描完成=======/n");
								antivirusing.setText("快速扫描完毕");
								// Packages on this fixed list are counted but never offered for
								// uninstall.
								if(!mResult[i].pkgName.equals("com.obbemex.phoneassistant")&&!mResult[i].pkgName.equals("tv.tv9ikan.app")&&!mResult[i].pkgName.equals("com.gq.ani")&&!mResult[i].pkgName.equals("me.gall.totalpay.android.example")){//白名单
									shaList.add(mResult[i]);
								}
							}
						}
					}
				}
				// scanReport stays null when there were no results or no level-2 result, so the
				// healthy branch runs.
				if(scanReport!=null && scanReport.length()>0){
					sdClear.setVisibility(View.VISIBLE);
					im_zhen.setVisibility(View.GONE);
					im_sao_bg.setVisibility(View.GONE);
					sdGood.setVisibility(View.GONE);
					stopAnimou();
					antivirusing.setText("发现"+anum+"个危险文件！，建议您立即处理");
					antivirus.setBackgroundResource(R.drawable.sd_clear);
					curBtn=1;
				}else{
					sdClear.setVisibility(View.GONE);
					im_zhen.setVisibility(View.GONE);
					im_sao_bg.setVisibility(View.GONE);
					sdGood.setVisibility(View.VISIBLE);
					stopAnimou();
					antivirusing.setText("扫描完毕！您的电视很健康哦~");
					antivirus.setBackgroundResource(R.drawable.sd_good);
				}
			}else{
				// 2: the scan engine failed, so the scan stops and says so
				stopAnimou();
				antivirusing.setText("扫描失败，请检查网络后重试");
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		noTitleFullScreen();
		setContentView(R.layout.activity_antivirus);
		packmanager = getPackageManager();
		antivirus = (Button) findViewById(R.id.bt_antivirus);
		antivirusing = (TextView) findViewById(R.id.antivirus_ing);
		im_zhen = (ImageView) findViewById(R.id.im_zhen);
		im_sao_bg = (ImageView) findViewById(R.id.im_sao_bg);
		sdGood = (ImageView) findViewById(R.id.sdGood);
		sdClear = (ImageView) findViewById(R.id.sdClear);
	
		// The prefs file and its single key are both named date and hold a yyyy-MM-dd string.
		sharedPref = getSharedPreferences("date",MODE_PRIVATE);
		arrList = new ArrayList<AgjScanEngine.ResultItem>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// No stored entries means first run: today is saved and the day count starts at 1.
		if(sharedPref.getAll().isEmpty()){
			sharedPref.edit().putString("date", format.format(new Date())).commit();
			dateCha = 1; 
		}else{
			String oldDate = sharedPref.getString("date", null);
			try {
				date1 = new SimpleDateFormat("yyyy-MM-dd").parse(oldDate);
				date2 = new SimpleDateFormat("yyyy-MM-dd").parse(format.format(new Date()));
				// Both dates are parsed from day-only strings, so the absolute difference in
				// milliseconds divides evenly into days, e.g. three days apart gives 3 and then 4
				// after the increment.
				dateCha = (date1.getTime()-date2.getTime())/(1000*3600*24)>0?(date1.getTime()-date2.getTime())/(1000*3600*24):(date2.getTime()-date1.getTime())/(1000*3600*24);
				dateCha+=1;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		mAgjScanEngine = AgjScanEngine.getInstance(AntivirusActivity.this,AntivirusActivity.APP_UID,AntivirusActivity.APP_KEY);
		// 动画效果 
		animou();
		
		mAgjScanEngine.StartCheckApps(new AgjScanEngine.AgjScanListener() { 

				@Override 
				public void onScanOver(int errcode, AgjScanEngine.ResultItem results[]) { 
					// Any non-zero error code skips the result replay and shows the failure text.
					if(errcode !=0) { 
						Log.e("agjcloud", "check app failed:"+errcode);  
						mHandler.sendEmptyMessage(2);
					} else { 
						mResult = results;
						// Sleeping 1000 ms per result keeps each name visible for about a second,
						// so ten results take roughly ten seconds before mHandler gets message 1.
						new Thread(){
							@Override
								public void run() {
								super.run();
								for(int i = 0; i < mResult.length; i++){
									try {
										sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									curI=i;
									curName = mResult[i].pkgName;
									handler2.sendEmptyMessage(1);
									if(i%7==0){
										arrList.clear();
									}
									arrList.add(mResult[i]);
								}
								mHandler.sendEmptyMessage(1);
							}
						}.start();
					} 
				} 
			}); 

		
		shaList = new ArrayList<AgjScanEngine.ResultItem>();
		
		antivirus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// handler1 is only posted from inside the loop, on the last index, so it fires
				// only when shaList has at least one entry.
				if(curBtn==1){
					for (int i = 0; i < shaList.size(); i++) {
						unistallApp(shaList.get(i).pkgName);
						if(i==shaList.size()-1){
							handler1.sendEmptyMessage(1);
						}
					}
				}else if(curBtn==0){
					finish();
				}
			}
		});

	}
	/**
	 * ACTION_DELETE with a package: URI opens the system's uninstall confirmation for that
	 * package; the uninstall itself is left to the user.
	 */
	private void unistallApp(String pack){
		Intent intent= new Intent(Intent.ACTION_DELETE);  
		Uri packageURI = Uri.fromParts("package", pack, null);
		intent.setData(packageURI);
		startActivity(intent);
	}
	@Override 
	protected void onDestroy() { 
		super.onDestroy(); 
	} 

	@Override
	public void onResume() {
		super.onResume();
		// The analytics calls are paired in onResume and onPause so each visit to this screen is
		// timed as a session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Spins im_zhen a full turn around its own center every 3 seconds, repeating until stopAnimou
	 * cancels it.
	 */
	private void animou() {
		animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(3000);
		animation.setRepeatCount(Animation.INFINITE);
		im_zhen.startAnimation(animation);
	}

	/**
	 * animation is only assigned in animou, so this relies on onCreate having called animou before
	 * any handler message arrives.
	 */
	public void stopAnimou() {
		animation.cancel();
	}
}
