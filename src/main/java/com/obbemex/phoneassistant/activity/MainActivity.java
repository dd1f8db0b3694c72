/*
 * Runs the home screen: a grid of twelve image tiles, each opening a tool screen or showing a
 * toast, with scale and fade effects as focus moves between tiles. onCreate starts an update
 * check, binds the views, attaches this activity as the click and focus listener of every tile,
 * and focuses the first tile. onResume refreshes the score shown from the "fractionWJ"
 * preferences. The toastFlag field links the handlers: several branches set it to 1 after showing
 * a toast, and the next tile click hides that toast before acting. An update result opens a dialog
 * whose buttons pass the download URL on to DownStore or to the inherited downStore.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.activity.ChooseActivity;
import com.file.activity.FileMainActivity;
import com.file.service.UsbListener;
import com.file.service.UsbService;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.acceleration.AccelerationActivity;
import com.obbemex.phoneassistant.administrator.AntivirusActivity;
import com.obbemex.phoneassistant.appcenter.ApplicationCenterActivity;
import com.obbemex.phoneassistant.appuninstall.AppUninstallActivity;
import com.obbemex.phoneassistant.dlna.DLNAActivity;
import com.obbemex.test.controller.GetTVInfoUtil;
import com.obbemex.phoneassistant.networkspeed.NetworkSpeed;
import com.obbemex.phoneassistant.tvinfo.TvInfoActivity;
import com.obbemex.phoneassistant.utils.DownStore;
import com.obbemex.phoneassistant.utils.ScaleAnimEffect;
import com.obbemex.rubbish.RubbishCleanActivity;
import com.obbemex.test.activity.TestMainActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 * 
 */
