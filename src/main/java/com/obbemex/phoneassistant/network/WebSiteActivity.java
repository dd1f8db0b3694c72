/*
 * Network speed-test screen. onCreate checks connectivity and then either starts the test or shows
 * a message and closes. startSpeedTest loads the testing layout, starts the loading animation and
 * launches a SpeedTestThread that reports back through handler. showResultPage loads the result
 * layout instead. state records the page on screen: -1 before either page, 1 while testing, 2 on
 * results.
 */
package com.obbemex.phoneassistant.network;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;
import com.obbemex.phoneassistant.remoteassistance.thread.SpeedTestThread;
import com.obbemex.phoneassistant.utils.Utils;

/**
 * 页面在正在测速页面和测速结果页面间切换
 *
 */
public class WebSiteActivity extends Activity {

	Button testButton;
	ProgressBar progressBar;
	SpeedTestThread speedTester = null;
	int state = -1;
	// 测速过程中的界面
	TextView hintText;
	
	private ImageView loadingIcon;
	// 动画
	AnimationDrawable loadingAnimation;
	LinearLayout rootLayout;
	ImageView resultIcon;
	private SoundPool soundPool;
	Handler handler = new SpeedResultHandler(this);
	/**
	 * 设置测速过程中的页面（需要注意，页面会进行整体的切换）
	 */
	public final void startSpeedTest() {
		// This replaces the whole view tree, so every view reference below has to be looked up
		// again after this call.
		setContentView(R.layout.website);
		
		hintText = (TextView) findViewById(R.id.hint_text);
		rootLayout = (LinearLayout)findViewById(R.id.status_page);
		rootLayout.setBackgroundResource(R.drawable.website_bg);
		resultIcon = (ImageView)findViewById(R.id.result_img);
		state = 1;
		loadingIcon = (ImageView) findViewById(R.id.loading_view);
		// The loading view's background must be an AnimationDrawable, or this cast throws.
		loadingAnimation = ((AnimationDrawable)loadingIcon.getBackground());
		// The start is posted to the view's queue, so it runs after this method returns rather
		// than immediately.
		loadingIcon.post(new LoadingAnimationTask(this));
		hintText.setText("经过一段时间的平均采样，能给出最接近实际上网速度的结果");
		testButton = (Button) findViewById(R.id.test_button);
		testButton.setSelected(true);
		testButton.setOnClickListener(new StartTestClickListener(this));

		// A new thread is made on each call, and the handler and this activity are its routes back
		// to the screen.
		speedTester = new SpeedTestThread(handler,soundPool,this);
		progressBar = (ProgressBar) findViewById(R.id.test_progressBar);
		try {
			// The bar runs from 0 to 100 and is reset to 0 before the thread starts, so a repeated
			// test starts empty.
			progressBar.setMax(100);
			progressBar.setProgress(0);
			speedTester.start();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * 外部显示测速结果页面
	 */
	public final void showResultPage() {
		// The testing views looked up earlier no longer belong to the screen once this layout
		// replaces them.
		setContentView(R.layout.result_page_layout);
		state = 2;
		Button closeButton = (Button) findViewById(R.id.close_button);
		closeButton.setSelected(true);
		closeButton.setOnClickListener(new ShowResultClickListener(this));
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BaseActivity.isConnected(getApplicationContext())) {
			startSpeedTest();

		} else {
			Utils.showMessage(getApplicationContext(),"网络暂时未连接，请连接后再测试！");
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, but the event still goes on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
