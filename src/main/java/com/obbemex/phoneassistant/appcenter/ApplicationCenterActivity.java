/*
 * Shows a paged grid of apps fetched as a JSON list, and lets each tile start a download, open the
 * installer for a downloaded package or launch an installed app. The list response fills
 * weekApkList and a per-name status map, then fillData builds Mgridview pages of 18 tiles into the
 * ViewPager adapter, creating one page ahead of the current page as the user moves forward. Tiles
 * are stored in vdatas under their 1-based list position as a string, and that key is how the
 * progress callback, onResume and onClick find a tile. A tile's type drives both its click action
 * and its focused background: 0 starts a download, 1 opens the installer, 2 launches the app, 3
 * means a download is running. isOnKeyDown blocks new clicks while a download reports progress.
 */
package com.obbemex.phoneassistant.appcenter;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.obbemex.dlna.MyApplication;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseDownActivity;
import com.obbemex.phoneassistant.activity.RunDownApp;
import com.obbemex.phoneassistant.appuninstall.FixedSpeedScroller;
import com.obbemex.phoneassistant.utils.GsonUtil;
import com.obbemex.phoneassistant.utils.ScaleAnimEffect;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplicationCenterActivity extends BaseDownActivity implements View.OnClickListener, View.OnFocusChangeListener {
	public String TAG = "ApplicationCenterActivity";
	private Animation shake;
	private Animation shake2;
	private ImageView view;
	private ImageView view2;
	/**
	 * Gate for onClick: it turns false while a download reports a value other than 100 or -1, and
	 * true again when one of those arrives.
	 */
	public boolean isOnKeyDown = true;

	private BitmapUtils bitmapUtils;
	private ViewPager pager = null;
	private com.obbemex.phoneassistant.appuninstall.GuidePageAdapter adapter; // 适配器对象，默认

	/**
	 * Set to 1 once any listed app is found already downloaded.
	 */
	int flg = 0;

	public int n = 0;
	private Button left;
	private Button right;

	private Mgridview mgridview;

	private List<Apk> weekApkList = null;
	private List<Mgridview> listView = null;
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();

	private HttpUtils httpUtils2;
	private FixedSpeedScroller mScroller;
	/**
	 * Tiles keyed by their 1-based position in weekApkList as a string, e.g. "19" for the first
	 * tile of page 1; pages not yet built have no entries.
	 */
	private HashMap<String, Mcontroll> vdatas = null;
	/**
	 * Index of the previously selected page; starting at 17, so a first selection of page 17 or
	 * lower never raises the previous page's first tile.
	 */
	private int lastPageIndex = 17;
	/**
	 * Number of 18-tile pages, set by fillData.
	 */
	private int pagenum;
	private Bitmap loadingBitmap = null;
	/**
	 * Tile count on the last page, from 1 to 18.
	 */
	private int lastnum = 0;
	/**
	 * Highest page from which the next page has been built; the lazy build only runs when the
	 * newly selected page is exactly one past it.
	 */
	private int pageCursor = 0;

	/**
	 * Status per app name from the list: 0 not present, 1 local file found, 2 installed; used as
	 * each tile's starting type.
	 */
	private HashMap<String, Integer> listAZB = null;

	// 下载进度为100或下载失败（-1）时才允许再次点击
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The count arrives as a long; 100 means done and -1 means failed, and either one
			// unblocks clicks, while any other value blocks them.
			if ((int) msg.getData().getLong("count") == 100 || msg.getData().getLong("count") == -1) {
				isOnKeyDown = true;
			} else {
				isOnKeyDown = false;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCcreateToast();
		// Without a connection the activity shows a toast and finishes before any layout is set.
		if (!Utils.isConnected(this)) {
			onStartToast(R.drawable.toast_nointer);
			finish();
		} else {

			setContentView(R.layout.app_activity_main);
			setTitbarInfo(this, R.id.APP_titlebar, TAG);
			// initBase must run before getListdata and initUI before the response reaches
			// fillData, because the callback uses their collections, pager, adapter and arrow
			// buttons.
			initBase();
			initUI();
			getListdata();
			buffer();
			// Progress arrives by 1-based app id: 100 or more marks the tile downloaded (type 1),
			// -1 resets it to downloadable, and any other value marks it downloading and shows the
			// percentage when it has focus.
			BaseDownActivity.setRunDown(new RunDownApp() {
				@Override
				public void runApp(int appid, int run) {
					if (vdatas != null) {
						String number = String.valueOf(appid);
						// Only acts when the map holds at least appid tiles; e.g. appid 20 while
						// only page 0's 18 tiles exist is ignored.
						if (vdatas.size() >= appid) {
							if (run >= 100) {
								isOnKeyDown = true;
								vdatas.get(number).setType(1);
								if (vdatas.get(number).hasFocus()) {
									// Rerunning the focus animation applies the background for the
									// new type.
									animateFocus(vdatas.get(number));
								}
							} else if (run == -1) {
								// 下载失败：恢复为可下载
								isOnKeyDown = true;
								vdatas.get(number).setType(0);
								vdatas.get(number).getStatusText().setVisibility(View.GONE);
								if (vdatas.get(number).hasFocus()) {
									animateFocus(vdatas.get(number));
								}
							} else {
								isOnKeyDown = false;
								vdatas.get(number).setType(3);
								if (vdatas.get(number).hasFocus()) {
									vdatas.get(number).getStatusText()
											.setText("正在下载" + run + "%");
								}

							}
						}
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume, including a return from the installer, and switches tiles of apps
		// that are now installed to type 2.
		if (weekApkList != null) {
			for (int i = 0; i < weekApkList.size(); i++) {

				if (isInstall(weekApkList.get(i).pkgName)) {
					Mcontroll mt = vdatas.get(String
							.valueOf(i + 1));
					// 尚未加载的页面中没有对应的控件
					if (mt == null) {
						continue;
					}
					mt.setType(2);
					if (mt.hasFocus()) {
						animateFocus(mt);
					}
				}
			}
		}
		super.onResume();
	}

	/**
	 * Starts the two loading animations shown while the list request is pending; stopBuffer relies
	 * on the fields set here.
	 */
	private void buffer() {
		view = (ImageView) findViewById(R.id.buf_view);
		shake = AnimationUtils.loadAnimation(this, R.anim.buffer_left); // 加载动画资源文件
		view.startAnimation(shake);
		view2 = (ImageView) findViewById(R.id.buf_view2);
		shake2 = AnimationUtils.loadAnimation(this, R.anim.buffer_right); // 加载动画资源文件
		view2.startAnimation(shake2);
	}

	private void stopBuffer() {
		view.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
		shake.cancel();
		shake2.cancel();
	}

	/**
	 * Resets the shared downNO counter and creates the collections that the response callback and
	 * page builders fill.
	 */
	private void initBase() {
		listAZB = new HashMap<String, Integer>();
		MyApplication.downNO = 0;
		listView = new ArrayList<Mgridview>();
		loadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		httpUtils2 = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		weekApkList = new ArrayList<Apk>();
		vdatas = new HashMap<String, Mcontroll>();
		pagenum = 0;
	}

	/**
	 * Swaps ViewPager's private mScroller through reflection for a FixedSpeedScroller with an
	 * accelerating interpolator; on any failure the stack trace is printed and the default
	 * scroller stays.
	 */
	private void initViewPagerScroll() {
		try {
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(pager.getContext(),
					new AccelerateInterpolator());
			mField.set(pager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getListdata() {
		String url;
		
		url = "http://list.tvstore.example/openapi/store/2/category/3441";

		httpUtils2.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				// A body shorter than 5 characters is treated as no data and gets the network
				// toast.
				if (t.length() < 5) {
					stopBuffer();
					onStartToast(R.drawable.toast_nointer);
				} else {
					Type type = new TypeToken<List<Apk>>() {
					}.getType();
					weekApkList = (ArrayList) GsonUtil.json2List(t, type);
					if (weekApkList.size() == 0) {
						stopBuffer();
						onStartToast(R.drawable.toast_nodata);
					} else {
						// Later checks overwrite earlier ones, so an app that is both downloaded
						// and installed ends as 2; names are the key, so two entries with one name
						// share a status.
						for (int i = 0; i < weekApkList.size(); i++) {
							listAZB.put(weekApkList.get(i).apkName, 0);
							if (isHave(weekApkList.get(i).apkName,
									weekApkList.get(i).apkUrl)) {
								listAZB.put(weekApkList.get(i).apkName, 1);
								flg = 1;
							}
							if (isInstall(weekApkList.get(i).pkgName)) {
								listAZB.put(weekApkList.get(i).apkName, 2);
							}
						}
						fillData(weekApkList);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				stopBuffer();
				onStartToast(R.drawable.toast_netexp);
			}
		});
	}

	/**
	 * True when the package manager finds the package; any lookup exception, including not found,
	 * gives false.
	 */
	boolean isInstall(String packagename) {
		PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(packagename,
					PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} 
			return true;

	}

	private void fillData(List<Apk> weekApkList) {
		try {
			// Arrows stay hidden for a single page; with more pages only the right arrow shows at
			// the start.
			if (weekApkList.size() <= 18) {
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
			}else {
				left.setVisibility(View.GONE);
				right.setVisibility(View.VISIBLE);
			}
			if (weekApkList.size() == 0) {
				stopBuffer();
				onStartToast(R.drawable.toast_nodata);
			} else {
				stopBuffer();
				pager.setVisibility(View.VISIBLE);
				int datasize = weekApkList.size();
				pagenum = 0;
				lastnum = 0;
				// Pages hold 18 tiles: 10 apps give 1 page of 10, 36 give 2 pages with 18 on the
				// last, 40 give 3 pages with 40 - 36 = 4 on the last.
				if (datasize > 0) {
					if (datasize <= 18) {
						pagenum = 1;
						lastnum = datasize % 18;
					} else if (datasize % 18 == 0) {
						pagenum = datasize / 18;
						lastnum = 18;
					} else {
						pagenum = (int) Math.floor(datasize / 18) + 1;
						lastnum = datasize - (pagenum - 1) * 18;
					}
					bitmapUtils.configDefaultLoadingImage(loadingBitmap);
					// A single page is built in full here and focus goes to its first tile.
					if (pagenum == 1) {
						int startnum = 0;
						mgridview = new Mgridview(this);
						listView.add(mgridview);
						mgridview = null;
						mgridview = listView.get(0);
						mgridview.setFocusable(false);
						mgridview.setFocusableInTouchMode(false);
						for (int f = 0; f < datasize; f++) {
							startnum = startnum + 1;
							// Tile id is the digits 100123 followed by the position, e.g. position
							// 5 gives 1001235.
							int id = Integer.valueOf("100123" + startnum);
							Mcontroll button = new Mcontroll(this);
							button.setId(id);
							button.setFocusable(true);
							button.setFocusableInTouchMode(true);
							button.setOnFocusChangeListener(this);
							button.setOnClickListener(this);
							mgridview.addView(button);
							vdatas.put(startnum + "", button);
							bitmapUtils
									.display(button.getImageview(),
											"http://file.tvstore.example/store"
													+ weekApkList.get(
															startnum - 1)
															.apkIconURL);
							button.getTextview().setText(
									weekApkList.get(f).apkName);
							int type = listAZB
									.get(weekApkList.get(f).apkName);
							// Only type 0 gets status text before the type is set.
							switch (type) {
							case 0:
								// 需要下载
								button.getStatusText().setText("正在下载中下载中");
								break;
							}
							button.setType(type);
						}

						adapter.addData(mgridview);
						adapter.notifyDataSetChanged();
						vdatas.get("1").requestFocus();
						

					} else {
						// A multi-page list builds page 0 now plus the next page: a full page 1
						// when there are 3 or more pages, otherwise the short last page.
						setAllApp(0);
						if (pagenum > 2) {
							setAllApp(1);
						} else {
							setApp();
						}
						vdatas.get("1").requestFocus();
						pager.setCurrentItem(0);
						

						pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int index) {
								// Trace for 4 pages: pages 0 and 1 exist; selecting 1 builds page
								// 2, selecting 2 builds the last page 3 with setApp, so the page
								// after the current one is already built.
								if (pageCursor == index - 1) {
									if (pagenum > 2) {
										if (index < pagenum - 2) {
											setAllApp(index + 1);
										} else if (index == pagenum - 2) {
											setApp();
										}
										
									}
									pageCursor = index;
								}
								
								// Focus moves to the first tile of the selected page, key index *
								// 18 + 1.
								View view = vdatas.get(String
										.valueOf(index * 18 + 1));
								// On a move past lastPageIndex, the first tile of the previous
								// page, key index * 18 - 17, is raised first.
								if (index > lastPageIndex) {
									vdatas.get(String.valueOf(index * 18 - 17))
											.bringToFront();
								}
								lastPageIndex = index;
								if (view != null) {
									view.bringToFront();
									view.requestFocus();
								}
								// With 18 apps or fewer the arrows stay hidden; otherwise
								// setVisibility picks them from the current page.
								if (index == 0 && weekApkList.size()<=18) {
									left.setVisibility(View.GONE);
									right.setVisibility(View.GONE);
								}else {
									setVisibility();
								}
							}

							@Override
							public void onPageScrolled(int position,
									float positionOffset,
									int positionOffsetPixels) {
							}

							@Override
							public void onPageScrollStateChanged(int state) {
							}
						});
					}
				}
			}
		} catch (Exception e) {

			// Any exception during page building only prints a marker here, leaving whatever pages
			// were already built.
			System.out.println("!!!!!!!!!!!!!!!!!!!!!");

		}

	}

	/**
	 * Builds full page pageIndex with tiles for positions pageIndex*18+1 to pageIndex*18+18;
	 * listView.get(pageIndex) returns the new grid only because pages are appended in index order.
	 */
	private void setAllApp(int pageIndex) {
		int startnum = pageIndex * 18;
		mgridview = new Mgridview(this);
		listView.add(mgridview);
		mgridview = null;
		mgridview = listView.get(pageIndex);
		mgridview.setFocusable(false);
		mgridview.setFocusableInTouchMode(false);
		for (int i = 0; i < 18; i++) {
			startnum = startnum + 1;
			int id = Integer.valueOf("100123" + startnum);
			Mcontroll button = new Mcontroll(this);
			button.setId(id);
			button.setFocusable(true);
			button.setFocusableInTouchMode(true);
			button.setOnFocusChangeListener(this);
			button.setOnClickListener(this);
			mgridview.addView(button);
			vdatas.put(startnum + "", button);
			int position=startnum - 1;
			bitmapUtils.display(button.getImageview(),
					"http://file.tvstore.example/store"
							+ weekApkList.get(position)
									.apkIconURL);
			button.getTextview().setText(
					weekApkList.get(position).apkName);
			int	type = listAZB.get(weekApkList.get(position).apkName);
			switch (type) {
			case 0:
				// 需要下载
				button.getStatusText().setText("正在下载中.");
				break;
			}
			button.setType(type);
		}
		adapter.addData(mgridview);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds the last page with lastnum tiles after position (pagenum - 1) * 18, e.g. positions 37
	 * to 40 for 40 apps.
	 */
	private void setApp() {

		int startnum = (pagenum - 1) * 18;
		mgridview = new Mgridview(this);
		listView.add(mgridview);
		mgridview = null;
		mgridview = listView.get(listView.size() - 1);
		mgridview.setFocusable(false);
		mgridview.setFocusableInTouchMode(false);
		for (int j = 0; j < lastnum; j++) {
			startnum = startnum + 1;
			int id = Integer.valueOf("100123" + startnum);
			Mcontroll button = new Mcontroll(this);
			button.setId(id);
			button.setFocusable(true);
			button.setFocusableInTouchMode(true);
			button.setOnFocusChangeListener(this);
			button.setOnClickListener(this);
			mgridview.addView(button);
			vdatas.put(startnum + "", button);
			int	position = startnum - 1;
			bitmapUtils.display(button.getImageview(),
					"http://file.tvstore.example/store"
							+ weekApkList.get(position)
									.apkIconURL);
			button.getTextview().setText(
					weekApkList.get(position).apkName);
			int type = listAZB.get(weekApkList.get(position).apkName);
			switch (type) {
			case 0:
				// 需要下载
				button.getStatusText().setText("正在下载中.");
				break;
			}
			button.setType(type);
		}

		adapter.addData(mgridview);
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onDestroy() {
		// Teardown exceptions are only printed so that super.onDestroy still runs.
		try {
			clearRubbish();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Recycles the shared loading bitmap once and nulls it, so a second call does nothing.
	 */
	public synchronized void clean() {
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
			loadingBitmap = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化控件
	 * */
	private void initUI() {
		pager = (ViewPager) findViewById(R.id.vp_main);
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		adapter = new com.obbemex.phoneassistant.appuninstall.GuidePageAdapter();
		pager.setAdapter(adapter);
		// Needs the pager found above, since the scroller is built from its context.
		initViewPagerScroll();
	}

	/**
	 * 清除信息
	 * */
	private void clearRubbish() {
		if (weekApkList != null) {
			weekApkList.clear();
			weekApkList = null;
		}
		if (listView != null) {
			listView.clear();
		}
		clean();
		// With the list and tile map set to null, onResume and the progress callback skip their
		// work after teardown.
		if (vdatas != null) {
			vdatas.clear();
			vdatas = null;
		}
		bitmapUtils.clearMemoryCache();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key shows the stop toast, then default handling proceeds.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onStopToast();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Last page shows only the left arrow, the first page of 3 or more shows only the right, and
	 * the second-to-last shows right with left hidden when it is the first of 2 pages.
	 */
	private void setVisibility() {
		left.setBackgroundResource(R.drawable.cat_bb);
		right.setBackgroundResource(R.drawable.cat_bb);
		if (pager.getCurrentItem() + 1 == pagenum) {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.INVISIBLE);
		} else if (pager.getCurrentItem() == 0 && pagenum >= 3) {
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.VISIBLE);
		} else if (pager.getCurrentItem() + 2 == pagenum) {
			if (pagenum < 3) {
				left.setVisibility(View.INVISIBLE);
			} else {
				left.setVisibility(View.VISIBLE);
			}
			right.setVisibility(View.VISIBLE);
			// Right arrow background reflects how full the last page is: 40 apps leave 40 % 18 =
			// 4, giving cat_bb1; 7 to 12 give cat_bb2; 0 or 13 to 17 keep cat_bb.
			int childcount = weekApkList.size() % 18;
			if (childcount > 0 && childcount <= 6) {
				right.setBackgroundResource(R.drawable.cat_bb1);
			} else if (childcount > 6 && childcount <= 12) {
				right.setBackgroundResource(R.drawable.cat_bb2);
			} else {
				right.setBackgroundResource(R.drawable.cat_bb);
			}
		} else {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (isOnKeyDown) {
			// Finds the clicked tile by scanning keys 1 to size; list index i maps to key i + 1.
			for (int i = 0; i < weekApkList.size(); i++) {
				Mcontroll mt = vdatas.get(i + 1 + "");

				if (v == mt) {
					switch (mt.getType()) {
					case 0:
						// Marked downloading before the request, so a second click only shows the
						// in-progress toast; the handler and 1-based position go to downStore.
						mt.setType(3);
						downStore("http://file.tvstore.example/store"
								+ weekApkList.get(i).apkUrl, weekApkList
								.get(i).apkName, mContext, mHandler,
								i + 1);
						animateFocus(v);
						break;
					case 1:
						// Looks up the downloaded file by app name in the inherited appFile map.
						File file = appFile.get(weekApkList.get(i).apkName);
						getPackage(file);
						break;
					case 2:
						openApp(weekApkList.get(i).pkgName);
						break;
					case 3:
						onStartToast(R.drawable.toast_downing);
						break;
					default:
						break;
					}
					break;
				}
			}
		} else {
			onStartToast(R.drawable.toast_onlyone);
		}
	}

	private void getPackage(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			// Makes the file readable by other users (mode 644) before the system installer opens
			// it; a failed chmod is printed and the install intent still starts.
			Runtime.getRuntime().exec("chmod 644 " + file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Handles both focus gain and loss.
		animateFocus(v);
	}

	private void animateFocus(View view) {
		// The cast means only Mcontroll tiles may be passed here.
		final Mcontroll mcontroll = (Mcontroll) view;
		final RelativeLayout layout = mcontroll.getlayout1();
		if (view.isFocused()) {
			// Focused: scales up to 1.16 over 100 and, as the animation starts, sets the
			// background for the tile type and hides the name; at the end the tile is raised above
			// its neighbours.
			animEffect.setAttributs(1.0f, 1.16f, 1.0f, 1.16f, 100);
			Animation anim = animEffect.createAnimation();
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					switch (mcontroll.getType()) {
					case 0:
						layout.setBackgroundResource(R.drawable.appbg_down);
						break;
					case 1:
						mcontroll.getStatusText().setVisibility(View.GONE);
						layout.setBackgroundResource(R.drawable.appbg_install);
						break;
					case 2:
						layout.setBackgroundResource(R.drawable.appbg_open);
						break;
					case 3:
						mcontroll.getStatusText().setVisibility(View.VISIBLE);
						layout.setBackgroundResource(R.drawable.appbg_downing);
						break;
					}
					mcontroll.getTextview().setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.bringToFront();
				}
			});
			view.startAnimation(anim);
		} else {
			// Unfocused: restores the plain background and name, hides the status text, and clears
			// the scale-back animation right after starting it.
			mcontroll.getStatusText().setVisibility(View.GONE);
			mcontroll.getTextview().setVisibility(View.VISIBLE);
			layout.setBackgroundResource(R.drawable.appbg);
			animEffect.setAttributs(1.16f, 1.0f, 1.16f, 1.0f, 100);
			view.startAnimation(animEffect.createAnimation());
			view.clearAnimation();
		}
	}

	/**
	 * Launches the first launcher activity found in the package; if none resolves, nothing starts,
	 * and an unknown package only prints its exception.
	 */
	private void openApp(String packageName) {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = getPackageManager()
					.queryIntentActivities(resolveIntent, 0);
			ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
			if (ri != null) {
				String packageName1 = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				Intent intent2 = new Intent(Intent.ACTION_MAIN);
				intent2.addCategory(Intent.CATEGORY_LAUNCHER);

				ComponentName cn = new ComponentName(packageName1, className);

				intent2.setComponent(cn);
				startActivity(intent2);
			}
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

	}
}
