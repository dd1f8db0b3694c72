/*
 * Finds every non-empty .apk file under a storage root on a background thread and shows them as
 * pages of grid tiles, ten per page in five columns, inside a horizontally snapping scroll layout.
 * onCreate registers a broadcast receiver, shows a non-cancellable loading dialog and then starts
 * the scan. The handler, receiver, scroll controller and click listener classes are each
 * constructed with this activity. showApkPages rebuilds every page and keeps one selection-marker
 * list per page in Constants.gouMap, and a long press uses those lists to switch a multi-select
 * mode on or off. Prev/next buttons and D-pad left/right move one page at a time and keep the page
 * indicator, focus and arrow visibility in step.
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

public class ApkActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private static final String tag = null;
	ImageView emptyView;
	private AnimationDrawable loadingAnimation;
	Dialog loadingDialog;

	ApkListAdapter apkAdapter;
	ApkScrollController scrollController;

	TextView titleView;
	TextView countView;
	private RelativeLayout headerLayout;
	ScrollLayout scrollLayout;
	PageControlView pageControl;
	Button prevButton;
	Button nextButton;
	List<GridView> pageGrids;
	GridView currentGrid;
	int pageCount;
	RelativeLayout listLayout;

	final boolean flag = false;
	
	private boolean loaded = false;

	/**
	 * Static so that the static collectApkFiles can fill it; startScan replaces this list and
	 * apkFiles with new ones before each scan.
	 */
	static List<List<File>> apkFileGroups;
	private static List<File> apkFiles;
	private final int fixedWidth = 401;
	private final int fixedHeight = 401;
	Map<String, Object> extras;

	int editMode = 1;
	boolean inSelectMode = false;
	boolean selectable = false;

	Handler handler = new ApkHandler(this);
	private BroadcastReceiver scanReceiver = new ApkScanReceiver(
			this);

	private Button deleteButton;
	private Button cancelButton;
	LayoutInflater inflater;
	boolean refreshEnabled = true;
	boolean busy = false;

	/**
	 * Walks source depth-first, adding to apkFiles each file whose path ends in .apk in any letter
	 * case and whose length is above zero, and recursing into directories. Each call, the
	 * recursive ones included, appends the same apkFiles list to apkFileGroups, so a root with two
	 * subdirectories leaves that one list in the groups three times. startScan must have created
	 * both lists first. A directory that listFiles cannot read returns null, and the loop
	 * condition then skips it.
	 */
	public static List<List<File>> collectApkFiles(File source) {
		File[] files = source.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			final File next = files[i];
			if (next.isFile()) {
				boolean apk = next.getPath().toLowerCase().endsWith(".apk");
				// Zero-length files are left out, so an empty x.apk is not listed.
				if (apk && next.length() > 0) {
					apkFiles.add(next);
				}
			} else if (next.isDirectory()) {
				collectApkFiles(next);
			}
		}
		apkFileGroups.add(apkFiles);
		return apkFileGroups;
	}

	public AdapterView.OnItemClickListener itemClickListener = new ApkItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		setContentView(R.layout.activity_manageapp);
		IntentFilter filter = new IntentFilter();
		// Registers for this custom action at the highest priority; onDestroy unregisters the
		// receiver.
		filter.addAction("com.rooney.imagemana");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(scanReceiver, filter);

		// Selection markers left from an earlier screen are dropped before anything is built.
		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		extras = new HashMap<String, Object>();
		inflater = LayoutInflater.from(this);
		scrollController = new ApkScrollController(this);
		titleView = (TextView) findViewById(R.id.title_txt);
		countView = (TextView) findViewById(R.id.count_txt);
		emptyView = (ImageView) findViewById(R.id.empty_view);
		deleteButton = (Button) findViewById(R.id.delete_btn);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);

		scrollLayout = (ScrollLayout) findViewById(R.id.image_manage_pager);

		pageControl = (PageControlView) findViewById(R.id.pageControl);
		prevButton = (Button) findViewById(R.id.prev_btn);
		nextButton = (Button) findViewById(R.id.next_btn);
		listLayout = (RelativeLayout) findViewById(R.id.aimage_list_layout);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		pageGrids = new ArrayList<GridView>();

		// inflater must already be set, because showLoadingDialog uses it. The dialog is shown
		// before the scan starts, so it is up while the scan thread runs.
		showLoadingDialog();
		startScan();
		deleteButton.setOnClickListener(new ApkDeleteClickListener(this));
		cancelButton.setOnClickListener(new ApkCancelClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(scanReceiver);
	}

	/**
	 * Inflates the loading layout and starts the frame animation taken from the icon's background.
	 * It then shows that layout in a dialog that dims the window behind it to 0.55. The dialog is
	 * kept in loadingDialog, and setCancelable(false) stops the back key from closing it.
	 */
	final void showLoadingDialog() {
		LinearLayout loadingView = (LinearLayout) inflater.inflate(R.layout.mymy_loading_dialog, null);
		ImageView loadingIcon = (ImageView) loadingView
				.findViewById(R.id.loading_icon);
		loadingIcon.setBackgroundResource(R.drawable.mylist_loading);
		loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
		loadingAnimation.start();
		loadingDialog = new Dialog(this, R.style.divide_dialog);
		WindowManager.LayoutParams params = loadingDialog.getWindow()
				.getAttributes();
		params.dimAmount = 0.55f;
		loadingDialog.getWindow().setAttributes(params);
		loadingDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		loadingDialog.setContentView(loadingView);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	/**
	 * Fresh lists are created before the thread starts, so collectApkFiles never appends to the
	 * results of an earlier scan. The walk begins at the /mnt/ directory.
	 */
	final void startScan(){
		File file = new File("/mnt/");
		apkFileGroups = new ArrayList<List<File>>();
		apkFiles = new ArrayList<File>();
		new ApkScanThread(this,file).start();
	}
	
	/**
	 * Last page hides next, first page hides prev, and any other page shows both. With a single
	 * page the first test matches (0 + 1 == 1), so prev stays visible, and showApkPages then hides
	 * both arrows. With pageCount 0, neither end test matches and both arrows show.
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

	/**
	 * Rebuilds all pages from list, which it changes in place by removing entries.
	 */
	final void showApkPages(List<File> list) {
		// drop an entry whose file name equals the one right before it
		for (int i = 0; i < list.size(); i++) {
			if (i > 0 && list.get(i).getName().equals(list.get(i - 1).getName())) {
				list.remove(i);
				// Steps back so the element shifted into slot i is compared as well; names a, a, a
				// end up as a single a.
				i--;
			}
		}
		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		scrollLayout.removeAllViews();
		if (list != null && list.size() > 0) {
			emptyView.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
		}
		Log.i("mData.size()", "-------------" + list.size());
		// ten apks per page
		pageCount = (int) Math.ceil(list.size() / 10.0f);
		Log.i("pageNo", "pageNo------>" + pageCount);
		updatePageButtons();
		// Ten or fewer files fit on one page, so both arrows are hidden, overriding what
		// updatePageButtons just set.
		if (list.size() < 11) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		}
		// Each page index gets a fresh empty list here, and onItemLongClick goes through every Gou
		// in these lists.
		Constants.gouMap = new HashMap<>();
		for (int page = 0; page < pageCount; page++) {
			currentGrid = new GridView(this);
			ArrayList<Gou> pageItems = new ArrayList<Gou>();
			Constants.gouMap.put(page, pageItems);
			currentGrid.setNumColumns(5);
			currentGrid.setVerticalScrollBarEnabled(false);
			currentGrid.setOnItemClickListener(itemClickListener);
			currentGrid.setOnItemLongClickListener(this);
			currentGrid.setFocusable(true);
			currentGrid.setFocusableInTouchMode(true);
			currentGrid.setVerticalScrollBarEnabled(false);
			currentGrid.setVerticalSpacing(10);
			currentGrid.setHorizontalSpacing(10);
			currentGrid.setPadding(20, 0, 20, 0);
			currentGrid.setSelector(R.drawable.grid_selector);
			// Each adapter gets the full list, its own page index and the current selectable flag.
			apkAdapter = new ApkListAdapter(list, this, page, selectable);
			currentGrid.setAdapter(apkAdapter);
			apkAdapter.notifyDataSetChanged();
			scrollLayout.addView(currentGrid);
			pageGrids.add(currentGrid);
		}
		// The indicator and scroll controller are bound once all pageCount grids are children of
		// the scroll layout.
		pageControl.bindLayout(scrollLayout, pageCount);
		scrollController.bindScrollLayout(scrollLayout);
	}

	/**
	 * Builds a dimmed confirmation dialog whose OK and cancel listeners each receive this activity
	 * and the dialog. Focus goes to OK after show, so the centre or enter key acts on OK first.
	 */
	final void showConfirmDialog() {
		Dialog dialog = new Dialog(this, R.style.divide_dialog);
		LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.confirm_dialog, null);
		Button okButton = (Button) dialogView.findViewById(R.id.confirm_ok_button);
		Button dismissButton = (Button) dialogView.findViewById(R.id.confirm_cancel_button);
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.dimAmount = 0.55f;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		okButton.setOnClickListener(new ConfirmOkClickListener(this, dialog));
		dismissButton.setOnClickListener(new ConfirmCancelClickListener(this, dialog));
		dialog.setContentView(dialogView);
		dialog.show();
		okButton.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev_btn: {
			if (Constants.gouList != null) {
				Constants.gouList.clear();
			}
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
			if (Constants.gouList != null) {
				Constants.gouList.clear();
			}
			// The upper bound comes from the scroll layout's child count, not from pageCount.
			if (scrollLayout.getCurrentScreenIndex() < scrollLayout.getChildCount() - 1) {
				scrollLayout.snapToScreen(scrollLayout.getCurrentScreenIndex() + 1);
				scrollLayout.setCurrentScreenIndex(scrollLayout.getCurrentScreenIndex() + 1);
				pageControl.bindLayout(scrollLayout, pageCount);
				pageGrids.get(scrollLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
			}
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && scrollLayout.hasFocus()) {
			Log.i(tag, "rightAction");
			if (scrollLayout.getCurrentScreenIndex() < (scrollLayout.getChildCount() - 1)) {
				if (Constants.gouList != null) {
					Constants.gouList.clear();
				}
				scrollLayout.snapToScreen(scrollLayout.getCurrentScreenIndex() + 1);
				scrollLayout.setCurrentScreenIndex(scrollLayout.getCurrentScreenIndex() +1);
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
				if (Constants.gouList != null) {
					Constants.gouList.clear();
				}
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
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The pressed tile's tag must be a List whose third entry is an Integer, or the casts
		// throw.
		List<Object> apkInfo = (List<Object>) v.getTag();
		int listIndex = (Integer) apkInfo.get(2);
		if (!inSelectMode) {
			deleteButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			for (Integer index : Constants.gouMap.keySet()) {
				List<Gou> itemList = Constants.gouMap.get(index);
				for (int i = 0; i < itemList.size(); i++) {
					itemList.get(i).gou.setVisibility(View.VISIBLE);
					itemList.get(i).gou.setBackgroundResource(R.drawable.mylist_noselect);
				}
			}

			inSelectMode = true;
			editMode = 2;

		} else {
			deleteButton.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
			for (Integer index : Constants.gouMap.keySet()) {
				List<Gou> itemList = Constants.gouMap.get(index);
				for (int i = 0; i < itemList.size(); i++) {
					itemList.get(i).gou.setVisibility(View.INVISIBLE);
					// Clearing the flags on exit means that entering select mode again starts with
					// nothing marked.
					itemList.get(i).tagGou = false;
				}
			}

			inSelectMode = false;
			editMode = 1;
		}

		return true;
	}
}
