/*
 * Screen that runs a cloud scan of installed apps and lets the user uninstall the flagged ones.
 * When a scan succeeds, a background thread walks mResult one entry per second, and handler2 adds
 * each entry to a paged list. After the walk, mHandler collects level-2 entries into shaList and
 * sets curBtn to 1, so the main button uninstalls them; with curBtn 0 it closes the screen. The
 * walk thread writes the shared mResult, curI and curName fields, which the handlers read on the
 * main thread. The screen also shows how many days have passed since the first launch, using a
 * date kept in preferences.
 */
package com.obbemex.phoneassistant.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvatro.sdks.cloudscan.AgjScanEngine;
import com.belvatro.sdks.cloudscan.AgjScanEngine.AgjScanListener;
import com.belvatro.sdks.cloudscan.AgjScanEngine.ResultItem;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.adapter.AppAdapter;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 手机杀毒
 */
public class AntivirusActivity extends Activity {
	Button antivirus, antivirus1;
	private ResultItem[] applist;
	OutputStream out = null;
	InputStream in = null;
	Process process = null;
	ProgressBar antivirusbars;
	PackageManager packmanager;
	TextView allapps;
	private List<ResultItem> antivirusList;
	AppAdapter antivirusAdapter;
	ListView appslist;
	/**
	 * Index of the entry the walk thread reported last; handler2 uses it to set the progress.
	 */
	int curI;
	ProgressDialog mProgressDialog;
	AgjScanEngine mAgjScanEngine;
	public static final String APP_UID = "YOUR_APP_UID";
	public static final String APP_KEY = "YOUR_APP_KEY";
	ResultItem[] mResult;
	StringBuffer sb;
	/**
	 * Flagged packages waiting for uninstall; mHandler fills it and the main button uses it up.
	 */
	List<ResultItem> shaList;
	private int arr;
	TextView antivirusing;
	TextView helop_days;
	LinearLayout bg1, bg2;
	/**
	 * 0 makes the main button close the screen; 1 makes it uninstall every package in shaList.
	 */
	int curBtn = 0;
	String name;
	String curName;
	TextView antivirusing1, tishi;
	List<ResultItem> arrList;
	private Date date1, date2;
	private SharedPreferences sharedPref;
	private long dateCha;
	TextView appname, appicon;

