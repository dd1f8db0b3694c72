/*
 * Runs a one-shot memory "acceleration" screen. onCreate reads the used-memory percentage, wires
 * the switch button, and then restoreSwitch applies the saved switch state and calls startRubbish.
 * The switch state is stored as the boolean clickSwitch in the "AccelerationActivity" preferences,
 * which StartService also reads. When the switch is on, a worker thread animates the percentage
 * down to zero and kills non-system background processes. It then counts back up to a slightly
 * lower figure, and finally triggers a rotation animation, reporting to the main thread through
 * handler messages.
 */
package com.obbemex.phoneassistant.acceleration;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class AccelerationActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, RotateAnimation.InterpolatedTimeListener{

	private Button switchButton = null;
	/**
	 * True means cleaning is on. It starts true, so restoreSwitch can tell whether the saved state
	 * still has to be applied.
	 */
	private boolean switchOn = true;
	private TextView stateTextView = null;
	private TextView textView = null;
	private ImageView flg = null;
	private int countUp = 0;
	private LayoutInflater inflater;
	/**
	 * Gates the spinner: while true, the next in-progress what == 1 message starts the rotate
	 * animation and clears it, and reaching the final figure sets it again.
	 */
	private boolean Isstart = true;
	private SharedPreferences dbSavebtn;
	private boolean scanPending=true;
	private TextView progressp;
	/**
	 * The percentage the worker thread counts down and then up; the handler compares incoming
	 * progress against it to detect the last step.
	 */
	private int total;
	/**
	 * Keeps the percentage read at start, because total is counted down to zero before the final
	 * figure is derived.
	 */
	private int totalto;
	private int number;
	/**
	 * Lets interpolatedTime swap the progress text for the completion text only once per rotation.
	 */
	private boolean enableRefresh;
	private ImageView roateImageView;
	private ImageView clean_back;
	private RelativeLayout mRelativeLayout;
	private RelativeLayout addrl;
	private TextView showthread;
	private Handler mhandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:

				break;
			case 4:

				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		setContentView(R.layout.activity_acceleration);

		stateTextView = (TextView) findViewById(R.id.state_textView);
		textView = (TextView) findViewById(R.id.textView);
		flg = (ImageView) findViewById(R.id.flg);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.mRelativeLayout);
		roateImageView = (ImageView) findViewById(R.id.clean_rotate);
		progressp = (TextView) findViewById(R.id.clearprogress);
		showthread = (TextView) findViewById(R.id.showthread);
		clean_back = (ImageView) findViewById(R.id.clean_back);
		addrl = (RelativeLayout) findViewById(R.id.addrl);

		initBase();
		dealSwitchButton();
		restoreSwitch();
	}

	private void initBase() {
		// Same file name and key that StartService reads, so the switch here controls its
		// foreground-app toasts.
		dbSavebtn = AccelerationActivity.this.getSharedPreferences("AccelerationActivity",Context.MODE_PRIVATE);
		// Computed once per activity instance; a value of 0 here means the memory read failed.
		total = getUsedPercentValue(this);
		totalto = total;
		progressp.setText(total + "%");



	}

	private void restoreSwitch() {
		// An empty file means first launch: the default "on" is written before anything else,
		// which also allows clickSwitch to save later.
		if(dbSavebtn.getAll().isEmpty()){
			dbSavebtn.edit().putBoolean("clickSwitch", switchOn).commit();

			switchButton.setBackgroundResource(R.drawable.switch_close);
				openTextDeal(R.string.open_state_textView, R.string.open_textView,R.drawable.flg_open);
			switchOn = true;


		}else{
			//1、如果上一次是点击了开，那么这一次打开的应该还是开
			//2、如果上一次是点击了关，这一次应该是关
				if(dbSavebtn.getBoolean("clickSwitch", true)){
					switchButton.setBackgroundResource(R.drawable.switch_close);
					openTextDeal(R.string.open_state_textView, R.string.open_textView,R.drawable.flg_open);
				switchOn = true;
			}else if(switchOn){
				addrl.setBackgroundResource(R.drawable.bg_acceleration_close);
				clean_back.setBackgroundResource(R.drawable.shortcut_back_close);
				roateImageView.setBackgroundResource(R.drawable.shortcut_rotate_close);
				switchButton.setBackgroundResource(R.drawable.switch_open);
				openTextDeal(R.string.close_state_textView, R.string.close_textView,R.drawable.flg_close);

				switchOn = false;}

		}
		// Runs after the state is settled, so the cleaning scan starts only when the restored
		// state is on.
		startRubbish();
	}

	private void clickSwitch() {

			// Writes only after restoreSwitch has created the file, so a click cannot create a partial
			// preferences file.
			if(!dbSavebtn.getAll().isEmpty())
			dbSavebtn.edit().putBoolean("clickSwitch", switchOn).commit();

		}



	/**
	 * Shared by every on/off transition: sets the bold state title, the description and the flag
	 * icon together.
	 */
	private void openTextDeal(int stateTextViewRes, int textViewRes ,int imgRes) {

		stateTextView.getPaint().setFakeBoldText(true);
		stateTextView.setText(getResources().getString(stateTextViewRes));
		flg.setBackgroundResource(imgRes);
		textView.setText(getResources().getString(textViewRes));
	}

	private void dealSwitchButton() {
		switchButton = (Button) findViewById(R.id.switch_button);
		// This is only a placeholder, since restoreSwitch overrides it. The switch_close drawable marks
		// the on state and switch_open marks the off state.
		switchButton.setBackgroundResource(R.drawable.switch_open);



		// Requesting focus both normally and from touch mode keeps the button focused whether the
		// device is in touch mode or using key navigation.
		switchButton.setFocusable(true);
		switchButton.setFocusableInTouchMode(true);
		switchButton.requestFocus();
		switchButton.requestFocusFromTouch();
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles all visuals, flips switchOn, persists it and then calls startRubbish, in
				// that order, so the saved value and the scan decision both see the new state.
				if(switchOn){switchButton.setBackgroundResource(R.drawable.switch_open);
					addrl.setBackgroundResource(R.drawable.bg_acceleration_close);
					clean_back.setBackgroundResource(R.drawable.shortcut_back_close);
					roateImageView.setBackgroundResource(R.drawable.shortcut_rotate_close);
					openTextDeal(R.string.close_state_textView, R.string.close_textView,R.drawable.flg_close);
					switchOn = false;
					clickSwitch();
				startRubbish();
				}else if(!switchOn){
					switchButton.setBackgroundResource(R.drawable.switch_close);
					addrl.setBackgroundResource(R.drawable.bg_acceleration);
					clean_back.setBackgroundResource(R.drawable.shortcut_proc_clean_back);
					roateImageView.setBackgroundResource(R.drawable.shortcut_proc_clean_rotate);
					openTextDeal(R.string.open_state_textView, R.string.open_textView,R.drawable.flg_open);
					switchOn = true;
					clickSwitch();
					startRubbish();}
			}
		});
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

	}

	@Override
	public void onClick(View v) {
	}
	@Override
	public void interpolatedTime(float interpolatedTime) {
		// Called on each animation frame by the rotation started for what == 2; past the halfway
		// point it shows the completion text once.
		if(enableRefresh && interpolatedTime > 0.5f) {
			progressp.setVisibility(View.GONE);
			showthread.setVisibility(View.VISIBLE);
			showthread.setText("清理完成");
			enableRefresh = false;
		}
	}

	/*开关打开时开始清理，否则提示内存警告*/
	private void startRubbish() {
		// When off, the progress figure is hidden and the warning text is shown instead.
		if(switchOn){
			// scanPending lets the scan run once per activity instance; later turns only change the
			// text. The button stays disabled until the what == 2 message re-enables it.
			if(scanPending){
				scanPending=false;
				switchButton.setEnabled(false);
				progressp.setVisibility(View.VISIBLE);
				showthread.setVisibility(View.GONE);
				addRubbish();

			}else{showthread.setText("飞一般的速度");}}
		else{progressp.setVisibility(View.GONE);
			showthread.setVisibility(View.VISIBLE);
			showthread.setText("内存警告！");}


	}

	private void addRubbish() {
		// Keeps the first message, which is sent before the pause, from starting the spinner; the
		// thread sets this back to true after the pause.
		Isstart = false;
		enableRefresh = true;
		// Android importance values grow as a process becomes less important, so only processes
		// ranked below a running service are candidates for killing.
		final int killImportance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		PackageManager packageManager = mContext.getPackageManager();

		ActivityManager activityManger = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

		// The process snapshot is taken on the main thread before the worker starts, so the kill
		// loop acts on processes running at this moment.
		List<ActivityManager.RunningAppProcessInfo> list = activityManger.getRunningAppProcesses();


		// All UI changes go through handler messages, because this thread must not touch views
		// directly.
		new Thread(){
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 1;
					msg.getData().putInt("progressp", total);
					msg.getData().putBoolean("IsFinish", false);
					handler.sendMessage(msg);
					Thread.sleep(1500);
					if(Isstart){

					}else{Isstart = true;}
					// With total at 60, this sends 59 down to 0 at 30 ms each, roughly 1.8 seconds
					// of countdown.
					while (total > 0) {
						total--;

						Message msg1 = new Message();
						msg1.what = 1;
						msg1.getData().putInt("progressp", total);
						msg1.getData().putBoolean("IsFinish", false);
						handler.sendMessage(msg1);

						Thread.sleep(30);
					}
					Thread.sleep(300);
					// Each package of a qualifying process is looked up and killed individually; a
					// package that cannot be found is logged and skipped.
					if (list != null) {
						for (int i=0;i<list.size();i++) {

							ActivityManager.RunningAppProcessInfo apinfo = list.get(i);

							String[] pkgList = apinfo.pkgList;

							if (apinfo.importance > killImportance) {
								for (int j = 0; j < pkgList.length; j++) {

									String packageName = pkgList[j];


									try {
										ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
										if (applicationInfo != null) {
											// Both preinstalled and updated system apps are left
											// running; only user-installed packages are killed.
											if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)!= 0 || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)!= 0) {

											} else {
												activityManger.killBackgroundProcesses(packageName);
											}
										}
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}

					// Math.random() is in [0, 1), so ran is 2, 3 or 4; with totalto at 60 and ran
					// at 3, the count rises to 57.
					int ran = (int) (2.0 + Math.random() * 3.0);
					total = totalto-ran;
				// Counts the field countUp up from 0. Each step is flagged IsFinish, so the handler
				// stops the spinner on reaching total.
				while (countUp < total) {
					countUp++;

					Message msg1 = new Message();
					msg1.what = 1;
					msg1.getData().putInt("progressp", countUp);
					msg1.getData().putBoolean("IsFinish", true);
					handler.sendMessage(msg1);
					Thread.sleep(30);
				}
					// The pause lets the last count-up message be handled before the completion
					// message.
					Thread.sleep(1000);
					Message msg2 = new Message();
					msg2.what = 2;
					msg2.getData().putInt("progressp", total);
					msg2.getData().putBoolean("IsFinish", true);
					handler.sendMessage(msg2);
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread, so every message from the worker thread is handled there and may
	 * update views.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The percentage carried by the message.
			int progress = msg.getData().getInt("progressp");
			boolean isFinish = msg.getData().getBoolean("IsFinish");
			// The completion message re-enables the switch only when it carries the final figure.
			if(msg.what == 2){

				if(isFinish){
					if(total==progress){
					enableRefresh = true;
					float centerX = mRelativeLayout.getWidth() / 2.0f;
					float centerY = mRelativeLayout.getHeight() / 2.0f;
					number++;
					// The activity listens for interpolated frames, which drives the text swap in
					// interpolatedTime.
					RotateAnimation rotateAnim = new RotateAnimation(centerX, centerY, false);
					if(rotateAnim != null) {
						rotateAnim.setInterpolatedTimeListener(AccelerationActivity.this);
						rotateAnim.setFillAfter(true);

						mRelativeLayout.startAnimation(rotateAnim);
						rotateAnim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}@Override
							public void onAnimationRepeat(Animation animation) {

							}@Override
							public void onAnimationEnd(Animation animation) {

							}
						});
					}
					// Re-enabled only here, so the switch cannot start a second scan while one is
					// still running.
					switchButton.setEnabled(true);

				}}
			}else if(msg.what == 1){

				// Every what == 1 message updates the label, including 0 at the end of the
				// countdown.
				progressp.setText(progress + "%");
				if (progress==0) {

				} else {
					// Only the count-up messages carry IsFinish true, so hitting total during the
					// countdown does not stop the spinner.
					if (progress == total && isFinish) {
						roateImageView.clearAnimation();
						Isstart = true;
					} else {
						// The spinner is started once per run, not once per message.
						if(Isstart){
							Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
							roateImageView.startAnimation(operatingAnim);
							Isstart = false;
						}

					}
				}
			}
		};
	};
	/**
	 * 已用内存百分比
	 */

	public int getUsedPercentValue(Context context){
		// Produces an integer percentage of RAM in use, from 0 to 100.
		long totalMemorySize = 0;
		long availableSize = 0;
		int percent = 0;
		String dir = "/proc/meminfo";
		try{
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr, 2048);
			// Only the first line is read, and the text from "MemTotal:" onward is kept.
			String memoryLine = br.readLine();
			String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
			br.close();
			// Stripping every non-digit leaves the kilobyte count, for example "MemTotal: 2000000
			// kB" becomes 2000000.
			totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll("\\D+",""));
			// Dividing the byte count by 1024 gives kilobytes, matching the unit of MemTotal.
			availableSize = getAvailableMemory(context) / 1024;
			// With 2000000 kB total and 500000 kB available, (1500000 / 2000000) * 100 gives 75.
			percent = (int)((totalMemorySize - availableSize) / (float)totalMemorySize * 100);
		}catch(IOException e){
			// On a read failure the method falls through and returns 0.
			e.printStackTrace();
		}
		return percent;
	}


	/**
	 * 获得系统可用内存，返回值以byte为单位。
	 */
	private long getAvailableMemory(Context context){
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

}
