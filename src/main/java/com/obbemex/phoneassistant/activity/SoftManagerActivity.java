/*
 * Shows the installed apps as pages of a five-column grid inside a horizontal ScrollLayout, lets
 * the user change pages with the arrow buttons or the D-pad, and opens the system uninstall screen
 * for a chosen app. loadPages takes the list from getFilteredApps and works out the page count at
 * ten apps per page. It then builds one GridView per page, each with its own GridAdapter, and
 * binds the page indicator and screenUpdater to the layout. The uninstall dialog passes the item
 * position and its list to onClick through the button tags. After an uninstall, needsReload makes
 * onResume rebuild the pages.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.view.ScrollLayout;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.adapter.GridAdapter;
import com.obbemex.phoneassistant.appuninstall.LocalApk;
import com.obbemex.phoneassistant.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoftManagerActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	/**
	 * Apps shown in the grids; loadPages replaces it with a fresh filtered list.
	 */
	private List<LocalApk> apkList;
	private GridAdapter gridAdapter;
	Dialog uninstallDialog;
	private PackageManager packageManager;
	/**
	 * Set to true after an uninstall request so onResume rebuilds the pages; each GridAdapter also
	 * receives it.
	 */
	private boolean needsReload = false;
	private ScrollLayout scrollLayout;
	private PageControlView pageControl;
	private Button prevButton, nextButton;
	/**
	 * One grid per page, in the same order as the ScrollLayout children, so
	 * gridViews.get(currentScreen) is the grid on screen.
	 */
	private List<GridView> gridViews;
	private GridView gridView;
	private ScreenUpdater screenUpdater;
	/**
	 * Number of grid pages, ceil(apkList.size() / 10).
	 */
	private int pageCount;
	private ArrayList<Parcelable> extraList;
	SoundPool soundPool;
	private int backSoundId;
	private int clickSoundId;
	private AnimationDrawable loadingAnimation;
	Dialog loadingDialog;
	int secondaryScale;
	TextView primaryLabel;
	TextView secondaryLabel;
	LayoutInflater inflater;
	LinearLayout bottomLayout;
	public int counter = 0;
	private boolean pagesReady = false;
	Handler handler = new ScanHandler(this);
	/**
	 * Shared by every page grid.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new GridItemClickListener(this);
	List<LocalApk> installedApks;
	private long lastTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		setContentView(R.layout.activity_soft_manager);
		inflater = LayoutInflater.from(this);
		extraList = getIntent().getParcelableArrayListExtra("list");
		// Allows up to 10 sounds at once on the system stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.loading_progress, null);
		ImageView image = (ImageView) layout.findViewById(R.id.progress_anim);
		image.setBackgroundResource(R.anim.progress_anim);
		loadingAnimation = (AnimationDrawable) image.getBackground();
		loadingAnimation.start();
		loadingDialog = new Dialog(this, R.style.loading_dialog);
		WindowManager.LayoutParams lps = loadingDialog.getWindow().getAttributes();
		lps.dimAmount = 0.55f;
		loadingDialog.getWindow().setAttributes(lps);
		loadingDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		loadingDialog.setContentView(layout);
		// Not cancelable, so Back does not close the loading overlay.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		screenUpdater = new ScreenUpdater(this);
		scrollLayout = (ScrollLayout) findViewById(R.id.appscrolllayout);
		pageControl = (PageControlView) findViewById(R.id.softpagecontrol);
		prevButton = (Button) findViewById(R.id.prevButton);
		nextButton = (Button) findViewById(R.id.nextButton);
		bottomLayout = (LinearLayout) findViewById(R.id.softBottomLayout);
		bottomLayout.setVisibility(View.INVISIBLE);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		gridViews = new ArrayList<GridView>();
		primaryLabel = (TextView) findViewById(R.id.manageAppTopLabel);
		secondaryLabel = (TextView) findViewById(R.id.manageAppWaitingLabel);
		// Builds the app list and the grid pages.
		loadPages();
	}

	/**
	 * Copies the label, icon, package name and version of one app into a LocalApk, together with
	 * the size in bytes of its public APK file. If the package lookup fails, the stack trace is
	 * printed and versionName is left unset.
	 */
	private LocalApk buildLocalApk(ApplicationInfo app) {
		LocalApk localApk = new LocalApk();
		localApk.appLabel = app.loadLabel(packageManager).toString();
		localApk.appIcon = app.loadIcon(packageManager);
		localApk.pkgName = app.packageName;
		try {
			localApk.versionName = packageManager.getPackageInfo(
					app.packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		File file = new File(app.publicSourceDir);
		localApk.appSize = file.length();
		return localApk;
	}

	/**
	 * Rebuilds all pages from the current app list; it is called again after an uninstall.
	 */
	private void loadPages() {
		ApkLoadThread loadThread = new ApkLoadThread(this);
		loadThread.start();
		// Old pages are removed first, so a rebuild does not append a second set of grids.
		scrollLayout.removeAllViews();
		gridViews.clear();
		apkList = getFilteredApps();
		// Float division is needed here: with 23 apps, 23 / 10f = 2.3 and ceil gives 3 pages,
		// while integer division would give 2 and drop the last three apps. With no apps there are
		// 0 pages.
		pageCount = (int) Math.ceil(apkList.size() / 10f);
		Log.i("pageNo", "pageNo------>" + pageCount);
		updatePageButtons();
		// At most 10 apps means a single page. updatePageButtons has just shown the prev arrow,
		// because 0 + 1 == pageCount, so this step hides both arrows.
		if (apkList.size() < 11) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		}
		pagesReady = true;
		// Every page gets the whole list plus its page index. The page count assumes ten apps per
		// page, which is two rows of five.
		for (int page = 0; page < pageCount; page++) {
			gridView = new GridView(SoftManagerActivity.this);
			gridAdapter = new GridAdapter(apkList, SoftManagerActivity.this,
					page, needsReload);
			gridView.setAdapter(gridAdapter);
			gridView.setNumColumns(5);
			gridView.setVerticalScrollBarEnabled(false);
			gridView.setOnItemClickListener(itemClickListener);
			gridView.setOnItemSelectedListener(this);
			gridView.setFocusable(true);
			gridView.setFocusableInTouchMode(true);
			gridView.setVerticalScrollBarEnabled(false);
			gridView.setVerticalSpacing(10);
			gridView.setHorizontalSpacing(10);
			gridView.setPadding(10, 20, 20, 10);
			gridView.setSelector(R.drawable.focus_block_large);
			scrollLayout.addView(gridView);
			gridViews.add(gridView);
		}
		// Bound only after all pages are added, so the indicator sees the final page count.
		pageControl.bindLayout(scrollLayout, pageCount);
		screenUpdater.bindLayout(scrollLayout);
	}

	// Skips system apps other than the listed ones, and this app itself
	final List<LocalApk> getFilteredApps() {
		// Also sets the packageManager field that buildLocalApk reads, so this must run before any
		// LocalApk is built.
		packageManager = this.getPackageManager();
		List<ApplicationInfo> apps = packageManager
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		// Sorted by display label, so the grids show apps in name order.
		Collections.sort(apps, new ApplicationInfo.DisplayNameComparator(
				packageManager));
		List<LocalApk> apkList = new ArrayList<LocalApk>();
		for (ApplicationInfo app : apps) {
			// && binds tighter than ||. An app is skipped if it is a system app not on the list,
			// or if it is this app's own package. This app's package passes the first test because
			// it is on the list, but the last test still skips it. Non-system apps are kept.
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0
					&& !app.packageName.equals("tv.tv9ikan.app")
					&& !app.packageName.equals("com.obbeMex")
					&& !app.packageName.equals("com.obbemex.phoneassistant")
					&& !app.packageName.equals("com.javasky")
					&& !app.packageName.equals("com.uvchip.mediacenter")
					&& !app.packageName.equals("com.rooney.sysmanager2")
					&& !app.packageName.equals("com.gamehome.djhappylord")
					&& !app.packageName.equals("com.nubee.japanlife")
					&& !app.packageName.equals("com.subatomicstudios")
					&& !app.packageName.equals("com.kandian.vodapp4tv")
					&& !app.packageName.equals("com.carrot.carrotfantasy")
					&& !app.packageName.equals("com.tencent.qqlivehd")
					&& !app.packageName.equals("com.ezone.Diversion")
					&& !app.packageName.equals("com.bf.sgs.hdexp")
					&& !app.packageName.equals("com.zeptolab.gamevil.ctr.paid")
					&& !app.packageName.equals("com.blyts.greedyspiders")
					&& !app.packageName
							.equals("com.halfbrick.fruitninjapib")
					&& !app.packageName.equals("com.popcap.pvzq")
					&& !app.packageName.equals("com.dolphin.browser.xf")
					|| app.packageName.equals("com.obbemex.phoneassistant")) {
				continue;
			}
			apkList.add(buildLocalApk(app));
		}
		return apkList;
	}

	/**
	 * Opens a dimmed confirm dialog for the app at position in list. The field is replaced on each
	 * call, so onClick dismisses the most recent dialog.
	 */
	void showUninstallDialog(int position, List<LocalApk> list) {
		uninstallDialog = new Dialog(this, R.style.loading_dialog);
		LinearLayout uninstallDialogLayout = (LinearLayout) inflater.inflate(
				R.layout.uninstall_dialog_layout, null);
		Button uninstallGoButton = (Button) uninstallDialogLayout
				.findViewById(R.id.uninstallGoButton);
		Button uninstallCancelButton = (Button) uninstallDialogLayout
				.findViewById(R.id.uninstallCancelButton);
		TextView uninstallDialogLabel = (TextView) uninstallDialogLayout
				.findViewById(R.id.uninstallDialogLabel);
		WindowManager.LayoutParams lps = uninstallDialog.getWindow().getAttributes();
		lps.dimAmount = 0.55f;
		uninstallDialog.getWindow().setAttributes(lps);
		uninstallDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Sets the dialog's fixed question text.
		uninstallDialogLabel.setText("\u786e\u5b9a\u8981\u5378\u8f7d\u8be5\u8f6f\u4ef6\u5417\uff1f");
		uninstallGoButton.setOnClickListener(this);
		uninstallCancelButton.setOnClickListener(this);
		uninstallDialog.setContentView(uninstallDialogLayout);
		uninstallDialog.show();
		// Tag holds the item position and the list it belongs to
		List<Object> tag = new ArrayList<Object>();
		tag.add(Integer.valueOf(position));
		tag.add(list);
		uninstallGoButton.setTag(tag);
		uninstallCancelButton.setTag(tag);
	}

	@Override
	public void onClick(View v) {
		// The tag is read for every clicked view. Only the two uninstall buttons carry one; for
		// the arrows it is null and unused.
		List<Object> result = (List<Object>) v.getTag();
		switch (v.getId()) {
		case R.id.prevButton:
			soundPool.play(clickSoundId, 1.0f, 1.0f,
					0, 0, 1.0f);
			// Moves back only when not already on the first page. After the move it rebinds the
			// indicator, focuses the new page's grid and updates the arrows.
			if (scrollLayout.getCurrentScreen() > 0) {
				scrollLayout.scrollToScreen(scrollLayout.getCurrentScreen() - 1);
				scrollLayout.setCurrentScreen(scrollLayout.getCurrentScreen() - 1);
				pageControl.bindLayout(scrollLayout, pageCount);
				gridViews.get(scrollLayout.getCurrentScreen()).requestFocus();
				updatePageButtons();
				Log.i("left",
						"getCurrentScreenIndex()"
								+ scrollLayout.getCurrentScreen());
				Log.i("left",
						"getCurrentScreenIndex()"
								+ scrollLayout.getCurrentScreen());
			}
			break;
		case R.id.nextButton:
			soundPool.play(clickSoundId, 1.0f, 1.0f,
					0, 0, 1.0f);
			Log.i("ManageApp", "rightAction");
			// Moves forward only while a later page exists.
			if (scrollLayout.getCurrentScreen() < scrollLayout
					.getChildCount() - 1) {
				scrollLayout.scrollToScreen(scrollLayout
						.getCurrentScreen() + 1);
				scrollLayout.setCurrentScreen(scrollLayout.getCurrentScreen() + 1);
				pageControl.bindLayout(scrollLayout, pageCount);
				gridViews.get(scrollLayout.getCurrentScreen()).requestFocus();
				updatePageButtons();
			}

			break;
		case R.id.uninstallCancelButton:
			uninstallDialog.dismiss();
			break;
		case R.id.uninstallGoButton:
			// Position and list come from the tag set in showUninstallDialog.
			int position = (Integer) result.get(0);
			List<LocalApk> list = (List<LocalApk>) result.get(1);
			// ACTION_DELETE with a package: URI opens the system uninstall confirmation for that
			// app.
			Intent uninstall = new Intent(Intent.ACTION_DELETE);
			uninstall.setData(Uri.fromParts("package", list.get(position).pkgName,
					null));
			startActivity(uninstall);
			// Pages are rebuilt at once, and needsReload makes onResume rebuild them again when
			// the user returns from the uninstall screen.
			loadPages();
			needsReload = true;
			uninstallDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * The last-page test runs first. With 3 pages: screen 0 shows only next, screen 1 shows both,
	 * and screen 2 shows only prev. With one page the first branch applies, so prev is shown.
	 */
	private void updatePageButtons() {
		if (scrollLayout.getCurrentScreen() + 1 == pageCount) {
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

	@Override
	protected void onResume() {
		// Rebuilds when no list exists yet or after an uninstall.
		if (apkList == null || needsReload) {
			loadPages();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Left and right change pages only while the ScrollLayout has focus and the next page exists,
	 * and then the key is consumed. Every other case falls through to the default handling. The
	 * click sound plays for all four D-pad keys even when no page changes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			soundPool.play(clickSoundId, 1.0f, 1.0f,
					0, 0, 1.0f);
			if (scrollLayout.hasFocus()) {
				Log.i("ManageApp", "rightAction");
				if (scrollLayout.getCurrentScreen() < scrollLayout
						.getChildCount() - 1) {
					scrollLayout.scrollToScreen(scrollLayout
							.getCurrentScreen() + 1);
					scrollLayout.setCurrentScreen(scrollLayout.getCurrentScreen() + 1);
					pageControl.bindLayout(scrollLayout, pageCount);
					gridViews.get(scrollLayout.getCurrentScreen()).requestFocus();
					updatePageButtons();
					Log.i("right",
							"getCurrentScreenIndex()"
									+ scrollLayout.getCurrentScreen());
					Log.i("right",
							"getCurrentScreenIndex()"
									+ scrollLayout.getCurrentScreen());
					return true;
				}
			}
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			soundPool.play(clickSoundId, 1.0f, 1.0f,
					0, 0, 1.0f);
			if (scrollLayout.hasFocus() && scrollLayout.getCurrentScreen() > 0) {
				scrollLayout.scrollToScreen(scrollLayout.getCurrentScreen() - 1);
				scrollLayout.setCurrentScreen(scrollLayout.getCurrentScreen() - 1);
				pageControl.bindLayout(scrollLayout, pageCount);
				gridViews.get(scrollLayout.getCurrentScreen()).requestFocus();
				updatePageButtons();
				Log.i("left",
						"getCurrentScreenIndex()"
								+ scrollLayout.getCurrentScreen());
				Log.i("left",
						"getCurrentScreenIndex()"
								+ scrollLayout.getCurrentScreen());
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			soundPool.play(clickSoundId, 1.0f, 1.0f,
					0, 0, 1.0f);
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			soundPool.play(clickSoundId, 1.0f, 1.0f,
					0, 0, 1.0f);
		}
		// Only plays the sound; super still handles Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			soundPool.play(backSoundId, 1.0f, 1.0f,
					0, 0, 1.0f);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Free external-storage space: available blocks times block size, then divided by 1024 twice
	 * in long arithmetic, so fractions are dropped. For example, 1,000,000 blocks of 4096 bytes
	 * give 4,096,000,000 bytes, which becomes 3906, not 3906.25.
	 */
	public static double getAvailableSpaceMb() {
		final File path = Environment.getExternalStorageDirectory();
		final StatFs stats = new StatFs(path.getPath());
		final long blockSize = stats.getBlockSize();
		final long availableBlocks = stats.getAvailableBlocks();
		return (availableBlocks * blockSize) / 1024 / 1024;
	}

	/**
	 * Registered on every grid but has no effect.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