public class MainActivity extends UpdateActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	/**
	 * Shared by both focus animations: setAttributs stores the scale values and duration that the
	 * next createAnimation call uses, so the two calls must stay in that order.
	 */
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();

	/**
	 * The twelve tiles; each is both clicked and focused, and its view id picks the branch in
	 * onClick and onFocusChange.
	 */
	private ImageView btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9,
			btn10, btn11, btn12;
	/**
	 * Frames holding each tile; for tiles 1 to 8 the frame is brought to the front on focus, so
	 * the enlarged tile is drawn above its neighbours.
	 */
	private FrameLayout fl1, fl2, fl3, fl4, fl5, fl6, fl7, fl8, fl9, fl10,
			fl11, fl12;
	/**
	 * Highlight images shown behind a focused tile; defautl_bg takes the place of the score text
	 * while the stored score is 0.
	 */
	private ImageView btn1_bg, btn2_bg, btn3_bg, btn4_bg, btn5_bg, btn6_bg,
			btn7_bg, btn8_bg, btn9_bg, btn10_bg, btn11_bg, btn12_bg,
			defautl_bg;
	/**
	 * Last score read from preferences; it is also the default for the next read, so a missing key
	 * keeps the previous value, 0 on the first run.
	 */
	protected int fraction;
	private SharedPreferences fractionSF;
	private SharedPreferences.Editor editor;
	private LayoutInflater inflater;
	/**
	 * 1 after a toast was started with onStartToast; click handlers test it to hide that toast
	 * first.
	 */
	int toastFlag = 0;
	/**
	 * Reused by most click branches and by getFile to hold the next screen to start.
	 */
	private Intent intent;
	private TextView testResult = null;
	private boolean fractionTAG = false;

	/**
	 * Empty handler created on the main thread; it is only passed to downStore from the update
	 * dialog.
	 */
	final Handler mhandler = new Handler() {
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		checkVersion();
		inflater = LayoutInflater.from(this);
		fractionSF = mContext.getSharedPreferences("fractionWJ",
				Context.MODE_PRIVATE);
		editor = fractionSF.edit();
		// Views must be bound before listeners are attached and focus is requested, or the tile
		// fields would still be null.
		initview();
		onFocusChangeListener();
		onClickListener();
		onDefault();

	}

	// 默认焦点
	private void onDefault() {
		// Making the tile focusable in touch mode lets the focus request succeed even in touch
		// mode, so the first tile starts highlighted and its focus animation runs.
		btn1.setFocusable(true);
		btn1.setFocusableInTouchMode(true);
		btn1.requestFocus();
		btn1.requestFocusFromTouch();

	}

	private void initview() {
		// Prepares the toast that the inherited onStartToast and onStopToast later show and hide.
		onCcreateToast();

		fl1 = (FrameLayout) findViewById(R.id.fl1);
		fl2 = (FrameLayout) findViewById(R.id.fl2);
		fl3 = (FrameLayout) findViewById(R.id.fl3);
		fl4 = (FrameLayout) findViewById(R.id.fl4);
		fl5 = (FrameLayout) findViewById(R.id.fl5);
		fl6 = (FrameLayout) findViewById(R.id.fl6);
		fl7 = (FrameLayout) findViewById(R.id.fl7);
		fl8 = (FrameLayout) findViewById(R.id.fl8);
		fl9 = (FrameLayout) findViewById(R.id.fl9);
		fl10 = (FrameLayout) findViewById(R.id.fl10);
		fl11 = (FrameLayout) findViewById(R.id.fl11);
		fl12 = (FrameLayout) findViewById(R.id.fl12);

		btn1_bg = (ImageView) findViewById(R.id.btn1_bg);
		btn2_bg = (ImageView) findViewById(R.id.btn2_bg);
		btn3_bg = (ImageView) findViewById(R.id.btn3_bg);
		btn4_bg = (ImageView) findViewById(R.id.btn4_bg);
		btn5_bg = (ImageView) findViewById(R.id.btn5_bg);
		btn6_bg = (ImageView) findViewById(R.id.btn6_bg);
		btn7_bg = (ImageView) findViewById(R.id.btn7_bg);
		btn8_bg = (ImageView) findViewById(R.id.btn8_bg);
		btn9_bg = (ImageView) findViewById(R.id.btn9_bg);
		btn10_bg = (ImageView) findViewById(R.id.btn10_bg);
		btn11_bg = (ImageView) findViewById(R.id.btn11_bg);
		btn12_bg = (ImageView) findViewById(R.id.btn12_bg);

		btn1 = (ImageView) findViewById(R.id.btn1);
		btn2 = (ImageView) findViewById(R.id.btn2);
		btn3 = (ImageView) findViewById(R.id.btn3);
		btn4 = (ImageView) findViewById(R.id.btn4);
		btn5 = (ImageView) findViewById(R.id.btn5);
		btn6 = (ImageView) findViewById(R.id.btn6);
		btn7 = (ImageView) findViewById(R.id.btn7);
		btn8 = (ImageView) findViewById(R.id.btn8);
		btn9 = (ImageView) findViewById(R.id.btn9);
		btn10 = (ImageView) findViewById(R.id.btn10);
		btn11 = (ImageView) findViewById(R.id.btn11);
		btn12 = (ImageView) findViewById(R.id.btn12);
		defautl_bg = (ImageView) findViewById(R.id.defautl_bg1);

		testResult = (TextView) findViewById(R.id.testResult);

	}

	/**
	 * One listener serves all tiles; onFocusChange tells them apart by view id.
	 */
	private void onFocusChangeListener() {
		btn1.setOnFocusChangeListener(this);
		btn2.setOnFocusChangeListener(this);
		btn3.setOnFocusChangeListener(this);
		btn4.setOnFocusChangeListener(this);
		btn5.setOnFocusChangeListener(this);
		btn6.setOnFocusChangeListener(this);
		btn7.setOnFocusChangeListener(this);
		btn8.setOnFocusChangeListener(this);
		btn9.setOnFocusChangeListener(this);
		btn10.setOnFocusChangeListener(this);
		btn11.setOnFocusChangeListener(this);
		btn12.setOnFocusChangeListener(this);
	}

	private void onClickListener() {
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
		btn10.setOnClickListener(this);
		btn11.setOnClickListener(this);
		btn12.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		/* 如果返回测试，让分数页面显示默认页面 */
		fractionTAG = fractionSF.getBoolean("fractionTAG", false);
		// The flag is cleared as soon as it is seen true, so only the first resume after it is set
		// finds it.
		if (fractionTAG) {
			editor.putBoolean("fractionTAG", false);
			editor.commit();
		}

		/* 获取测试分数 */
		fraction = fractionSF.getInt("fraction", fraction);
		// Example: a stored 85 shows the text "85" and hides defautl_bg; with no stored key on the
		// first run the score stays 0 and the default image shows instead.
		testResult.setText(String.valueOf(fraction));
		if (fraction == 0) {
			defautl_bg.setVisibility(View.VISIBLE);
			testResult.setVisibility(View.GONE);
		} else {
			testResult.setVisibility(View.VISIBLE);
			defautl_bg.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Every branch first hides an open toast when toastFlag is 1. Tiles 5, 9 and 10 open their
		// screen only when isConnected is true and otherwise show the network toast; tile 12 opens
		// the system settings only when GetTVInfoUtil.isRoot() is true.
		switch (v.getId()) {
		case R.id.btn1: /* 手机加速 */
			if (toastFlag == 1) {
				onStopToast();
			}
			intent = new Intent(mContext, AccelerationActivity.class);// 1
																		// 手机加速
			startActivity(intent);
			break;
		case R.id.btn2: /* 手机清理 */
			if (toastFlag == 1) {
				onStopToast();
			}
			intent = new Intent(mContext, RubbishCleanActivity.class);// 2
																		// 手机清理
			startActivity(intent);
			break;
		case R.id.btn3: /* 杀毒防护 */
			if (toastFlag == 1) {
				onStopToast();
			}
			intent = new Intent(mContext, AntivirusActivity.class);
			startActivity(intent);
			break;
		case R.id.btn4: /* 应用卸载 */
			if (toastFlag == 1) {
				onStopToast();
			}
			intent = new Intent(mContext, AppUninstallActivity.class);// 4
																		// 应用卸载
			startActivity(intent);
			break;
		case R.id.btn5:
			if (toastFlag == 1) {
				onStopToast();
			}
			if (isConnected(mContext)) {
				intent = new Intent(mContext, NetworkSpeed.class);// 5 网速检测
				startActivity(intent);
			} else {
				onStartToast(R.drawable.network_connect);
				// Set so that the next tile click hides this toast.
				toastFlag = 1;
			}
			break;
		case R.id.btn6: /* 测试 */
			if (toastFlag == 1) {
				onStopToast();
			}
			Intent intent = new Intent(mContext, TestMainActivity.class);
			startActivity(intent);
			break;
		case R.id.btn7: /* 文件浏览器 */
			if (toastFlag == 1) {
				onStopToast();
			}
			getFile();
			break;
		case R.id.btn8:/* 消息推送 */
			if (toastFlag == 1) {
				onStopToast();
			}
			// This tile opens no screen; it only shows a toast.
			onStartToast(R.drawable.push_toast);
			toastFlag = 1;
			break;
		case R.id.btn9: /* 应用中心 */
			if (toastFlag == 1) {
				onStopToast();
			}
			if (isConnected(mContext)) {
				Intent intent2 = new Intent(mContext,
						ApplicationCenterActivity.class);// 9应用中心
				startActivity(intent2);
			} else {
				onStartToast(R.drawable.network_connect);
			}
			break;
		case R.id.btn10: /* 媒体中心 */
			if (toastFlag == 1) {
				onStopToast();
			}
			if (isConnected(mContext)) {
				Intent intent2 = new Intent(mContext, DLNAActivity.class);// 10
																			// 投屏
				startActivity(intent2);
			} else {
				onStartToast(R.drawable.network_connect);
			}
			break;
		case R.id.btn11: /* 电视相关 */
			if (toastFlag == 1) {
				onStopToast();
			}
			Intent intents2 = new Intent(mContext, TvInfoActivity.class);// 11
																			// 电视信息
			startActivity(intents2);
			break;
		case R.id.btn12:
			if (toastFlag == 1) {
				onStopToast();
				toastFlag = 1;
			}
			if (GetTVInfoUtil.isRoot()) {
				// Standard Android action that the system resolves to its settings screen.
				Intent i = new Intent("android.settings.SETTINGS");
				startActivity(i);// 设置
			} else {
				onStartToast(R.drawable.toast_nofaction);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Path found under /mnt by the last getFile call that scanned, or null.
	 */
	private String startUsb;

	// 根据usb广播是否监听判断是启动那个页面
	private void getFile() {
		// A "yes" under usbkey sends UsbListener.usbpaths to ChooseActivity; otherwise a readable
		// usb path under /mnt goes to ChooseActivity, and with no path or an unreadable one
		// FileMainActivity opens. UsbService.isOpenUsb is set to 222 only on the two
		// ChooseActivity paths.
		SharedPreferences mySharedPreferences_usb = getSharedPreferences(
				"usb", Activity.MODE_PRIVATE);
		// The default "" makes a missing key fall through to the /mnt scan.
		String usbkey = mySharedPreferences_usb.getString("usbkey", "");
		if (usbkey.equals("yes")) {

			intent = new Intent(this, ChooseActivity.class);
			intent.putExtra("key", UsbListener.usbpaths);
			UsbService.isOpenUsb = 222;
		} else {
			startUsb = getExtSDCard();
			if (startUsb != null) {
				File file = new File(startUsb);
				// A found path may still not be readable; then the plain file browser opens
				// instead.
				if (file.canRead()) {
					intent = new Intent(this, ChooseActivity.class);
					intent.putExtra("key", startUsb);
					UsbService.isOpenUsb = 222;
				} else {
					intent = new Intent(this, FileMainActivity.class);
				}
			} else {
				intent = new Intent(this, FileMainActivity.class);
			}

		}
		startActivity(intent);
	}

	// 在/mnt下查找usb存储路径，找不到返回null
	public static String getExtSDCard() {
		// Returns the first entry under /mnt whose path contains "usb" (case-sensitive) and
		// differs from the primary external storage path (compared ignoring case). Example: with
		// /mnt/sdcard as primary storage and entries sdcard and usb_sda1, the result is
		// /mnt/usb_sda1. listFiles gives null when /mnt cannot be listed, which the loop condition
		// turns into a null result; entry order is not fixed, so with several matches any one of
		// them may be returned.
		String path = null;
		File[] sdCardFiles1 = new File("/mnt").listFiles();
		String sdcardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		for (int i = 0; sdCardFiles1 != null && i < sdCardFiles1.length; i++) {
			path = sdCardFiles1[i].getAbsolutePath();
			if (!path.equalsIgnoreCase(sdcardPath)) {
				if (path.contains("usb")) {
					return path;
				}
			}

		}

		return null;

	}

	// 焦点变化
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus scales the tile up and then fades in its background; losing focus scales
		// it back and hides the background at once. Only tiles 1 to 8 pass true, so only their
		// frames are raised.
		switch (v.getId()) {
		case R.id.btn1:

			if (hasFocus) {
				showOnFocusAnimation(btn1, btn1_bg, fl1, true);
			} else {
				showLoseFocusAnimation(btn1, btn1_bg);
			}
			break;
		case R.id.btn2:
			if (hasFocus) {
				showOnFocusAnimation(btn2, btn2_bg, fl2, true);
			} else {
				showLoseFocusAnimation(btn2, btn2_bg);
			}
			break;
		case R.id.btn3:
			if (hasFocus) {
				showOnFocusAnimation(btn3, btn3_bg, fl3, true);
			} else {
				showLoseFocusAnimation(btn3, btn3_bg);
			}
			break;
		case R.id.btn4:
			if (hasFocus) {
				showOnFocusAnimation(btn4, btn4_bg, fl4, true);
			} else {
				showLoseFocusAnimation(btn4, btn4_bg);
			}
			break;
		case R.id.btn5:
			if (hasFocus) {
				showOnFocusAnimation(btn5, btn5_bg, fl5, true);
			} else {
				showLoseFocusAnimation(btn5, btn5_bg);
			}
			break;
		case R.id.btn6:
			if (hasFocus) {
				showOnFocusAnimation(btn6, btn6_bg, fl6, true);
			} else {
				showLoseFocusAnimation(btn6, btn6_bg);
			}
			break;
		case R.id.btn7:
			if (hasFocus) {
				showOnFocusAnimation(btn7, btn7_bg, fl7, true);
			} else {
				showLoseFocusAnimation(btn7, btn7_bg);
			}
			break;
		case R.id.btn8:
			if (hasFocus) {
				showOnFocusAnimation(btn8, btn8_bg, fl8, true);
			} else {
				showLoseFocusAnimation(btn8, btn8_bg);
			}
			break;
		case R.id.btn9:
			if (hasFocus) {
				showOnFocusAnimation(btn9, btn9_bg, fl9, false);
			} else {
				showLoseFocusAnimation(btn9, btn9_bg);
			}
			break;
		case R.id.btn10:
			if (hasFocus) {
				showOnFocusAnimation(btn10, btn10_bg, fl10, false);
			} else {
				showLoseFocusAnimation(btn10, btn10_bg);
			}
			break;
		case R.id.btn11:
			if (hasFocus) {
				showOnFocusAnimation(btn11, btn11_bg, fl11, false);
			} else {
				showLoseFocusAnimation(btn11, btn11_bg);
			}
			break;
		case R.id.btn12:
			if (hasFocus) {
				showOnFocusAnimation(btn12, btn12_bg, fl12, false);
			} else {
				showLoseFocusAnimation(btn12, btn12_bg);
			}
			break;

		default:
			break;
		}
	}

	// 检测应用是否安装
	boolean isInstall(String packagename) {
		PackageInfo packageInfo;
		try {
			// getPackageInfo throws when the package is not installed; the catch turns that into
			// null and so into false. GET_ACTIVITIES only asks for extra data and does not change
			// the result of this test.
			packageInfo = mContext.getPackageManager().getPackageInfo(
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

	/*
	 * 3秒内点击两次返回键退出应用程序
	 */

	private boolean back = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press shows a toast, sets back and consumes the event, and a Timer clears
		// back after 3000 ms. A second press within that window hides the toast and falls through
		// to the default handling, which finishes the activity. Other keys go straight to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!back) {
				back = true;
				onStartToast(R.drawable.back_home);
				toastFlag = 1;
				// Each first press starts a new Timer; its thread clears the flag.
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						back = false;
					}
				};
				timer.schedule(task, 3000);
				return true;
			} else {
				onStopToast();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showOnFocusAnimation(ImageView button, final ImageView background,
			FrameLayout fl, boolean isToFront) {
		// Raising the frame keeps the enlarged tile from being covered by neighbouring frames.
		if (isToFront) {
			fl.bringToFront();
		}
		// Scales the tile from 1.0 to 1.1 on both axes over 100 ms; the background fades in from
		// alpha 0 to 1 over 150 ms only once the scale ends.
		animEffect.setAttributs(1.0f, 1.1f, 1.0f, 1.1f, 100);
		Animation anim = animEffect.createAnimation();
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation alpha = animEffect.alphaAnimation(0f, 1f, 150, 0);
				background.startAnimation(alpha);
				background.setVisibility(View.VISIBLE);
			}
		});
		button.startAnimation(anim);
	}

	private void showLoseFocusAnimation(ImageView button, ImageView background) {
		// Reverses the scale from 1.1 to 1.0 over 100 ms; the background is hidden at once without
		// a fade.
		animEffect.setAttributs(1.1f, 1.0f, 1.1f, 1.0f, 100);
		Animation anim = animEffect.createAnimation();
		button.startAnimation(anim);
		background.setVisibility(View.GONE);
	}

	// 版本升级
	private void checkVersion() {
		// Checks for updates on any network with the automatic pop-up off, so only the listener
		// reacts: status 0 opens the custom dialog and every other status is ignored. An exception
		// during setup is only logged.
		try {
			// 非wifi下也检测更新
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false); // 手动检测
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						showUpdateDialog(updateInfo.path, updateInfo.updateLog,
								updateInfo.version);
						break;
					default:
						break;
					}
				}
			});

			UmengUpdateAgent.update(this);
		} catch (Exception e) {
			Log.d("Main", "友盟更新出错！！！");
		}
	}

	// 自定义版本升级界面
	private void showUpdateDialog(final String downloadUrl,
			final String updateLog, String version) {
		// The dialog is not cancelable, so Back cannot close it; only its two buttons dismiss it.
		final Dialog progressDialog = new Dialog(this, R.style.translucent);
		RelativeLayout ll = (RelativeLayout) inflater.inflate(
				R.layout.newprogressdialog_layout, null);
		final Button but_cancel = (Button) ll.findViewById(R.id.cencle1);
		final Button but_sure = (Button) ll.findViewById(R.id.submit);
		TextView update = (TextView) ll.findViewById(R.id.updateSM);
		final TextView updatetitle = (TextView) ll
				.findViewById(R.id.updatetitle);
		// These buttons share the tile focus listener; their ids match no case there, so no
		// animation runs.
		but_sure.setOnFocusChangeListener(this);
		but_cancel.setOnFocusChangeListener(this);
		// The title keeps its layout text and has "—", the version and "版" appended.
		updatetitle.setText(updatetitle.getText() + "—" + version + "版");
		update.setText(updateLog);
		but_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the URL to the DownStore activity with ids 0, then closes the dialog.
				Intent intent = new Intent(MainActivity.this,
						DownStore.class);
				intent.putExtra("downloadUrl", downloadUrl);
				intent.putExtra("ids", 0);
				startActivity(intent);
				progressDialog.dismiss();
			}
		});
		but_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button also starts a download, through the inherited downStore with the
				// URL, the empty handler and 0; it then closes the dialog and shows a toast.
				downStore(downloadUrl, mContext, mhandler, 0);
				progressDialog.dismiss();
				onStartToast(R.drawable.toast_hti);
			}
		});
		progressDialog.setCancelable(false);
		progressDialog.setContentView(ll);
		progressDialog.show();
	}
}
