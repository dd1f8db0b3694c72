/*
 * Runs a two-round full-screen grid test and then opens GhostActivity. onCreate reads the "type"
 * and "result" extras, shows a dimmed hint dialog, and then builds a ten-column grid with an
 * ImageAdapter. The first click on a cell swaps in a second-round adapter and turns the background
 * white. The second click ends this activity and starts GhostActivity with both extras passed on
 * unchanged. Key-driven selection changes keep the grid and the adapter pointing at the same cell.
 */
package com.obbemex.test.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;
import com.obbemex.test.view.ImageAdapter;
import com.obbemex.test.view.MyGridView;

import java.util.ArrayList;

public class ImageDetectionActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener,View.OnFocusChangeListener{
	private ImageAdapter adapterItem = null;
	private MyGridView gridview = null;
	private ArrayList<Integer> clickedPositions = new ArrayList<Integer>();
	private TextView hd_title;
	int width;
	int height;
	private RelativeLayout imagebg;
	private Button down;
	private Button cancel;
	private int distance = 0;
	private ImageView btnbg;
	private Animation animation;
	private LayoutInflater inflater;
	private Dialog exitDialog = null; 
	private TextView text_title;
	/**
	 * Read from the intent and passed on to GhostActivity; it also decides whether onKeyDown
	 * intercepts the back key.
	 */
	private boolean type = false;
	/**
	 * Passed on to GhostActivity unchanged; it stays 0 when the intent has no "result" extra.
	 */
	private int result = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detection);
		type = getIntent().getBooleanExtra("type", false);
		result = getIntent().getIntExtra("result", result);
		inflater = LayoutInflater.from(this);//转化器
		// The hint dialog is shown before setUI builds the grid, so it covers the grid on first
		// display.
		toToast( ImageDetectionActivity.this,inflater);
		setUI();
	}
	
	/**
	 * Uses the inflater parameter, not the field of the same name. exitDialog is set to null after
	 * a dismiss, so it is only non-null while the hint is open.
	 */
	public void toToast(Activity context,LayoutInflater inflater) {//显示底部提示框
		exitDialog = new Dialog(context, R.style.toast);
		RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.toast_dlog, null);
		text_title =(TextView) rl.findViewById(R.id.text_title);
		TextView text_row = (TextView) rl.findViewById(R.id.text_row);
		text_title.setText(R.string.toast_huidu_title);
		text_row.setText(R.string.toast_huidu_row);
		text_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text_title.setTextColor(text_title.getResources().getColor(R.color.white));
				exitDialog.dismiss();
				exitDialog = null;
			}
		});

		// dimAmount only takes effect together with FLAG_DIM_BEHIND, which is added on the next
		// lines, so the activity behind is dimmed to 55%.
		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
		lp.dimAmount = 0.55f;
		exitDialog.getWindow().setAttributes(lp);
		exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		exitDialog.setContentView(rl);
		exitDialog.show();
		// The title gets focus so that a key press on it reaches the click listener that dismisses
		// the dialog.
		text_title.requestFocus();
	}
	
	private void setUI(){
		// These sizes are kept in fields because onItemClick builds the second-round adapter with
		// the same cell width and height.
		width = getDimensionPx(R.dimen.test_ImageDetection_item_width);
		height = getDimensionPx(R.dimen.test_ImageDetection_item_height);
		imagebg = (RelativeLayout) findViewById(R.id.imagebg);
		hd_title = (TextView) findViewById(R.id.hd_title);
		
		gridview = (MyGridView) findViewById(R.id.gridview);
		adapterItem = new ImageAdapter(ImageDetectionActivity.this, false, width, height);
		gridview.setAdapter(adapterItem);
		gridview.setOnItemClickListener(this);
		gridview.setOnItemSelectedListener(this);
		gridview.smoothScrollToPosition(2);
		gridview.setVerticalSpacing(2);
		gridview.setHorizontalSpacing(2);
		gridview.setNumColumns(10);
		gridview.setCurrentPosition(0);
		adapterItem.setNotifyDataChange(0);//默认选中
		gridview.requestFocus();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		// In the first round, the grid is rebuilt with the same item size and a second-round
		// adapter.
		if (adapterItem.isSecondRound() == false) {
			// Positions are stored 1-based, so position 0 in the first round records 1. The second
			// round adds 11 instead, so its position 0 records 11.
			clickedPositions.add(position + 1);
			imagebg.setBackgroundResource(R.color.white);
			hd_title.setTextColor(hd_title.getResources().getColor(R.color.black));
			adapterItem = new ImageAdapter(ImageDetectionActivity.this, true,width, height);
			gridview.setAdapter(adapterItem);
		}else {
			clickedPositions.add(position + 11);
			// The activity is finished before GhostActivity starts, so it is not on the back stack
			// to return to.
			finish();
			Intent intent = new Intent(ImageDetectionActivity.this,GhostActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("result",result);
			startActivity(intent);
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
		// The grid and the adapter are updated together so that the highlighted cell follows each
		// key move.
		gridview.setCurrentPosition(index);
		adapterItem.setNotifyDataChange(index);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the down and cancel views animate; focus changes on any other view are ignored.
		switch (v.getId()) {
		case R.id.down:
			displacement(distance, 0,0, 0,btnbg);
			break;
		case R.id.cancel:
			// The left offset of cancel is stored, so a later focus on down slides btnbg from that
			// offset back to 0.
			distance =v.getLeft();
			displacement(0, distance,0, 0,btnbg);
			break;
		}
	}
	
	private void displacement(int fromXDelta, int toXDelta,float fromYDelta, float toYDelta,ImageView img){
		animation = new TranslateAnimation(fromXDelta, toXDelta,fromYDelta, toYDelta);
		// setFillAfter keeps the image at its end offset after the 300 ms slide instead of
		// snapping back.
		animation.setFillAfter(true);
		animation.setDuration(300);
		img.startAnimation(animation);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// The back key is consumed (returns true) only when type is true; every other case goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && type) {
			banckDialog(null);
			flag = true;
		}else {
			flag=super.onKeyDown(keyCode, event);	
		}
		return flag;
	}
}
