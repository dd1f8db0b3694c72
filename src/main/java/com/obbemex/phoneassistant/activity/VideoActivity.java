/*
 * Finds video files under /mnt and shows them as a horizontally paged grid of ten per page, which
 * can be paged with on-screen buttons or the D-pad and switched into a selection mode by
 * long-press. onCreate builds the views, shows a loading dialog that cannot be cancelled and calls
 * startScan, which resets the shared static lists and starts MountScanThread on the /mnt folder.
 * collectVideoFiles fills those lists, and showVideos turns a file list into GridView pages inside
 * scrollLayout. Paging state is scrollLayout's current screen index checked against pageCount.
 * Each page change clears Constants.gouList, rebinds pageControl, focuses that page's grid and
 * calls updatePageButtons. Selection marks are Gou entries kept per page in Constants.gouMap,
 * which showVideos recreates on every call.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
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

public class VideoActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	Dialog loadingDialog;
	ApkListAdapter gridAdapter;
	Map<String, Object> extras;
	LayoutInflater inflater;
	TextView titleText;
	TextView countText;
	ImageView emptyView;
	private Button deleteButton, cancelButton;
	private RelativeLayout topBar;
	PageScrollHelper pageHelper;
	ScrollLayout scrollLayout;
	PageControlView pageControl;
	Button prevButton;
	Button nextButton;
	List<GridView> pageViews;
	GridView currentGrid;
	/**
	 * Set by showVideos to the ceiling of the video count divided by ten, so 23 videos give 3
	 * pages and an empty list gives 0.
	 */
	int pageCount;// page number
	/**
	 * Static so that the static collectVideoFiles can append to them; startScan replaces both with
	 * new empty lists before each scan.
	 */
	static List<List<File>> videoGroups;
	private static List<File> videoFiles;
	RelativeLayout contentLayout;
	private SoundPool soundPool;
	private int backSoundId;
	private int moveSoundId;
	private static final String TAG = null;
	private final boolean debugMode = false;
	private AnimationDrawable loadingAnimation;
	private boolean loaded = false;
	private final int maxSize = 401;
	private final int minSize = 401;

	/**
	 * 1 in normal mode and 2 in selection mode; onItemLongClick changes it together with
	 * inSelectMode.
	 */
	int selectMode = 1;
	boolean inSelectMode = false;
	boolean isMultiSelect = false;

	Handler handler = new UpdateHandler(this);
	/**
	 * Registered in onCreate for the "com.example.imagemana" action and unregistered in onDestroy.
	 */
	private BroadcastReceiver imageReceiver = new ImageManaReceiver2(this);
	boolean firstLoad = true;
	boolean hasScanned = false;
	public AdapterView.OnItemClickListener itemClickListener = new VideoItemClickListener(this);

	/**
	 * Walks root recursively and collects files ending in .avi, .mp4, .rmvb, .3gp, .wmv or .mpg,
	 * in any letter case. startScan must have created videoGroups and videoFiles first, or the
	 * first add throws NullPointerException.
	 */
	public static List<List<File>> collectVideoFiles(File root) {
		File files[] = root.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				if (f.isFile()) {
					String path = f.getPath();
					if (path.toLowerCase().endsWith(".avi")
							|| path.toLowerCase().endsWith(".mp4")
							|| path.toLowerCase().endsWith(".rmvb")
							|| path.toLowerCase().endsWith(".3gp")
							|| path.toLowerCase().endsWith(".wmv")
							|| path.toLowerCase().endsWith(".mpg")) {
						// Empty files are skipped even when their extension matches.
						if (f.length() > 0) {
							VideoActivity.videoFiles.add(f);
						}
					}
				} else if (f.isDirectory()) {
					// Recursion goes into every readable subdirectory; when listFiles returns
					// null, that directory adds nothing.
					collectVideoFiles(f);
				}
			}
		}
		// Every call appends the same videoFiles list, including each recursive call, so videoGroups
		// holds one reference to that single shared list per directory visited.
		videoGroups.add(videoFiles);
		return videoGroups;
	}

	// Drops adjacent entries with the same file name and builds one grid page per 10 videos
	static void showVideos(VideoActivity activity, List<File> list) {
		// Only neighbouring entries are compared, so names a, a, b become a, b while a, b, a stay
		// unchanged. After a removal, i-- makes the element that shifted into slot i get compared
		// with its new predecessor.
		for (int i = 0; i < list.size(); i++) {
			if (i > 0
					&& list.get(i).getName().equals(
							list.get(i - 1).getName())) {
				list.remove(i);
				i--;
			}
		}
		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		activity.scrollLayout.removeAllViews();
		if (list != null && list.size() > 0) {
			activity.emptyView.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.VISIBLE);
		} else {
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.contentLayout.setVisibility(View.GONE);
		}
		Log.i("mData.size()", "-------------" + list.size());
		// Dividing by 10.0F keeps the fraction so ceil can round up: 21 videos give 2.1 and then 3
		// pages.
		activity.pageCount = (int) Math.ceil(list.size() / 10.0F);
		Log.i("pageNo", "pageNo------>" + activity.pageCount);
		// Sets the buttons from the current screen index; the size check below can then hide both
		// of them.
		activity.updatePageButtons();
		// Ten or fewer videos fit on one page, so both paging buttons are hidden whatever
		// updatePageButtons chose.
		if (list.size() < 11) {
			activity.prevButton.setVisibility(View.INVISIBLE);
			activity.nextButton.setVisibility(View.INVISIBLE);
		}
		// A new map keyed by page index, with an empty Gou list put in for each page in the loop
		// below.
		Constants.gouMap = new HashMap<>();
		for (int page = 0; page < activity.pageCount; page++) {
			activity.currentGrid = new GridView(activity);
			ArrayList<Gou> pageGous = new ArrayList<Gou>();
			Constants.gouMap.put(page, pageGous);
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
			activity.currentGrid.setSelector(R.drawable.grid_selector);
			// Every page's adapter gets the whole list, and only the page index differs between
			// them. After the loop, gridAdapter holds the last page's adapter.
			activity.gridAdapter = new ApkListAdapter(list, activity, page,
					activity.isMultiSelect);
			activity.currentGrid.setAdapter(activity.gridAdapter);
			activity.gridAdapter.notifyDataSetChanged();
			activity.scrollLayout.addView(activity.currentGrid);
			// pageViews is indexed by screen index, so the paging code can focus the grid of the
			// page it has just moved to.
			activity.pageViews.add(activity.currentGrid);
		}
		// Passes the new page count to the page indicator, and then the scroll layout to
		// pageHelper.
		activity.pageControl.bindLayout(activity.scrollLayout, activity.pageCount);
		activity.pageHelper.setScrollLayout(activity.scrollLayout);
	}

	/**
	 * Starts the frame animation before the dialog is shown. The dialog cannot be cancelled, so it
	 * stays up until code holding loadingDialog dismisses it.
	 */
	final void showLoadingDialog() {
		LinearLayout loadingLayout = (LinearLayout) inflater.inflate(
				R.layout.loading_dialog, null);
		ImageView loadingImage = (ImageView) loadingLayout
				.findViewById(R.id.loading_img);
		loadingImage.setBackgroundResource(R.anim.loading_animation);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		loadingAnimation.start();
		loadingDialog = new Dialog(VideoActivity.this, R.style.TipsDialog);
		WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
		// A dim amount of 0.55 only darkens what lies behind the dialog together with
		// FLAG_DIM_BEHIND, which is added next.
		lp.dimAmount = 0.55f;
		loadingDialog.getWindow().setAttributes(lp);
		loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		loadingDialog.setContentView(loadingLayout);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	/**
	 * Both lists must exist before the scan thread starts, because collectVideoFiles appends to
	 * them without checking for null.
	 */
	final void startScan() {
		final File currentFolderDir = new File("/mnt/");
		videoGroups = new ArrayList<List<File>>();
		videoFiles = new ArrayList<File>();
		new MountScanThread(VideoActivity.this,currentFolderDir).start();
	}

	/**
	 * The last-page test comes first. With a single page, index 0 plus 1 equals pageCount 1, so
	 * prev is shown and next hidden rather than the other way round.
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
	 * Both buttons' listeners receive the activity and the dialog. Focus goes to OK after show, so
	 * the D-pad starts on the confirm button.
	 */
	static void showConfirmDialog(VideoActivity activity) {
		Dialog dialog = new Dialog(activity, R.style.TipsDialog);
		LinearLayout dialogLayout = (LinearLayout) activity.inflater.inflate(
				R.layout.confirm_dialog, null);
		Button okButton = (Button) dialogLayout
				.findViewById(R.id.confirm_ok_button);
		Button dismissButton = (Button) dialogLayout
				.findViewById(R.id.confirm_cancel_button);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.55f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		okButton.setOnClickListener(new ConfirmOkClickListener(activity, dialog));
		dismissButton.setOnClickListener(new ConfirmCancelClickListener(activity, dialog));
		dialog.setContentView(dialogLayout);
		dialog.show();
		okButton.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The selected marks of the page being left are dropped by clearing gouList before moving.
		case R.id.btn_prev:
			if (Constants.gouList != null) {
				Constants.gouList.clear();
			}
			// The move only happens above index 0. snapToScreen gets the target index, and the
			// stored index is then updated so that the focus and button steps read the new page.
			if (scrollLayout.getCurrentScreenIndex() > 0) {
				scrollLayout.snapToScreen(scrollLayout.getCurrentScreenIndex() - 1);
				scrollLayout.setCurrentScreenIndex(scrollLayout.getCurrentScreenIndex() - 1);
				pageControl.bindLayout(scrollLayout, pageCount);
				pageViews.get(scrollLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
				Log.i("left", "getCurrentScreenIndex()" + scrollLayout.getCurrentScreenIndex());
				Log.i("left", "getCurrentScreenIndex()" + scrollLayout.getCurrentScreenIndex());
			}
			break;
		case R.id.btn_next:
			if (Constants.gouList != null) {
				Constants.gouList.clear();
			}
			// The upper bound is the number of child pages in scrollLayout, so the last page
			// cannot go further.
			if (scrollLayout.getCurrentScreenIndex() < scrollLayout.getChildCount() - 1) {
				scrollLayout.snapToScreen(scrollLayout.getCurrentScreenIndex() + 1);
				scrollLayout.setCurrentScreenIndex(scrollLayout.getCurrentScreenIndex() + 1);
				pageControl.bindLayout(scrollLayout, pageCount);
				pageViews.get(scrollLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		setContentView(R.layout.video_page);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.imagemana");
		// Maximum priority makes this receiver run before others registered for the same action
		// with lower priority.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(imageReceiver, filter);
		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		// Allows up to 10 streams at once on the system stream; onKeyDown plays moveSoundId and
		// backSoundId through it.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		extras = new HashMap<String, Object>();
		inflater = LayoutInflater.from(this);
		pageHelper = new PageScrollHelper(this);
		titleText = (TextView) findViewById(R.id.title_text);
		countText = (TextView) findViewById(R.id.count_text);
		emptyView = (ImageView) findViewById(R.id.no_data_image);
		deleteButton = (Button) findViewById(R.id.action_delete_button);
		cancelButton = (Button) findViewById(R.id.action_cancel_button);
		topBar = (RelativeLayout) findViewById(R.id.video_business_top_bar);
		scrollLayout = (ScrollLayout) findViewById(R.id.video_scroll_layout);
		pageControl = (PageControlView) findViewById(R.id.video_page_control);
		prevButton = (Button) findViewById(R.id.btn_prev);
		nextButton = (Button) findViewById(R.id.btn_next);
		contentLayout = (RelativeLayout) findViewById(R.id.video_content_layout);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		pageViews = new ArrayList<GridView>();

		// The loading dialog is shown before the scan starts, so it covers the screen while the
		// scan runs.
		showLoadingDialog();

		startScan();

		deleteButton.setOnClickListener(new DeleteClickListener(this));

		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(imageReceiver);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<Object> itemTag = (List<Object>) view.getTag();
		int listIndex = (Integer) itemTag.get(2);

		// Each long-press toggles the mode. Entering it shows the delete and cancel buttons and
		// the check mark on every page's items.
		if (!inSelectMode) {
			deleteButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			for (Integer pageId : Constants.gouMap.keySet()) {
				List<Gou> pageGous = Constants.gouMap.get(pageId);
				for (int i = 0; i < pageGous.size(); i++) {
					pageGous.get(i).gou.setVisibility(View.VISIBLE);
					pageGous.get(i).gou
							.setBackgroundResource(R.drawable.gou_selector);
				}
			}
			inSelectMode = true;
			selectMode = 2;
		} else {
			deleteButton.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
			for (Integer pageId : Constants.gouMap.keySet()) {
				List<Gou> pageGous = Constants.gouMap.get(pageId);
				for (int i = 0; i < pageGous.size(); i++) {
					pageGous.get(i).gou.setVisibility(View.INVISIBLE);
					// Leaving the mode also sets tagGou back to false, so no item stays selected
					// while the marks are hidden.
					pageGous.get(i).tagGou = false;
				}
			}
			inSelectMode = false;
			selectMode = 1;
		}
		// Consumed, so the item click does not also fire on release.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Right and left only change pages when scrollLayout has focus and a page exists in that
		// direction; then the key is consumed. Otherwise the move sound still plays and the key
		// goes on to super.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			soundPool.play(moveSoundId, 1, 1, 0, 0, 1);
			if (scrollLayout.hasFocus()) {
				Log.i(TAG, "rightAction");
				if (scrollLayout.getCurrentScreenIndex() < scrollLayout.getChildCount() - 1) {
					if (Constants.gouList != null) {
						Constants.gouList.clear();
					}
					scrollLayout.snapToScreen(scrollLayout.getCurrentScreenIndex() + 1);
					scrollLayout.setCurrentScreenIndex(scrollLayout.getCurrentScreenIndex() + 1);
					pageControl.bindLayout(scrollLayout, pageCount);
					pageViews.get(scrollLayout.getCurrentScreenIndex()).requestFocus();
					updatePageButtons();
					Log.i("right", "getCurrentScreenIndex()"
							+ scrollLayout.getCurrentScreenIndex());
					Log.i("right", "getCurrentScreenIndex()"
							+ scrollLayout.getCurrentScreenIndex());
					return true;
				}
			}
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			soundPool.play(moveSoundId, 1, 1, 0, 0, 1);
			if (scrollLayout.hasFocus()) {
				if (scrollLayout.getCurrentScreenIndex() > 0) {
					if (Constants.gouList != null) {
						Constants.gouList.clear();
					}
					scrollLayout.snapToScreen(scrollLayout.getCurrentScreenIndex() - 1);
					scrollLayout.setCurrentScreenIndex(scrollLayout.getCurrentScreenIndex() - 1);
					pageControl.bindLayout(scrollLayout, pageCount);
					pageViews.get(scrollLayout.getCurrentScreenIndex()).requestFocus();
					updatePageButtons();
					Log.i("left", "getCurrentScreenIndex()"
							+ scrollLayout.getCurrentScreenIndex());
					Log.i("left", "getCurrentScreenIndex()"
							+ scrollLayout.getCurrentScreenIndex());
					return true;
				}
			}
		}
		/*
		 * keycode==19： up键盘事件 keycode==20： down键盘事件
		 */
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			soundPool.play(moveSoundId, 1, 1, 0, 0, 1);
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			soundPool.play(moveSoundId, 1, 1, 0, 0, 1);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			soundPool.play(backSoundId, 1, 1, 0, 0, 1);
		}
		// Up, down and back only play a sound here; super handles the key itself, including back.
		return super.onKeyDown(keyCode, event);
	}

}
