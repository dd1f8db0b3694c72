/*
 * Measures download speed and drives a needle gauge. When ReadFile is idle, SpeedStart starts two
 * threads through startDo. One downloads through ReadFile.getFileFromUrl, whose timer fills
 * netWorkSpeedInfo.speed, and the other posts UPDATE_SPEED about once a second. The handler runs
 * on the main thread, converts the reading to KB/s, shows the current and running-average speed
 * and turns the needle. When ReadFile.inProgress goes false, UPDATE_STOP opens ResultsActivity
 * with the last reading and finishes this screen. ReadFile's static flags are the state shared by
 * the threads, the button and onPause.
 */
package com.obbemex.phoneassistant.networkspeed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NetworkSpeed extends BaseActivity {

	private ImageView imageView;
	private Button startButton;
	private String url1 = "http://gdown.baidu.com/data/wisegame/29facfaa6ddee66c/baidushoujizhushou_16784207.apk";
	boolean isBack = true;
	byte[] imageData = null;
	NetWorkSpeedInfo netWorkSpeedInfo = null;
	private TextView nowSpeed; // 当前网速
	private TextView avageSpeed; // 平均网速
	/**
	 * This is the needle angle left by the previous animation, in degrees, and startAnimation
	 * rotates from here.
	 */
	private long begin = 0;
	long currentSpeed = 0;
	long averageSpeed = 0;
	long numberTotal = 0;
	List<Long> list = new ArrayList<Long>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for the length of the test.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		noTitleFullScreen();
		setContentView(R.layout.activity_network_speed);
		mContext = this;
		imageView = (ImageView) findViewById(R.id.iv_needle);
		startButton = (Button) findViewById(R.id.start_button);
		nowSpeed = (TextView) findViewById(R.id.now_speed);
		avageSpeed = (TextView) findViewById(R.id.average_speed);
		netWorkSpeedInfo = new NetWorkSpeedInfo();
		
		// Called last, since the handler and both threads use the views and netWorkSpeedInfo set
		// up above.
		SpeedStart();
		
	}

	/**
	 * @description 开始测速并设置按钮单击事件
	 */
	private void SpeedStart() {
		// idle is false only while getFileFromUrl is running, so a second download is not started
		// on top of a running one.
		if (ReadFile.idle) {
			// 接收数据前初始化
			list.clear();
			currentSpeed = 0;
			averageSpeed = 0;
			numberTotal = 0;
			startDo(url1);
		} else {
			onStartToast(R.drawable.taost_net);
		}
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// inProgress stays true while measuring. During that time the button only shows a toast
				// instead of leaving.
				if (ReadFile.inProgress) {
					onStartToast(R.drawable.taost_net);
				} else {
					NetworkSpeed.this.finish();
					onStopToast();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// Sets both flags to true, their declared starting values; SpeedStart tests idle and the
		// start button tests inProgress.
		ReadFile.idle = true;
		ReadFile.inProgress = true;
		super.onPause();
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views, while the watcher thread only sends messages.
	 */
	private Handler handler = new Handler() {
		// These fields belong to the handler and persist between messages, so the average covers
		// every sample since the activity was created.
		long currentSpeed = 0;
		long averageSpeed = 0;
		long unit = 1024;
		long numberTotal = 0;
		List<Long> list = new ArrayList<Long>();

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MyhandleMessage.UPDATE_STOP:
				startButton.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(NetworkSpeed.this,
						ResultsActivity.class);
				// The last current speed, in KB/s, becomes the result.
				intent.putExtra("results", currentSpeed);
				onStopToast();
				startActivity(intent);
				finish();
				netWorkSpeedInfo.speed = 0;
				break;

			case MyhandleMessage.UPDATE_SPEED:
				// ReadFile's timer stores the bytes read over one second, so dividing by 1024
				// gives KB/s, and 524288 becomes 512.
				currentSpeed = netWorkSpeedInfo.speed / unit;
				list.add(currentSpeed);
				// 计算所有已记录网速的平均值
				for (Long speed : list) {
					numberTotal = numberTotal + speed;
				}
				// The list is never empty here, since a sample was just added, and a list of 256
				// and 512 averages to 384.
				averageSpeed = numberTotal / list.size();
				numberTotal = 0;
				if (currentSpeed > 1024) {
					// Divided as doubles, so 1536 shows "1.5M/s".
					double currentMb = (double) currentSpeed / unit;
					double averageMb = (double) averageSpeed / unit;
					nowSpeed.setText(currentMb + "M/s");
					avageSpeed.setText(averageMb + "M/s");
				} else {
					nowSpeed.setText(currentSpeed + "kb/s");
					avageSpeed.setText(averageSpeed + "kb/s");
				}
				startAnimation(currentSpeed);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 
	 * @param url
	 *            下载链接
	 */
	private void startDo(String url) {
		new Thread() {
			public void run() {
				imageData = ReadFile.getFileFromUrl(url, netWorkSpeedInfo);
			};
		}.start();

		// 实时更新网速
		new Thread() {
			public void run() {
				// Posts an update about once a second while inProgress is true. When the download ends
				// and inProgress turns false, it posts the stop message once.
				while (ReadFile.inProgress) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(MyhandleMessage.UPDATE_SPEED);
				}
				if (!ReadFile.inProgress) {
					handler.sendEmptyMessage(MyhandleMessage.UPDATE_STOP);
				}
			}
		}.start();
	}

	/**
	 * 实现的指针动画
	 * 
	 * @param speedValue
	 *            网速
	 */
	protected void startAnimation(double speedValue) {

		AnimationSet animationSet = new AnimationSet(true);

		// 根据速度值计算刻度
		int end = getDuShu(speedValue);

		// Pivot at 1.0 of the view's own width and height, which is its bottom-right corner.
		RotateAnimation rotateAnimation = new RotateAnimation(begin, end,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
		// 实现动画
		rotateAnimation.setDuration(1000);
		animationSet.addAnimation(rotateAnimation);
		imageView.startAnimation(animationSet);
		// 旋转动画结束后会返回到原来的位置，所以旋转完成后将end等于begin
		begin = end;
	}

	/**
	 * 根据速度返回对应的刻度值
	 * 
	 * @param number
	 *            网速
	 * @return 刻度
	 */
	public int getDuShu(double number) {
		// Piecewise scale that meets at each boundary: 256 gives 30, 512 gives 60, 1024 gives 90
		// and 10240 gives 180, while any value above 10240 or below 0 gives 180.
		double angle = 0;
		if (number >= 0 && number <= 512) {
			angle = number / 128 * 15;
		} else if (number > 512 && number <= 1024) {
			angle = number / 256 * 15 + 30;
		} else if (number > 1024 && number <= 10240) {
			angle = number / 512 * 5 + 80;
		} else {
			angle = 180;
		}
		// Truncates toward zero, so 100 gives 11.71875 and then 11.
		return (int) angle;
	}

	/**
	 * 取消标题栏
	 */
	@Override
	public void noTitleFullScreen() {
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 隐藏标题(要写在设置内容视图之前,否则会闪退)
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is always consumed here, and the toast shows only on the first press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBack) {
				onStartToast(R.drawable.taost_net);
				isBack = false;
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
