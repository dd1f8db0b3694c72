/*
 * Lists installed apps that are neither system apps nor this app, keeps a lock table in step with
 * them through dao, and shows them in paged grids with a dot indicator and a count of locked
 * entries. onCreate reads the locked count, shows a loading dialog and registers a receiver for
 * package added and removed broadcasts. Only then does reloadPackages fill installedApps and start
 * LoadAppsTask. The lock-all and unlock-all buttons rewrite the lock flag for every entry in
 * Constants.lockList, and a separate dialog stores a password in the "pwd" preferences.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.view.ScrollLayout;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.adapter.AppAdapter2;
import com.obbemex.phoneassistant.db.PackageDao;
import com.obbemex.phoneassistant.db.dao.AppLockDao;
import com.obbemex.phoneassistant.utils.Constants;
import com.obbemex.phoneassistant.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	SharedPreferences prefs;
	String password;
	/**
	 * Set by reloadPackages; onResume reloads while it is still null.
	 */
	List<PackageInfo> installedApps;
	AppAdapter2 appAdapter;
	private PackageManager packageManager;
	/**
	 * Package name that syncPackages is currently checking.
	 */
	String currentPackage;
	Dialog loadingDialog;
	ScrollLayout pageLayout;
	PageControlView pageControl;
	Button prevButton;
	Button nextButton;
	List<GridView> pages;
	int pageCount;
	GridView currentGrid;
	PackageObserver packageObserver;
	SoundPool soundPool;
	int clickSoundId;
	TextView lockCountText;
	private Button lockAllButton;
	private Button unlockAllButton;
	private AnimationDrawable loadingAnimation;
	int index = 0;

	/**
	 * Scratch flag for syncPackages, reset after each app.
	 */
	boolean found = false;
	/**
	 * When true, onResume reloads the app list.
	 */
	boolean needsReload = false;

	boolean firstRun = true;
	private boolean scanned = false;
	PackageDao dao;
	private EditText passwordInput;
	private Dialog passwordDialog;
	private LayoutInflater inflater;

	public AdapterView.OnItemClickListener itemClickListener = new AppItemClickListener(
			this);

	private boolean appListChanged = false;

	/**
	 * Called from onCreate and, when needed, from onResume; installedApps is replaced before
	 * LoadAppsTask starts.
	 */
	private void reloadPackages() {
		installedApps = getUserApps(this);

		new LoadAppsTask(this, (byte) 0).execute("hello");
	}

	/**
	 * Keeps installed packages without FLAG_SYSTEM and drops this app's own package. Any exception
	 * is printed and the apps gathered so far are returned, so the result is never null but may be
	 * partial or empty.
	 */
	public static List<PackageInfo> getUserApps(Context context) {
		List<PackageInfo> userApps = new ArrayList<PackageInfo>();
		try {
			// Get all installed apps:
			List<PackageInfo> packages = context.getPackageManager()
					.getInstalledPackages(0);

			for (int i = 0; i < packages.size(); i++) {
				// Get specific information about apps, one of which is if it's
				// a system app or not:
				PackageInfo packageInfo = packages.get(i);
				// FLAG_SYSTEM is a single bit, so the masked value is 0 exactly for non-system
				// apps.
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					if (packageInfo.packageName.equals(context.getPackageName())) {
						// Do nothing.
					} else {
						// The app is in fact a user app on the device:
						userApps.add(packageInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return userApps;
	}

	/**
	 * Checks the last page first, so a single page shows prev and hides next; page 0 of several
	 * hides prev and shows next.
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

	/** Adds every installed user app that is not yet stored, as unlocked. */
	static void syncPackages(PrivacyActivity activity) {
		// For each installed app it reads the whole table and compares every appname, so n apps
		// against m rows read n × m rows. Example: three apps with one already stored give two
		// inserts, each with isLocked 0; existing rows keep their lock state.
		for (int i = 0; i < activity.installedApps.size(); i++) {
			activity.currentPackage = activity.installedApps.get(i).applicationInfo.packageName;
			Cursor cursor = activity.dao.queryAll(activity);
			while (cursor.moveToNext()) {
				if (cursor.getString(cursor.getColumnIndex("appname")).equals(
						activity.currentPackage)) {
					Log.i("1", cursor.getString(cursor.getColumnIndex("appname")));
					Log.i("2", activity.currentPackage);
					activity.found = true;
				}
			}
			// Each cursor is closed before the next pass opens another.
			cursor.close();
			Log.i("3", String.valueOf(activity.found));
			if (!activity.found) {
				com.obbemex.phoneassistant.entity.PackageInfo packageInfo = new com.obbemex.phoneassistant.entity.PackageInfo();
				packageInfo.setAppName(activity.currentPackage);
				packageInfo.setIsLocked(0);
				activity.dao.insert(activity, packageInfo);
			}
			// Reset for the next app; without it every app after the first match would count as
			// already stored.
			activity.found = false;
		}
	}

	static void clearFirstRun(PrivacyActivity activity) {
		activity.firstRun = false;
	}

	/**
	 * The ensure and cancel buttons route to this activity's onClick, which saves the entry or
	 * dismisses. password is cleared here; the typed text is read from passwordInput only when
	 * ensure is pressed.
	 */
	public final void showPasswordDialog(Context context) {
		context.getSharedPreferences("pwd", Context.MODE_PRIVATE);

		this.password = null;
		LinearLayout mainview = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_lock_new, null);
		this.passwordInput = ((EditText) mainview
				.findViewById(R.id.input_password));
		Button ensureBtn = (Button) mainview.findViewById(R.id.ensure);
		Button cancelBtn = (Button) mainview.findViewById(R.id.cancel);
		ensureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		this.passwordDialog = new Dialog(context, R.style.loading_dialog);
		WindowManager.LayoutParams lwp = passwordDialog.getWindow()
				.getAttributes();
		lwp.dimAmount = 0.55f;
		passwordDialog.getWindow().setAttributes(lwp);
		passwordDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		passwordDialog.setContentView(mainview);
		passwordDialog.show();
		ensureBtn.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ensure: {
			// passwordInput is null until showPasswordDialog has run. An empty entry shows a
			// message and leaves the dialog open; otherwise the text is committed under "password"
			// and the dialog closes.
			if (passwordInput == null
					|| "".equals(passwordInput.getText().toString())) {
				Utils.showMessage(this, getString(2131099655));
			} else {
				prefs = getSharedPreferences("pwd", Context.MODE_PRIVATE);
				if (prefs != null) {
					// commit writes synchronously, before the confirmation message is shown.
					prefs.edit()
							.putString("password",
									passwordInput.getText().toString()).commit();
					Utils.showMessage(this, getString(2131099654));
					passwordDialog.dismiss();
				}
			}
			break;
		}
		case R.id.cancel: {
			passwordDialog.dismiss();
			break;
		}
		case R.id.prev: {
			// Plays the click sound, then pages like the left key in onKeyDown.
			soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
			if (pageLayout.getCurrentScreenIndex() > 0) {
				pageLayout.scrollToScreen(pageLayout.getCurrentScreenIndex() - 1);
				pageLayout.setCurrentScreenIndex(pageLayout.getCurrentScreenIndex() - 1);
				pageControl.bindLayout(pageLayout, pageCount);
				pages.get(pageLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
				Log.i("left", "getCurrentScreenIndex()" + pageLayout.getCurrentScreenIndex());
				Log.i("left", "getCurrentScreenIndex()" + pageLayout.getCurrentScreenIndex());
			}
			break;
		}
		case R.id.next:
			soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
			if (pageLayout.getCurrentScreenIndex() < (pageLayout.getChildCount() - 1)) {
				pageLayout.scrollToScreen(pageLayout.getCurrentScreenIndex() + 1);
				pageLayout.setCurrentScreenIndex(pageLayout.getCurrentScreenIndex() + 1);
				pageControl.bindLayout(pageLayout, pageCount);
				pages.get(pageLayout.getCurrentScreenIndex()).requestFocus();
				updatePageButtons();
			}
			break;
		case R.id.lock_all: {
			// Each lockList entry has its lock icon shown and every matching row set to isLocked
			// 1; an entry with no stored row changes only on screen.
			for (int i = 0; i < Constants.lockList.size(); i++) {
				Constants.lockList.get(i).lock_iv.setVisibility(View.VISIBLE);
				Constants.lockList.get(i).lock_iv
						.setBackgroundResource(R.drawable.ic_lock);
				Cursor cursor = dao.queryByName(this, Constants.lockList.get(i).pkgName);
				while (cursor.moveToNext()) {
					com.obbemex.phoneassistant.entity.PackageInfo packageInfo = new com.obbemex.phoneassistant.entity.PackageInfo();
					packageInfo.setAppName(Constants.lockList.get(i).pkgName);
					packageInfo.setIsLocked(1);
					dao.update(this, packageInfo);
				}
				cursor.close();
			}
			// The count is re-read from the table, so rows locked before this click are included.
			Cursor locked = dao.queryLocked(this);
			Constants.lockNum = locked.getCount();
			locked.close();
			lockCountText.setText(String.valueOf(Constants.lockNum));
			appAdapter.notifyDataSetChanged();
			new LoadAppsTask(this, (byte) 0).execute("hello");
			appListChanged = true;
			break;
		}
		case R.id.unlock_all: {
			for (int i = 0; i < Constants.lockList.size(); i++) {
				Constants.lockList.get(i).lock_iv.setVisibility(View.INVISIBLE);

				Cursor cursor = dao.queryByName(this, Constants.lockList.get(i).pkgName);
				while (cursor.moveToNext()) {
					com.obbemex.phoneassistant.entity.PackageInfo packageInfo = new com.obbemex.phoneassistant.entity.PackageInfo();
					packageInfo.setAppName(Constants.lockList.get(i).pkgName);
					// The assignment resets Constants.lockNum to 0 and passes that 0 as the flag;
					// the label is then set to "0" without a new query.
					packageInfo.setIsLocked(Constants.lockNum = 0);
					dao.update(this, packageInfo);
				}
				cursor.close();
			}
			lockCountText.setText("0");
			appAdapter.notifyDataSetChanged();
			new LoadAppsTask(this, (byte) 0).execute("hello");
			appListChanged = true;
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		setContentView(R.layout.activity_privacy_main);
		dao = new AppLockDao();
		// The locked count is read and the cursor closed before the UI is built. The static
		// lockList is emptied so entries from an earlier instance do not carry over.
		Cursor cursor = dao.queryLocked(this);
		Log.i("num", "-------->" + cursor.getCount());
		Constants.lockList.clear();
		Constants.lockNum = 0;
		Constants.lockNum = cursor.getCount();
		cursor.close();
		prefs = getSharedPreferences("pwd", Context.MODE_PRIVATE);

		this.password = null;
		if (prefs != null) {
			// Defaults to "0" when no password has been saved.
			this.password = prefs.getString("password", "0");
		}
		inflater = LayoutInflater.from(this);
		packageManager = getPackageManager();

		lockCountText = (TextView) this.findViewById(R.id.lockCount);

		lockAllButton = (Button) this.findViewById(R.id.lock_all);
		unlockAllButton = (Button) this.findViewById(R.id.unlock_all);
		lockAllButton.setOnClickListener(this);
		unlockAllButton.setOnClickListener(this);

		pageLayout = (ScrollLayout) findViewById(R.id.scroll_layout);
		pageControl = (PageControlView) findViewById(R.id.page_control);

		pages = new ArrayList<GridView>();
		prevButton = (Button) findViewById(R.id.prev);
		nextButton = (Button) findViewById(R.id.next);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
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
		loadingDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		loadingDialog.setContentView(dialogLayout);
		// The back key cannot close the loading dialog.
		loadingDialog.setCancelable(false);
		loadingDialog.show();

		lockCountText.setText(String.valueOf(Constants.lockNum));
		packageObserver = new PackageObserver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package added and removed broadcasts carry a package: data URI, so the filter needs this
		// scheme to match them.
		filter.addDataScheme("package");
		// Unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(packageObserver, filter);
		reloadPackages();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Same paging as the prev and next buttons, without the click sound; returns true only when
	 * the page actually changes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && pageLayout.hasFocus()) {
			Log.i("PrivacyActivity", "rightAction");
			if (pageLayout.getCurrentScreenIndex() < (pageLayout.getChildCount() - 1)) {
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

	@Override
	protected void onResume() {
		// onCreate has already filled installedApps, so after creation this reloads only when
		// needsReload is set.
		if (installedApps == null || needsReload) {
			reloadPackages();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(packageObserver);
		super.onDestroy();
	}

}
