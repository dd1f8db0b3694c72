/*
 * Lists the user-installed apps that register a boot-completed receiver and shows them in paged
 * five-column grids, with counts of apps set to start at boot and apps that are not. onCreate
 * calls initViews and then loadAppGrid. loadAppGrid gathers non-system package names,
 * loadBootReceivers turns them into receiver lists and an auto-start set, and buildAppList turns
 * those into one map per app. Paging by button or D-pad moves the ScrollLayout and keeps the page
 * indicator, focus and arrow buttons in step. changeBootStart hands the receiver lists to a
 * BootStartThread that reports back through messageHandler.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.view.ScrollLayout;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.adapter.AppGridAdapter;
import com.obbemex.phoneassistant.remoteassistance.worker.BootStartThread;
import com.obbemex.phoneassistant.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AppsStartActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {
	private ScrollLayout scrollLayout;
	private PageControlView pageControl;
	private Button prevButton;
	private Button nextButton;
	private GridView appGridView;
	private List<GridView> gridViews;
	private Context context;
	/**
	 * Number of grid pages, set by loadAppGrid and read by updatePageButtons and every bindLayout
	 * call.
	 */
	private int pageTotal;
	/**
	 * One map per shown app with keys icon, appName, packageName and start (a Boolean). Every
	 * page's adapter gets this whole list plus its own page index.
	 */
	private List<HashMap<String, Object>> appList;
	BootStartThread bootThread;
	private TextView startedCountView;
	private TextView disabledCountView;
	ImageView iconView;
	/**
	 * Packages with at least one boot receiver whose enabled state is default or enabled, with
	 * duplicates removed.
	 */
	List<String> autoStartPackages;
	/**
	 * Parallel with receiverNames: entry i of both lists names the same receiver, and a package
	 * with several receivers appears several times.
	 */
	List<String> receiverPackages;
	/**
	 * receiverPackages with duplicates removed. buildAppList shows only packages found here.
	 */
	List<String> uniquePackages;
	List<String> receiverNames;
	/**
	 * Packages without FLAG_SYSTEM, set by loadAppGrid. It must be filled before loadBootReceivers
	 * runs, which reads it.
	 */
	List<String> userPackages;
	List<Object> placeholders;
	boolean flag;
	/**
	 * 
	 * 单击应用图标事件
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AppItemClickListener2(
			this);
	ProgressDialog progressDialog;

	/**
	 * 实例化UI
	 **/
	final void initViews() {
		this.prevButton = (Button) findViewById(R.id.prev_btn);
		this.nextButton = (Button) findViewById(R.id.next_btn);
		scrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		pageControl = (PageControlView) findViewById(R.id.pageControl);
		startedCountView = (TextView) findViewById(R.id.startedCountView);
		disabledCountView = (TextView) findViewById(R.id.disabledCountView);
		this.context = this;
		gridViews = new ArrayList<GridView>();
	}

	public int counter = 0;
	Handler messageHandler = new AppsStartHandler(this);

	/**
	 * 切换应用的开机启动状态，显示进度框并启动处理线程
	 **/
	void changeBootStart(boolean started, String packageName) {
		// started is the app's current state, so true shows the cancelling message. The dialog is
		// shown before the thread starts. The receiver lists must already be built by
		// loadBootReceivers.
		progressDialog = new ProgressDialog(this, 2131165186);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(2130837802));
		String message = started ? "正在取消开机启动..." : "正在设定为开机启动...";
		progressDialog.setMessage(message);
		progressDialog.show();
		bootThread = new BootStartThread(messageHandler, receiverPackages,
				receiverNames, started, packageName);
		bootThread.start();
	}

	/**
	 * 判断应用是否开机自启动
	 **/
	private boolean isAutoStartEnabled(String pkg) {
		// If autoStartPackages is still null, the exception is caught and the app counts as not
		// auto-starting.
		try {
			if (autoStartPackages.indexOf(pkg) >= 0) {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * 加载已安装的应用程序
	 **/
	final void loadAppGrid() {
		scrollLayout.removeAllViews();
		Context context = this.context;

		PackageManager pckMan = context.getPackageManager();

		List<PackageInfo> packageInfos = pckMan.getInstalledPackages(0);

		List<String> names = new ArrayList<String>();

		for (int i = 0; i < packageInfos.size(); i++) {

			PackageInfo packageInfo = packageInfos.get(i);

			// Only collect the non-system apps

			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {

				names.add(packageInfo.packageName);

			}

		}
		userPackages = names;
		// The order is required. loadBootReceivers reads userPackages, and buildAppList reads the
		// uniquePackages and autoStartPackages that loadBootReceivers builds.
		loadBootReceivers();
		buildAppList();
		int startedCount = 0;
		int disabledCount = 0;
		// Each app map holds one "start" value, so every app adds to exactly one of the two
		// counts.
		if (appList != null && appList.size() > 0) {
			for (int i = 0; i < appList.size(); i++) {
				HashMap<String, Object> map = appList.get(i);
				for (String key : map.keySet()) {
					if (key.equals("start")) {
						if ((Boolean) map.get(key)) {
							startedCount++;
						} else {
							disabledCount++;
						}
					}
				}

			}
		}
		startedCountView.setText(String.valueOf(startedCount));
		disabledCountView.setText(String.valueOf(disabledCount));
		Log.e("item", appList.size() + "");
		// Ten apps fit on a page (5 columns by 2 rows). For example, 23 apps give 23 / 10f = 2.3,
		// which rounds up to 3 pages, and 0 apps give 0 pages.
		int pageNo = (int) Math.ceil(appList.size() / 10f);
		Log.e("pageNo", pageNo + ":" + appList.size());
		this.pageTotal = pageNo;
		updatePageButtons();
		// With 10 or fewer apps there is a single page, so both arrows are hidden regardless of
		// what updatePageButtons set.
		if (appList.size() < 11) {
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}
		// Each page is its own GridView whose adapter gets the page index i, so page i shows its
		// own slice of appList.
		for (int i = 0; i < pageNo; i++) {
			appGridView = new GridView(context);
			appGridView.setNumColumns(5);
			appGridView.setOnItemClickListener(itemClickListener);
			appGridView.setFocusable(true);
			appGridView.setFocusableInTouchMode(true);
			appGridView.setSelector(R.drawable.rubish_item);
			appGridView.setVerticalSpacing(0);
			appGridView.setHorizontalSpacing(20);
			appGridView.setPadding(20, 10, 20, 10);
			appGridView.setVerticalScrollBarEnabled(false);
			AppGridAdapter adapter = new AppGridAdapter(context, appList, i);
			appGridView.setAdapter(adapter);
			appGridView.setOnItemClickListener(itemClickListener);
			scrollLayout.addView(appGridView);
			gridViews.add(appGridView);
			scrollLayout.setVisibility(View.VISIBLE);
			appGridView.setFocusable(true);
			appGridView.setFocusableInTouchMode(true);
			appGridView.setVerticalScrollBarEnabled(false);
		}
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Tells the page indicator which layout to follow and how many pages it has.
		pageControl.bindLayout(scrollLayout, pageNo);

	}

	/**
	 * The last-page check runs first. With pageTotal 3 and screen 2, 2 + 1 == 3, so only prev is
	 * shown. Screen 0 shows only next. Middle screens show both.
	 */
	private void updatePageButtons() {
		if (scrollLayout.getCurrentScreen() + 1 == pageTotal) {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		} else if (scrollLayout.getCurrentScreen() == 0) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载开机时需要自动启动的广播
	 **/
	private void loadBootReceivers() {
		// Disabled components are included in the query so that apps whose boot receivers were
		// turned off still appear and can be turned back on.
		Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryBroadcastReceivers(intent,
				PackageManager.GET_DISABLED_COMPONENTS);

		receiverPackages = new ArrayList<String>();
		receiverNames = new ArrayList<String>();
		autoStartPackages = new ArrayList<String>();

		for (ResolveInfo info : resolveInfo) {
			ComponentName name = new ComponentName(
					info.activityInfo.packageName, info.activityInfo.name);
			int state = pm.getComponentEnabledSetting(name);
			// Only receivers belonging to non-system packages are kept.
			if (userPackages.indexOf(info.activityInfo.packageName) >= 0) {
				receiverNames.add(info.activityInfo.name);
				receiverPackages.add(info.activityInfo.packageName);

				Log.e("state", state + ":" + info.activityInfo.packageName);
				// Both the default state and an explicit enable count as enabled. An app counts as
				// auto-starting if any one of its receivers passes this test.
				if ((state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
						|| (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)) {
					Log.e("add", info.activityInfo.packageName + "");
					autoStartPackages.add(info.activityInfo.packageName);
				}
			}
		}
		// Duplicates are removed by passing through a HashSet, so the order of these lists is not
		// kept.
		uniquePackages = new ArrayList<String>();
		uniquePackages.addAll(receiverPackages);
		HashSet h = new HashSet(uniquePackages);
		uniquePackages.clear();
		uniquePackages.addAll(h);
		HashSet h2 = new HashSet(autoStartPackages);
		autoStartPackages.clear();
		autoStartPackages.addAll(h2);
		Log.e("size", uniquePackages.size() + ":" + receiverPackages.size()
				+ ":" + autoStartPackages.size());
	}

	/**
	 * 填充app列表
	 **/
	private void buildAppList() {
		appList = new ArrayList<HashMap<String, Object>>();
		PackageManager pckMan = getPackageManager();
		List<PackageInfo> packageInfos = pckMan.getInstalledPackages(0);
		for (PackageInfo packageInfo : packageInfos) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			int flags = packageInfo.applicationInfo.flags;

			// This filter also drops updated system apps, which makes it stricter than the filter
			// that built userPackages. Three packages, this app included, are also left out by
			// name.
			if (((flags & ApplicationInfo.FLAG_SYSTEM) == 0)
					&& ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)

			) {

				if (uniquePackages
						.contains(packageInfo.applicationInfo.packageName)
						&& !packageInfo.applicationInfo.packageName
								.equalsIgnoreCase("com.obbemex.phoneassistant")
						&& !packageInfo.applicationInfo.packageName
								.equalsIgnoreCase("com.gq.ani")
						&& !packageInfo.applicationInfo.packageName
								.equalsIgnoreCase("com.qihoo.appstore")) {
					map.put("icon", packageInfo.applicationInfo
							.loadIcon(pckMan));
					map.put("appName", packageInfo.applicationInfo
							.loadLabel(pckMan));
					Log.e("pkg", isAutoStartEnabled(packageInfo.applicationInfo.packageName)+"");
					map.put("packageName",
							packageInfo.applicationInfo.packageName);
					map.put("start",
							isAutoStartEnabled(packageInfo.applicationInfo.packageName));

					appList.add(map);

				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		setContentView(R.layout.activity_apps_start);
		initViews();
		loadAppGrid();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The previous page is shown only when one exists. The indicator is then rebound, focus
		// moves to the grid of the now-current screen, and the arrows are refreshed.
		case R.id.prev_btn:
			if (scrollLayout.getCurrentScreen() > 0) {
				scrollLayout.snapToScreen(scrollLayout.getCurrentScreen() - 1);
				scrollLayout.setToScreen(scrollLayout.getCurrentScreen() - 1);
				pageControl.bindLayout(scrollLayout, pageTotal);
				gridViews.get(scrollLayout.getCurrentScreen()).requestFocus();
				updatePageButtons();
				Log.i("left", "getCurrentScreenIndex()"
						+ scrollLayout.getCurrentScreen());
				Log.i("left", "getCurrentScreenIndex()"
						+ scrollLayout.getCurrentScreen());
			}
			break;
		case R.id.next_btn:

			// Moves only when there is a child page after the current one, and then does the same
			// follow-up steps as prev.
			if (scrollLayout.getCurrentScreen() < (scrollLayout.getChildCount() - 1)) {
				scrollLayout.setNextFocusRightId(scrollLayout.getChildAt(0)
						.getId());
				scrollLayout.snapToScreen(scrollLayout.getCurrentScreen() + 1);
				scrollLayout.setToScreen(scrollLayout.getCurrentScreen() + 1);
				pageControl.bindLayout(scrollLayout, pageTotal);
				gridViews.get(scrollLayout.getCurrentScreen()).requestFocus();
				updatePageButtons();
				Log.i("right", "getCurrentScreenIndex()"
						+ scrollLayout.getCurrentScreen());
				Log.i("right", "getCurrentScreenIndex()"
						+ scrollLayout.getCurrentScreen());
			}
			break;

		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	/**
	 * Back closes the activity. Left and right change the page only when focus is inside the
	 * ScrollLayout and a neighbouring page exists. Any other key goes to the default Activity
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			finish();
			consumed = true;
		}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (scrollLayout.hasFocus()
					&& (scrollLayout.getCurrentScreen() < (scrollLayout
							.getChildCount() - 1))) {
				scrollLayout.snapToScreen(scrollLayout.getCurrentScreen() + 1);
				scrollLayout.setToScreen(scrollLayout.getCurrentScreen() + 1);
				pageControl.bindLayout(scrollLayout, pageTotal);
				gridViews.get(scrollLayout.getCurrentScreen()).requestFocus();
				updatePageButtons();
				Log.i("right", "getCurrentScreenIndex()"
						+ scrollLayout.getCurrentScreen());
				Log.i("right", "getCurrentScreenIndex()"
						+ scrollLayout.getCurrentScreen());
				consumed = true;
			}

			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (scrollLayout.hasFocus()
					&& (scrollLayout.getCurrentScreen() > 0)) {
				scrollLayout.snapToScreen(scrollLayout.getCurrentScreen() - 1);
				scrollLayout.setToScreen(scrollLayout.getCurrentScreen() - 1);
				pageControl.bindLayout(scrollLayout, pageTotal);
				gridViews.get(scrollLayout.getCurrentScreen()).requestFocus();
				updatePageButtons();
				Log.i("left", "getCurrentScreenIndex()"
						+ scrollLayout.getCurrentScreen());
				Log.i("left", "getCurrentScreenIndex()"
						+ scrollLayout.getCurrentScreen());
				consumed = true;
			}

			break;

		default:
			break;
		}
		if (consumed) {
			// Consume the event
			return true;
		} else {
			// Allow system to consume the event
			return super.onKeyDown(keyCode, event);
		}
	}

}
