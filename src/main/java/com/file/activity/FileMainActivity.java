/*
 * Main file menu with buttons for packages, images, music, videos and all files. Each click passes
 * the root path "key" (defaulting to "/mnt") to the next activity, and ModularActivity also gets
 * "type" 0, 1 or 2 for image, music or video. A highlight image, mainIMG, slides to follow focus.
 * The field run holds its last offset, and screenWidth is turned into a left shift the first time
 * the package button gains focus.
 */
package com.file.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.controller.ShowDebugUtil;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;

/**
 * 文件管理主页面
 */
@SuppressLint("HandlerLeak")
public class FileMainActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	
	public static final String TAG = "FileMainActivity";
	private Button apk_manage, image_manage, music_manage, video_Manage, all_manage;
	private ImageView mainIMG;
	private Animation animation;
	private Intent intent = null;
	private TextView updatetitle;
	private LayoutInflater inflater2;
	private Button but_cancel, but_sure;
	private TextView update;

	/**
	 * width stays -1 until it is measured. run is the highlight's current offset, left is the
	 * focused button's x position, and screenWidth later stores the shift.
	 */
	private int width = -1, run = 0, left = 0, screenWidth = 0;
	private boolean toRun = false;//toRun标示是否是从ALL向其他按钮切换
	
	private String key=null;
	private boolean back = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		setContentView(R.layout.activity_file_management);
		setTitbarInfo(this, R.id.fill_titlebar, TAG);
		
		back = getIntent().getBooleanExtra("back", false);
		key=getIntent().getStringExtra("key");
		// With no "key" extra, every section browses "/mnt".
		if(key==null)
			key="/mnt";
		mContext = this;
		inflater2 = LayoutInflater.from(this);
        
		initView();
		myOnClickListener();
	}

	private void myOnClickListener() {
		apk_manage.setOnClickListener(this);
		image_manage.setOnClickListener(this);
		music_manage.setOnClickListener(this);
		video_Manage.setOnClickListener(this);
		all_manage.setOnClickListener(this);

		apk_manage.setOnFocusChangeListener(this);
		image_manage.setOnFocusChangeListener(this);
		music_manage.setOnFocusChangeListener(this);
		video_Manage.setOnFocusChangeListener(this);
		all_manage.setOnFocusChangeListener(this);
	}

	private void initView() {
		apk_manage = (Button) findViewById(R.id.apk_manage);
		image_manage = (Button) findViewById(R.id.image_manage);
		music_manage = (Button) findViewById(R.id.music_manage);
		video_Manage = (Button) findViewById(R.id.video_Manage);
		all_manage = (Button) findViewById(R.id.all_manage);
		mainIMG = (ImageView) findViewById(R.id.mainIMG);

		mToast=new Toast(this);

		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.show_toast, null);
		mToast.setView(view);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apk_manage:
			intent = new Intent(this, InstallPackageManageActivity.class);
			intent.putExtra("key",key);
			startActivity(intent);
			ShowDebugUtil.ShowDebugToast(mContext, "apk_manage");
			break;
		case R.id.image_manage:
			intent = new Intent(this, ModularActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("key",key);
			startActivity(intent);
			ShowDebugUtil.ShowDebugToast(mContext, "image_manage");
			break;
		case R.id.music_manage:
			intent = new Intent(this, ModularActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("key",key);
			startActivity(intent);
			ShowDebugUtil.ShowDebugToast(mContext, "music_manage");
			break;
		case R.id.video_Manage:
			intent = new Intent(this, ModularActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("key",key);
			startActivity(intent);
			ShowDebugUtil.ShowDebugToast(mContext, "video_Manage");
			break;
		case R.id.all_manage:
			intent = new Intent(this, AllManageActivity.class);
			intent.putExtra("key",key);
			startActivity(intent);
			ShowDebugUtil.ShowDebugToast(mContext, "all_manage");
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.apk_manage:
			left = v.getLeft();
			// Measured once, on the package button's first focus. Before that, screenWidth still
			// holds the raw screen width.
			if(width<0){
				width=mainIMG.getWidth();
				int distance=(int) getResources().getDimension(R.dimen.activity_filemain_mainIMG_marginLeft);
				// Five highlight widths minus the visible width after the left margin gives the
				// shift. Example: width 300, screen 1280, margin 100 gives 1500 - 1180 = 320.
				screenWidth = width*5-(screenWidth-distance);
			}
			// Slides from the last offset to this button's x with no shift, then clears toRun.
			displacement(run, left);
			run = left;
			toRun = false;
			break;
		case R.id.image_manage:
			left = v.getLeft();
			setRUN();
			break;
		case R.id.music_manage:
			left = v.getLeft();
			setRUN();
			break;
		case R.id.video_Manage:
			left = v.getLeft();
			setRUN();
			break;
		case R.id.all_manage:
			left = v.getLeft();
			// toRun is set by all_manage and cleared only by apk_manage, so it stays true while
			// focus moves among the middle buttons.
			if (toRun)
				run -= screenWidth;
			// The target is shifted left by screenWidth. With left 1200 and a shift of 320, the
			// highlight slides to 880.
			int to = left - screenWidth;
			displacement(run, to);
			run = left;
			toRun = true;
			break;
		}
	}
	
	/**
	 * 计算图片位移
	 */
	private void setRUN() {
		// Both branches subtract screenWidth from the start and the target exactly when toRun is
		// true, so the result depends only on toRun.
		int toX = left;
		if (left < run && toRun) {
			toX -= screenWidth;
			run -= screenWidth;
		} else {
			if (toRun) {
				toX -= screenWidth;
				run -= screenWidth;
			}
		}
		displacement(run, toX);
		// run keeps the unshifted x; the next move re-applies the shift if toRun is still set.
		run = left;
	}
	
	/**
	 * 改变位置动画
	 * @param fromXDelta 起始位置X轴坐标
	 * @param toXDelta 结束位置X轴坐标
	 */
	private void displacement(int fromXDelta, int toXDelta) {
		// The deltas are relative to mainIMG's laid-out position, and fillAfter keeps it at
		// toXDelta after the 300 ms slide.
		animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);// 平移动画
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		mainIMG.startAnimation(animation);
	}

}
