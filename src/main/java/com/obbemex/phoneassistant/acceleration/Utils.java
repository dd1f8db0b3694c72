/*
 * Static helpers for a launch toast with a rotating arrow and sliding text, plus checks for
 * running services, installed packages and free external storage, and an APK downloader.
 * showAccelerateToast stores the inflated toast views in static fields so its animation listener
 * can reach them. It then hands the toast to initToast, which re-shows it on a Timer. downapk runs
 * on its own thread and streams the file to disk. It reports progress as message 1024 to
 * downloadHandler, with the same bundle keys the handler reads.
 */
package com.obbemex.phoneassistant.acceleration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.phoneassistant.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Utils {
	public static PackageManager pm;
	/**
	 * Shared by showAccelerateToast and its animation listener; each call to showAccelerateToast
	 * overwrites them with the newest toast's views.
	 */
	static RelativeLayout relativeLayout, rlid;
	static ImageView imageView;// 箭头图片
	static TextView textView, textView1;

	/**
	 * 界面设置
	 * */
	public static void noTitleFullScreen(Activity ac) // 设置全屏
	{
		ac.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ac.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 判断服务是否启动
	 * 
	 * @param mContext
	 * @param className
	 *            判断的服务名字
	 * @return true 在运行 false 不在运行
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are searched, so a match beyond that count is
		// reported as not running.
		List<RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		// An empty list returns false before the loop.
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			// Matching is by exact, case-sensitive fully qualified class name.
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Returns whole megabytes of free space on external storage; integer division drops any
	 * partial megabyte before the value becomes a double.
	 */
	public static double getSDCardEnableSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs statfs = new StatFs(path.getPath());
		// 获取block的SIZE
		long blocSize = statfs.getBlockSize();
		// 可使用的Block的数量
		long availaBlock = statfs.getAvailableBlocks();
		// Example: 2560 available blocks of 4096 bytes give 10485760 bytes, which is 10 after
		// dividing by 1024 twice.
		long nSDFreeSize = availaBlock * blocSize / 1024 / 1024;// 可用空间
		return nSDFreeSize;
	}

	public static boolean isInstall(String packagename, Context context) {
		boolean isInstall = true;
		// 获取应用package信息
		PackageInfo packageInfo;
		try {
			// getPackageInfo throws for an unknown package name; the catch turns that into null,
			// so the method returns false.
			packageInfo = context.getPackageManager().getPackageInfo(
					packagename, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo != null) {
			return isInstall;

		}
		return false;

	}

	private static Handler downloadHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reads the keys that downapk puts in the bundle; downapk only sends this message when
			// contentLength is above zero, so the division cannot be by zero.
			case 1024:
				if (!Thread.currentThread().isInterrupted()) {
					Long currentNumber = msg.getData().getLong("currentNumber");
					Long contentLength = msg.getData().getLong("contentLength");
					String downloadPath = msg.getData()
							.getString("downloadPath");
					String fileName = msg.getData().getString("fileName");
					long percent = currentNumber * 100 / contentLength;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Colours only the app name. The 8-character prefix puts the name at index 8, and lastIndexOf
	 * finds the appended "加速" even if the name contains 加. Example: name "ABC" gives span [8, 11).
	 */
	private static SpannableStringBuilder accelerateMessage(String name) {
		String text = "电视安全助手已为" + name + "加速";
		int spanEnd = text.lastIndexOf("加");
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(255, 183,
				6));// 需要修改的颜色
		int spanStart = 8;
		style.setSpan(span, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return style;// 改变颜色返回;
	}

	/**
	 * Colours the number and its percent sign. The prefix is 6 characters, and the trailing space
	 * ends the span. Example: percent 7 gives "本次为您提速7% ", with the space at index 8, so the span
	 * is [6, 8).
	 */
	private static SpannableStringBuilder progressMessage(int percent) {
		String text = "本次为您提速" + percent + "% ";
		int spanEnd = text.indexOf(" ");
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(255, 183,
				6));// 需要修改的颜色
		int spanStart = 6;
		style.setSpan(span, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return style;// 改变颜色返回;
	}

	/**
	 * 弹出软件启动操作栏
	 * 
	 * @param context
	 *            :上下文
	 * @param appName
	 *            :程序名字
	 */
	public static void showAccelerateToast(final Context context,
			String appName, int id) {
		final Toast result = new Toast(context); // new一个Toast出来
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 填充一个toast布局
		final View layout = layoutInflater.inflate(
				R.layout.showdown_toast_acceleration, null);
		RelativeLayout toastBg = (RelativeLayout) layout
				.findViewById(R.id.toast_bg); // 获取toast布局背景ID
		// Kept in static fields because the anonymous listener below uses them after this method
		// returns.
		relativeLayout = (RelativeLayout) layout.findViewById(R.id.ll);
		rlid = (RelativeLayout) layout.findViewById(R.id.rlid);
		imageView = (ImageView) layout.findViewById(R.id.image0);
		textView = (TextView) layout.findViewById(R.id.text0);
		textView1 = (TextView) layout.findViewById(R.id.text1);
		// Only id 1 changes the background; every other id keeps the layout's own background.
		switch (id) {
		case 1:

			toastBg.setBackgroundResource(R.drawable.toast_run);
			break;

		default:
			break;
		}

		textView.setText(accelerateMessage(appName));// 改变颜色
		// Math.random() is in [0, 1), so ran is an integer from 5 to 9.
		int ran = (int) (Math.random() * 5 + 5);
		textView1.setText(progressMessage(ran));// 改变颜色
		// Spins the arrow twice around its own centre in 1.5 seconds. The text views are made
		// visible only when the spin ends.
		final android.view.animation.RotateAnimation animation = new RotateAnimation(
				0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1500);
		imageView.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animation.cancel();
				textView.setVisibility(View.VISIBLE);
				textView1.setVisibility(View.VISIBLE);
				// The dimension resource is in pixels after getDimension, and the cast truncates
				// it to an int.
				int flg = (int) context.getResources().getDimension(
						R.dimen.image_length_flg1);
				animation(rlid, 0, flg, 1700);
				animation(relativeLayout, 300, 70, 1500);

			}
		});
		result.setView(layout); // 显示toast布局
		result.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0); // 设置Toast显示位置，右下角
		// Starts the show cycle at count 0, so the toast is shown up to four times.
		initToast(result, 0);
	}

	/**
	 * Slides the view horizontally only. fillAfter keeps it at toX after the animation ends
	 * instead of snapping back.
	 */
	public static void animation(View view, int fromX, int toX, int time) {
		final TranslateAnimation animation1 = new TranslateAnimation(fromX, toX, 0,
				0);
		animation1.setDuration(time);
		animation1.setFillAfter(true);
		view.startAnimation(animation1);

	}

	/**
	 * 按时执行Toast
	 * 
	 * @param toast
	 * @param cnt
	 */
	private static void execToast(final Toast toast, final int cnt) {
		// A new Timer is created for each step, firing once after 1500 ms.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				initToast(toast, cnt + 1);
			}
		}, 1500);
	}

	private static void initToast(final Toast toast, final int cnt) {
		// Counts 0 through 3 show the toast and schedule the next step; count 4 stops the chain.
		if (cnt <= 3) {
			toast.show();
			execToast(toast, cnt);
		}
	}

	/**
	 * drawable转为bitmap
	 * */
	public static Bitmap drawableToBitmap(int id, Context context) {
		Drawable drawable = context.getResources().getDrawable(id);
		// Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones use the smaller RGB_565.
		Bitmap bitmap = Bitmap
				.createBitmap(
						drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(),
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// The bounds must match the bitmap, or draw would use the drawable's current bounds, which
		// may be empty.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	@SuppressLint("SdCardPath")
	public static void downapk(final String apkUrl) {
		new Thread() {
			private String path;

			@SuppressLint("SdCardPath")
			public void run() {
				try {
					// The local file name is the URL text after its last '/'.
					String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == true) {

						
						// External storage is used only when it is mounted and has more than 10 MB
						// free. Otherwise a fixed data-directory path is used.
						if (getSDCardEnableSize() > 10) {// 判断是否大于10M

							path = Environment.getExternalStorageDirectory().getPath() + "/downdb/";// sd路径
						} else {

							File appDir = new File(
									"/data/data/com.sparrowtools.gameacceleration");

							Runtime.getRuntime().exec(
									"chmod 755 " + appDir);
							path = "/data/data/com.sparrowtools.gameacceleration/downdb/";

						}
					} else {
						File appDir = new File(
								"/data/data/com.sparrowtools.gameacceleration");
						Runtime.getRuntime().exec(
								"chmod 755 " + appDir);
						path = "/data/data/com.sparrowtools.gameacceleration/downdb/";
					}
					File file = new File(path);
					if (file.exists()) {
					} else {
						// mkdir creates only the last directory level.
						file.mkdir();
					}

					Runtime.getRuntime().exec("chmod 755 " + file);

					try {
						URL url = new URL(apkUrl);
						// 创建连接
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						// The connect timeout is 1000 ms; no read timeout is set.
						conn.setConnectTimeout(1000);
						conn.setRequestMethod("GET");
						InputStream is = conn.getInputStream();
						long contentLength = conn.getContentLength();
						File fileOutStore = new File(path + fileName);
						if (fileOutStore.exists()) {

						} else {
							fileOutStore.createNewFile();
							Runtime.getRuntime().exec(
									"chmod 644 " + fileOutStore);

						}
						Runtime.getRuntime().exec(
								"chmod 644 " + fileOutStore.getPath());

						// 创建写入文件内存的方法
						RandomAccessFile rFile = new RandomAccessFile(
								fileOutStore, "rwd");
						// Pre-sizes the file to the reported length. Mode "rwd" writes each
						// chunk's content synchronously to storage.
						rFile.setLength(contentLength);
						byte[] buffer = new byte[1024];
						int len = 0;
						long currentNumber = 0;
						while ((len = is.read(buffer)) != -1) {
							rFile.write(buffer, 0, len);
							currentNumber += len;
							// Progress messages are sent only once bytes have arrived and the
							// server reported a positive length.
							if (currentNumber > 0 && contentLength > 0) {
								Message msg = new Message();
								msg.what = 1024;
								Bundle bundle = new Bundle();
								bundle.putLong("currentNumber", currentNumber);
								bundle.putLong("contentLength", contentLength);
								bundle.putString("downloadPath", path);
								bundle.putString("fileName", fileName);
								msg.setData(bundle);
								downloadHandler.sendMessage(msg);
							}

						}
						is.close();
						rFile.close();
						conn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

			};
		}.start();
	}

}
