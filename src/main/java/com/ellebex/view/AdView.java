/*
 * Shows a network-fetched ad inside a FrameLayout, either as a single-line marquee text or as an
 * image, and refreshes it on a timer. Each constructor sets request defaults, builds the two child
 * views and registers a connectivity receiver; when that receiver sees Wi-Fi it calls
 * startRequest, which runs refreshRun. refreshRun copies the current settings into a new
 * AdAysnTask, whose result comes back on the UI thread, is stored in adResponeModle, is drawn by
 * updateView and is passed to the listener. refreshRun then reposts itself through handler unless
 * isStopRequest is set. onDestroy must be called to unregister the receiver.
 */
package com.ellebex.view;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.biz.RequestAd;
import com.obbemex.enums.AdAnimationEnum;
import com.obbemex.enums.AdsizeEnum;
import com.obbemex.enums.Adtype;
import com.obbemex.enums.AgeEnum;
import com.obbemex.enums.DataFormatEnum;
import com.obbemex.enums.GenderEnum;
import com.obbemex.enums.LanguageEnum;
import com.obbemex.enums.OSEnum;
import com.obbemex.enums.StatusCodeEnum;
import com.obbemex.model.ADResponeModle;
import com.obbemex.util.CirculateTextView;
import com.obbemex.util.NetTools;

