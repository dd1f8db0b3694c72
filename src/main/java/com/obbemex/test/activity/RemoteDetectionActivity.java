/*
 * Walks the user through pressing up, down, left, right and OK on a remote, one step at a time,
 * and records each step in listT as pressed (0) or timed out (1). A correct key press advances
 * step on the main thread and restarts the 4-second timer; if the timer fires first, the handler
 * advances the step and records 1. After the OK step the list goes to ChoiceRemotActivity with the
 * type, result and flag extras; e.g. pressing only up and down yields [0, 0, 1, 1, 1].
 */
package com.obbemex.test.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RemoteDetectionActivity extends BaseActivity {
	private ImageView yk_img=null;
	/**
	 * Index of the key being asked for, 0 for up through 4 for OK; written on the main thread but
	 * read on the timer thread, hence volatile.
	 */
	private volatile int step = 0;
	private TextView test;
	private boolean type = false;
	private int result=0;
	private int flag=2;
	private Intent intent=null;
	private Timer timer=null;
	private TimerTask task=null;
	/**
	 * One entry per finished step in order, 0 for a key press and 1 for a timeout, five entries
	 * once the test completes.
	 */
	private ArrayList<Integer> listT = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_detection);
		type = getIntent().getBooleanExtra("type", false);
		result=getIntent().getIntExtra("result", result);
		setUI();
	}
	private void setUI(){
		listT=new ArrayList<Integer>();
		test=(TextView)findViewById(R.id.test);
		yk_img=(ImageView) findViewById(R.id.yk_img);
		// The target Intent is built up front; listT is attached only when the test ends.
		intent=new Intent(RemoteDetectionActivity.this, ChoiceRemotActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("result", result);
		intent.putExtra("flag", flag);
		setTime();
		yk_img.requestFocus();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A tick for a step that a key press has already passed is dropped.
			if (msg.what != step) {
				return;
			}
			step++;
			switch (msg.what) {
			case 0:
				setBg("请按“下”键", R.drawable.remote_down);
				// A timeout at step 0 (up) records 1 and moves to the down prompt; cases 1 to 3 do
				// the same for the next key.
				listT.add(1);
				break;
			case 1:
				setBg("请按“左”键", R.drawable.remote_lift);
				listT.add(1);
				break;
			case 2:
				setBg("请按“右”键", R.drawable.remote_right);
				listT.add(1);
				break;
			case 3:
				setBg("请按“OK”键", R.drawable.remote_ok);
				listT.add(1);
				break;
			// The OK step timing out ends the test: the timer is stopped so no further ticks
			// arrive, then the list is handed on.
			case 4:
				listT.add(1);
				if (task!=null) {
					task.cancel();
					task=null;
				}
				if (timer!=null) {
					timer.cancel();
					timer=null;
				}
				finish();
				intent.putIntegerArrayListExtra("listT", listT);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Cancels any running timer before starting a new one, so each key press gives a fresh window:
	 * first tick after 4 s, then one every 4 s.
	 */
	private void setTime(){
		if (task!=null) {
			task.cancel();
			task=null;
		}
		if (timer!=null) {
			timer.cancel();
			timer=null;
		}
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// Posts the step that timed out to the main thread, which advances it; step is
				// only changed on the main thread.
				handler.sendEmptyMessage(step);
			}
		};
		timer.schedule(task, 4000, 4000);
	}
	private void setBg(String text,int drawable){
		test.setText(text);
		yk_img.setBackgroundResource(drawable);
	}
	/**
	 * Acts only on the OK step (step == 4) and records it as pressed.
	 */
	public void ykimg(View v) {
		if (step==4) {
			if (task!=null) {
				task.cancel();
				task=null;
			}
			if (timer!=null) {
				timer.cancel();
				timer=null;
			}
			listT.add(0);
			finish();
			intent.putIntegerArrayListExtra("listT", listT);
			startActivity(intent);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches stop the timer; with type true banckDialog is shown and the key consumed,
		// otherwise the key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type) {
				banckDialog(null);
				if (task!=null) {
					task.cancel();
					task=null;
				}
				if (timer!=null) {
					timer.cancel();
					timer=null;
				}
				return true;
			}else {
				if (task!=null) {
					task.cancel();
					task=null;
				}
				if (timer!=null) {
					timer.cancel();
					timer=null;
				}
			}
		}
		// Each direction key counts only at its own step; a direction key at the wrong step, e.g.
		// LEFT at step 1, changes nothing but is still consumed.
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (step == 0) {
				setBg("请按“下”键", R.drawable.remote_down);
				step = 1;
				setTime();
				listT.add(0);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (step == 1) {
				setBg("请按“左”键", R.drawable.remote_lift);
				step = 2;
				setTime();
				listT.add(0);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (step == 2) {
				setBg("请按“右”键", R.drawable.remote_right);
				step = 3;
				setTime();
				listT.add(0);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (step == 3) {
				setBg("请按“OK”键", R.drawable.remote_ok);
				step = 4;
				setTime();
				listT.add(0);
			}
		}else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
