/*
 * Runs a screen dead-pixel check by filling an image with a series of solid colours, then asks
 * whether bad pixels were seen. An intro dialog comes first. Dismissing it moves focus to the
 * colour image; each click on that image advances through colorList, and a click past the last
 * colour opens a three-button result dialog. The result buttons lead to sound detection in a full
 * test or to the result page otherwise; the fail button in a full test records the hd mark.
 * exitDialog holds whichever dialog is current, so the result dialog replaces the intro one there.
 */
package com.obbemex.test.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.dlna.MyApplication;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;

/**************************************************************
 * @Desc:      外观检测(坏点)
 * 
 **************************************************************/
public class DeadActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	private Animation animation;
	private ImageView cy_btnbg, deadimg;
	private Button cy_down, cy_cancel, cy_again;
	private TextView text_title;
	private Dialog exitDialog;
	private LayoutInflater inflater;

	/**
	 * Slider bookkeeping for the result dialog. distance is cy_cancel's left edge and distance2 is
	 * cy_again's. rightto says the slider last went to cy_again, so the next move to cy_cancel
	 * starts from distance2.
	 */
	private int distance = 0, // 记录左边按钮的左距离
			distance2 = 0;
	private boolean rightto = false;// 记录是否是往右

	private boolean type = false;// 判断是否总测试
	private Intent intent = null;// 跳转锁用到的类
	/**
	 * flag is fixed at 3 here and is only passed to the result page in single-test runs.
	 */
	private int result = 0, // 传递的分数
			flag = 3,// 判断是否是单项测试进入
			colorP = 0;// 判断那个颜色图
	/**
	 * colorP indexes this array. The check walks indexes 0 to 4, so the array length must stay in
	 * step with the limit of 4 in onClick.
	 */
	private Integer[] colorList = { R.color.blues, R.color.red,
			R.color.green, R.color.white, R.color.black };//颜色切换的集合颜色


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dead);
		//总测试 或者 测试结果 返回的布尔值
		type = getIntent().getBooleanExtra("type", false);
		//上个页面的分数
		result = getIntent().getIntExtra("result", result);
		// Both dialogs need inflater, so it is created before setUI shows the first one.
		inflater = LayoutInflater.from(this);
		setUI();
	}

	/**************************************************************
	 * @Description: 初始化控件
	 * @return void
	 **************************************************************/
	private void setUI() {
		// Clears any earlier hd failure mark; only the fail button in a full test adds it back.
		MyApplication.testlist.remove("hd");
		// The intro dialog is built before deadimg is looked up. That is fine, because deadimg is
		// first used when the dialog's title is clicked.
		toToast(this, inflater);
		deadimg = (ImageView) findViewById(R.id.deadimg);
		deadimg.setOnFocusChangeListener(this);
		deadimg.setOnClickListener(this);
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
		// The title's click goes to onClick, which dismisses this dialog and hands focus to
		// deadimg.
		text_title = (TextView) rl.findViewById(R.id.text_title);
		text_title.setOnClickListener(this);

		// Dims the page behind the dialog by 0.55. dimAmount only takes effect together with
		// FLAG_DIM_BEHIND.
		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
		lp.dimAmount = 0.55f;
		exitDialog.getWindow().setAttributes(lp);
		exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 设置背景暗一点

		exitDialog.setContentView(rl);
		exitDialog.show();
		text_title.requestFocus();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.cy_down: // 按钮焦点 对应的移动
			// Moving to cy_down slides the slider from cy_cancel's offset back to 0.
			displacement(distance, 0, 0, 0, cy_btnbg);
			break;
		case R.id.cy_cancel:
			// cy_cancel's left edge is recorded each time it gets focus. Coming from cy_again, the
			// slider starts at distance2; otherwise it starts at 0.
			distance = v.getLeft();
			if (rightto) {
				rightto = false;
				displacement(distance2, distance, 0, 0, cy_btnbg);
			} else {
				displacement(0, distance, 0, 0, cy_btnbg);
			}
			break;
		case R.id.cy_again:
			// Tells the next cy_cancel move to start from cy_again's position.
			rightto = true;
			distance2 = v.getLeft();
			displacement(distance, distance2, 0, 0, cy_btnbg);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_title: // 关闭提示弹框
			// Turns the title white, closes the intro dialog and moves focus to deadimg so later
			// clicks reach the colour check.
			text_title.setTextColor(text_title.getResources().getColor(
					R.color.white));
			exitDialog.dismiss();
			deadimg.requestFocus();
			break;
		case R.id.deadimg:// 亮点检查
			// Clicks made while colorP is below 4 show entries 1 to 4 in turn. Starting from 0,
			// the fifth click finds index 4 and opens the result dialog instead.
			if (colorP < 4) {
				colorP++;
				deadimg.setBackgroundResource(colorList[colorP]);
			} else {
				toResult(this,inflater);
			}
			break;
		case R.id.cy_down: // 退出或者跳转 按钮统一点击事件
			// exitDialog is the result dialog here, since toResult replaced the intro one. In a
			// full test this button adds 30 points and goes on to sound detection.
			exitDialog.dismiss();
			finish();
			// 是否总测试
			if (type) {
				intent = new Intent(DeadActivity.this,
						SoundDetectionActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("result", result + 30);
				startActivity(intent);
			} else {
				intent = new Intent(DeadActivity.this, ResultActivity.class);
				intent.putExtra("flag", flag);
				if (result>=10) {
					result=2;
				}
				intent.putExtra("result", result + 2);
				startActivity(intent);
			}

			break;
		case R.id.cy_cancel: // 记录未通过项并跳转
			// Only a full test records hd, and it passes the unchanged score on to sound
			// detection. A single test sends the result page the flag alone, with no score.
			exitDialog.dismiss();
			finish();
			// 是否总测试
			if (type) {
				MyApplication.testlist.add("hd");
				intent = new Intent(DeadActivity.this,
						SoundDetectionActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("result", result);
				startActivity(intent);
			} else {
				intent = new Intent(DeadActivity.this, ResultActivity.class);
				intent.putExtra("flag", flag);
				startActivity(intent);
			}
			break;
		case R.id.cy_again:
			exitDialog.dismiss();
			// Retry stays on this page and resets the colour walk, so the next click on deadimg
			// shows index 1 again.
			reStart();
			break;
		}

	}

	/**************************************************************
	 * @Description: 重新开始
	 * @return void
	 **************************************************************/
	private void reStart() {
		// distance2 needs no reset: it is only read after rightto is set, and cy_again rewrites it
		// whenever it gains focus.
		distance = 0;
		rightto = false;
		colorP = 0;
		deadimg.setBackgroundResource(colorList[0]);
	}
	
	/**************************************************************
	 * @Description: 结束后弹幕
	 * @param context
	 * @param inflater
	 * @return void
	 **************************************************************/
	public void toResult(Activity context, LayoutInflater inflater) {
		// Builds a new result dialog with fresh button references each time, and the shared focus
		// and click handlers then act on these buttons.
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
		// These backgrounds are set in code on the shared cy_result layout; GhostActivity uses the
		// same layout without them.
		ll.setBackgroundResource(R.drawable.huaidian_bg);
		cy_down.setBackgroundResource(R.drawable.huaidian_no);
		cy_cancel.setBackgroundResource(R.drawable.huaidian_yes);
		
		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
		lp.dimAmount = 0.55f;
		exitDialog.getWindow().setAttributes(lp);
		exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 设置背景暗一点
		
		// Back with the dialog open: in a full test with getSwich() true, it goes to banckDialog
		// with this dialog and is consumed. In a single test, the dialog and page close and false
		// lets default handling continue. Every other case also returns false.
		exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			// 监听返回按钮 监听后弹幕消失
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
		// Focus starts on cy_down, whose focus handler places the slider at offset 0.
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
		// Slides the image by pixel deltas from its layout position over 300 ms. setFillAfter
		// keeps it at the end position, and each call starts from fromXDelta, not from where the
		// last animation stopped.
		animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta,
				toYDelta);
		animation.setFillAfter(true);
		animation.setDuration(300);
		img.startAnimation(animation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// 牵制返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && type) {
			banckDialog(null);
			flag = true;

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}

}
