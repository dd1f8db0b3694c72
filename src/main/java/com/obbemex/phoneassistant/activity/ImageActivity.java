/*
 * Shows the images found under /mnt/ as grid pages, five columns each, split in groups of ten
 * inside a ScrollLayout. onCreate shows a loading dialog, and startScan launches a MediaScanThread
 * that works on the static imageGroups and imageFiles, which collectImageFiles fills. showImages
 * then turns a file list into pages and resets the per-page check-mark lists in Constants.gouMap.
 * Paging happens through the previous/next buttons and the D-pad, and each page change clears
 * Constants.gouList and refreshes the page indicator and button visibility. A long press toggles
 * selection mode, which shows or hides the check marks on every page.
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

public class ImageActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private static final String logTag = null;
	RelativeLayout emptyLayout;

	/**
	 * Static so the recursive collectImageFiles can append to them; startScan replaces both before
	 * each scan.
	 */
	static List<List<File>> imageGroups;
	private static List<File> imageFiles;
	final boolean skipLoading = false;

	TextView titleText;
	TextView pageText;
	ImageView emptyImage;
	ScrollLayout scrollLayout;
	ScreenLoader screenLoader;
	Map<String, Object> dataMap;
	LayoutInflater inflater;
	ApkListAdapter adapter;
	PageControlView pageControl;
	Button prevButton;
	Button nextButton;
	private Button deleteButton;
	private Button cancelButton;
	private RelativeLayout headerLayout;

	/**
	 * Number of grid pages, ceil(images / 10); set by showImages and used to decide which page
	 * buttons show.
	 */
	int pageCount;
	/**
	 * One GridView per page in page order, so the current screen index can pick the grid to focus.
	 */
	List<GridView> gridViews;
	GridView currentGrid;
	Dialog loadingDialog;
	private AnimationDrawable loadingAnimation;

	private boolean isSelecting = false;
	private final int thumbWidth = 401;
	private final int thumbHeight = 401;

	/**
	 * Set to 1 while browsing and 2 while selecting, kept in step with selectMode by
	 * onItemLongClick.
	 */
	int selectionMode = 1;

	boolean selectMode = false;

	boolean showCheckbox = false;

	Handler imageHandler = new ImageHandler(this);

	private BroadcastReceiver imageReceiver = new ImageManaReceiver(this);

	boolean isFirstLoad = true;

	boolean isEditing = false;

	/**
	 * Shared by every page grid built in showImages.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new GridItemClickListener(
			this);

	// Builds one grid page per ten images and binds the pages to the scroll layout
	static void showImages(ImageActivity activity, List<File> list) {
		// drop an entry whose name equals the one before it
		for (int i = 0; i < list.size(); i++) {
			// Only neighbours are compared, so the order of list decides what is dropped:
			// [a/x.jpg, b/x.jpg, c/y.jpg] becomes [a/x.jpg, c/y.jpg], while [a/x.jpg, c/y.jpg,
			// b/x.jpg] keeps all three. The caller's list is changed in place, and i-- rechecks
			// the element that shifted into slot i.
			if (i > 0 && list.get(i).getName().equals(list.get(i - 1).getName())) {
				list.remove(i);
				i--;
			}
		}
		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		// Old pages are removed first so that a repeated call does not stack pages in the scroll
		// layout.
		activity.scrollLayout.removeAllViews();
		if (list != null && list.size() > 0) {
			activity.emptyImage.setVisibility(View.GONE);
			activity.emptyLayout.setVisibility(View.VISIBLE);
		} else {
			activity.emptyImage.setVisibility(View.VISIBLE);
			activity.emptyLayout.setVisibility(View.GONE);
		}
		Log.i("mData.size()", "-------------" + list.size());
		// 23 images give ceil(2.3) = 3 pages; an empty list gives 0 pages and no grids.
		activity.pageCount = (int) Math.ceil(list.size() / 10.0F);
		Log.i("pageNo", "pageNo------>" + activity.pageCount);
		activity.updatePageButtons();
		// Ten or fewer images fit on one page, so both buttons are hidden here. This overrides
		// updatePageButtons, which for one page would show the previous button, since index 0 + 1
		// equals pageCount 1.
		if (list.size() < 11) {
			activity.prevButton.setVisibility(View.INVISIBLE);
			activity.nextButton.setVisibility(View.INVISIBLE);
		}
		// A new map is made per call, with an empty Gou list stored under each page index before
		// that page's adapter is created.
		Constants.gouMap = new HashMap<>();
		for (int page = 0; page < activity.pageCount; page++) {
			activity.currentGrid = new GridView(activity);
			ArrayList<Gou> pageGous = new ArrayList<>();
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
			activity.currentGrid.setSelector(2130837757);
			// Each adapter gets the full list plus its page index; after the loop,
			// activity.adapter refers to the last page's adapter.
			activity.adapter = new ApkListAdapter(list, activity, page,
					activity.showCheckbox);
			activity.currentGrid.setAdapter(activity.adapter);
			activity.adapter.notifyDataSetChanged();
			activity.scrollLayout.addView(activity.currentGrid);
			activity.gridViews.add(activity.currentGrid);
		}
		// Binding happens after all pages are added, so the indicator and the loader see the final
		// page count.
		activity.pageControl.bindLayout(activity.scrollLayout, activity.pageCount);
		activity.screenLoader.setScrollLayout(activity.scrollLayout);
	}

	/**
	 * Shows a non-cancelable dimmed dialog with a frame animation; it stays up until code
	 * elsewhere dismisses it.
	 */
	final void showLoadingDialog() {
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.progress, null);
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.progress_image);
		imageView.setBackgroundResource(R.anim.loading_frame);
		loadingAnimation = (AnimationDrawable) imageView.getBackground();
		loadingAnimation.start();
		loadingDialog = new Dialog(this, R.style.dialog);
		// dim the background behind the loading dialog
		WindowManager.LayoutParams lp = loadingDialog.getWindow()
				.getAttributes();
		lp.dimAmount = 0.55f;
		loadingDialog.getWindow().setAttributes(lp);
		loadingDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		loadingDialog.setContentView(layout);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	final void startScan() {
		// Scanning starts at /mnt/, and the lists are replaced first so no results from a previous
		// scan remain.
		File base = new File("/mnt/");
		imageGroups = new ArrayList<List<File>>();
		imageFiles = new ArrayList<File>();
		MediaScanThread scanThread = new MediaScanThread(this, base);
		scanThread.start();
	}

	/**
	 * The last-page test comes first: with 3 pages, index 0 shows only next, index 1 shows both
	 * and index 2 shows only previous; with 1 page the first branch wins.
	 */
	final void updatePageButtons() {
		if (scrollLayout.getCurrentScreenIndex() + 1 == pageCount) {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		} else if ((scrollLayout.getCurrentScreenIndex()) == 0) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}

		else {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dims the background and hands both buttons the dialog so their listeners can close it. Focus
	 * moves to the confirm button after show so key input lands there.
	 */
	static void showConfirmDialog(ImageActivity activity) {
		Dialog dialog = new Dialog(activity, R.style.dialog);
		LinearLayout layout = (LinearLayout) activity.inflater.inflate(
				2130903074, null);
		Button okButton = (Button) layout.findViewById(2131493019);
		Button noButton = (Button) layout.findViewById(2131493020);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.55f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		okButton.setOnClickListener(new DialogConfirmListener(activity, dialog));
		noButton.setOnClickListener(new DialogCancelListener(activity, dialog));
		dialog.setContentView(layout);
		dialog.show();
		okButton.requestFocus();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_pre:
			// Selections are cleared on any page change, so they never span pages.
			if (Constants.gouList != null) {
				Constants.gouList.clear();
			}
			// Previous is ignored on the first page, and next is ignored on the last child of the
			// scroll layout.
			if (scrollLayout.getCurrentScreenIndex() > 0) {
				scrollLayout.scrollToScreen(scrollLayout.getCurrentScreenIndex() - 1);
				scrollLayout.setCurrentScreenIndex(scrollLayout.getCurrentScreenIndex() - 1);
				pageControl.bindLayout(scrollLayout, pageCount);
				// gridViews is indexed by the updated screen index, so its order must match the
				// pages added to scrollLayout.
				gridViews.get(scrollLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
				Log.i("left", "getCurrentScreenIndex()"
						+ scrollLayout.getCurrentScreenIndex());
				Log.i("left", "getCurrentScreenIndex()"
						+ scrollLayout.getCurrentScreenIndex());
			}
			break;
		case R.id.btn_next:
			if (Constants.gouList != null) {
				Constants.gouList.clear();
			}
			if (scrollLayout.getCurrentScreenIndex() < (scrollLayout.getChildCount() - 1)) {
				scrollLayout.scrollToScreen(scrollLayout.getCurrentScreenIndex() + 1);
				scrollLayout.setCurrentScreenIndex(scrollLayout.getCurrentScreenIndex() + 1);
				pageControl.bindLayout(scrollLayout, pageCount);
				gridViews.get(scrollLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();

			}
			break;
		}

	}

	// Recursively adds every non-empty image file below path to imageFiles
	static public List<List<File>> collectImageFiles(File path) {
		// Walks the tree the same way as the media scan but matches image extensions only.
		// imageFiles gains each non-empty match, and imageGroups gets the imageFiles reference
		// once per directory visited.
		File[] fileList = path.listFiles();
		for (int i = 0; fileList != null && i < fileList.length; i++) {
			File currentFile = fileList[i];
			if (currentFile.isFile()) {
				String currentFilePath = currentFile.getPath();
				boolean image = currentFilePath.toLowerCase().endsWith(
						".jpg")
						|| currentFilePath.toLowerCase().endsWith(".png")
						|| currentFilePath.toLowerCase().endsWith(".jpeg")
						|| currentFilePath.toLowerCase().endsWith(".gif")
						|| currentFilePath.toLowerCase().endsWith(".bmp");
				if (image && currentFile.length() > 0) {
					imageFiles.add(currentFile);
				}
			} else if (currentFile.isDirectory()) {
				collectImageFiles(currentFile);
			}
		}
		imageGroups.add(imageFiles);
		return imageGroups;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		setContentView(R.layout.image);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.rooney.imagemana");
		// Highest priority, so this receiver runs first among receivers of the action when it is
		// sent as an ordered broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(imageReceiver, filter);
		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		dataMap = new HashMap<String, Object>();
		inflater = LayoutInflater.from(this);
		screenLoader = new ScreenLoader(this);
		titleText = (TextView) findViewById(R.id.image_title_text);
		pageText = (TextView) findViewById(R.id.image_page_text);

		emptyImage = (ImageView) findViewById(R.id.empty_image);
		deleteButton = (Button) findViewById(R.id.delete_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);

		headerLayout = (RelativeLayout) findViewById(R.id.header);
		scrollLayout = (ScrollLayout) findViewById(R.id.scroll_layout);
		pageControl = (PageControlView) findViewById(R.id.page_control);
		prevButton = (Button) findViewById(R.id.btn_pre);
		nextButton = (Button) findViewById(R.id.btn_next);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_text_area);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// gridViews must exist before startScan, because showImages adds to it once results come
		// back.
		gridViews = new ArrayList<GridView>();
		showLoadingDialog();
		startScan();

		deleteButton.setOnClickListener(new ImageDeleteClickListener(this));
		cancelButton.setOnClickListener(new ImageCancelClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(imageReceiver);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Each grid cell's tag must be a list whose third entry is an Integer, or these casts
		// throw.
		List<Object> itemTag = (List<Object>) view.getTag();
		int listIndex = (Integer) itemTag.get(2);

		// Entering selection shows every check mark on every page with the unchecked background.
		// Leaving hides them and clears each tagGou, so no choice survives.
		if (!selectMode) {
			deleteButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			for (Integer key : Constants.gouMap.keySet()) {
				List<Gou> pageGous = Constants.gouMap.get(key);
				for (int i = 0; i < pageGous.size(); i++) {
					pageGous.get(i).gou.setVisibility(View.VISIBLE);
					pageGous.get(i).gou
							.setBackgroundResource(R.drawable.untabgou);
				}
			}

			selectMode = true;
			selectionMode = 2;
		} else {
			deleteButton.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
			for (Integer key : Constants.gouMap.keySet()) {
				List<Gou> pageGous = Constants.gouMap.get(key);
				for (int i = 0; i < pageGous.size(); i++) {
					pageGous.get(i).gou.setVisibility(View.INVISIBLE);
					pageGous.get(i).tagGou = false;
				}
			}

			selectMode = false;
			selectionMode = 1;
		}

		// Consumed, so the item click does not also fire on release.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left and right only change the page when the scroll layout holds focus and a page exists
		// in that direction. Otherwise the key goes to the default handling, so focus can move
		// normally at the edges.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				&& scrollLayout.hasFocus()
		) {
			Log.i(logTag, "rightAction");
			if (scrollLayout.getCurrentScreenIndex() < (scrollLayout.getChildCount() - 1)) {
				if (Constants.gouList != null) {
					Constants.gouList.clear();
				}
				scrollLayout.scrollToScreen(scrollLayout.getCurrentScreenIndex() + 1);
				scrollLayout.setCurrentScreenIndex(scrollLayout.getCurrentScreenIndex() + 1);
				pageControl.bindLayout(scrollLayout, pageCount);
				gridViews.get(scrollLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
				Log.i("right", "getCurrentScreenIndex()"
						+ scrollLayout.getCurrentScreenIndex());
				Log.i("right", "getCurrentScreenIndex()"
						+ scrollLayout.getCurrentScreenIndex());
				return true;
			}
		} else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
				&& scrollLayout.hasFocus()
		) {
			if (scrollLayout.getCurrentScreenIndex() > 0) {
				if (Constants.gouList != null) {
					Constants.gouList.clear();
				}
				scrollLayout.scrollToScreen(scrollLayout.getCurrentScreenIndex() - 1);
				scrollLayout.setCurrentScreenIndex(scrollLayout.getCurrentScreenIndex() - 1);
				pageControl.bindLayout(scrollLayout, pageCount);
				gridViews.get(scrollLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
				Log.i("left", "getCurrentScreenIndex()"
						+ scrollLayout.getCurrentScreenIndex());
				Log.i("left", "getCurrentScreenIndex()"
						+ scrollLayout.getCurrentScreenIndex());
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
