/*
 * Shows package files found by StatusUtil.queryFilterAppInfo as a five-column grid and lets the
 * user install them, delete them, or select several at once. Loading starts in initUI: setDate
 * queries on a worker thread, the handler brings the result back to the UI thread, and initData
 * either shows the empty state or has fullGrid rebuild the grid and reset the shared
 * Constants.gouMap. The int field tag decides what a grid click does: 1 opens an install or delete
 * dialog, 2 toggles a checkmark for deletion, and 3 toggles a checkmark limited to the first
 * appSize items and records it in appMap for installAll. setDou, setAppDou and setAllDou switch
 * between these modes, and deletle and installAll act on the checked items and then reload.
 */
package com.file.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.controller.ApkGridAdapter;
import com.file.controller.StatusUtil;
import com.file.entity.AppInfoData;
import com.file.entity.Gou;
import com.file.view.ScrollLayout;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;
import com.obbemex.phoneassistant.activity.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InstallPackageManageActivity extends BaseActivity implements OnItemSelectedListener, OnClickListener,
		OnFocusChangeListener {
	public static final String TAG = "ApkManage";
	private String key = null;

	/**
	 * A float, so the division in fullGrid is not integer division: 17 items / 8.0f = 2.125, and
	 * ceil gives 3.
	 */
	private static final float APP_PAGE_SIZE = 8.0f;
	private GridView appPage;
	private int pageNo;
	private List<AppInfoData> apks;
	private ProgressDialog aDialog;
	private LayoutInflater inflater;
	private ScrollLayout mScrollLayout;
	private ApkGridAdapter adapterAPK;
	private ProgressBar loadingPb;
	private List<AppInfoData> mlistAppInfo;
	boolean imgflag;
	List<String> path;
	List<String> path2;
	List<String> installPaths;
	List<String> path4;
	/**
	 * True when the back key should finish the activity; false while checkmarks are shown, so back
	 * leaves selection mode instead.
	 */
	private boolean isBack = true;
	private Button apk_pulsh_delete, apk_delete, apk_cancel, apk_select_all, apk_delete_ok, apk_install_all;
	private TextView ma_tip = null;
	private boolean isRefresh = false;
	private TextView number;
	private LinearLayout ll_easy_cont, ll_easy;
	private ImageView allno;
	public int n = 0;
	/**
	 * Click mode read by the item click listener: 1 is normal, 2 selects any item, and 3 selects
	 * only positions below appSize and records them in appMap.
	 */
	int tag = 1;
	/**
	 * Whether checkmarks are visible; setDou enters or leaves selection mode depending on it.
	 */
	private boolean isGouShow = false;
	/**
	 * Highest threshold passed to adapterAPK.setItem by the selection listener; it only grows
	 * until deletle or installAll resets it to 0.
	 */
	private int pages = 0;
	/**
	 * Set from StatusUtil.getAppSize when the batch-install button is pressed, and bounds the
	 * positions that can be checked in mode 3.
	 */
	private int appSize = 0;
	/**
	 * Checked positions in mode 3, each stored with itself as key and value; installAll reads the
	 * values as indexes into mlistAppInfo.
	 */
	private HashMap<Integer, Integer> appMap = null;

	private static final int APPITEMLOAD = 1;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread even when setDate's worker thread sends the message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case APPITEMLOAD:
				loadingPb.setVisibility(View.GONE);
				mScrollLayout.setVisibility(View.VISIBLE);
				initData();
				break;
			default:
				break;
			}
			// Runs for every message, so any message hides the spinner and shows the grid; for
			// APPITEMLOAD this repeats what the case already did.
			loadingPb.setVisibility(View.GONE);
			mScrollLayout.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_install_package_manage);
		// May be null; it is passed unchanged to every queryFilterAppInfo call in this class.
		key = getIntent().getStringExtra("key");
		inflater = LayoutInflater.from(this);
		initUI();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Runs before installPaths and path2 are replaced, so item clicks always find non-null lists
		// after the first resume.
		if (isRefresh) {
			mlistAppInfo = StatusUtil.queryFilterAppInfo(mContext, key);
			initData();
		}
		installPaths = new ArrayList<String>();
		path2 = new ArrayList<String>();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Looks up the views, wires every bottom button's click and focus events to this activity, and
	 * finishes by starting the background load.
	 */
	private void initUI() {
		appMap = new HashMap<Integer, Integer>();
		ma_tip = (TextView) findViewById(R.id.ma_tip);
		ma_tip.setText("< 安装包	    |");
		allno = (ImageView) findViewById(R.id.all_no);
		apk_delete = (Button) findViewById(R.id.apk_delete);
		apk_delete.setOnClickListener(this);
		apk_delete.setOnFocusChangeListener(this);
		apk_pulsh_delete = (Button) findViewById(R.id.apk_pulsh_delete);
		apk_pulsh_delete.setOnFocusChangeListener(this);
		apk_pulsh_delete.setOnClickListener(this);
		ll_easy = (LinearLayout) findViewById(R.id.ll_easy);
		ll_easy_cont = (LinearLayout) findViewById(R.id.ll_easy_cont);
		apk_cancel = (Button) findViewById(R.id.apk_cancel);
		apk_cancel.setOnClickListener(this);
		apk_cancel.setOnFocusChangeListener(this);
		apk_select_all = (Button) findViewById(R.id.apk_select_all);
		apk_select_all.setOnClickListener(this);
		apk_select_all.setOnFocusChangeListener(this);
		apk_delete_ok = (Button) findViewById(R.id.apk_delete_ok);
		apk_delete_ok.setOnClickListener(this);
		apk_delete_ok.setOnFocusChangeListener(this);
		apk_install_all = (Button) findViewById(R.id.apk_install_all);
		apk_install_all.setOnClickListener(this);
		apk_install_all.setOnFocusChangeListener(this);
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutAPK);
		loadingPb = (ProgressBar) findViewById(R.id.gda_loading_pb);
		number = (TextView) findViewById(R.id.ma_numb);
		mScrollLayout.setVisibility(View.VISIBLE);
		loadingPb.setVisibility(View.VISIBLE);
		// The delete buttons stay unclickable until fullGrid finds at least one item; for an empty
		// list initData hides them instead.
		apk_pulsh_delete.setClickable(false);
		apk_delete.setClickable(false);
		setDate();
	}

	/**
	 * Queries on a new thread and passes the result back through the handler, because views may
	 * only be changed on the UI thread. If the query throws, the stack trace is printed and no
	 * message is sent, so the spinner stays visible.
	 */
	private void setDate() {
		new Thread() {
			public void run() {
				try {
					// Written on the worker thread and read by initData after the handler receives
					// APPITEMLOAD.
					mlistAppInfo = StatusUtil.queryFilterAppInfo(mContext,
							key);
					handler.sendEmptyMessage(APPITEMLOAD);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Needs mlistAppInfo to be non-null, because size() is called first. An empty list clears the
	 * grid, shows the empty image, hides both delete buttons and sets the count to 0.
	 */
	private void initData() {
		if (mlistAppInfo.size() < 1) {
			mScrollLayout.removeAllViews();
			allno.setVisibility(View.VISIBLE);
			apk_pulsh_delete.setVisibility(View.GONE);
			apk_delete.setVisibility(View.GONE);
			number.setText("	0	");
		} else {
			fullGrid();
		}
	}

	/**
	 * Rebuilds everything on each call: one GridView holding the whole list as page 0, a new
	 * adapter, and a new shared checkmark map. That map holds only an empty list under key 0 when
	 * the adapter is built.
	 */
	public void fullGrid() {
		mScrollLayout.removeAllViews();
		pageNo = (int) Math.ceil(mlistAppInfo.size() / APP_PAGE_SIZE);
		number.setText("	" + mlistAppInfo.size() + "	");
		// Replacing the static map drops every earlier Gou entry, so all checkmark state from
		// before the reload is lost.
		Constants.gouMap = new HashMap<Integer, List<Gou>>();
		List<Gou> gouLIst = new ArrayList<Gou>();
		Constants.gouMap.put(0, gouLIst);
		appPage = new GridView(this);
		adapterAPK = new ApkGridAdapter(mlistAppInfo, this, 0, isRefresh);
		appPage.setAdapter(adapterAPK);
		appPage.setNumColumns(5);
		appPage.setVerticalSpacing(10);
		appPage.setHorizontalSpacing(10);
		appPage.setOnItemClickListener(listener);
		appPage.setOnItemLongClickListener(listenerLong);
		appPage.setOnItemSelectedListener(listenerSelected);
		appPage.setFocusable(true);
		appPage.setSelector(R.drawable.myapp_item_bg);
		appPage.setFocusableInTouchMode(true);
		appPage.setVerticalScrollBarEnabled(false);
		mScrollLayout.addView(appPage);
		mScrollLayout.requestFocus();
		if (mlistAppInfo != null && mlistAppInfo.size() > 0) {
			apk_pulsh_delete.setClickable(true);
			apk_delete.setClickable(true);
		}
	}

	public OnItemSelectedListener listenerSelected = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Runs only outside selection mode. Positions are counted 1-based in blocks of 15,
			// which is three rows of five columns. The threshold rises when the selection reaches
			// the third row of a block: position 11 gives 12 % 15 = 12 > 10, so 1; position 14
			// gives 15 / 15 = 1; position 25 gives 26 % 15 = 11, so 1 + 1 = 2; position 4 gives 0.
			if (!isGouShow) {
				int hightPosition = 0;
				int positionto = position + 1;
				int yu = positionto % 15;
				int chu = positionto / 15;
				if (yu == 0) {
					hightPosition = chu;
				} else if (yu > 10) {
					hightPosition = chu + 1;
				}
				// The adapter is told only when the threshold grows past pages, so moving back up
				// the grid never lowers it.
				if (pages < hightPosition) {
					pages = hightPosition;
					adapterAPK.setItem(pages, isGouShow);
					adapterAPK.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	public OnItemLongClickListener listenerLong = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// A long press enters checkmark mode, or leaves it when marks are already shown;
			// returning false leaves the long press unconsumed.
			setDou();
			return false;
		}
	};

	public OnItemClickListener listener = new OnItemClickListener() {

		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item view's tag must be a List whose index 4 holds the Integer page; in mode 1,
			// index 1 holds the AppInfoData list and index 2 a Boolean.
			List<Object> paramsList = (List<Object>) view.getTag();
			int page = (Integer) paramsList.get(4);
			if (tag == 1) {
				// When index 0 holds an Integer, only position 1 does anything: it opens a
				// progress dialog with a custom layout.
				if (paramsList.get(0) instanceof Integer) {
					switch (position) {
					case 0:
						break;
					case 1:
						View pView = inflater.inflate(R.layout.progressdialog_layout, null);
						aDialog = new ProgressDialog(InstallPackageManageActivity.this);
						aDialog.show();
						aDialog.setContentView(pView);
						break;
					default:
						break;
					}
				} else {
					apks = (List<AppInfoData>) paramsList.get(1);
					imgflag = (Boolean) paramsList.get(2);
					String pkg_path = apks.get(position).getApppath();
					imgflag = !imgflag;
					apks.get(position).getAppicon();
					// An installed package gets the delete dialog for its file, and a package that
					// is not installed gets the install dialog.
					if (apks.get(position).isInstal()) {
						deletediog(apks.get(position).getAppname(), pkg_path,
								apks.get(position).getAppicon());
					} else {
						// installPaths holds the path for this install dialog; it starts afresh for each.
						installPaths = new ArrayList<String>();
						installPaths.add(pkg_path);
						intall(apks.get(position).getAppname(),
								apks.get(position).getAppicon());
					}
				}
			}else if(tag == 2){
				Set<Integer> keySet = Constants.gouMap.keySet();
				for (Integer key : keySet) {
					// The Integer key is unboxed before comparing it with the int page, so values
					// are compared, not references; the loop only finds the list for this page.
					if(key == page){
						List<Gou> list = Constants.gouMap.get(key);
						if(!list.get(position).tagGou){
							list.get(position).tagGou = true;
							list.get(position).gou.setBackgroundResource(R.drawable.gou_se);
							adapterAPK.setPosition(position);
						}else{
							list.get(position).tagGou = false;
							list.get(position).gou.setBackgroundResource(R.drawable.gou);
							adapterAPK.setPosition(position);
						}
					}
				}				
			}else if(tag == 3){
				Set<Integer> keySet = Constants.gouMap.keySet();
				for (Integer key : keySet) {
					if(key == page){
						List<Gou> list = Constants.gouMap.get(key);
						// Positions at or past appSize are ignored, which matches setAppDou
						// showing marks only on the first appSize items.
						if(position < appSize){
								if(!list.get(position).tagGou){
									list.get(position).tagGou = true;
									list.get(position).gou.setBackgroundResource(R.drawable.gou_se);
									adapterAPK.setPosition(position);
									setAppMap(position);
								}else{
									list.get(position).tagGou = false;
									list.get(position).gou.setBackgroundResource(R.drawable.gou);
									adapterAPK.setPosition(position);
									setAppMap(position);
								}
						}
					}
				}
			}
		}
	};

	/**
	 * Toggles membership: an absent position is added, and a present one is removed. It is called
	 * with each checkmark toggle above, so the two stay in step.
	 */
	private void setAppMap(int position) {
		if(appMap.get(position) == null){
			appMap.put(position, position);
		}else{
			appMap.remove(position);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBack) {
				// The map is static and shared, so it is cleared before leaving, and no Gou
				// entries from this screen stay behind.
				if (Constants.gouMap != null) {
					Constants.gouMap.clear();
				}
				finish();
			} else {
				// In selection mode, back only hides the checkmarks and is consumed here.
				setDou();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Shows the icon and name in a dimmed dialog. Confirm opens every path in installPaths with an
	 * ACTION_VIEW intent of the APK MIME type. Cancel deletes those files from storage and then
	 * rebuilds the grid.
	 */
	private void intall(String name, Drawable icoss) {
		final Dialog exitDialog = new Dialog(this, R.style.Transparent);
		RelativeLayout ll = (RelativeLayout) inflater.inflate(
				R.layout.intall_item_layout, null);
		Button submit = (Button) ll.findViewById(R.id.submit);
		Button cancel = (Button) ll.findViewById(R.id.cancel);
		TextView apk = (TextView) ll.findViewById(R.id.apkname);
		ImageView myico = (ImageView) ll.findViewById(R.id.intallico);
		myico.setImageDrawable(icoss);
		apk.setText("" + name);
		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
		// With FLAG_DIM_BEHIND, the activity behind the dialog is darkened by 55 percent.
		lp.dimAmount = 0.55f;
		exitDialog.getWindow().setAttributes(lp);
		exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < installPaths.size(); i++) {
					StatusUtil.deleteFile(installPaths.get(i));
				}
				installPaths = new ArrayList<String>();
				mlistAppInfo = StatusUtil.queryFilterAppInfo(InstallPackageManageActivity.this, key);
				// Both branches use fullGrid, so an empty result shows an empty grid with count 0
				// rather than initData's empty image.
				if (mlistAppInfo.size() < 1) {
					fullGrid();
				} else {
					fullGrid();
				}
				exitDialog.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (installPaths.size() >= 0) {
					for (int i = 0; i < installPaths.size(); i++) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse("file://"+ installPaths.get(i)),"application/vnd.android.package-archive");
						startActivity(intent);
						// Makes onResume reload the list when the user comes back from the
						// installer.
						isRefresh = true;
					}
				}
				exitDialog.dismiss();
			}
		});
		exitDialog.setContentView(ll);
		exitDialog.show();
		// Key navigation starts on the confirm button.
		submit.requestFocus();
	}

	/**
	 * Reuses the install layout, changes the two button backgrounds, and offers to delete only the
	 * file deleapk. After deleting, the list is reloaded synchronously and the grid rebuilt, while
	 * cancel only dismisses.
	 */
	private void deletediog(String name, final String deleapk, Drawable icoss) {
		final Dialog exitDialog = new Dialog(this, R.style.Transparent);
		RelativeLayout ll = (RelativeLayout) inflater.inflate(R.layout.intall_item_layout, null);
		Button submit = (Button) ll.findViewById(R.id.submit);
		submit.setBackgroundResource(R.drawable.xiezai);
		Button cancel = (Button) ll.findViewById(R.id.cancel);
		cancel.setBackgroundResource(R.drawable.quxiao);
		TextView apk = (TextView) ll.findViewById(R.id.apkname);
		apk.setText(name);
		ImageView myico = (ImageView) ll.findViewById(R.id.intallico);
		myico.setImageDrawable(icoss);
		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
		lp.dimAmount = 0.55f;
		exitDialog.getWindow().setAttributes(lp);
		exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StatusUtil.deleteFile(deleapk);
				path = new ArrayList<String>();
				mlistAppInfo = StatusUtil.queryFilterAppInfo(InstallPackageManageActivity.this, key);
				if (mlistAppInfo.size() < 1) {
					fullGrid();
				} else {
					fullGrid();
				}
				exitDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitDialog.dismiss();
			}
		});
		exitDialog.setContentView(ll);
		exitDialog.show();
		submit.requestFocus();
	}

	@SuppressWarnings("unused")
	boolean isInstall(String packagename) {
		PackageInfo packageInfo;
		try {
			// Any lookup exception counts as not installed.
			packageInfo = getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null)
			return false;
		else {
			return true;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Swaps each bottom button between its focused and unfocused drawable; views with other
		// ids are ignored.
		switch (v.getId()) {
		case R.id.apk_pulsh_delete:
			if (hasFocus) {
				StatusUtil.btnChangeBackground(apk_pulsh_delete,
						R.drawable.btn_delete_pulsh_f);
			} else {
				StatusUtil.btnChangeBackground(apk_pulsh_delete,
						R.drawable.btn_delete_pulsh_bg);
			}
			break;
		case R.id.apk_delete:
			if (hasFocus) {
				StatusUtil.btnChangeBackground(apk_delete,
						R.drawable.btn_delete_f);
			} else {
				StatusUtil.btnChangeBackground(apk_delete,
						R.drawable.btn_delete_bg);
			}
			break;
		case R.id.apk_cancel:
			if (hasFocus) {
				StatusUtil.btnChangeBackground(apk_cancel,
						R.drawable.cancel_f);
			} else {
				StatusUtil.btnChangeBackground(apk_cancel,
						R.drawable.cancel_bg);
			}
			break;
		case R.id.apk_select_all:
			if (hasFocus) {
				StatusUtil.btnChangeBackground(apk_select_all, R.drawable.select_all_f);
			} else {
				StatusUtil.btnChangeBackground(apk_select_all, R.drawable.select_all_bg);
			}
			break;
		case R.id.apk_delete_ok:
			if(hasFocus){
				StatusUtil.btnChangeBackground(apk_delete_ok, R.drawable.delete_ok_f);;
			}else{
				StatusUtil.btnChangeBackground(apk_delete_ok, R.drawable.delete_ok_bg);
			}
			break;
		case R.id.apk_install_all:
			if(hasFocus){
				StatusUtil.btnChangeBackground(apk_install_all, R.drawable.install_ok_f);
			}else{
				StatusUtil.btnChangeBackground(apk_install_all, R.drawable.install_ok_bg);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apk_pulsh_delete:
			// A count of zero shows a long toast and stays in normal mode instead of entering mode
			// 3.
			appSize = StatusUtil.getAppSize();
			if(appSize > 0){
				setAppDou();
			}else{
				Toast.makeText(this, "所有应用已安装", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.apk_delete:
			// The delete and cancel buttons both toggle through setDou: from normal mode they
			// enter mode 2, and from either selection mode they return to mode 1.
			setDou();
			break;
		case R.id.apk_cancel:
			setDou();
			break;
		case R.id.apk_select_all:
			setAllDou();
			break;
		case R.id.apk_delete_ok:
			deletle();
			break;
		case R.id.apk_install_all:
			installAll();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing but show a toast when no item is checked. Otherwise, after launching the
	 * installers it empties appMap, leaves selection mode through setDou, and starts a background
	 * reload.
	 */
	private void installAll() {
		// Values in appMap are indexes into mlistAppInfo, and each one launches its own installer
		// intent. The local key shadows the field of the same name.
		if(appMap.size() > 0){
			Iterator<Integer> iterator = appMap.keySet().iterator();
			while(iterator.hasNext()){
				int key = iterator.next();
				int index = appMap.get(key);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + mlistAppInfo.get(index).getApppath()),"application/vnd.android.package-archive");
				startActivity(intent);
			}
			appMap.clear();
			setDou();
			setDate();
			// Resetting pages lets the selection listener's threshold start over for the reloaded
			// list.
			pages = 0;
			tag = 1;
		}else{
			Toast.makeText(this, "请选择要安装的应用", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Checkmarks are shown only on the first appSize items of each page, at most as many as the
	 * page list holds.
	 */
	private void setAppDou() {
		// Does nothing if marks are already shown. It clears any appMap left from before, swaps
		// the button bar to show install-all instead of delete-ok, and shows unchecked marks.
		if(!isGouShow){
			if(appMap.size() > 0){
				appMap.clear();
			}
			isBack = false;
			ll_easy_cont.setVisibility(View.VISIBLE);
			ll_easy.setVisibility(View.GONE);
			apk_delete_ok.setVisibility(View.GONE);
			apk_install_all.setVisibility(View.VISIBLE);
			Set<Integer> keySet = Constants.gouMap.keySet();
			for (Integer key : keySet) {
				List<Gou> list = Constants.gouMap.get(key);
					for (int i = 0; i < appSize && i < list.size(); i++) {
						list.get(i).gou.setVisibility(View.VISIBLE);
						list.get(i).gou.setBackgroundResource(R.drawable.gou);
					}
			}
			isGouShow = true;
			tag = 3;
		}
	}
	
	/**
	 * Toggles selection mode. Turning it on shows an unchecked mark on every item, shows
	 * delete-ok, and sets mode 2. Turning it off hides the marks, clears every tagGou, restores
	 * the bar and back behaviour, and sets mode 1. appMap is left unchanged, so installAll and
	 * setAppDou clear it themselves.
	 */
	private void setDou(){
		if(!isGouShow){
			isBack = false;
			ll_easy_cont.setVisibility(View.VISIBLE);
			ll_easy.setVisibility(View.GONE);
			apk_install_all.setVisibility(View.GONE);
			apk_delete_ok.setVisibility(View.VISIBLE);
			Set<Integer> keySet = Constants.gouMap.keySet();
			for (Integer key : keySet) {
				List<Gou> list = Constants.gouMap.get(key);
					for (int i = 0; i < list.size(); i++) {
						list.get(i).gou.setVisibility(View.VISIBLE);
						list.get(i).gou.setBackgroundResource(R.drawable.gou);
					}
			}
			isGouShow = true;
			tag = 2;
		}else{
			ll_easy_cont.setVisibility(View.GONE);
			ll_easy.setVisibility(View.VISIBLE);
			isBack = true;
			Set<Integer> keySet = Constants.gouMap.keySet();
			for (Integer key : keySet) {
				List<Gou> list = Constants.gouMap.get(key);
					for (int i = 0; i < list.size(); i++) {
						list.get(i).gou.setVisibility(View.GONE);
						list.get(i).tagGou = false;
					}
			}
			isGouShow = false;
			tag = 1;
			adapterAPK.clearPosition();
		}
	}

	/**
	 * True means the next select-all press checks items, and false means it unchecks them. setDou
	 * does not reset it, so the state carries into the next selection session.
	 */
	private boolean isAll = true;
	/**
	 * In mode 3 only the first appSize items of each page are checked and added to appMap; in
	 * other modes every item is checked. Unchecking clears all marks and empties appMap only in
	 * mode 3.
	 */
	private void setAllDou() {
		if(isAll){
			Set<Integer> keySet = Constants.gouMap.keySet();
			for (Integer key : keySet) {
				List<Gou> list2 = Constants.gouMap.get(key);
				if(tag == 3){
					for (int i = 0; i < appSize && i < list2.size(); i++) {
						list2.get(i).tagGou = true;
						list2.get(i).gou.setBackgroundResource(R.drawable.gou_se);
						adapterAPK.setPosition(i);
						// With the single page 0 that fullGrid creates, these positions match the
						// mlistAppInfo indexes that installAll reads.
						appMap.put(i, i);
					}
				}else{
					for (int i = 0; i < list2.size(); i++) {
						list2.get(i).tagGou = true;
						list2.get(i).gou.setBackgroundResource(R.drawable.gou_se);
						adapterAPK.setPosition(i);
					}
				}		
			}
			isAll = false;
		}else{
			Set<Integer> keySet = Constants.gouMap.keySet();
			for (Integer key : keySet) {
				List<Gou> list2 = Constants.gouMap.get(key);
					for (int i = 0; i < list2.size(); i++) {
						list2.get(i).tagGou = false;
						list2.get(i).gou.setBackgroundResource(R.drawable.gou);
					}
			}
			if(tag == 3){
				appMap.clear();
			}
			adapterAPK.clearPosition();
			isAll = true;
		}
	}

	/**
	 * Deletes the file at Gou.path for every checked entry and ignores the result of each
	 * File.delete. setDou runs before setDate, so it hides the marks in the current map before the
	 * reload's fullGrid replaces that map.
	 */
	private void deletle() {
		// The handler restores both once setDate's reload arrives.
		loadingPb.setVisibility(View.VISIBLE);
		mScrollLayout.setVisibility(View.GONE);
		Set<Integer> keySet = Constants.gouMap.keySet();
		for (Integer key : keySet) {
			List<Gou> list2 = Constants.gouMap.get(key);
				for (int i = 0; i < list2.size(); i++) {
					if (list2.get(i).tagGou) {
						File file = new File(list2.get(i).path);
						file.delete();
					}
				}
		}
		pages = 0;
		tag = 1;
		setDou();
		setDate();
	}
}
