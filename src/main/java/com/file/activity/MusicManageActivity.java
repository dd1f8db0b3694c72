/*
 * Shows the audio files found directly inside the folder passed in the launch intent in a single
 * five-column grid, and lets the user play them or check and delete them. A background thread
 * fills listFile, then a message to the main-thread handler counts the files, builds the grid
 * through initData and dismisses the wait dialog. Item clicks either open the file in an external
 * player or toggle its checkmark, depending on tag, which setDou switches along with isGouShow and
 * isBack. Checked state lives in the shared Constants.gouMap, which the select-all, delete and
 * Back handlers all walk.
 */
package com.file.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.controller.MusicAdapter;
import com.file.controller.StatusUtil;
import com.file.entity.Gou;
import com.file.view.ScrollLayout;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;
import com.obbemex.phoneassistant.activity.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MusicManageActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, View.OnFocusChangeListener {
	private GridView appPage;
	private MusicAdapter adapterMusic;
	/**
	 * Page count derived from the file count in initData.
	 */
	private int pageNo;
	private AnimationDrawable anim_wait;
	private LayoutInflater mInflater;
	private ScrollLayout mScrollLayout;
	private RelativeLayout musicLayout;
	private Button music_delete, music_cancel, music_select_all, music_delete_ok;
	private List<GridView> gridViews;

	private TextView num_tv;
	/**
	 * True when Back should close the screen; false while selection mode is on, so Back only
	 * leaves that mode.
	 */
	private boolean isBack = true;
	private LinearLayout ll_delete = null;// 底部布局
	private TextView music_title = null;
	private Dialog waitDialog;

	final boolean DEBUG = false;
	/**
	 * 1 means a grid click opens the file in a player; 2 means it toggles that item's checkmark.
	 */
	int tag = 1;
	/**
	 * Whether the checkmark overlays are currently shown; setDou flips it on every call.
	 */
	private boolean isGouShow = false;

	ProgressBar gda_loading_pb;
	/**
	 * Kept as a float so the division in initData is not truncated before Math.ceil.
	 */
	private float APP_PAGE_SIZE = 10;

	private boolean isRefresh = false;
	/**
	 * Highest value passed to adapterMusic.setItem so far; it only grows until deletle resets it
	 * to 0.
	 */
	private int pages = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_manage);
		// Can be null, in which case the loader finds nothing and the grid stays hidden.
		path = getIntent().getStringExtra("path");
		// gouList is static and shared, so leftovers from an earlier screen are dropped before
		// this one builds anything.
		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		mapGou = new HashMap<String, Object>();
		mInflater = LayoutInflater.from(this);
		initView();

	}

	/**
	 * The dialog cannot be cancelled by the user, so it stays up until the handler dismisses it
	 * after loading.
	 */
	private void showWait() {
		LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.wait_layout, null);
		ImageView iv = (ImageView) ll.findViewById(R.id.wait);
		iv.setBackgroundResource(R.anim.anim_wait);
		anim_wait = (AnimationDrawable) iv.getBackground();
		anim_wait.start();
		waitDialog = new Dialog(this, R.style.FullScreenDialog);
		WindowManager.LayoutParams lp = waitDialog.getWindow().getAttributes();
		// Dims whatever is behind the dialog to 55 percent, which takes effect only with
		// FLAG_DIM_BEHIND set next.
		lp.dimAmount = 0.55F;
		waitDialog.getWindow().setAttributes(lp);
		waitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		waitDialog.setContentView(ll);
		waitDialog.setCancelable(false);
		waitDialog.show();
	}

	private void initView() {
		gda_loading_pb = (ProgressBar) findViewById(R.id.gda_loading_pb);

		music_title = (TextView) findViewById(R.id.music_title);
		music_title.setText("< 音乐\t|");
		music_delete = (Button) findViewById(R.id.music_delete);// 删除
		music_delete.setOnClickListener(this);
		// Stays unclickable until initData finds at least one file.
		music_delete.setClickable(false);
		music_delete.setOnFocusChangeListener(this);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);// 删除线布局
		music_cancel = (Button) findViewById(R.id.music_cancel);// 删除状态中的取消按钮
		music_cancel.setOnClickListener(this);
		music_cancel.setOnFocusChangeListener(this);
		music_select_all = (Button) findViewById(R.id.music_select_all);
		music_select_all.setOnClickListener(this);
		music_select_all.setOnFocusChangeListener(this);
		music_delete_ok = (Button) findViewById(R.id.music_delete_ok);
		music_delete_ok.setOnClickListener(this);// 删除按钮 也就是确定按钮
		music_delete_ok.setOnFocusChangeListener(this);
		num_tv = (TextView) findViewById(R.id.image_num);// 总体数量
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
		musicLayout = (RelativeLayout) findViewById(R.id.lumpMUSIC);

		gridViews = new ArrayList<GridView>();// 初始化gridviews大小 并不是获取数据
		showWait();
		threadData();
	}

	private List<File> listFile;
	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views; the message carries no data and only signals that listFile is fully built.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			num_tv.setText("\t" + String.valueOf(listFile.size()) + "" + "\t");
			Log.i("apkha", "apkha--------->" + listFile.size());
			initData(listFile);
			waitDialog.dismiss();
		};
	};

	private String path = null;

	/**
	 * A new list is assigned before the thread starts, so each reload starts empty rather than
	 * appending to the previous results.
	 */
	private void threadData() {// 获取数据做线程
		listFile = new ArrayList<File>();
		new Thread() {
			@Override
			public void run() {
				if (path != null) {
					File f = new File(path);
					getFileList(f);
				}
				Message msg = new Message();
				// Sent even when path is null, so the wait dialog is always dismissed.
				handler.sendMessage(msg);
			};
		}.start();
	}

	private void initData(List<File> mData) {

		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		// Clears the grid from any earlier load so a reload after deleting does not stack a second
		// grid.
		mScrollLayout.removeAllViews();
		if (mData != null && mData.size() > 0) {
			gda_loading_pb.setVisibility(View.GONE);
			musicLayout.setVisibility(View.VISIBLE);
			music_delete.setClickable(true);
		} else {
			gda_loading_pb.setVisibility(View.GONE);
			musicLayout.setVisibility(View.GONE);
		}

		Log.i("mData.size()", "-------------" + mData.size());

		// For example, 23 files give 23 / 10.0 = 2.3, which rounds up to 3; zero files give 0.
		pageNo = (int) Math.ceil(mData.size() / APP_PAGE_SIZE);
		Log.i("pageNo", "pageNo------>" + pageNo);

		// A fresh map per load drops all checkmark state from the previous load; only key 0 is
		// registered, matching the single grid built here.
		Constants.gouMap = new HashMap<Integer, List<Gou>>();
		appPage = new GridView(this);
		List<Gou> gouLIst = new ArrayList<Gou>();
		Constants.gouMap.put(0, gouLIst);
		appPage.setNumColumns(5);
		appPage.setVerticalScrollBarEnabled(false);
		appPage.setOnItemClickListener(listener);
		appPage.setOnItemSelectedListener(listenerSelected);
		appPage.setOnItemLongClickListener(this);// 长按gridview触发的事件
		appPage.setFocusable(true);
		appPage.setFocusableInTouchMode(true);
		appPage.setVerticalScrollBarEnabled(false);
		appPage.setVerticalSpacing(10);// 设置间隔和左右距离
		appPage.setHorizontalSpacing(10);
		appPage.setPadding(20, 0, 20, 0);
		appPage.setSelector(R.drawable.myapp_item_bg);// 点击
		// The adapter is told it serves page 0, the same key registered in gouMap above.
		adapterMusic = new MusicAdapter(mData, this, 0, isRefresh);
		appPage.setAdapter(adapterMusic);
		adapterMusic.notifyDataSetChanged();
		mScrollLayout.addView(appPage);
		gridViews.add(appPage);
		mScrollLayout.requestFocus();

	}

	public AdapterView.OnItemSelectedListener listenerSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {

			// Only runs outside selection mode; the target grows by one for each 15 positions,
			// once the position within a block of 15 passes 10.
			if (!isGouShow) {
				int hightPosition = 0;
				// Worked values: position 10 gives 11, remainder 11, quotient 0, target 1;
				// position 14 gives 15, remainder 0, target 1; position 25 gives 26, remainder 11,
				// quotient 1, target 2.
				int positionto = position + 1;
				int yu = positionto % 15;
				int chu = positionto / 15;
				if (yu == 0) {
					hightPosition = chu;
				} else {
					if (yu > 10) {
						hightPosition = chu + 1;
					}
				}
				// Only a larger target updates the adapter, so moving the selection backwards
				// never lowers pages.
				if (pages < hightPosition) {
					pages = hightPosition;
					adapterMusic.setItem(pages);
					adapterMusic.notifyDataSetChanged();
				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	// 打开文件的监听事件
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Each item view's tag is a list whose element 1 is the file list and element 2 the
			// page number.
			List<Object> listObj = (List<Object>) view.getTag();

			int page = (Integer) listObj.get(2);
			List<File> mData = (List<File>) listObj.get(1);
			File file = new File(mData.get(position).getAbsolutePath());
			if (tag == 1) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "audio/*");
				startActivity(intent);
			} else {
				if (tag == 2) {
					Set<Integer> keySet = Constants.gouMap.keySet();
					for (Integer key : keySet) {
						// Compares after unboxing the Integer key, so only the list for this
						// view's page is changed.
						if (key == page) {
							List<Gou> list = Constants.gouMap.get(key);
							// The Gou list is indexed by grid position, so it needs an entry for
							// every position that can be clicked in selection mode.
							if (!list.get(position).tagGou) {
								list.get(position).tagGou = true;
								list.get(position).gou.setBackgroundResource(R.drawable.gou_se);
								adapterMusic.setPosition(position);
							} else {
								list.get(position).tagGou = false;
								list.get(position).gou.setBackgroundResource(R.drawable.gou);
								adapterMusic.setPosition(position);
							}
						}
					}

				}
			}
		}
	};

	// 长按条目时切换勾选状态
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View v, int positon, long id) {
		// Returning false lets the normal click handling run after the mode switch.
		setDou();
		return false;
	}

	private void getFileList(File file) {

		// Only the folder's direct children are checked; listFiles returns null for a path that is
		// not a readable directory, and the loop condition then stops at once.
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			// Empty files are skipped even if their extension matches.
			if (f.isFile() && isAudioFile(f.getPath()) && f.length() > 0) {
				listFile.add(f);
			}
		}
	}

	/**
	 * Same filter as getFileList, but it also descends into every subfolder.
	 */
	private void getFileList2(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				if (isAudioFile(f.getPath()) && f.length() > 0) {
					listFile.add(f);
				}
			} else if (f.isDirectory()) {
				getFileList2(f);
			}
		}
	}

	boolean curTag = false;

	/**
	 * 是否为音频文件
	 */
	public boolean isAudioFile(String path) {
		boolean isAudio = false;
		// The match is on the lowercased path, so Song.MP3 counts; only the listed suffixes pass,
		// so .mid does not while .midi does.
		if (path.toLowerCase().endsWith(".mp3") || path.toLowerCase().endsWith(".wma")
				|| path.toLowerCase().endsWith(".wav") || path.toLowerCase().endsWith(".ogg")
				|| path.toLowerCase().endsWith(".wave") || path.toLowerCase().endsWith(".midi")
				|| path.toLowerCase().endsWith(".mp2") || path.toLowerCase().endsWith(".aac")
				|| path.toLowerCase().endsWith(".amr") || path.toLowerCase().endsWith(".ape")
				|| path.toLowerCase().endsWith(".flac") || path.toLowerCase().endsWith(".m4a")) {
			isAudio = true;
		}
		return isAudio;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In selection mode, Back first leaves selection mode instead of finishing.
			if (isBack) {

				if (Constants.gouMap != null) {
					Constants.gouMap.clear();
				}
				// Shared state is cleared before finishing so the next screen using gouMap does
				// not see these checkmarks.
				adapterMusic.clean();
				finish();
				return super.onKeyDown(keyCode, event);
			} else {
				setDou();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFocusChange(View view, boolean has) {
		// Each of the four buttons swaps between a focused and a normal background.
		switch (view.getId()) {
		case R.id.music_delete:
			if (has) {
				StatusUtil.btnChangeBackground(music_delete, R.drawable.btn_delete_f);
			} else {
				StatusUtil.btnChangeBackground(music_delete, R.drawable.btn_delete_bg);
			}
			break;
		case R.id.music_cancel:
			if (has) {
				StatusUtil.btnChangeBackground(music_cancel, R.drawable.cancel_f);
			} else {
				StatusUtil.btnChangeBackground(music_cancel, R.drawable.cancel_bg);
			}
			break;
		case R.id.music_select_all:
			if (has) {
				StatusUtil.btnChangeBackground(music_select_all, R.drawable.select_all_f);
			} else {
				StatusUtil.btnChangeBackground(music_select_all, R.drawable.select_all_bg);
			}
			break;
		case R.id.music_delete_ok:
			if (has) {
				StatusUtil.btnChangeBackground(music_delete_ok, R.drawable.delete_ok_f);
			} else {
				StatusUtil.btnChangeBackground(music_delete_ok, R.drawable.delete_ok_bg);
			}
			break;

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The delete button starts selection mode and the cancel button ends it, since setDou
		// toggles.
		case R.id.music_delete:
			setDou();
			break;
		case R.id.music_cancel:
			setDou();
			break;
		case R.id.music_select_all:
			setAllDou();
			break;
		case R.id.music_delete_ok:
			deletle();
			break;
		}
	}

	private void deletle() {
		// A file is removed only if its checkmark flag is set; the result of delete is not
		// checked, so a file that fails to delete simply shows up again after the reload.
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
		// Called while in selection mode, so this leaves it, hiding checkmarks and clearing flags
		// before the adapter is cleaned.
		setDou();
		adapterMusic.clean();
		// Reloads the folder, and the handler rebuilds the grid and a fresh gouMap from the new
		// list.
		threadData();
		pages = 0;
		tag = 1;
	}

	/**
	 * True means the next select-all press checks everything; each press flips it.
	 */
	private boolean isAll = true;

	private void setAllDou() {
		if (isAll) {
			Set<Integer> keySet = Constants.gouMap.keySet();
			for (Integer key : keySet) {
				List<Gou> list2 = Constants.gouMap.get(key);
				for (int i = 0; i < list2.size(); i++) {
					list2.get(i).tagGou = true;
					list2.get(i).gou.setBackgroundResource(R.drawable.gou_se);
					// The index passed is the position within each key's list, not a position
					// across all pages.
					adapterMusic.setPosition(i);
				}
			}
			isAll = false;
		} else {
			Set<Integer> keySet = Constants.gouMap.keySet();
			for (Integer key : keySet) {
				List<Gou> list2 = Constants.gouMap.get(key);
				for (int i = 0; i < list2.size(); i++) {
					list2.get(i).tagGou = false;
					list2.get(i).gou.setBackgroundResource(R.drawable.gou);
				}
			}
			adapterMusic.clearPosition();
			isAll = true;
		}
	}

	Map<String, Object> mapGou;

	/**
	 * Toggles selection mode: on entry it shows the delete bar and unchecked marks and sets tag to
	 * 2; on exit it restores the delete button, hides the marks, clears every flag and sets tag
	 * back to 1.
	 */
	private void setDou() {
		if (!isGouShow) {
			isBack = false;
			ll_delete.setVisibility(View.VISIBLE);
			music_delete.setVisibility(View.GONE);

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
		} else {
			isBack = true;
			ll_delete.setVisibility(View.GONE);
			music_delete.setVisibility(View.VISIBLE);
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
			adapterMusic.clearPosition();
		}
	}
}
