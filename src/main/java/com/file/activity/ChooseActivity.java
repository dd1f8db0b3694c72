/*
 * Lets the user choose between a USB drive and local storage; both open FileMainActivity with
 * "back" set to true. The USB choice forwards the "key" path this activity received, and the local
 * choice always passes "/mnt". A cursor image slides by its own width between the two options as
 * focus moves.
 */
package com.file.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.file.controller.ShowDebugUtil;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;

/**
 * 
 * 本地 U盘
 *选择打开的方式
 */
public class ChooseActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{
	
	String TAG="ChooseActivity";
	/**
	 * Static handle to the most recently created instance, set in onCreate.
	 */
	public static ChooseActivity openchoose;
	private ImageView img_udisk,img_local;
	private ImageView cursor;
	private int distance;
	private Animation animation;
	private Intent intent=null;
	private String keys;
	private Toast mToast;
	private boolean back=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose);
		mContext=this;
		openchoose=this;

		setTitbarInfo(this, R.id.fill_titlebar, TAG);
		keys=getIntent().getStringExtra("key");
		initView();
		myOnClickListener();
		myOnFocusChangeListener();
	}
	private void myOnClickListener() {
		img_udisk.setOnClickListener(this);
		img_local.setOnClickListener(this);
	}
	private void myOnFocusChangeListener() {
		img_udisk.setOnFocusChangeListener(this);
		img_local.setOnFocusChangeListener(this);
	}
	private void initView() {
		cursor = (ImageView) this.findViewById(R.id.cursor);
		img_udisk=(ImageView) findViewById(R.id.img_udisk);
		img_local=(ImageView) findViewById(R.id.img_local);
		img_udisk.setFocusable(true);
		// Focus is requested before myOnFocusChangeListener registers the listeners, so no slide
		// runs for this first focus.
		img_udisk.requestFocus(); // 需要请求焦点
		img_udisk.setFocusableInTouchMode(true); // 关键
		
		mToast=new Toast(this);
		LayoutInflater inflaterMain=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view_toast=inflaterMain.inflate(R.layout.show_toast, null);
		mToast.setView(view_toast);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_udisk:
			intent=new Intent(this,FileMainActivity.class);
			intent.putExtra("key", keys);
			intent.putExtra("back", true);
			startActivity(intent);
			ShowDebugUtil.ShowDebugToast(mContext, "U盘");
			break;
		case R.id.img_local:
			intent=new Intent(this,FileMainActivity.class);
			intent.putExtra("key", "/mnt");
			intent.putExtra("back", true);
			startActivity(intent);
			ShowDebugUtil.ShowDebugToast(mContext, "本地");
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Width is read at each focus change because a view's size is only known after layout.
		distance = cursor.getWidth();
		switch(v.getId()){
		case R.id.img_udisk:
			// With fillAfter the cursor stays where it lands. For a width of 200, focusing local
			// moves it from 0 to 200 px right, and focusing the USB option moves it back from 200
			// to 0.
			if(hasFocus)
				displacement(distance, 0);
			break;
		case R.id.img_local:
			if(hasFocus)
				displacement(0, distance);
			break;
		}
	}

	/**
	 * 改变位置动画
	 * @param fromXDelta 起始位置X轴坐标
	 * @param toXDelta 结束位置X轴坐标
	 */
	private void displacement(int fromXDelta,int toXDelta){
		animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);//平移动画
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
