/*
 * Shows a test score and the state of each tested item. The "fraction" score from the intent is
 * capped at 98, counted up on screen over 3.5 seconds while an image spins, and turned into a
 * grade line and a summary sentence. When "type" is true, the item states come from
 * MyApplication.testlist and are saved to SharedPreferences; otherwise they are read back from the
 * saved values. The back key and imabut both clear testlist, stop the spin and finish the
 * activity.
 */
package com.obbemex.test.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.dlna.MyApplication;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;
import com.obbemex.test.controller.UpNumberTextView;

public class ImmediateResultActivity extends BaseActivity{
	private UpNumberTextView rnTextView;
	private TextView score;
	private TextView results;
	private ImageView rotes;
	private Animation roteanim;
	
	private TextView hj = null;
	private ImageView imghj = null;
	private TextView cy = null;
	private ImageView imgcy = null;
	private TextView hd = null;
	private ImageView imghd = null;
	private TextView sy = null;
	private ImageView imgsy = null;
	private TextView wl = null;
	private ImageView imgwl = null;
	private TextView yk = null;
	private ImageView imgyk = null;
	private TextView bbd = null;
	/**
	 * Score from the intent, 0 when absent. initView caps it at 98 before it is graded or
	 * displayed.
	 */
	private int fraction = 0;
	private boolean type = false;
	
