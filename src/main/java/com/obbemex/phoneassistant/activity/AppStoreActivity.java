/*
 * Fetches an app catalogue over HTTP with FinalHttp and shows it as pages of grids in a snapping
 * scroll layout, handing the response to a callback class constructed with this activity.
 * showDownloadDialog opens a dimmed confirmation dialog whose confirm button carries the chosen
 * Apk as its tag. Confirming downloads that file into an update folder on external storage, but
 * only after checking that the target path stays inside that folder. Prev/next buttons and D-pad
 * left/right move one page per step, updating the indicator, focus and arrow visibility.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.obbemex.phoneassistant.adapter.AppListAdapter;
import com.obbemex.phoneassistant.appcenter.Apk;
import com.obbemex.phoneassistant.appuninstall.LocalApk;
import com.obbemex.phoneassistant.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

public class AppStoreActivity extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	ScrollLayout scrollLayout;
	PageControlView pageControl;
	Button prevButton;
	Button nextButton;
	List<GridView> pageGrids;
	GridView currentGrid;
	int pageCount;

	private List<LocalApk> localApks;

	AppListAdapter adapter;

	/**
	 * Assigned only here, so onResume reloads only while httpClient is still null.
	 */
	private boolean needRefresh = false;
	public int currentPage = 0;
	private ArrayList<Parcelable> intentList;
	StoreHelper helper;
	public AppListLoader loader;
	FinalHttp httpClient;
	List<Apk> apks;
	LayoutInflater inflater;
	ImageView iconView;
	Dialog dialog;
	boolean dataLoaded = false;
	AnimationDrawable loadingAnimation;

	public AdapterView.OnItemClickListener itemClickListener = new AppStoreItemClickListener(
			this);
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		setContentView(R.layout.instore);
		inflater = LayoutInflater.from(this);
		// Null when the starting intent has no "list" extra.
		intentList = getIntent().getParcelableArrayListExtra("list");

		loader = new AppListLoader(this, this);
		helper = new StoreHelper(this);

		scrollLayout = (ScrollLayout) findViewById(R.id.image_manage_pager);

		pageControl = (PageControlView) findViewById(R.id.pageControl);
		prevButton = (Button) findViewById(R.id.prev_btn);
		nextButton = (Button) findViewById(R.id.next_btn);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		pageGrids = new ArrayList<GridView>();
		// loadApkList sets httpClient, so the onResume that follows onCreate does not request the
		// list a second time.
		loadApkList();
	}

	/**
	 * Each call replaces httpClient with a new FinalHttp and issues a GET for the category list.
	 * The response goes to AppStoreLoadCallback.
	 */
	private void loadApkList() {
		httpClient = new FinalHttp();
		// http://pandora.gall.me/pandora-api/ntvapp/2/category/273
		httpClient.get("http://pandora.gall.me/pandora-api/ntvapp/2/category/273",
				new AppStoreLoadCallback(
						this));
	}

	/**
	 * Shows a dimmed dialog with a fixed message and stores list.get(position) as the tag of the
	 * update button. position must be a valid index into list. Both buttons route to onClick,
	 * which reads the Apk back from the tag and dismisses the dialog kept in the dialog field.
	 */
	final void showDownloadDialog(int position, List<Apk> list) {
		dialog = new Dialog(this, R.style.divide_dialog);
		LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.download_dialog, null);
		Button updateButton = (Button) dialogView.findViewById(R.id.update);
		Button abandonButton = (Button) dialogView.findViewById(R.id.abandon);
		TextView messageView = (TextView) dialogView.findViewById(R.id.dialog_message);
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.dimAmount = 0.55f;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		messageView.setText("\u786e\u5b9a\u8981\u4e0b\u8f7d\u8be5\u8f6f\u4ef6\u5417\uff1f");
		updateButton.setTag(list.get(position));
		updateButton.setOnClickListener(this);
		abandonButton.setOnClickListener(this);
		dialog.setContentView(dialogView);
		dialog.show();
		List<Object> tagInfo = new ArrayList<Object>();
		tagInfo.add(Integer.valueOf(position));
		tagInfo.add(list);
	}

	/**
	 * Same rule as in the local APK screen: the last page hides next, the first page hides prev,
	 * and any other page shows both.
	 */
	final void updatePageButtons() {
		if (scrollLayout.getCurrentScreenIndex() + 1 == pageCount) {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		} else if (scrollLayout.getCurrentScreenIndex() == 0) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev_btn: {
			if (scrollLayout.getCurrentScreenIndex() > 0) {
				scrollLayout.snapToScreen(scrollLayout.getCurrentScreenIndex() - 1);
				scrollLayout.setCurrentScreenIndex(scrollLayout.getCurrentScreenIndex() - 1);
				pageControl.bindLayout(scrollLayout, pageCount);
				pageGrids.get(scrollLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
				Log.i("left", "getCurrentScreenIndex()" + scrollLayout.getCurrentScreenIndex());
				Log.i("left", "getCurrentScreenIndex()" + scrollLayout.getCurrentScreenIndex());
			}
			break;
		}
		case R.id.next_btn: {
			Log.i("ManageApp", "rightAction");
			if (scrollLayout.getCurrentScreenIndex() < (scrollLayout.getChildCount() - 1)) {
				scrollLayout.snapToScreen(scrollLayout.getCurrentScreenIndex() + 1);
				scrollLayout.setCurrentScreenIndex(scrollLayout.getCurrentScreenIndex() + 1);
				pageControl.bindLayout(scrollLayout, pageCount);
				pageGrids.get(scrollLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
			}
			break;
		}
		case R.id.abandon: {
			dialog.dismiss();
			break;
		}
		// The target is the SD card path, then /update/, then apkName. For apkName a.apk the
		// target is <sd>/update/a.apk and passes the check, while ../x.apk resolves to <sd>/x.apk,
		// fails, and no download starts.
		case R.id.update: {
			dialog.dismiss();
			Apk apk = (Apk) v.getTag();
			String updateDir = Utils.getSDCardPath() + "/update/";
			String fileName = updateDir + apk.apkName;
			if (!isInsideFolder(updateDir, fileName)) {
				break;
			}
			httpClient = new FinalHttp();
			// The server host is prefixed to the relative apkUrl, and AppDownloadCallback receives
			// the target file name.
			httpClient.download("http://pandora.gall.me" + apk.apkUrl,
					fileName, new AppDownloadCallback(this, fileName));
			break;
		}

		}
	}

	/**
	 * Resolves both paths with getCanonicalPath, which removes . and .. segments and follows
	 * symbolic links. path is accepted only if it lies below folder plus a separator, so neither
	 * the folder itself nor a sibling such as .../update2/x passes. An IOException while resolving
	 * counts as outside the folder.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && scrollLayout.hasFocus()) {
			Log.i("ManageApp", "rightAction");
			if (scrollLayout.getCurrentScreenIndex() < (scrollLayout.getChildCount() - 1)) {
				scrollLayout.snapToScreen(scrollLayout.getCurrentScreenIndex() + 1);
				scrollLayout.setCurrentScreenIndex(scrollLayout.getCurrentScreenIndex() + 1);
				pageControl.bindLayout(scrollLayout, pageCount);
				pageGrids.get(scrollLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
				Log.i("right", "getCurrentScreenIndex()" + scrollLayout.getCurrentScreenIndex());
				Log.i("right", "getCurrentScreenIndex()" + scrollLayout.getCurrentScreenIndex());
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				&& scrollLayout.hasFocus()) {
			if (scrollLayout.getCurrentScreenIndex() > 0) {
				scrollLayout.snapToScreen(scrollLayout.getCurrentScreenIndex() - 1);
				scrollLayout.setCurrentScreenIndex(scrollLayout.getCurrentScreenIndex() - 1);
				pageControl.bindLayout(scrollLayout, pageCount);
				pageGrids.get(scrollLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
				Log.i("left", "getCurrentScreenIndex()" + scrollLayout.getCurrentScreenIndex());
				Log.i("left", "getCurrentScreenIndex()" + scrollLayout.getCurrentScreenIndex());
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (httpClient == null || needRefresh) {
			loadApkList();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