	/**
	 * Opens the system uninstall prompt for the package through a "package:" URI. The user still
	 * has to confirm each removal.
	 */
	final void unistallApp(String pkg) {
		Intent intent = new Intent("android.intent.action.DELETE");
		intent.setData(Uri.fromParts("package", pkg, null));
		startActivity(intent);
	}

	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Sent after the last uninstall prompt. Clearing shaList here stops a second press
			// from prompting for the same packages again.
			if (msg.what == 1) {
				bg1.setVisibility(View.GONE);
				bg2.setVisibility(View.VISIBLE);
				antivirus.setBackgroundResource(R.drawable.agj_bg_02);
				antivirus1.requestFocus();
				shaList.clear();
			}
		};
	};
	/**
	 * Runs on the main thread. It adds entry arg1 to arrList (cleared when arg1 is a multiple of 7,
	 * so entries 0–6 form one page and entry 7 starts the next), shows the current page and sets
	 * progress to curI + 1, so the first entry shows 1. A name that cannot be resolved leaves the
	 * label unchanged.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (msg.arg1 % 7 == 0) {
					arrList.clear();
				}
				arrList.add(mResult[msg.arg1]);
				try {
					antivirusAdapter = new AppAdapter(
							AntivirusActivity.this, arrList);
					appslist.setAdapter(antivirusAdapter);
					ApplicationInfo info = packmanager.getPackageInfo(curName,
							0).applicationInfo;
					name = (String) packmanager.getApplicationLabel(info);
					antivirusing1.setText("正在快速扫描软件:" + name);
					antivirusbars.setProgress(curI + 1);
				} catch (Exception e) {
				}
			}
		};
	};

	/**
	 * what 1 means the result walk has finished; what 2 means the scan callback reported failure,
	 * which the scan line then shows.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				antivirus.setBackgroundResource(R.drawable.agj_bg_01);
				tishi.setVisibility(View.VISIBLE);
				tishi.setText(" " + mResult.length);
				if (mResult != null) {
					sb = new StringBuffer();
					if (mResult.length > 0) {

						for (int i = 0; i < mResult.length; i++) {
							// Only level 2 counts as a finding; entries at other levels add
							// nothing to sb or shaList.
							if (mResult[i].level == 2) {
								sb.append("==========发现病毒============");
								sb.append(mResult[i].pkgName + "/n");
								sb.append("level=" + mResult[i].level + " des=="
										+ mResult[i].des + "\n");
								sb.append("=========病毒扫描完成=======" + "/n");
								antivirusing.setText("快速扫描完毕");
								// These four package names are still written to sb but are never
								// added to shaList, so they are never offered for uninstall.
								if (mResult[i].pkgName.equals("com.obbemex.phoneassistant")
										|| mResult[i].pkgName.equals("tv.tv9ikan.app")
										|| mResult[i].pkgName.equals("com.gq.ani") || mResult[i].pkgName.equals("me.gall.totalpay.android.example")) {
								} else {
									shaList.add(mResult[i]);
								}
							}
						}
					}

				}
				// sb is non-empty only when at least one level-2 entry was found. Uninstall mode
				// is then turned on; otherwise the bg2 layout is shown.
				if (sb.length() > 0) {
					antivirus.setBackgroundResource(R.drawable.agj_bg_03);
					curBtn = 1;
				} else {
					bg1.setVisibility(View.GONE);
					bg2.setVisibility(View.VISIBLE);
					antivirus1.requestFocus();
					antivirus.setBackgroundResource(R.drawable.agj_bg_02);
				}
				antivirus.setBackgroundResource(R.drawable.agj_bg_03);
				break;
			case 2:
				antivirusing.setText("扫描失败，请检查网络后重试");
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.antivirus);
		packmanager = getPackageManager();
		antivirus = (Button) findViewById(R.id.antivirus);
		antivirus1 = (Button) findViewById(R.id.antivirus1);
		appslist = (ListView) findViewById(R.id.listView1);
		antivirusbars = (ProgressBar) findViewById(R.id.progressBar2);
		antivirusing = (TextView) findViewById(R.id.antivirusing);
		bg1 = (LinearLayout) findViewById(R.id.bg1);
		bg2 = (LinearLayout) findViewById(R.id.bg2);
		allapps = (TextView) findViewById(R.id.allapps);
		helop_days = (TextView) findViewById(R.id.helop_days);
		antivirusing1 = (TextView) findViewById(R.id.antivirusing);
		tishi = (TextView) findViewById(R.id.tishi);
		appname = (TextView) findViewById(R.id.textView1);
		appicon = (TextView) findViewById(R.id.textView2);
		// The "date" file holds only the first-launch date, as a yyyy-MM-dd string.
		sharedPref = getSharedPreferences("date", Context.MODE_PRIVATE); // 私有数据
		arrList = new ArrayList<ResultItem>();
		SimpleDateFormat simpledf = new SimpleDateFormat("yyyy-MM-dd");
		// First launch: the preferences are empty, so today is saved and counted as day 1.
		if (sharedPref.getAll().isEmpty()) {
			Editor edit = sharedPref.edit();
			edit.putString("date", simpledf.format(new Date()));
			edit.commit();
			dateCha = 1;
		} else {
			String savedDate = sharedPref.getString("date", null);
			try {
				// Both dates are parsed from day-only strings, so both fall at midnight and their
				// gap is a whole number of days.
				date1 = new SimpleDateFormat("yyyy-MM-dd").parse(savedDate);
				date2 = new SimpleDateFormat("yyyy-MM-dd").parse(simpledf
						.format(new Date()));
				// Takes the absolute gap in whole days. Example: a date saved three days ago gives
				// 3 × 86,400,000 ms, which divides to 3.
				dateCha = (date1.getTime() - date2.getTime()) / (24 * 3600 * 1000) > 0 ? (date1
						.getTime() - date2.getTime()) / (24 * 3600 * 1000)
						: (date2.getTime() - date1.getTime())
								/ (24 * 3600 * 1000);
				// Counts today as well, so the example above shows 4, matching the first-launch
				// value of 1.
				dateCha = dateCha + 1;
			} catch (ParseException e) {
				// On a parse failure dateCha keeps its default of 0, and "0天" is shown.
				e.printStackTrace();
			}
		}

		helop_days.setText(dateCha + "天");
		mAgjScanEngine = AgjScanEngine.getInstance(this, APP_UID, APP_KEY);

		// A result of 0 means success. Any other code is logged and reported through mHandler
		// message 2, and then no walk is started.
		mAgjScanEngine.StartCheckApps(new AgjScanListener() {
			@Override
			public void onScanOver(int result, ResultItem[] shas) {
				if (result != 0) {
					Log.e("agjcloud", "check app failed:" + result);
					mHandler.sendEmptyMessage(2);
				} else {
					mResult = shas;
					// The maximum equals the entry count, so the last entry's progress of curI + 1
					// fills the bar.
					antivirusbars.setMax(mResult.length);
					// The walk runs off the main thread, one entry per second; handler2 adds each
					// entry to arrList on the main thread, where the list view shows it.
					new Thread() {
						public void run() {
							super.run();
							for (int i = 0; i < mResult.length; i++) {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								curI = i;
								curName = mResult[i].pkgName;
								// Each message carries the index in arg1. curName and curI are set
								// just before it is sent, for handler2 to read.
								handler2.obtainMessage(1, i, 0).sendToTarget();
							}
							// Sent only after every entry has been posted, so mHandler sees the
							// full result set.
							mHandler.sendEmptyMessage(1);
						}
					}.start();
				}
			}
		});

		shaList = new ArrayList<ResultItem>();
		// Rescans: resets the layout and curBtn to 0, then repeats the same scan-and-walk flow as
		// the first scan.
		antivirus1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				curBtn = 0;
				bg1.setVisibility(View.VISIBLE);
				bg2.setVisibility(View.GONE);
				allapps.setVisibility(View.GONE);
				antivirus.setBackgroundResource(R.drawable.agj_bg_01);
				mAgjScanEngine.StartCheckApps(new AgjScanListener() {
					@Override
					public void onScanOver(int result, ResultItem[] shas) {
						if (result != 0) {
							Log.e("agjcloud", "check app failed:" + result);
							mHandler.sendEmptyMessage(2);
						} else {
							mResult = shas;
							antivirusbars.setMax(mResult.length);
							new Thread() {
								public void run() {
									super.run();
									for (int i = 0; i < mResult.length; i++) {
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										curI = i;
										curName = mResult[i].pkgName;
										handler2.obtainMessage(1, i, 0).sendToTarget();
									}
									mHandler.sendEmptyMessage(1);
								}
							}.start();
						}
					}
				});
			}
		});
		antivirus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bg1.setVisibility(View.VISIBLE);
				bg2.setVisibility(View.GONE);
				antivirus.setBackgroundResource(R.drawable.agj_bg_01);
				// Opens one uninstall prompt per package, in list order. Example: with 3 entries,
				// handler1 is sent when i is 2. With an empty shaList no prompt opens and handler1
				// is never sent.
				if (curBtn == 1) {
					for (int i = 0; i < shaList.size(); i++) {
						unistallApp(shaList.get(i).pkgName);
						if (i == shaList.size() - 1) {
							handler1.sendEmptyMessage(1);
						}
					}
				} else if (curBtn == 0) {
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
