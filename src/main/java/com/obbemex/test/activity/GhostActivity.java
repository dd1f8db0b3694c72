/*
 * Runs a two-phase timed ghosting check and records whether it passed. After the intro dialog is
 * dismissed, a background Timer counts 120 seconds down and posts each value to a main-thread
 * Handler that shows it as mm:ss. When the count runs out or the time button is clicked, the first
 * phase gives way to a second one, with a grey background and a fresh countdown. In the second
 * phase a click stops the countdown and opens a result dialog. Its choices go on to the dead-pixel
 * check, with or without 10 points, or restart the first phase.
 */
package com.obbemex.test.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.dlna.MyApplication;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**************************************************************
 * @Desc:      规范检测(鬼影)
 **************************************************************/
public class GhostActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	private RelativeLayout ghost_rl, rl_Result;
	private ImageButton timebtn;
	private TextView timetext, text_title;
	private ImageView cy_btnbg;
	private Button cy_down, cy_cancel, cy_again;
	private Animation animation;
	private Dialog exitDialog;
	private LayoutInflater inflater;
	/**
	 * Set only by setTwo and cleared only by setOne. The handler and the time button both branch
	 * on it.
	 */
	private boolean secondPhase = false;// false 判别是否开启计时器

	/**
	 * distance is cy_cancel's left edge and distance2 is cy_again's. rightto makes the next
	 * cy_cancel move start from cy_again.
	 */
	private int distance = 0, 	// 记录左边按钮的左距离
			    distance2 = 0;
	private boolean rightto = false;//记录是否是往右
	
	/**
	 * At most one timer and task exist at a time. setTime, the only place that starts a countdown,
	 * first cancels and nulls both.
	 */
	private Timer timer = null;// 创建一个timer
	private TimerTask task = null;// 创建一个timerTask 用于控制倒计时
	/**
	 * Seconds left. The timer thread writes it and sends it as the message code, and it reaches -1
	 * one second after 0 is shown.
	 */
	private int time = 0;
	private Intent intent = null; // 跳转界面
	private boolean type = false;// 判断是否总测试
	/**
	 * itemScore is added to result only by the pass button.
	 */
	private int itemScore=10, //当前项所占的总分数
				result=0;		// 传递的分数加上 itemScore 传递到存储分数和 itemScore
	
	// 倒计时的handler
		private Handler handler = new Handler() {
			// Runs on the main thread, whose looper the Handler took when the activity was built,
			// so it may touch views. For example, 119 shows as 01:59 and 5 as 00:05. Seconds below
			// 10 get a leading zero, and minutes always get a single 0 prefix.
			public void handleMessage(Message msg) {
				StringBuilder sb = new StringBuilder();
				int shu = msg.what;
				if (shu>=0) {
					sb.append("0").append(shu / 60);
					if(shu%60>=10){
					sb.append(":");}else{sb.append(":0");}
					sb.append(shu%60);
					timetext.setText(sb.toString());
				}else {
					// A negative count means time ran out. In the second phase the countdown just
					// stops; in the first phase, setTwo starts the second phase with a new
					// countdown.
					if (secondPhase) {
						if (task != null) {
							task.cancel();
							task = null;
						}
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
					} else {
						setTwo();
					}
				}
	
				super.handleMessage(msg);
			};
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ghost);
		// 总测试 或者 测试结果 返回的布尔值
		type = getIntent().getBooleanExtra("type", false);
		// 上个页面的分数
		result = getIntent().getIntExtra("result", result);
		
		// setUI runs before toToast so timetext exists before the intro dialog can start the
		// countdown.
		inflater = LayoutInflater.from(this);
		setUI();
		toToast(this, inflater);
	}
	
	/**************************************************************
	 * @Description: 首次弹幕
	 * @param context
	 * @param inflater
	 * @return void
	 **************************************************************/
	public void toToast(Activity context, LayoutInflater inflater) {
		exitDialog = new Dialog(context, R.style.toast);
		RelativeLayout rl = (RelativeLayout) inflater.inflate(
				R.layout.toast_dlog, null);
		text_title = (TextView) rl.findViewById(R.id.text_title);
		TextView text_row = (TextView) rl.findViewById(R.id.text_row);
		text_title.setText(R.string.toast_cy_title);
		text_row.setText(R.string.toast_cy_row);
		// Closing the intro starts the first countdown; nothing ticks before this click.
		text_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				text_title.setTextColor(text_title.getResources().getColor(
						R.color.white));
				exitDialog.dismiss();
				setTime();
			}
		});

		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
		lp.dimAmount = 0.55f;
		exitDialog.getWindow().setAttributes(lp);
		exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 设置背景暗一点

		exitDialog.setContentView(rl);
		exitDialog.show();
		text_title.requestFocus();
	}

	/**************************************************************
	 * @Description: 初始化控件
	 * @return void
	 **************************************************************/
	private void setUI() {
		//删除测试项
		MyApplication.testlist.remove("cy");
		//跳转页面 直接声明
		intent = new Intent(GhostActivity.this, DeadActivity.class);
		// The next-page intent is built once here, using the type already read in onCreate. The
		// pass and fail buttons only add the score before starting it.
		intent.putExtra("type", type);
		ghost_rl = (RelativeLayout) findViewById(R.id.ghost_rl);
		rl_Result = (RelativeLayout) findViewById(R.id.rl_Result);
		timebtn = (ImageButton) findViewById(R.id.timebtn);
		timetext = (TextView) findViewById(R.id.timetext);
		timebtn.setOnClickListener(this);
		timebtn.requestFocus();
	}

	/**************************************************************
	 * @Description: 创建倒计时线程
	 * @return void
	 **************************************************************/
	private void setTime() {
		// Cancelling first means a restart never leaves two timers posting. The first tick comes
		// after 1000 ms and then one every second, so the messages carry 119, 118 and so on until
		// the countdown is cancelled.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		time = 120;
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				time = time - 1;
				handler.sendEmptyMessage(time);
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.cy_down: //按钮焦点 对应的移动
			// Moving to cy_down slides the slider from cy_cancel's offset back to 0.
			displacement(distance, 0, 0, 0, cy_btnbg);
			break;
		case R.id.cy_cancel:
			// Coming from cy_again, the slider starts at distance2; otherwise it starts at 0.
			distance = v.getLeft();
			if (rightto) {
				rightto = false;
				displacement(distance2, distance, 0, 0, cy_btnbg);
			} else {
			displacement(0, distance, 0, 0, cy_btnbg);}
			break;
		case R.id.cy_again:
			rightto = true;
			distance2 = v.getLeft();
			displacement(distance, distance2, 0, 0, cy_btnbg);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timebtn:// 鬼影检测按钮
			// In the second phase a click stops the countdown and opens the
			// result dialog. In the first phase a click skips straight to the second phase.
			if (secondPhase) {
				if (task != null) {
					task.cancel();
					task = null;
				}
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// Both timer fields are cleared before the dialog opens, so no new ticks are
				// scheduled while it is shown.
				toResult(this,inflater);// 弹出 结果框
			} else {
				setTwo();
			}
			break;
		case R.id.cy_down:
			exitDialog.dismiss();
			finish();
			// Pass adds 10 points to the carried score; the countdown was already stopped when the
			// dialog opened.
			intent.putExtra("result", result + itemScore);
			startActivity(intent);
			break;
		case R.id.cy_cancel:
			// Fail adds the cy mark back and sends the score on unchanged.
			MyApplication.testlist.add("cy");
			exitDialog.dismiss();
			finish();
			// 跳转到下一界面
			intent.putExtra("result", result);
			startActivity(intent);
			break;
		case R.id.cy_again:
			exitDialog.dismiss();
			// Retry stays on this page and rebuilds the first phase with its countdown.
			setOne();
			break;
		}

	}

	/**
	 * Enters the second phase, either from a first-phase click or from the handler when the first
	 * countdown expires.
	 */
	private void setTwo() {
		setTime();// 创建计数器
		// setTime runs first, and secondPhase is set right after it. The first tick arrives a second
		// later and is handled on the UI thread, so it already sees secondPhase as true.
		secondPhase = true;
		ghost_rl.setBackgroundResource(R.color.grey);
		timetext.setText(R.string.cy_time);
		rl_Result.setBackgroundResource(R.drawable.cy_name);

	}

	/**
	 * Returns to the first phase with its backgrounds and a fresh 120-second countdown. Resetting
	 * distance and rightto lets the next result dialog start its slider from 0.
	 */
	private void setOne() {
		secondPhase = false;
		distance = 0;
		rightto=false;
		ghost_rl.setBackgroundResource(R.drawable.block_bg);
		timetext.setText(R.string.cy_time);
		rl_Result.setBackgroundResource(R.drawable.cy_result);
		setTime();
	}

	/**************************************************************
	 * @Description: 点击2次 弹出结束
	 * @param context
	 * @param inflater
	 * @return void
	 **************************************************************/
	public void toResult(Activity context, LayoutInflater inflater) {
		// Each call builds a new dialog that replaces the intro one in exitDialog, so the pass,
		// fail and retry handlers dismiss this one.
		exitDialog = new Dialog(context, R.style.translucent);
		RelativeLayout ll = (RelativeLayout) inflater.inflate(R.layout.cy_result, null);

		cy_down = (Button) ll.findViewById(R.id.cy_down);
		cy_cancel = (Button) ll.findViewById(R.id.cy_cancel);
		cy_again = (Button) ll.findViewById(R.id.cy_again);
		cy_btnbg = (ImageView) ll.findViewById(R.id.cy_btnbg);
		cy_down.setOnFocusChangeListener(this);
		cy_cancel.setOnFocusChangeListener(this);
		cy_again.setOnFocusChangeListener(this);
		cy_down.setOnClickListener(this);
		cy_cancel.setOnClickListener(this);
		cy_again.setOnClickListener(this);
		
		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
		lp.dimAmount = 0.55f;
		exitDialog.getWindow().setAttributes(lp);
		exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 设置背景暗一点
		
		exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			// 监听返回按钮 监听后弹幕消失
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// In a full test with getSwich() true, back goes to banckDialog and is consumed.
				// In a single test, the dialog and page close and false lets default handling
				// continue.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (getSwich() && type) {
						banckDialog(exitDialog);
						return true;
					} else {
						if (!type) {
							exitDialog.dismiss();
							finish();
						}
					}
				}
				return false;
			}
		});

		exitDialog.setContentView(ll);
		exitDialog.show();
		cy_down.requestFocus();
	}

	/**************************************************************
	 * @Description: 按钮滑块滑动移动位置
	 * @param fromXDelta
	 *            相对于起始点X轴从0开始
	 * @param toXDelta
	 *            移动控件outX
	 * @param fromYDelta
	 *            相对于起始点Y轴从0开始
	 * @param toYDelta
	 *            outY
	 * @param img
	 *            移动的按钮滑块
	 * @return void
	 **************************************************************/
	private void displacement(int fromXDelta, int toXDelta, float fromYDelta,
			float toYDelta, ImageView img) {
		// Moves the slider by pixel deltas over 300 ms and keeps it at the end position.
		animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta,
				toYDelta);
		animation.setFillAfter(true);
		animation.setDuration(300);
		img.startAnimation(animation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In a single test the countdown is stopped before default back handling, so no timer
		// keeps posting to a page that is closing. In a full test banckDialog consumes back and
		// the countdown keeps running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type) {
				banckDialog(null);
				return true;
			} else {
				if (task != null) {
					task.cancel();
					task = null;
				}
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}

		}
		return super.onKeyDown(keyCode, event);
	}

}
