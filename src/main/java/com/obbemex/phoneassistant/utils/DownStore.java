/*
 * Shows one download's progress as a sliding bar with a percent label, and lets the user leave the
 * download running in the background. onCreate reads the URL, title and app id from the launching
 * Intent. init then wires the background button, works out how many pixels one percent spans, and
 * passes the URL, this activity, mhandler and the id to the inherited downStore. mhandler moves
 * the bar and label for each report carrying this id, and closes the screen with a finished toast
 * at 100; the background button closes it with a different toast.
 */
package com.obbemex.phoneassistant.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.UpdateActivity;

/***
 * 下载后台进度条
 */

public class DownStore extends UpdateActivity implements View.OnFocusChangeListener,
		View.OnClickListener {
	private ImageView lldown;// 下载进度条
	private RelativeLayout down;// 下载进度条进度
	private Button backstage;// 后台按钮
	private TextView speed;// 速度

	private String downloadUrl;// 下载地址
	private String message;// 标题
	private int pixelsPerPercent = 0;// 1%绝对值
	private int progress = 0;// 当前进度
	private int id = 0;// 下载应用id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_store);
		Intent intent = getIntent();
		downloadUrl = intent.getStringExtra("downloadUrl");
		message = intent.getStringExtra("message");
		id = intent.getIntExtra("ids", 0);
		init();
	}

	/**
	 * 初始化
	 * 
	 */
	private void init() {
		lldown = (ImageView) findViewById(R.id.lldown);// 下载进度条
		down = (RelativeLayout) findViewById(R.id.down);// 下载进度条进度
		backstage = (Button) findViewById(R.id.backstage);// 后台按钮
		speed = (TextView) findViewById(R.id.speed);// 速度

		backstage.setOnClickListener(this);
		backstage.setOnFocusChangeListener(this);
		backstage.requestFocus();

		int barWidth = (int) getResources().getDimension(
				R.dimen.activity_down_store_store_down_width);// 获取总宽度
		// Integer division, so a 450-pixel bar gives 4 pixels per percent and 50% draws at 200
		// pixels.
		pixelsPerPercent = barWidth / 100;

		downStore(downloadUrl, this, mhandler, id);
	}

	/***
	 * 下载后台进度条Message
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Reports carry the percent as a long under "count" and the app id under "ids"; a
			// message with any other id changes nothing here.
			int count = (int) msg.getData().getLong("count");
			int ids = msg.getData().getInt("ids");
			if (ids == id) {
				if(count!=100){
				speed.setText(count + "%");
				// Duration 0 jumps from the last drawn offset to the new one. progress is updated after
				// both calls so the next step starts where this one ended.
				animation(speed, progress * pixelsPerPercent, pixelsPerPercent * count, 0);
				animation(down, progress * pixelsPerPercent, pixelsPerPercent * count, 0);
				progress = count;
				}else{
					onStartToast(R.drawable.toast_finish);
					finish();
				}
				
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backstage:
			onStartToast(R.drawable.toast_hti);
			finish();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	// 移动动画效果
	public void animation(View view, int fromXDelta, int toXDelta, int time) {
		// Shifts only along x, in pixels from the view's laid-out position, so offsets count from
		// the left edge of the bar.
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		animation.setDuration(time);

		// 启用View的坐标转换矩阵，让View运行变换后的位置
		animation.setFillAfter(true);

		view.startAnimation(animation);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first calls onStopToast and then still passes the key on to the inherited handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onStopToast();
		}
		return super.onKeyDown(keyCode, event);
	}
}