	/**
	 * The "fractionWJ" preferences hold one boolean per item key (wl, yk, hd, cy, sy). They are
	 * written when type is true and read otherwise.
	 */
	private SharedPreferences fractionSF;
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext =this;
		setContentView(R.layout.activity_immediate_result);
		type = getIntent().getBooleanExtra("type", false);
		fraction = getIntent().getIntExtra("fraction", fraction);
		fractionSF = getSharedPreferences("fractionWJ", Context.MODE_PRIVATE);
		editor = fractionSF.edit();
		initView();
	}
	
	private void initView() {
		score = (TextView) findViewById(R.id.score);
		rotes  = (ImageView) findViewById(R.id.rote);
		results = (TextView) findViewById(R.id.results);
		roteanim = AnimationUtils.loadAnimation(this, R.anim.rote);
		rotes.startAnimation(roteanim);
		rnTextView = (UpNumberTextView) findViewById(R.id.risenumber_textview2);
		// A score of 100 becomes 98 here. The cap comes first, so the grade, the counter and the
		// summary all use the capped value.
		if (fraction > 98) {
			fraction = 98;
		}
		showGrade();
		rnTextView.withNumber((float) fraction);
		// The counter runs for 3500 ms. When it ends, the listener shows the score and cancels the
		// rotation animation.
		rnTextView.setDuration(3500);
		rnTextView.start();
		rnTextView.setOnEnd(new UpNumberTextView.EndListener() {
			@Override
			public void onEndFinish() {
				score.setVisibility(View.VISIBLE);
				roteanim.cancel();
			}
		});
		bbd = (TextView) findViewById(R.id.bbd);
		wl = (TextView) findViewById(R.id.wl);
		yk = (TextView) findViewById(R.id.yk);
		hj = (TextView) findViewById(R.id.hj);
		hd = (TextView) findViewById(R.id.hd);
		cy = (TextView) findViewById(R.id.cy);
		sy = (TextView) findViewById(R.id.sy);
		imghj = (ImageView) findViewById(R.id.imghj);
		imgcy = (ImageView) findViewById(R.id.imgcy);
		imghd = (ImageView) findViewById(R.id.imghd);
		imgsy = (ImageView) findViewById(R.id.imgsy);
		imgwl = (ImageView) findViewById(R.id.imgwl);
		imgyk = (ImageView) findViewById(R.id.imgyk);
		
		// setItemIcons uses the views found just above, so it has to run after those lookups.
		setItemIcons();
	
		// Same thresholds as showGrade: 86, 72 and 60. For example, 72 gives 良好 here and 佼佼者 below.
		if (fraction >= 86) {
			bbd.setText("您的电视是电视中的战斗机");
		}else if (fraction >= 72) {
			bbd.setText("您的电视是电视中的佼佼者");
		}else if (fraction >= 60) {
			bbd.setText("您的电视是街机");
		}else {
			bbd.setText("您的电视没有及格");
		}
		score.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The lower bounds are inclusive: 86 gives 优秀, 85 gives 良好, 60 gives 合格 and 59 gives 不合格.
	 */
	private void showGrade(){
		if (fraction >= 86) {
			results.setText("得分等级\n优秀");
		}else if (fraction >= 72) {
			results.setText("得分等级\n良好");
		}else if (fraction >= 60) {
			results.setText("得分等级\n合格");
		}else {
			results.setText("得分等级\n不合格");
		}
		
	}
	//设置图标
	private void setItemIcons(){
		// A key present in testlist marks that item abnormal and stores true; an absent key stores
		// false. All five keys are rewritten on every run, so no earlier result carries over.
		if (type) {
			if (MyApplication.testlist.contains("wl")) {
				imgwl.setBackgroundResource(R.drawable.immediate_no);
				wl.setText("有异常");
				editor.putBoolean("wl", true);
			}else { 
				editor.putBoolean("wl", false);
			}
			
			if(MyApplication.testlist.contains("yk")){
				imgyk.setBackgroundResource(R.drawable.immediate_no);
				yk.setText("有异常");
				editor.putBoolean("yk", true);
			}else {
				editor.putBoolean("yk", false);
			}
			if(MyApplication.testlist.contains("hd")){
				imghd.setBackgroundResource(R.drawable.immediate_no);
				hd.setText("有亮点");
				editor.putBoolean("hd", true);
			}else {
				editor.putBoolean("hd", false);
			}
			if(MyApplication.testlist.contains("cy")){
				imgcy.setBackgroundResource(R.drawable.immediate_no);
				cy.setText("有残影");
				editor.putBoolean("cy", true);
			}else{
				editor.putBoolean("cy", false);
			}
			if(MyApplication.testlist.contains("sy")){
				imgsy.setBackgroundResource(R.drawable.immediate_no);
				sy.setText("效果差");
				editor.putBoolean("sy", true);
			}else {
				editor.putBoolean("sy", false);
				
			}
			// commit writes synchronously, so the flags are saved before this method returns.
			editor.commit();
		}else {
			// The default is true, so with no saved record every one of the five items shows its
			// abnormal icon and text.
			if (fractionSF.getBoolean("wl", true)) {
				imgwl.setBackgroundResource(R.drawable.immediate_no);
				wl.setText("有异常");
			}
			if (fractionSF.getBoolean("yk", true)) {
				imgyk.setBackgroundResource(R.drawable.immediate_no);
				yk.setText("有异常");
			}
			if (fractionSF.getBoolean("hd", true)) {
				imghd.setBackgroundResource(R.drawable.immediate_no);
				hd.setText("有亮点");
			}
			if (fractionSF.getBoolean("cy", true)) {
				imgcy.setBackgroundResource(R.drawable.immediate_no);
				cy.setText("有残影");
			}
			if (fractionSF.getBoolean("sy", true)) {
				imgsy.setBackgroundResource(R.drawable.immediate_no);
				sy.setText("效果差");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Clearing testlist lets the next test start with no items flagged. When type was
			// true, the flags were already saved in setItemIcons.
			MyApplication.testlist.clear();
			roteanim.cancel();
			rotes.clearAnimation();
			finish();
			break;
		}
		// super.onKeyDown is still called for every key, including back after finish, and its
		// result is what gets returned.
		flag=super.onKeyDown(keyCode, event);
		return flag;
	}
	
	/**
	 * Takes a View so it can act as a click handler. It does the same cleanup as the back key: it
	 * clears testlist, stops the spin and finishes.
	 */
	public void imabut(View v){
		MyApplication.testlist.clear();
		roteanim.cancel();
		rotes.clearAnimation();
			finish();
	}
	
}
