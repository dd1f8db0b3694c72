/*
 * Scans storage below /mnt/ for non-empty .mp3, .wma and .wav files and shows them as horizontally
 * paged grids of ten, with a dot indicator, prev and next buttons and D-pad keys to move between
 * pages. startScan resets the static fileGroups and musicFiles lists before starting the scan
 * thread, because scanMusicFiles appends to them and needs both to exist. buildPages turns a file
 * list into one GridView per page and one empty mark group per page in Constants.gouMap. A long
 * press toggles a select mode that shows or hides those marks and the confirm and cancel buttons.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.adapter.ApkListAdapter;
import com.file.entity.Gou;
import com.file.view.ScrollLayout;
import com.obbemex.phoneassistant.utils.Constants;
import com.obbemex.phoneassistant.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 音乐界面
 */
public class MusicActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Filled by scanMusicFiles and replaced with an empty list by startScan.
	 */
	static List<List<File>> fileGroups;
	/**
	 * Collects accepted files across the whole recursive scan; static so every level of the static
	 * recursive method adds to the same list.
	 */
	private static List<File> musicFiles;
	LayoutInflater inflater;
	Dialog loadingDialog;
	private AnimationDrawable loadingAnimation;
	ApkListAdapter adapter;
	Map<String, Object> extras;
	private static final String TAG = null;
	ImageView emptyView;
	private Button confirmButton;
	private Button cancelButton;
	TextView countText;
	TextView titleText;
	private RelativeLayout topBar;
	ScrollController scrollController;
	ScrollLayout pageLayout;
	PageControlView pageControl;
	Button prevButton;
	Button nextButton;
	/**
	 * One GridView per page in page order, so pages.get(currentScreenIndex) is the grid to focus
	 * after a page change.
	 */
	List<GridView> pages;
	GridView currentGrid;
	/**
	 * Set by buildPages to ceil(files / 10); updatePageButtons compares the current screen index
	 * against it.
	 */
	int pageCount;
	RelativeLayout contentLayout;
	final boolean checkable = false;
	private boolean initialized = false;
	private final int maxFiles = 401;
	private final int minFiles = 401;

	// 1 = viewing, 2 = selecting
	int mode = 1;

	/**
	 * True while select mode is on; only onItemLongClick flips it.
	 */
	boolean editing = false;
	boolean showMarks = false;
	Handler handler = new RefreshHandler(this);
	private BroadcastReceiver imageReceiver = new ImageReceiver(this);

	/**
	 * Walks root depth-first, adding each file whose path ends in .mp3, .wma or .wav in any letter
	 * case and whose length is above zero. A directory that cannot be listed gives null and is
	 * skipped by the loop test. Both static lists must already exist, or the first add throws
	 * NullPointerException.
	 */
	public static List<List<File>> scanMusicFiles(File root) {
		File[] files = root.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File file = files[i];
			if (file.isFile()) {
				String path = file.getPath();
				boolean acceptable = false;
				if (path.toLowerCase().endsWith(".mp3")
						|| path.toLowerCase().endsWith(".wma")
						|| path.toLowerCase().endsWith(".wav"))
					acceptable = true;

				if (!acceptable)
					continue;

				if (file.length() <= 0)
					continue;
				musicFiles.add(file);
			} else if (file.isDirectory()) {
				scanMusicFiles(file);
			}
		}
		fileGroups.add(musicFiles);
		return fileGroups;
	}

	/**
	 * Drops adjacent files with the same name and lays the rest out as
	 * pages of grids, ten files per page.
	 */
	static void buildPages(MusicActivity activity, List<File> list) {
		// Removing at i and stepping back re-checks the element that slid into i, so runs of three
		// or more collapse: names a, a, a, b become a, b. Only neighbours are compared, so a, b, a
		// keeps both entries named a.
		for (int i = 0; i < list.size(); i++) {
			if (i > 0
					&& list.get(i).getName()
							.equals(list.get(i - 1).getName())) {
				list.remove(i);
				i--;
			}
		}
		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		activity.pageLayout.removeAllViews();
		if (list != null && list.size() > 0) {
			activity.emptyView.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.VISIBLE);
		} else {
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.contentLayout.setVisibility(View.GONE);
		}
		Log.i("mData.size()", "-------------" + list.size());
		// Ten files per page, rounded up: 23 files give ceil(2.3) = 3 pages, and an empty list
		// gives 0.
		activity.pageCount = (int) Math.ceil(list.size() / 10.0F);
		Log.i("pageNo", "pageNo------>" + activity.pageCount);
		// Runs before the check below, which hides both buttons when all files fit on one page; in
		// the other order updatePageButtons would show prev again.
		activity.updatePageButtons();
		if (list.size() < 11) {
			activity.prevButton.setVisibility(View.INVISIBLE);
			activity.nextButton.setVisibility(View.INVISIBLE);
		}
		// Each page gets its own empty group keyed by page index; onItemLongClick later walks
		// every group to show or hide its marks.
		Constants.gouMap = new HashMap<>();
		for (int page = 0; page < activity.pageCount; page++) {
			activity.currentGrid = new GridView(activity);
			ArrayList<Gou> gouGroup = new ArrayList<>();
			Constants.gouMap.put(page, gouGroup);
			activity.currentGrid.setNumColumns(5);
			activity.currentGrid.setVerticalScrollBarEnabled(false);
			activity.currentGrid.setOnItemClickListener(activity.itemClickListener);
			activity.currentGrid.setOnItemLongClickListener(activity);
			activity.currentGrid.setFocusable(true);
			activity.currentGrid.setFocusableInTouchMode(true);
			activity.currentGrid.setVerticalScrollBarEnabled(false);
			activity.currentGrid.setVerticalSpacing(10);
			activity.currentGrid.setHorizontalSpacing(10);
			activity.currentGrid.setPadding(20, 0, 20, 0);
			activity.currentGrid.setSelector(2130837757);
			// Each page's adapter gets the whole list plus its page index; activity.adapter ends
			// up holding the last page's adapter.
			activity.adapter = new ApkListAdapter(list, activity, page,
					activity.showMarks);
			activity.currentGrid.setAdapter(activity.adapter);
			activity.adapter.notifyDataSetChanged();
			activity.pageLayout.addView(activity.currentGrid);
			activity.pages.add(activity.currentGrid);
		}
		// Bound after every grid is added, so the indicator and the scroll controller see the
		// final page count and children.
		activity.pageControl.bindLayout(activity.pageLayout, activity.pageCount);
		activity.scrollController.attach(activity.pageLayout);
	}

	/**
	 * Builds a dimmed dialog (dim 0.55) around the loading_box layout and starts its frame
	 * animation; loadingDialog keeps the reference for later dismissal.
	 */
	final void showLoadingDialog() {
		LinearLayout dialogLayout = (LinearLayout) inflater.inflate(
				R.layout.loading_box, null);
		ImageView spinnerImageView = (ImageView) dialogLayout
				.findViewById(R.id.image);

		spinnerImageView.setBackgroundResource(2130968582);
		loadingAnimation = (AnimationDrawable) spinnerImageView.getBackground();
		loadingAnimation.start();
		loadingDialog = new Dialog(this, R.style.loading_dialog);
		WindowManager.LayoutParams lwp = loadingDialog.getWindow()
				.getAttributes();
		lwp.dimAmount = 0.55f;
		loadingDialog.getWindow().setAttributes(lwp);
		loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		loadingDialog.setContentView(dialogLayout);
		// The back key cannot close it.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	final void startScan() {
		File scanDir = new File("/mnt/");

		// Both lists are replaced before the thread starts, so a new scan does not add to the
		// results of an earlier one.
		fileGroups = new ArrayList<List<File>>();
		musicFiles = new ArrayList<File>();
		new ScanThread(this, scanDir).start();
	}

	/**
	 * The last-page test runs first, so with one page (pageCount 1, index 0) prev shows and next
	 * hides. On a middle page both show.
	 */
	final void updatePageButtons() {
		if ((pageLayout.getCurrentScreenIndex() + 1) == pageCount) {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		} else if (pageLayout.getCurrentScreenIndex() == 0) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
	}

	/** Shows a dimmed dialog with an ensure and a cancel button. */
	static void showConfirmDialog(MusicActivity activity) {
		Dialog dialog = new Dialog(activity, R.style.loading_dialog);
		LinearLayout dialogLayout = (LinearLayout) activity.inflater.inflate(
				2130903074, null);
		Button ensureBtn = (Button) dialogLayout.findViewById(R.id.ensure);
		Button cancelBtn = (Button) dialogLayout.findViewById(R.id.cancel);
		WindowManager.LayoutParams lwp = dialog.getWindow().getAttributes();
		lwp.dimAmount = 0.55f;
		dialog.getWindow().setAttributes(lwp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Each listener receives the activity and this dialog instance.
		ensureBtn.setOnClickListener(new ConfirmDialogOkListener(activity, dialog));
		cancelBtn.setOnClickListener(new ConfirmDialogCancelListener(activity, dialog));
		dialog.setContentView(dialogLayout);
		dialog.show();
		// Focus is requested once the dialog is showing, so the ensure button is the default
		// target for the D-pad.
		ensureBtn.requestFocus();
	}

	public AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	/**
	 * Prev and next clear Constants.gouList, then move one screen and keep the dot indicator,
	 * focused grid and button visibility in step. Next stops at getChildCount() - 1, the last grid
	 * buildPages added; prev stops at 0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev:
			if (Constants.gouList != null) {
				Constants.gouList.clear();
			}
			if (pageLayout.getCurrentScreenIndex() > 0) {
				// scrollToScreen gets the target index and the stored index is then set to match,
				// so later reads of getCurrentScreenIndex see the new page.
				pageLayout.scrollToScreen(pageLayout.getCurrentScreenIndex() - 1);
				pageLayout.setCurrentScreenIndex(pageLayout.getCurrentScreenIndex() - 1);
				pageControl.bindLayout(pageLayout, pageCount);
				pages.get(pageLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
				Log.i("left", "getCurrentScreenIndex()" + pageLayout.getCurrentScreenIndex());
				Log.i("left", "getCurrentScreenIndex()" + pageLayout.getCurrentScreenIndex());
			}
			break;
		case R.id.next:
			if (Constants.gouList != null) {
				Constants.gouList.clear();
			}
			if (pageLayout.getCurrentScreenIndex() < (pageLayout.getChildCount() - 1)) {
				pageLayout.scrollToScreen(pageLayout.getCurrentScreenIndex() + 1);
				pageLayout.setCurrentScreenIndex(pageLayout.getCurrentScreenIndex() + 1);
				pageControl.bindLayout(pageLayout, pageCount);
				pages.get(pageLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		setContentView(R.layout.music_page);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.rooney.imagemana");
		filter.setPriority(Integer.MAX_VALUE);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(imageReceiver, filter);
		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		extras = new HashMap<String, Object>();
		inflater = LayoutInflater.from(this);
		scrollController = new ScrollController(this);

		countText = (TextView) findViewById(R.id.count_music);
		titleText = (TextView) findViewById(R.id.home_title);

		emptyView = (ImageView) findViewById(R.id.listview_empty);
		confirmButton = (Button) findViewById(R.id.sure);
		cancelButton = (Button) findViewById(2131492967);
		topBar = (RelativeLayout) findViewById(R.id.title_bar);

		pageLayout = (ScrollLayout) findViewById(R.id.scroll_layout);
		pageControl = (PageControlView) findViewById(R.id.page_control);
		prevButton = (Button) findViewById(R.id.prev);
		nextButton = (Button) findViewById(R.id.next);
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);

		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// Created before the scan starts, because buildPages appends each new grid to this list.
		pages = new ArrayList<GridView>();
		// The loading dialog goes up before startScan launches the background scan.
		showLoadingDialog();
		startScan();
		confirmButton.setOnClickListener(new MusicDeleteClickListener(this));
		cancelButton.setOnClickListener(new MusicCancelClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(imageReceiver);
	}

	boolean refreshEnabled = true;
	boolean loaded = false;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View convertView,
			int position, long id) {
		// The view's tag must be a List with an Integer at index 2; any other shape throws
		// ClassCastException here.
		int listIndex = (Integer) ((List<?>) convertView.getTag()).get(2);
		// Each long press toggles select mode. Entering shows every checkbox in its default state,
		// and leaving hides them and clears tagGou. Returning true consumes the long click, so no
		// item click follows on release.
		if (!editing) {
			confirmButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);

			for (Integer gridIndex : Constants.gouMap.keySet()) {
				List<Gou> gouGroup = Constants.gouMap.get(gridIndex);
				for (int i = 0; i < gouGroup.size(); i++) {
					View mark = gouGroup.get(i).gou;
					mark.setVisibility(View.VISIBLE);
					mark.setBackgroundResource(R.drawable.checkbox_default);
				}
			}
			editing = true;
			mode = 2;
		} else {
			confirmButton.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);

			for (Integer gridIndex : Constants.gouMap.keySet()) {
				List<Gou> gouGroup = Constants.gouMap.get(gridIndex);
				for (int i = 0; i < gouGroup.size(); i++) {
					View mark = gouGroup.get(i).gou;
					mark.setVisibility(View.INVISIBLE);
					gouGroup.get(i).tagGou = false;
				}
			}
			editing = false;
			mode = 1;
		}
		return true;
	}

	/**
	 * Right and left D-pad keys change page only while pageLayout has focus and a neighbouring
	 * page exists, and then return true to consume the key. At the first or last page, or without
	 * focus, the key falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && pageLayout.hasFocus()) {
			Log.i(TAG, "rightAction");
			if (pageLayout.getCurrentScreenIndex() < (pageLayout.getChildCount() - 1)) {
				if (Constants.gouList != null) {
					Constants.gouList.clear();
				}
				pageLayout.scrollToScreen(pageLayout.getCurrentScreenIndex() + 1);
				pageLayout.setCurrentScreenIndex(pageLayout.getCurrentScreenIndex() + 1);
				pageControl.bindLayout(pageLayout, pageCount);
				pages.get(pageLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
				Log.i("right", "getCurrentScreenIndex()" + pageLayout.getCurrentScreenIndex());
				Log.i("right", "getCurrentScreenIndex()" + pageLayout.getCurrentScreenIndex());
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && pageLayout.hasFocus()) {
			if (pageLayout.getCurrentScreenIndex() > 0) {
				if (Constants.gouList != null) {
					Constants.gouList.clear();
				}
				pageLayout.scrollToScreen(pageLayout.getCurrentScreenIndex() - 1);
				pageLayout.setCurrentScreenIndex(pageLayout.getCurrentScreenIndex() - 1);
				pageControl.bindLayout(pageLayout, pageCount);
				pages.get(pageLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
				Log.i("left", "getCurrentScreenIndex()" + pageLayout.getCurrentScreenIndex());
				Log.i("left", "getCurrentScreenIndex()" + pageLayout.getCurrentScreenIndex());
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