public class AdView extends FrameLayout implements View.OnClickListener,
		View.OnFocusChangeListener {

	private static final String TAG = "AdView";
	private Context context;
	// 广告展示类型（文字，图片文字，混合文字，全屏，横幅）
	private int adType;
	// 广告有图片时
	private ImageView adImageView;
	private TextView adText; // 广告无图片时

	private String appId = "";
	// 广告位置ID
	private String adSpaceId = "";
	// 密钥
	private String secretKey = "";
	// 广告图的宽度
	private String adWidth = "0";
	// 广告图的高度
	private String adHeight = "0";

	// 当前广告动画
	private int adAnimation;
	// 屏幕分辨率dpi
	private int dpi;
	// 文字大小
	private int fontSize;
	// 文字颜色
	private String fontColor;
	// 文字背景色
	private String fontBackgroundColor;

	// 后台返回的模型
	private ADResponeModle adResponeModle;
	// 是否是后台刷新时间
	private boolean isRefreshByBackend = false;

	// 广告语言
	private LanguageEnum languageEnum;
	// 广告年龄
	private AgeEnum ageEnum;
	// 广告性别
	private GenderEnum genderEnum;
	// 广告所在城市
	private String city;
	// 关键词
	private String[] kw;

	// 操作系统
	private OSEnum oSEnum;
	// 数据返回类型
	private DataFormatEnum dataFormatEnum;

	// 广告请求刷新时间间隔
	private int refreshInterval;

	// 广告点击地址
	private String clickurl;

	// 广告请求结果监听
	private OnResponsedListener onResponsedListener;

	// 是否请求准备好
	private boolean requestIsReady;
	/**
	 * Only the XML constructor sets this, and getRequestValue reads every attribute from it, so
	 * getRequestValue works only on views created from layout XML.
	 */
	private AttributeSet attrs;
	// XML中配置的广告尺寸编号
	private int tag_adSize;
	// 是否是调试环境
	private boolean debug;

	// 网络成功和失败相关
	private boolean networkIsConnected;

	// 处理定时请求广告的Handler
	private Handler handler = new Handler();
	/**
	 * Holds the task most recently started by refreshRun, which cancels it before starting the
	 * next one, so at most one request is meant to be outstanding.
	 */
	private AdAysnTask adAysnTask;

	/**
	 * Registered in initView on the constructor's context and unregistered only in onDestroy, so
	 * each view keeps it registered until onDestroy runs.
	 */
	private BroadcastReceiver connectionReceiver;

	/**
	 * 根据指定的Secret key 获取广告视图
	 * 
	 * @param context
	 *            上下文
	 * @param secretKey
	 *            密钥
	 */
	public AdView(Context context, String secretKey) {
		// Attributes are not read here, so the size stays "0" x "0" until setAdSize is called.
		super(context);
		this.appId = "";
		this.adSpaceId = "";
		this.adWidth = "0";
		this.adHeight = "0";
		this.isRefreshByBackend = false;
		// The background task calls value() on languageEnum, ageEnum and genderEnum and passes
		// dataFormatEnum and oSEnum to the request, so these defaults keep the first request
		// working even if no setter is called.
		this.dataFormatEnum = DataFormatEnum.JSON;
		this.oSEnum = OSEnum.ANDROID;
		this.languageEnum = LanguageEnum.ZH_CN;
		this.ageEnum = AgeEnum.ALL;
		this.genderEnum = GenderEnum.ALL;
		// Stays false until the receiver sees a connected Wi-Fi network; a startRequest before
		// then still runs one request but schedules no repeat.
		this.networkIsConnected = false;

		// The key is kept as given; appId and adSpaceId stay empty until their setters are called
		// before the first request.
		this.secretKey = secretKey;
		this.context = context;
		initView();
	}

	/**
	 * 根据配置信息获取广告视图
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            XML指定的属性
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.appId = "";
		this.adSpaceId = "";
		this.adWidth = "0";
		this.adHeight = "0";
		this.isRefreshByBackend = false;
		this.dataFormatEnum = DataFormatEnum.JSON;
		this.oSEnum = OSEnum.ANDROID;
		this.languageEnum = LanguageEnum.ZH_CN;
		this.ageEnum = AgeEnum.ALL;
		this.genderEnum = GenderEnum.ALL;
		this.networkIsConnected = false;

		this.context = context;
		this.attrs = attrs;
		initView();
		// Must run after initView and after attrs is stored: it reads attrs and calls
		// setAdAnimation, which checks adImageView.
		getRequestValue();
	}

	public AdView(Context context) {
		super(context);
		this.appId = "";
		this.adSpaceId = "";
		this.adWidth = "0";
		this.adHeight = "0";
		this.isRefreshByBackend = false;
		this.dataFormatEnum = DataFormatEnum.JSON;
		this.oSEnum = OSEnum.ANDROID;
		this.languageEnum = LanguageEnum.ZH_CN;
		this.ageEnum = AgeEnum.ALL;
		this.genderEnum = GenderEnum.ALL;
		this.networkIsConnected = false;

		// With no attributes and no key, appId, adSpaceId and secretKey stay empty until set by
		// the setters.
		this.context = context;
		initView();
	}

	/**
	 * The text view is added before the image view, so in this FrameLayout the image draws above
	 * the text when both have content.
	 */
	private void initView() {
		adImageView = new ImageView(context);

		adText = new CirculateTextView(context);
		// Marquee ellipsizing only scrolls a single-line TextView, which is why single-line mode
		// is set on the next line.
		adText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		adText.setSingleLine(true);

		adText.setOnClickListener(this);

		adText.setGravity(Gravity.CENTER_HORIZONTAL);
		adImageView.setOnClickListener(this);

		adText.setOnFocusChangeListener(this);

		adImageView.setClickable(true);
		adImageView.setFocusable(true);
		adText.setClickable(true);
		adText.setFocusable(true);

		android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		// Centers the text horizontally; the image view gets default FrameLayout params until
		// updateView or a default image sizes it.
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		addView(adText, lp);
		addView(adImageView, new android.widget.FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT));

		connectionReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager connectMgr = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectMgr.getActiveNetworkInfo();
				// The view counts as online only when the
				// active network is available and Wi-Fi is connected, so mobile data alone takes
				// the offline branch.
				NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (info != null && info.isAvailable() && wifiNetInfo != null
						&& wifiNetInfo.isConnected()) {
					// A broadcast showing Wi-Fi restarts the request chain; startRequest clears
					// isStopRequest because networkIsConnected is now true.
					networkIsConnected = true;
					startRequest();
				} else {
					networkIsConnected = false;
					// When offline no request starts; the listener gets the raw 504 response
					// string first and then NetworkError, the same two-call order onPostExecute
					// uses.
					if (onResponsedListener != null) {
						onResponsedListener
								.onResponsed(RequestAd.ERROR_504_RESPONSE);
						onResponsedListener.onResponsed(StatusCodeEnum.NetworkError);
					}
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is tied to this context, which onDestroy uses to unregister it.
		context.registerReceiver(connectionReceiver, intentFilter);
	}

	/**
	 * Attributes are looked up in the namespace built from the application's package name, so
	 * layout XML must declare that namespace. A missing string attribute returns null, which
	 * replaces the empty default for adspaceid, appid and secretkey.
	 */
	public void getRequestValue() {

		String packageName = "http://schemas.android.com/apk/res/"
				+ getContext().getApplicationContext().getPackageName();

		/**
		 * XML方式获得参数
		 */
		adSpaceId = attrs.getAttributeValue(packageName, "adspaceid");
		Log.i(TAG, "attrs_adSpaceId:" + adSpaceId);
		appId = attrs.getAttributeValue(packageName, "appid");
		Log.i(TAG, "attrs_appid:" + appId);
		secretKey = attrs.getAttributeValue(packageName, "secretkey");

		// Seconds; 0 when absent, which together with no backend interval means refreshRun never
		// reposts.
		refreshInterval = attrs.getAttributeIntValue(packageName,
				"refreshInterval", 0);
		Log.i(TAG, "attrs_refreshInterval:" + refreshInterval);

		adType = attrs.getAttributeIntValue(packageName, "adType", 0);
		Log.i(TAG, "attrs_adtype:" + adType);

		// Default 1 maps to AdsizeEnum.Default; the chosen enum's value is split into adWidth and
		// adHeight by setAdSize.
		tag_adSize = attrs.getAttributeIntValue(packageName, "adSize", 1);
		setAdSize(getAdSize(tag_adSize));
		Log.i(TAG, "attrs_tag_adSize:" + tag_adSize);

		fontSize = attrs.getAttributeIntValue(packageName, "fontSize", 12);
		Log.i(TAG, "attrs_fontSize:" + fontSize);

		// The default 10 matches no case in getAdAnimation, so it maps to AdAnimationSlideFrom. At
		// construction the image has no drawable, so setAdAnimation plays nothing and this field
		// keeps the raw XML number.
		adAnimation = attrs.getAttributeIntValue(packageName, "adAnimation",
				10);
		setAdAnimation(getAdAnimation(adAnimation));
		Log.i(TAG, "attrs_adAnimation:" + adAnimation);

		fontColor = attrs.getAttributeValue(packageName, "fontColor");
		Log.i(TAG, "attrs_fontColor:" + fontColor);

		fontBackgroundColor = attrs.getAttributeValue(packageName,
				"fontBackgroundColor");
		Log.i(TAG, "attrs_fontBackgroundColor:" + fontBackgroundColor);

		debug = attrs.getAttributeBooleanValue(packageName, "debug", false);
		Log.i(TAG, "attrs_debug:" + debug);
	}

	/**
	 * Translates the XML adSize number into an AdsizeEnum. Numbers 1 to 34 are handled except 14;
	 * 14 and any number outside that range return null.
	 */
	private AdsizeEnum getAdSize(int tagAdSize) {
		AdsizeEnum ae = null;
		switch (tagAdSize) {
		case 1:
			ae = AdsizeEnum.Default;
			break;
		case 2:
			ae = AdsizeEnum.BANNER_120_20;
			break;
		case 3:
			ae = AdsizeEnum.BANNER_168_28;
			break;
		case 4:
			ae = AdsizeEnum.BANNER_216_36;
			break;
		case 5:
			ae = AdsizeEnum.BANNER_240_40;
			break;
		case 6:
			ae = AdsizeEnum.BANNER_300_50;
			break;
		case 7:
			ae = AdsizeEnum.BANNER_360_60;
			break;
		case 8:
			ae = AdsizeEnum.BANNER_480_80;
			break;
		case 9:
			ae = AdsizeEnum.BANNER_320_38;
			break;
		case 10:
			ae = AdsizeEnum.BANNER_480_57;
			break;
		case 11:
			ae = AdsizeEnum.BANNER_640_76;
			break;
		case 12:
			ae = AdsizeEnum.BANNER_800_95;
			break;
		case 13:
			ae = AdsizeEnum.BANNER_320_48;
			break;
		case 15:
			ae = AdsizeEnum.BANNER_480_72;
			break;
		case 16:
			ae = AdsizeEnum.BANNER_640_96;
			break;
		case 17:
			ae = AdsizeEnum.BANNER_800_120;
			break;
		case 18:
			ae = AdsizeEnum.BANNER_80_320;
			break;
		case 19:
			ae = AdsizeEnum.BANNER_90_360;
			break;
		case 20:
			ae = AdsizeEnum.BANNER_120_480;
			break;
		case 21:
			ae = AdsizeEnum.BANNER_160_640;
			break;
		case 22:
			ae = AdsizeEnum.FULLSCREEN_240_320;
			break;
		case 23:
			ae = AdsizeEnum.FULLSCREEN_480_640;
			break;
		case 24:
			ae = AdsizeEnum.FULLSCREEN_320_480;
			break;
		case 25:
			ae = AdsizeEnum.FULLSCREEN_480_720;
			break;
		case 26:
			ae = AdsizeEnum.FULLSCREEN_480_800;
			break;
		case 27:
			ae = AdsizeEnum.FULLSCREEN_320_320;
			break;
		case 28:
			ae = AdsizeEnum.FULLSCREEN_480_480;
			break;
		case 29:
			ae = AdsizeEnum.FULLSCREEN_640_640;
			break;
		case 30:
			ae = AdsizeEnum.IMAGETEXT_45_45;
			break;
		case 31:
			ae = AdsizeEnum.IMAGETEXT_60_60;
			break;
		case 32:
			ae = AdsizeEnum.IMAGETEXT_76_76;
			break;
		case 33:
			ae = AdsizeEnum.IMAGETEXT_1280_214;
			break;
		case 34:
			ae = AdsizeEnum.IMAGETEXT_960_480;
			break;
		default:
			break;
		}
		return ae;
	}

	/**
	 * 更新显示广告视图
	 * 
	 * @param adResponeModle
	 *            广告模型
	 */
	public void updateView(ADResponeModle adResponeModle) {

		// Called from onPostExecute on the UI thread with each non-null result; a null model skips
		// straight to the end-of-cycle bookkeeping below.
		if (adResponeModle != null) {

			// A positive backend interval switches refreshRun to backend-driven reposting, which
			// ignores the 20-second local minimum.
			if (adResponeModle.getRefershSecond() > 0) {
				isRefreshByBackend = true;

				// 本地未开启自动刷新时，立即开始请求广告
				if (refreshInterval < 20) {
					startRequest();
				}

				setRefreshInterval(adResponeModle.getRefershSecond());
			} else {
				isRefreshByBackend = false;
			}
			// The server's type overrides the local one; a non-numeric string makes
			// Integer.parseInt throw NumberFormatException here on the UI thread.
			if (adResponeModle.getAdtype() != null) {
				this.adType = Integer.parseInt(adResponeModle.getAdtype());
			}

			if (adType == Adtype.AdtypeEnum.TEXT.value()
					|| adType == Adtype.AdtypeEnum.IMAGE_TEXT.value()
					|| adType == Adtype.AdtypeEnum.MIXED_TEXT.value()) {

				// Text is shown only when it is non-null, non-empty and not the literal string
				// "null"; otherwise the view keeps what it showed before.
				if (adResponeModle.getText() != null
						&& !"".equals(adResponeModle.getText())
						&& !"null".equals(adResponeModle.getText())) {
					// Clearing the bitmap and giving the image zero-by-zero params leaves the text
					// as the only visible child.
					adImageView.setImageBitmap(null);
					initImageLayoutParams(adImageView);
					// TextView.setTextSize(float) treats the number as scaled pixels, so the XML
					// default 12 means 12sp.
					adText.setTextSize(fontSize);
					adText.setPadding(0, 10, 0, 10);
					adText.setText(adResponeModle.getText());
					Log.i(TAG, "attrs_Text:" + adResponeModle.getText());

					int textColor;
					// Color.parseColor throws IllegalArgumentException for strings it cannot
					// parse, so both a missing and an unparseable color end up red.
					try {
						if (adResponeModle.getTextColor() != null) {
							textColor = Color.parseColor(adResponeModle
									.getTextColor());
							adText.setTextColor(textColor);
							Log.i(TAG, "attrs_TextColor:"
									+ adResponeModle.getTextColor());
						} else {
							adText.setTextColor(Color.RED);
						}
					} catch (Exception ex) {
						adText.setTextColor(Color.RED);
					}

					int backgroundColor;
					// A bad background color is only logged, so the frame keeps its previous
					// background.
					try {
						if (adResponeModle.getBackgroundColor() != null) {
							backgroundColor = Color
									.parseColor(adResponeModle
											.getBackgroundColor());
							setBackgroundColor(backgroundColor);
						}
					} catch (Exception ex) {
						Log.e(TAG, ex.getMessage());
					}
				}
			} else if (adType == Adtype.AdtypeEnum.BANNER.value()
					|| adType == Adtype.AdtypeEnum.FULLSCREEN.value()) {
				if (adResponeModle.getBitmap() != null) {
					adText.setText(null);
					adImageView.setImageBitmap(adResponeModle.getBitmap());
					// 设置动画效果
					setAdAnimation(getAdAnimation(adAnimation));

					int backgroundColor;
					try {
						if (adResponeModle.getBackgroundColor() != null) {
							backgroundColor = Color
									.parseColor(adResponeModle
											.getBackgroundColor());
							adImageView.setBackgroundColor(backgroundColor);
							setBackgroundColor(backgroundColor);
						}
					} catch (Exception ex) {
						Log.e(TAG, ex.getMessage());
					}

					// Sizing runs after the bitmap is set so the params reflect the ad size chosen
					// by setAdSize.
					setImageLayoutParams(adImageView);
				}
			}
		}
		// By the time onPostExecute calls this the task has finished; requestIsReady then stays
		// true until refreshRun starts the next task.
		adAysnTask.cancel(true);
		requestIsReady = true;
	}

	/**
	 * Re-applies setImageLayoutParams from the current adWidth and adHeight, only when the current
	 * model holds a bitmap.
	 */
	public void resetAdViewLayout() {
		if (adResponeModle != null && adResponeModle.getBitmap() != null)
			setImageLayoutParams(adImageView);
	}

	/**
	 * Zero width and height hide the image without removing it from the layout, so later image ads
	 * can reuse the same child.
	 */
	private void initImageLayoutParams(ImageView imageView) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0,
				0);
		imageView.setLayoutParams(layoutParams);
	}

	/**
	 * adWidth and adHeight are integer strings set by setAdSize. With no size ("0", as the
	 * constructors and AdsizeEnum.Default leave it) the image view wraps its image; a non-numeric
	 * value throws NumberFormatException.
	 */
	private void setImageLayoutParams(ImageView imageView) {
		if (Integer.parseInt(adWidth.trim()) == 0
				|| Integer.parseInt(adHeight.trim()) == 0) {
			imageView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			return;
		}
		// 获取屏幕长宽
		DisplayMetrics displayMetrics = context.getApplicationContext()
				.getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		Log.e(TAG, "screenWidth:" + screenWidth + ",screenHeight:"
				+ screenHeight);
		Log.e(TAG, "adWidth:" + adWidth + ",adHeight:" + adHeight);

		// 屏幕宽度与图片宽度之比
		double width_proportion = screenWidth
				/ Integer.parseInt(adWidth.trim());
		// 屏幕高度与图片高度之比
		double height_proportion = screenHeight
				/ Integer.parseInt(adHeight.trim());

		if (width_proportion < 1) {
			width_proportion = 1;
		}
		if (height_proportion < 1) {
			height_proportion = 1;
		}
		Log.e(TAG, "width_proportion:" + width_proportion
				+ ",height_proportion:" + height_proportion);
		// 开始比较判断
		int realWidth;
		int realHeight;
		if (width_proportion < height_proportion) {
			realWidth = screenWidth;
			realHeight = (int) (Integer.parseInt(adHeight.trim()) * width_proportion);
		} else {
			realWidth = (int) (Integer.parseInt(adWidth.trim()) * height_proportion);
			realHeight = screenHeight;
		}
		Log.e(TAG, "realWidth:" + realWidth + ",realHeight:" + realHeight);

		// The params use the configured ad size in pixels; for example width "320" and height "48"
		// give a 320 by 48 pixel image view.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				Integer.parseInt(adWidth.trim()),
				Integer.parseInt(adHeight.trim()));
		imageView.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing until a model with a click URL exists, either from a response or from
		// a setDefaultImage call.
		if (adResponeModle != null && adResponeModle.getClickurl() != null) {
			Uri uri = Uri.parse(adResponeModle.getClickurl());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				// Without an app that handles the URL, the click is logged instead of crashing the
				// host activity.
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "no activity for click url: " + uri);
			}
		}
	}

	/**
	 * Gates only the repost at the end of refreshRun; a run already executing still starts its
	 * task.
	 */
	private boolean isStopRequest;
	/**
	 * Runs on the caller's thread when started by startRequest and on the handler's thread when
	 * reposted, each time launching one AdAysnTask.
	 */
	Runnable refreshRun = new Runnable() {
		@Override
		public void run() {
			if (adAysnTask != null) {
				// A cancelled AsyncTask delivers to onCancelled instead of onPostExecute, so an
				// older response cannot overwrite the newer one.
				adAysnTask.cancel(true);
			}
			requestIsReady = false;
			adAysnTask = new AdAysnTask();

			// The order must match the indexes read in doInBackground; adType and debug are boxed
			// here and parsed back from toString there.
			Object params[] = { secretKey, adType, adSpaceId, adWidth,
					adHeight, debug, appId };

			Log.i(TAG, "AdAysnTask execute");
			adAysnTask.execute(params);

			// Example: backend interval 10 reposts every 10000 ms; local interval 30 reposts every
			// 30000 ms; local interval 15 or 0 runs only once.
			if (isRefreshByBackend) {
				if (!isStopRequest)
					handler.postDelayed(this, refreshInterval * 1000);
			} else {
				if (refreshInterval != 0 && refreshInterval >= 20) {
					if (!isStopRequest)
						handler.postDelayed(this, refreshInterval * 1000);
				}
			}
		}

	};

	public void startRequest() {
		// Offline, the request still runs once, and its task returns the 504 model, but no repeat
		// is scheduled.
		if (networkIsConnected) {
			isStopRequest = false;
		} else {
			isStopRequest = true;
		}

		Log.i(TAG, "startRequest");

		// A pending repost of refreshRun is dropped, so only one chain runs.
		handler.removeCallbacks(refreshRun);
		// 在当前线程中直接执行
		new Thread(refreshRun).run();
	}

	/**
	 * 停止请求广告
	 */
	public void stopRequest() {
		// Only prevents further reposts; a task in flight still completes and a refreshRun already
		// posted still runs once without reposting.
		isStopRequest = true;
		// 设置请求准备状态为真（准备好了）
		this.requestIsReady = true;

	}

	/**
	 * 请求广告是否准备好了
	 * 
	 * @return 是否准备好
	 */
	public boolean requestIsReady() {
		return this.requestIsReady;
	}

	/**
	 * 设置系统默认显示图片大小
	 * 
	 * @param adSize
	 *            广告尺寸
	 */
	public void setAdSize(AdsizeEnum adSize) {
		// adSize must be non-null and its value must hold a comma, read as "width,height"; the two
		// parts feed setImageLayoutParams and the request.
		String[] widthAndHeight = adSize.value().split(",");
		this.adWidth = widthAndHeight[0];
		this.adHeight = widthAndHeight[1];

		Log.i(TAG, "[setAdSize()] adWidth:" + adWidth + ",adHeight:" + adHeight);
	}

	/**
	 * 设置系统默认显示动画
	 * 
	 * @param adAnimationEnum
	 *            实现定义的动画
	 */
	public void setAdAnimation(AdAnimationEnum adAnimationEnum) {
		// Without a drawable the call does nothing, including leaving adAnimation unchanged, so
		// calls made before the first image have no lasting effect.
		if (adImageView != null && adImageView.getDrawable() != null) {
			switch (adAnimationEnum.value()) {
			case 0:
				// Slides in horizontally from one view-width to the left of the final position
				// over 500 ms.
				Animation from_left = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -1,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				from_left.setDuration(500);
				adImageView.startAnimation(from_left);
				break;
			case 1:
				Animation from_right = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 1,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				from_right.setDuration(500);
				adImageView.startAnimation(from_right);
				break;
			case 2:
				// A positive starting Y offset of one view-height makes the image rise into place
				// from below.
				Animation from_down = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 1,
						Animation.RELATIVE_TO_SELF, 0);
				from_down.setDuration(500);
				adImageView.startAnimation(from_down);
				break;
			case 3:
				Animation from_up = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, -1,
						Animation.RELATIVE_TO_SELF, 0);
				from_up.setDuration(500);
				adImageView.startAnimation(from_up);
				break;
			case 4:
				// Pivot (0, 0) relative to self spins the image one full turn around its top-left
				// corner over 1000 ms.
				Animation from_left_rotate = new RotateAnimation(-360, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				from_left_rotate.setDuration(1000);
				adImageView.startAnimation(from_left_rotate);
				break;
			case 5:
				// Pivot x 1, y 0 relative to self turns the image one full turn around its
				// top-right corner.
				Animation up_rotate = new RotateAnimation(0, -360,
						Animation.RELATIVE_TO_SELF, 1,
						Animation.RELATIVE_TO_SELF, 0);
				up_rotate.setDuration(1000);
				adImageView.startAnimation(up_rotate);
				break;

			default:
				// Unknown animation values return without recording them, so the previous
				// adAnimation remains.
				return;
			}

			// Stored so updateView can replay the same animation for later images.
			this.adAnimation = adAnimationEnum.value();
		}

	}

	public int getAdAnimation() {
		return adAnimation;
	}

	/**
	 * Maps 0 to 5 to named animations and any other number to AdAnimationSlideFrom; overloads the
	 * plain getter above.
	 */
	public AdAnimationEnum getAdAnimation(int adAnimation) {
		AdAnimationEnum aae;

		switch (adAnimation) {
		case 0:
			aae = AdAnimationEnum.AdAnimationSlideFromLeft;
			break;
		case 1:
			aae = AdAnimationEnum.AdAnimationSlideFromRight;
			break;
		case 2:
			aae = AdAnimationEnum.AdAnimationCurlUp;
			break;
		case 3:
			aae = AdAnimationEnum.AdAnimationCurlDown;
			break;
		case 4:
			aae = AdAnimationEnum.AdAnimationFlipFromLeft;
			break;
		case 5:
			aae = AdAnimationEnum.AdAnimationFlipFromRight;
			break;

		default:
			aae = AdAnimationEnum.AdAnimationSlideFrom;
			break;
		}

		return aae;
	}

	/**
	 * 获取广告请求的地址标识
	 * 
	 * @return 广告位置ID
	 */
	public String getAdSpaceId() {
		return adSpaceId;
	}

	/**
	 * 设置广告的地址标识
	 * 
	 * @param adSpaceId
	 *            ad位置ID
	 */
	public void setAdSpaceId(String adSpaceId) {
		this.adSpaceId = adSpaceId;
	}

	/**
	 * 获取广告展示的类型
	 * 
	 * @return Adtype
	 */
	public int getAdType() {
		return adType;
	}

	/**
	 * 设置 广告展示的类型
	 * 
	 * @param adtype
	 *            展示类型（文字，图片，横幅，全屏）
	 */
	public void setAdType(int adtype) {
		this.adType = adtype;
	}

	/**
	 * 获取广告自动刷新时间
	 * 
	 * @return 自动刷新时间（单位秒）
	 */
	public int getRefreshInterval() {
		return refreshInterval;
	}

	/**
	 * 设置广告自动刷新时间
	 * 
	 * @param refreshInterval
	 *            自动刷新时间（单位秒）
	 */
	public void setRefreshInterval(int refreshInterval) {
		// Read by refreshRun when it reposts, so a change applies from the next scheduling; local
		// values below 20 schedule no repeat unless the backend drives refresh.
		this.refreshInterval = refreshInterval;
	}

	/**
	 * 获取广告文字大小
	 * 
	 * @return int 文字大小
	 */
	public int getFontSize() {
		return fontSize;
	}

	/**
	 * 设置广告文字大小
	 * 
	 * @param fontSize
	 *            文字大小
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	@SuppressWarnings("unused")
	private String getFontColor() {
		return fontColor;
	}

	@SuppressWarnings("unused")
	private void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	@SuppressWarnings("unused")
	private String getFontBackgroundColor() {
		return fontBackgroundColor;
	}

	@SuppressWarnings("unused")
	private void setFontBackgroundColor(String fontBackgroundColor) {
		this.fontBackgroundColor = fontBackgroundColor;
	}

	/**
	 * 设置广告所在城市
	 * 
	 * @param city
	 */
	public void setCity(String city) {
		// The targeting fields set here and below are read by the background task at each request,
		// so changes apply from the next request.
		this.city = city;
	}

	/**
	 * 设置广告年龄
	 * 
	 * @param ageEnum
	 */
	public void setAge(AgeEnum ageEnum) {
		this.ageEnum = ageEnum;
	}

	/**
	 * 设置广告性别
	 * 
	 * @param genderEnum
	 */
	public void setGender(GenderEnum genderEnum) {
		this.genderEnum = genderEnum;
	}

	/**
	 * 获取关键词数组
	 * 
	 * @return 关键词数组
	 */
	public String[] getKw() {
		return kw;
	}

	/**
	 * 设置关键词
	 * 
	 * @param kw
	 *            关键词数组
	 */
	public void setKw(String[] kw) {
		this.kw = kw;
	}

	/**
	 * 获取广告图片修饰部件，进行参数设置
	 * 
	 * @return 广告图片修饰部件
	 */
	public View getAdImageView() {
		// Returns the live child view, so settings made on it act directly on what this view
		// shows.
		return adImageView;
	}

	/**
	 * 获取广告文字修饰部件，进行参数设置
	 * 
	 * @return 广告文字修饰部件
	 */
	public View getAdText() {
		return adText;
	}

	/**
	 * 设置广告播放设备类型
	 * 
	 * @param oSEnum
	 */
	public void setOS(OSEnum oSEnum) {
		this.oSEnum = oSEnum;
	}

	public void setLanguageEnum(LanguageEnum languageEnum) {
		this.languageEnum = languageEnum;
	}

	/**
	 * 设置广告展示的类型
	 * 
	 * @param adtypeEnum
	 */
	public void setAdType(Adtype.AdtypeEnum adtypeEnum) {
		this.adType = adtypeEnum.value();
	}

	/**
	 * 获取应用ID
	 * 
	 * @return 应用ID
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * 设置应用ID
	 * 
	 * @param appId
	 *            应用ID
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * 获取密钥
	 * 
	 * @return 密钥
	 */
	public String getSecretKey() {
		return secretKey;
	}

	/**
	 * 设置密钥
	 * 
	 * @param secretKey
	 *            密钥
	 */
	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	/**
	 * 获取返回编码
	 * 
	 * @return 返回编码对应的状态枚举
	 */
	public StatusCodeEnum getStatusCode() {
		// Interprets the return code of the latest stored model; "504", which doInBackground sets
		// when offline, and a missing model both give NetworkError, and codes not listed give
		// null.
		if (adResponeModle == null) {
			return StatusCodeEnum.NetworkError;
		} else if ("200".equals(adResponeModle.getReturncode())) {
			return StatusCodeEnum.HTTP_OK;
		} else if ("301".equals(adResponeModle.getReturncode())) {
			return StatusCodeEnum.HTTP_REDIRECT;
		} else if ("400".equals(adResponeModle.getReturncode())) {
			return StatusCodeEnum.HTTP_BAD_REQUEST;
		} else if ("401".equals(adResponeModle.getReturncode())) {
			return StatusCodeEnum.HTTP_UNAUTHORIZED;
		} else if ("403".equals(adResponeModle.getReturncode())) {
			return StatusCodeEnum.HTTP_FORBIDDEN;
		} else if ("404".equals(adResponeModle.getReturncode())) {
			return StatusCodeEnum.HTTP_NOT_FOUND;
		} else if ("406".equals(adResponeModle.getReturncode())) {
			return StatusCodeEnum.HTTP_NOT_ACCEPTABLE;
		} else if ("407".equals(adResponeModle.getReturncode())) {
			return StatusCodeEnum.HTTP_PROXY_UNAUTH;
		} else if ("408".equals(adResponeModle.getReturncode())) {
			return StatusCodeEnum.HTTP_INTERNAL_ERROR;
		} else if ("501".equals(adResponeModle.getReturncode())) {
			return StatusCodeEnum.HTTP_NOT_IMPLEMENTED;
		} else if ("503".equals(adResponeModle.getReturncode())) {
			return StatusCodeEnum.HTTP_SERVER_BUSY;
		} else if ("504".equals(adResponeModle.getReturncode())) {
			return StatusCodeEnum.NetworkError;
		} else if ("505".equals(adResponeModle.getReturncode())) {
			return StatusCodeEnum.HTTP_CLIENT_TIME_ERROR;
		} else {
			return null;
		}
	}

	/**
	 * Stops reposting and releases the receiver registered in initView with the same context.
	 */
	public void onDestroy() {
		stopRequest();
		if (connectionReceiver != null) {
			context.unregisterReceiver(connectionReceiver);
		}
	}

	/**
	 * Only stops reposting; requests resume on the next Wi-Fi connectivity broadcast or an
	 * explicit startRequest.
	 */
	public void onPause() {
		stopRequest();
	}

	public void onStop() {
		stopRequest();
	}

	public OnResponsedListener getOnResponsedListener() {
		return onResponsedListener;
	}

	public void setOnResponsedListener(OnResponsedListener onResponsedListener) {
		this.onResponsedListener = onResponsedListener;
	}

	/**
	 * 显示默认文字
	 * 
	 * @param text
	 *            文字内容
	 * @param linkUrl
	 *            点击链接地址
	 * @param fontSize
	 *            文字大小
	 */
	public void setDefaultImage(String text, String linkUrl, int fontSize) {
		// Leaves the image view as it is; a model is created if none exists so clicks open linkUrl
		// until a response replaces the model in onPostExecute.
		adText.setText(text);
		adText.setTextSize(fontSize);
		if (adResponeModle == null) {
			adResponeModle = new ADResponeModle();
		}
		adResponeModle.setClickurl(linkUrl);
	}

	/**
	 * 显示默认图片
	 * 
	 * @param defaultImage
	 *            默认图片
	 * @param linkUrl
	 *            点击链接地址
	 */
	public void setDefaultImage(Bitmap defaultImage, String linkUrl) {
		// Clears the text so only the image shows, then sizes it like a downloaded image ad.
		adText.setText(null);
		adImageView.setImageBitmap(defaultImage);
		setImageLayoutParams(adImageView);

		if (this.adResponeModle == null) {
			this.adResponeModle = new ADResponeModle();
		}

		this.adResponeModle.setClickurl(linkUrl);
	}

	public void setDefaultImage(Drawable defaultImage, String linkUrl) {
		adText.setText(null);
		adImageView.setImageDrawable(defaultImage);
		setImageLayoutParams(adImageView);
		if (adResponeModle == null) {
			adResponeModle = new ADResponeModle();
		}
		adResponeModle.setClickurl(linkUrl);
	}

	/**
	 * Performs one ad request off the UI thread and delivers the model back to the UI thread for
	 * display and listener callbacks.
	 */
	class AdAysnTask extends AsyncTask<Object, Integer, ADResponeModle> {

		@Override
		protected ADResponeModle doInBackground(Object... params) {
			// When offline, the synthetic model carries returncode "504". The shared field is set
			// from the result in onPostExecute, on the UI thread.
			if (!NetTools.getNetWorkStatus(AdView.this.context)) {
				Log.i(TAG, "NetWork Is Fault!");
				ADResponeModle model = new ADResponeModle();
				model
						.setResponse(RequestAd.ERROR_504_RESPONSE);
				model.setReturncode("504");
				return model;
			}

			// This local hides the shared field, which only the UI thread writes.
			ADResponeModle adResponeModle = null;
			// params come only from refreshRun, in the order secretKey, adType, adSpaceId,
			// adWidth, adHeight, debug, appId.
			if (params != null) {

				RequestAd requestAd = new RequestAd();
				String secretkey = params[0].toString();
				int adtype = Integer.parseInt(params[1].toString());
				Log.i(TAG, "adtype:" + adtype);
				String iAdSpaceId = params[2].toString();
				Log.i(TAG, "iAdSpaceId:" + iAdSpaceId);
				String adWidth = params[3].toString();
				String adHeight = params[4].toString();
				Log.i(TAG, "adWidth:" + adWidth + "adHeight:" + adHeight);
				boolean debug = Boolean.parseBoolean(params[5].toString());
				String appid = params[6].toString();
				Log.i(TAG, "appid:" + appid);
				try {
					// dataFormatEnum, oSEnum and the targeting fields are read directly from the
					// enclosing view at this moment, not from params.
					requestAd.setDataFormatEnum(dataFormatEnum);
					requestAd.setoSEnum(oSEnum);
					// If requestAd throws, null is returned.
					adResponeModle = requestAd.requestAd(context, secretkey, adtype,
							iAdSpaceId, adWidth, adHeight, debug, appid, city,
							languageEnum.value(), ageEnum.value(),
							genderEnum.value(), dpi, kw);
					if (adResponeModle != null
							&& "200".equals(adResponeModle.getReturncode())) {
						// The image is fetched only for a 200 response with a non-empty image URL;
						// text ads keep a null bitmap, which updateView uses to choose the text
						// path.
						if (adResponeModle.getImageurl() != null
								&& !"".equals(adResponeModle.getImageurl())) {
							Bitmap bitmap = requestAd.getImage(adResponeModle
									.getImageurl());
							adResponeModle.setBitmap(bitmap);

						} else {
							Log.e(TAG, "ImgUrl is null");
							Log.e(TAG, "[adResponeModle][text]"
									+ adResponeModle.getText());
							Log.e(TAG, "[adResponeModle][textColor]"
									+ adResponeModle.getTextColor());

						}
					}
				} catch (Exception e) {
					// An exception from getImage still returns the model already received, without
					// a bitmap, so updateView leaves an image ad's previous content.
					e.printStackTrace();
				}
			}
			return adResponeModle;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ADResponeModle result) {
			// A null result means the request failed or threw; nothing is updated, the listener is
			// not called and requestIsReady stays false.
			if (result != null) {
				// Stored before updateView so onClick, getStatusCode and resetAdViewLayout all see
				// the newest response.
				adResponeModle = result;
				updateView(result);

				if (onResponsedListener != null) {
					// The raw response is reported first, then the status derived from the model
					// just stored.
					onResponsedListener.onResponsed(result.getResponse());
					onResponsedListener.onResponsed(getStatusCode());
				}
				super.onPostExecute(result);
			}
		}
	}

	public String getClickurl() {
		return adResponeModle.getClickurl();
	}

	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Each completed cycle or offline broadcast calls both methods in turn, raw response first,
	 * then status.
	 */
	public interface OnResponsedListener {

		/**
		 * 当广告请求完成时
		 * 
		 * @param response
		 *            请求返回的结果XML或Json数据
		 */
		void onResponsed(String response);

		/**
		 * 当广告请求完成时
		 * 
		 * @param code
		 *            请求返回的错误枚举值
		 */

		void onResponsed(StatusCodeEnum code);

	}

}
