/*
 * Acts as the entry screen for browsing local media. Four category buttons open the image, video,
 * music or APK screens, while a loading dialog covers the screen during a background
 * StorageScanThread. Shared selection state lives in static fields here and in Constants, and it
 * is reset when the screen is created, when a category is opened and when the screen is destroyed.
 * collectMediaFiles fills the static fileList and fileGroups, and onCreate replaces both with
 * fresh lists before the scan thread starts, so the scan must not run before onCreate. Focus on
 * the buttons drives focus animations through onFocusChange.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.utils.Constants;
import com.obbemex.phoneassistant.utils.Utils;
import com.uvchip.mediacenter.SDCardChangeReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManagementActivity extends Activity implements
		View.OnFocusChangeListener {
	private AnimationDrawable loadingAnimation;
	Dialog loadingDialog;
	
	/**
	 * Static edit flags shared with other screens; onCreate sets all four to false so each visit
	 * starts outside selection.
	 */
	public  static boolean selectionEnabled = false;
	public static boolean musicEditMode = false;
	public static boolean videoEditMode = false;
	public static boolean apkEditMode = false;
	/**
	 * Display width in pixels, captured in onCreate; it stays 0 until the first instance is
	 * created.
	 */
	public static int screenWidth;

	private LayoutInflater inflater;
	public int currentMode = -1;

	private SDCardChangeReceiver sdCardReceiver;

	ImageButton pictureButton;
	ImageButton videoButton;
	ImageButton musicButton;
	ImageButton apkButton;
	TextView emptyText;
	TextView countText;
	LinearLayout bottomBar;

	List<List<File>> fileGroupList;
	/**
	 * Static so the recursive collectMediaFiles can reach them; onCreate replaces both with new
	 * lists each time the activity is created.
	 */
	static ArrayList<List<File>> fileGroups;
	static List<File> fileList;

	/**
	 * Holds the four category buttons in layout order so onFocusChange can animate every button,
	 * not only the one that gained focus.
	 */
	private List<Object> focusableButtons;

	/**
	 * Registered in onCreate for the USB permission action and unregistered in onDestroy; both
	 * calls must stay paired or the activity leaks the receiver.
	 */
	private final BroadcastReceiver usbReceiver = new UsbPermissionReceiver(this);

	Handler uiHandler = new UiHandler(FileManagementActivity.this);

	/**
	 * A value from 1 to 4 selects image, video, music or APK; any other value starts nothing but
	 * still sets currentMode to 2. The first three cases clear the selection counters and set the
	 * three type tags to false before launching, while the APK case leaves them as they are.
	 */
	public final void openCategory(int categoryIndex) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		currentMode = 2;

		switch (categoryIndex) {
		case 1:
			selectedCount = 0;
			Constants.counter = 0;
			Constants.picTag = false;
			Constants.musicTag = false;
			Constants.videoTag = false;
			Log.i("初始", selectedCount + "");
			Log.i("初始", Constants.counter + "");
			Log.i("初始",Constants.picTag+"" );
			Log.i("初始",Constants.musicTag+"" );
			Log.i("初始",Constants.videoTag+"" );
			 Intent imageIntent = new Intent(FileManagementActivity.this,
			 ImageActivity.class);
			 startActivity(imageIntent);

			break;
		case 2:
			selectedCount = 0;
			Constants.counter = 0;
			Constants.picTag = false;
			Constants.musicTag = false;
			Constants.videoTag = false;
			Log.i("初始", selectedCount + "");
			Log.i("初始", Constants.counter + "");
			Log.i("初始",Constants.picTag+"" );
			Log.i("初始",Constants.musicTag+"" );
			Log.i("初始",Constants.videoTag+"" );
			Intent videoIntent = new Intent(FileManagementActivity.this, VideoActivity.class);
			startActivity(videoIntent);

			break;
		case 3:
			selectedCount = 0;
			Constants.counter = 0;
			Constants.picTag = false;
			Constants.musicTag = false;
			Constants.videoTag = false;
			Log.i("初始", selectedCount + "");
			Log.i("初始", Constants.counter + "");
			Log.i("初始",Constants.picTag+"" );
			Log.i("初始",Constants.musicTag+"" );
			Log.i("初始",Constants.videoTag+"" );

			Intent musicIntent = new Intent(FileManagementActivity.this,
					MusicActivity.class);
			startActivity(musicIntent);

			break;
		case 4:
			Intent apkIntent = new Intent(FileManagementActivity.this,
					ApkActivity.class);
			startActivity(apkIntent);
			break;

		}

	}

	/**
	 * Returns the space left on primary external storage in whole megabytes. The product is
	 * divided as a long before it is widened, so fractions are dropped: 1221 free blocks of 4096
	 * bytes give 5,001,216 bytes, and 5,001,216 / 1,048,576 returns 4.0, not about 4.77.
	 */
	public static double getAvailableSpaceMb() {
		final long megaByte = 1048576;

		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize / megaByte;
	}

	// Recursively adds every non-empty media file below path to fileList
	public static ArrayList<List<File>> collectMediaFiles(File path) {
		File[] files = path.listFiles();
		// listFiles returns null for unreadable paths or non-directories, so the null check ends
		// the loop instead of throwing.
		for (int i = 0; files != null && i < files.length; i++) {
			File currentFile = files[i];
			if (currentFile.isFile()) {
				String currentFilePath = currentFile.getPath();
				// Matching is done on the lower-cased path, so ".MP4" and ".mp4" both count;
				// zero-length files are skipped below.
				boolean media = currentFilePath.toLowerCase().endsWith(".apk")
						|| currentFilePath.toLowerCase().endsWith(".avi")
						|| currentFilePath.toLowerCase().endsWith(".mp4")
						|| currentFilePath.toLowerCase().endsWith(".rmvb")
						|| currentFilePath.toLowerCase().endsWith(".3gp")
						|| currentFilePath.toLowerCase().endsWith(".wmv")
						|| currentFilePath.toLowerCase().endsWith(".mpg")
						|| currentFilePath.toLowerCase().endsWith(".mp3")
						|| currentFilePath.toLowerCase().endsWith(".wma")
						|| currentFilePath.toLowerCase().endsWith(".wav")
						|| currentFilePath.toLowerCase().endsWith(".jpg")
						|| currentFilePath.toLowerCase().endsWith(".png")
						|| currentFilePath.toLowerCase().endsWith(".jpeg")
						|| currentFilePath.toLowerCase().endsWith(".gif")
						|| currentFilePath.toLowerCase().endsWith(".bmp");
				if (media && currentFile.length() > 0) {
					fileList.add(currentFile);
				}
			} else if (currentFile.isDirectory()) {
				collectMediaFiles(currentFile);
			}
		}
		// Runs once per directory visited, so fileGroups holds the same fileList reference several
		// times; a root with two subfolders adds it three times.
		fileGroups.add(fileList);
		return fileGroups;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Number of chosen items; zeroed together with Constants.counter whenever selection state is
	 * reset.
	 */
	int selectedCount = 0;
	private BroadcastReceiver fileManaReceiver = new FileManaReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.noTitleFullScreen(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.rooney.filemana");
		// Highest priority, so this receiver runs first among receivers of the action when it is
		// sent as an ordered broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(fileManaReceiver, filter);
		// Clears selections left from an earlier screen; gouList may still be null if no screen
		// has built it yet.
		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		fileGroups = new ArrayList<List<File>>();
		fileList = new ArrayList<File>();

		inflater = LayoutInflater.from(this);

		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.progress, null);
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.progress_image);
		imageView.setBackgroundResource(R.anim.loading_frame);
		loadingAnimation = (AnimationDrawable) imageView.getBackground();
		loadingAnimation.start();
		// The dialog is not cancelable, so the back key cannot close it; it stays up until code
		// elsewhere dismisses it.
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

		// Started after the static lists are replaced above, so the thread works on this
		// instance's fresh lists.
		StorageScanThread scanThread = new StorageScanThread(this);
		scanThread.start();

		selectedCount = 0;
		Constants.counter = 0;
		// Unlike openCategory, which sets these tags to false, creation and destruction set all
		// three to true.
		Constants.picTag = true;
		Constants.musicTag = true;
		Constants.videoTag = true;
		Log.i("初始", selectedCount + "");
		Log.i("初始", Constants.counter + "");
		Log.i("初始",Constants.picTag+"" );
		Log.i("初始",Constants.musicTag+"" );
		Log.i("初始",Constants.videoTag+"" );
		setContentView(R.layout.filemanagement);
		focusableButtons = new ArrayList<Object>();

		currentMode = 1;
		selectionEnabled = false;
		musicEditMode = false;
		videoEditMode = false;
		apkEditMode = false;
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		// createCount is an instance field starting at 0, so the bottom bar is hidden on the first
		// onCreate of each instance.
		if (createCount == 0) {
			bottomBar.setVisibility(View.INVISIBLE);

		}
		createCount++;
		pictureButton = (ImageButton) findViewById(R.id.btn_picture);
		videoButton = (ImageButton) findViewById(R.id.btn_video);
		musicButton = (ImageButton) findViewById(R.id.btn_ringtone);
		apkButton = (ImageButton) findViewById(R.id.btn_files);

		emptyText = (TextView) findViewById(R.id.empty_text);
		countText = (TextView) findViewById(R.id.file_nums);

		pictureButton.setFocusable(true);
		pictureButton.setFocusableInTouchMode(true);
		videoButton.setFocusable(true);
		videoButton.setFocusableInTouchMode(true);
		musicButton.setFocusable(true);
		musicButton.setFocusableInTouchMode(true);
		apkButton.setFocusable(true);
		apkButton.setFocusableInTouchMode(true);
		// Starts with focus on the APK button, which triggers onFocusChange and its animations.
		apkButton.requestFocus();

		focusableButtons.add(pictureButton);
		focusableButtons.add(videoButton);
		focusableButtons.add(musicButton);
		focusableButtons.add(apkButton);
		// Width in pixels of the default display at creation; it is not refreshed on rotation,
		// because onConfigurationChanged only calls super.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		sdCardReceiver = new SDCardChangeReceiver();
		pictureButton.setOnClickListener(new ImageButtonClickListener(this));
		videoButton.setOnClickListener(new VideoButtonClickListener(this));
		musicButton.setOnClickListener(new MusicButtonClickListener(this));
		apkButton.setOnClickListener(new ApkButtonClickListener(this));
		pictureButton.setOnFocusChangeListener(this);
		videoButton.setOnFocusChangeListener(this);
		musicButton.setOnFocusChangeListener(this);
		apkButton.setOnFocusChangeListener(this);

		sdCardReceiver = new SDCardChangeReceiver();

		getSystemService(Context.USB_SERVICE);
		PendingIntent.getBroadcast(this, 0,
				new Intent("com.android.example.USB_PERMISSION"), 0);
		IntentFilter usbFilter = new IntentFilter(
				"com.android.example.USB_PERMISSION");
		registerReceiver(usbReceiver, usbFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException, so these calls must mirror the
		// registrations.
		unregisterReceiver(fileManaReceiver);
		unregisterReceiver(usbReceiver);
		selectedCount = 0;
		Constants.counter = 0;
		Constants.picTag = true;
		Constants.musicTag = true;
		Constants.videoTag = true;
		Log.i("初始", selectedCount + "");
		Log.i("初始", Constants.counter + "");
		Log.i("初始",Constants.picTag+"" );
		Log.i("初始",Constants.musicTag+"" );
		Log.i("初始",Constants.videoTag+"" );
	}

	@Override
	public void onFocusChange(View buttonImage, boolean hasFocus) {
		if (hasFocus) {
			buttonImage.requestFocus();
			Animation focusAnim = AnimationUtils.loadAnimation(
					FileManagementActivity.this, R.anim.list_focused);
			Animation noFocusAnim = AnimationUtils.loadAnimation(
					FileManagementActivity.this, R.anim.no_focused);
			for (int i = 0; i < focusableButtons.size(); i++) {
				if (((ImageView) focusableButtons.get(i)).getId() != buttonImage
						.getId()) {
					((ImageView) focusableButtons.get(i))
							.startAnimation(noFocusAnim);
				} else {
					((ImageView) focusableButtons.get(i)).startAnimation(focusAnim);
				}
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Counts onCreate calls on this instance; only the bottom-bar check reads it.
	 */
	int createCount = 0;

	int itemCount = 0;

	@Override
	protected void onResume() {
		super.onResume();
	}

}
