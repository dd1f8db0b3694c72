/*
 * Shows a splash screen for five seconds while trying to replace its background with an ad image.
 * onCreate builds the ad request URL, schedules the request 500 ms later on a timer thread, and
 * schedules the switch to MainActivity after 5000 ms. The JSON reply's imageurl is loaded by
 * xUtils BitmapUtils into the bgguang view. The openMain flag is shared between the UI thread and
 * the timer thread; Back clears it, which stops the switch.
 */
package com.obbemex.phoneassistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.obbemex.biz.RequestAd;
import com.obbemex.phoneassistant.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends BaseActivity {

	private String adUrl;
	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;

	private ImageView bgguang;

	/**
	 * Volatile because onKeyDown writes it on the UI thread while the 5000 ms task reads it on its
	 * timer thread.
	 */
	volatile boolean openMain = true;

	private final String TAG = "Splash";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		bitmapUtils = new BitmapUtils(mContext);
		httpUtils = new HttpUtils();
		// Must run before time(): it fills adUrl, which getData sends 500 ms later. If building the
		// URL throws, adUrl stays null.
		ggRequest();
		time();
		intui();
		final Intent it = new Intent(this, MainActivity.class);
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// After 5000 ms the bitmap cache is cleared, then MainActivity opens and the
				// splash finishes, unless Back was pressed meanwhile.
				if (openMain) {
					bitmapUtils.clearCache();
					startActivity(it);
					finish();
				}
			}
		};
		timer.schedule(task, 5000);

	}

	// 广告请求
	public void ggRequest() {

		// Fixed request parameters; the size is not read from the actual screen.
		String width = "1920";// 屏幕宽度
		String height = "1080";// 屏幕高度
		String iAdSpaceId = "YOUR_AD_SPACE_ID"; // 广告位id
		String appid = "YOUR_APP_ID"; // 应用id
		String secretkey = "YOUR_SECRET_KEY"; // 密钥
		int adspaceid = 1;
		String city = "北京";
		boolean typejpeg = false; // 是否响应jpg
		int iBannerHW = 0;

		RequestAd requestAd = new RequestAd();

		try {
			adUrl = requestAd.createFullUrl(this, secretkey, adspaceid,
					iAdSpaceId, width, height, typejpeg, appid, city, 1,
					iBannerHW, 0, 0, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Bitmap bit;

	@Override
	protected void onDestroy() {
		clean();
		super.onDestroy();
	}

	/**
	 * Recycles bit only when it is present and not yet recycled, then clears it, so a repeat call
	 * does nothing.
	 */
	public synchronized void clean() {
		if (bit != null && !bit.isRecycled()) {
			bit.recycle();
			bit = null;
		}
	}

	private void intui() {
		bgguang = (ImageView) findViewById(R.id.bgguang);
	}

	private void time() {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				getData();
			}
		};
		// getData runs on this Timer's thread; the xUtils send call reports its result through the
		// callback.
		timer.schedule(task, 500);
	}

	private void getData() {
		httpUtils.send(HttpRequest.HttpMethod.GET, adUrl,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							// A body that is not JSON ends in the catch and leaves the image
							// unchanged.
							JSONObject object = new JSONObject(result);
							if (!object.isNull("imageurl")) {
								// The image is loaded only for a present, non-empty imageurl;
								// otherwise the layout's own image stays.
								String imageUrl = object.getString("imageurl");
								if (imageUrl != null && !"".equals(imageUrl)) {
									bitmapUtils.display(bgguang, imageUrl);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request is only logged; the splash still switches to
						// MainActivity on schedule.
						Log.i("--", "失败" + msg);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back clears openMain so the pending task will not open MainActivity; the default
			// handling then closes the splash.
			openMain = false;
		}
		return super.onKeyDown(keyCode, event);
	}


}
