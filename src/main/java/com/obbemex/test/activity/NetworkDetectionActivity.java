/*
 * Runs a timed network check: a background thread counts seconds and posts each count to mHandler,
 * which starts the searching animation at tick 2 and at tick 5 stops the thread, tests
 * connectivity and shows the result image. A reachable network adds 10 to the result passed in by
 * Intent; otherwise "wl" is added to MyApplication.testlist. Clicking the result image either
 * continues to RemoteDetectionActivity with type and result or just closes, depending on the type
 * extra.
 */
package com.obbemex.test.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.dlna.MyApplication;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;
import com.obbemex.test.controller.SearchingView;

public class NetworkDetectionActivity extends BaseActivity implements View.OnClickListener {
	private int tick = 0;
	/**
	 * Taken from the Intent; when true, the result image leads on to RemoteDetectionActivity and
	 * the back key opens banckDialog instead of leaving.
	 */
	private boolean type = false;
	/**
	 * Running score received from the previous screen and forwarded on; it gains 10 only when a
	 * network is found.
	 */
	private int result = 0;
	private int flag = 1;
	/**
	 * Loop condition of the ticker thread; cleared at tick 5, or by the back key when type is
	 * false.
	 */
	private boolean isgo;
	private SearchingView searchingView;
	private ImageView notnet;
	private Intent intent;
	private TextView jianche;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_detection);
		// Clearing the shared list first means a "wl" entry there reflects only this run's check.
		MyApplication.testlist.clear();
		type = getIntent().getBooleanExtra("type", false);
		result = getIntent().getIntExtra("result", result);
		searchingView = (SearchingView) findViewById(R.id.searchingView);
		searchingView.setOnClickListener(this);
		notnet = (ImageView) findViewById(R.id.notnet);
		jianche = (TextView) findViewById(R.id.jianche);
		notnet.setOnClickListener(this);
		MyApplication.testlist.remove("wl");
		// Must be set before startTicker(): both connectivity checks return false while mContext
		// is null.
		mContext = this;
		startTicker();
	}

	/**
	 * Handler: 处理接收到的Message
	 * */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what is the count from startTicker(), which sends tick 1 at once and one tick
			// per second after. Tick 2 starts the animation and tick 5, about four seconds in,
			// ends the check.
			switch (msg.what) {
			case 2:
				searchingView.initialize();
				searchingView.startRunning();
				break;
			case 5:
				// Clearing isgo lets the ticker thread leave its loop after its current sleep, so
				// no further ticks are posted.
				isgo = false;
				tick = 0;
				searchingView.destroy();
				// Either the active network or the Wi-Fi network reporting isAvailable() counts as
				// connected; this checks availability, not an established connection.
				if (!(isNetworkConnected() || isWifiConnected())) {
					jianche.setVisibility(View.GONE);
					notnet.setVisibility(View.VISIBLE);
					notnet.setBackgroundResource(R.drawable.notnet);
					notnet.requestFocus();
					MyApplication.testlist.add("wl");
				} else {
					result = result + 10;
					jianche.setVisibility(View.GONE);
					notnet.setVisibility(View.VISIBLE);
					notnet.requestFocus();
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 检测wifi状态
	 */
	public boolean isWifiConnected() {
		if (mContext != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 判断网络状态
	 */
	public boolean isNetworkConnected() {
		if (mContext != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With type false the ticker is stopped and the key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type) {
				banckDialog(null);
				return true;
			}else {
				isgo=false;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.notnet:
			// In either branch this screen finishes; only with type true is the updated result
			// passed on.
			if (type) {
				intent = new Intent(NetworkDetectionActivity.this,RemoteDetectionActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("result", result);
				NetworkDetectionActivity.this.startActivity(intent);
				NetworkDetectionActivity.this.finish();
			}else {
				NetworkDetectionActivity.this.finish();
			}
			break;
		}
	}
	private void startTicker() {
		isgo=true;
		// tick is incremented on this thread but reset on the main thread in the tick-5 case.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// isgo is checked only once per loop, after each one-second sleep.
				while (isgo) {
					tick = tick + 1;
					Message msg = new Message();
					msg.what = tick;
					mHandler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/*
	 * 销毁本Activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The animation is torn down here as well, so it is released even when the activity closes
		// before tick 5.
		searchingView.destroy();
	}
}
