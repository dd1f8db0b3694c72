/*
 * Shows the video files in the directory passed as the "path" intent extra as a grid, and lets the
 * user open one or check several for deletion. threadData scans that directory on a background
 * thread and posts an empty message, and the handler then builds the grid on the main thread
 * through initData. A selection mode, switched by setDou, changes what a tap does: tag 1 opens the
 * video, tag 2 toggles the item's check state. The checks live in the shared Constants.gouMap,
 * which setAllDou, deletle and the click listener all read and change.
 */
package com.file.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.controller.StatusUtil;
import com.file.controller.VideoManageAdapter;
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

/**
 * 视频管理
 */
public class VideoManageActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, View.OnFocusChangeListener{
	/**
	 * Items per page; initData divides the file count by it to get pageNo.
	 */
	private static final float APP_PAGE_SIZE = 10.0f;
	private GridView appPage; // 每页应用列表
	private int pageNo;
	private ScrollLayout mScrollLayout; // 搬移类
	/**
	 * True while not in selection mode; it decides whether Back closes the screen or only leaves
	 * that mode.
	 */
	boolean isBack = true;
	private Button delete_video = null; // 右键删除
	private Button video_delete_ok = null; // 删除按钮
	private Button video_cancel = null;// 取消按钮
	private Button video_select_all = null; // 全选按钮
	private LinearLayout ll_video = null;  
	private RelativeLayout lumpLayout;  //滚动布局
	private TextView video_title = null;
	private VideoManageAdapter adapterVideo;
	final boolean DEBUG = false;
	/**
	 * 1 means a tap opens the video, 2 means a tap toggles its check; setDou keeps it in step with
	 * isGouShow.
	 */
	int tag = 1;
	private TextView num_tv; // 视频数量 
	private boolean isGouShow = false; // 是否打钩显示
	private boolean isRefresh = false; // 是否刷新
	ProgressBar gda_loading_pb ; //进度条

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		// May be null, in which case the scan is skipped and the grid is shown empty.
		path = getIntent().getStringExtra("path");
		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		mapGou = new HashMap<String, Object>();
		initView();
	}

	private void initView() {
		gda_loading_pb = (ProgressBar) findViewById(R.id.gda_loading_pb);
		delete_video = (Button) findViewById(R.id.video_delete);
		delete_video.setOnClickListener(this);
		delete_video.setClickable(false);
		delete_video.setOnFocusChangeListener(this);
		ll_video = (LinearLayout) findViewById(R.id.ll_video);
		video_cancel = (Button) findViewById(R.id.video_cancel);
		video_cancel.setOnClickListener(this);
		video_cancel.setOnFocusChangeListener(this);
		video_select_all = (Button) findViewById(R.id.video_select_all);
		video_select_all.setOnClickListener(this);
		video_select_all.setOnFocusChangeListener(this);
		video_delete_ok = (Button) findViewById(R.id.video_delete_ok);
		video_delete_ok.setOnClickListener(this);
		video_delete_ok.setOnFocusChangeListener(this);
		video_title = (TextView) findViewById(R.id.video_title);
		video_title.setText("< \u89c6\u9891\t|");
		num_tv = (TextView) findViewById(R.id.image_num);
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);

		lumpLayout = (RelativeLayout) findViewById(R.id.lump);
		threadData();
	}

	private String path = null;
	private List<File> listFile;
	/**
	 * Each call replaces listFile with a new empty list before the thread starts, so a rescan
	 * after deleting does not append to the old results.
	 */
	private void threadData() {
		// 在后台线程中扫描目录中的视频文件
		listFile = new ArrayList<File>();
		new Thread() {
			@Override
			public void run() {
				if (path != null) {
					File f = new File(path);
					getFileList(f);
				}
				// The message carries no data; it only signals that listFile is complete, so the
				// views are touched on the main thread.
				Message msg = new Message();
				handler.sendMessage(msg);
			};
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread after the scan, so listFile is fully filled by the time it
			// is read here.
			num_tv.setText("	" + String.valueOf(listFile.size()) + "	");
			initData(listFile);
			gda_loading_pb.setVisibility(View.GONE);
		}
	};

	private void initData(List<File> list) {
		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		// Drops the previous grid so a rescan shows only one page of results.
		mScrollLayout.removeAllViews();
		if (list != null && list.size() > 0) {
			lumpLayout.setVisibility(View.VISIBLE);
			delete_video.setClickable(true);
		} else {
			lumpLayout.setVisibility(View.GONE);
		}
		// For example, 23 files gives ceil(2.3) = 3 pages; the value is only logged, and all files
		// go into the single GridView below.
		pageNo = (int) Math.ceil(list.size() / APP_PAGE_SIZE); // 计算应用的页数
		Log.i("pageNo", "pageNo------>" + pageNo);
		// Replaced on every load, so checks from before a rescan are gone; the list under key 0
		// starts empty.
		Constants.gouMap = new HashMap<Integer, List<Gou>>();
		appPage = new GridView(this); // 每页应用列表容器
		List<Gou> gouLIst = new ArrayList<Gou>();
		Constants.gouMap.put(0, gouLIst);
		appPage.setNumColumns(5); // 设置每页列数为5
		appPage.setVerticalScrollBarEnabled(false);
		appPage.setOnItemClickListener(listener);
		appPage.setOnItemSelectedListener(listenerSelected);
		appPage.setOnItemLongClickListener(this);
		appPage.setFocusable(true);
		appPage.setFocusableInTouchMode(true);
		appPage.setVerticalScrollBarEnabled(false);// 设置滚动条不显示
		appPage.setVerticalSpacing(10);// 纵向间隔设置
		appPage.setHorizontalSpacing(10);// 横向间隔设置
		appPage.setPadding(20, 0, 20, 0);// 左右内边距
		appPage.setSelector(R.drawable.myapp_item_bg);
		adapterVideo = new VideoManageAdapter(list, this,0,isRefresh);
		appPage.setAdapter(adapterVideo);
		adapterVideo.notifyDataSetChanged();
		mScrollLayout.addView(appPage);
		mScrollLayout.requestFocus();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {
		// A long press on any item switches selection mode on or off, just as the delete and
		// cancel buttons do.
		setDou();
		return false;
	}

	/**
	 * Reads only the direct children of the directory and does not descend into subfolders;
	 * listFiles returns null for an unreadable path, and the loop guard then adds nothing.
	 */
	public void getFileList(File file) {

		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			// Zero-length files are skipped even when their extension matches.
			if (f.isFile() && isVideoFile(f.getPath()) && f.length() > 0) {
				listFile.add(f);
			}
		}
	}

	public boolean isVideoFile(String path) {
		boolean isVideo = false;
		// The match ignores case, so "Clip.MP4" counts as a video.
		if (path.toLowerCase().endsWith(".avi")
				|| path.toLowerCase().endsWith(".mp4")
				|| path.toLowerCase().endsWith(".rmvb")
				|| path.toLowerCase().endsWith(".3gp")
				|| path.toLowerCase().endsWith(".wmv")
				|| path.toLowerCase().endsWith(".flv")
				|| path.toLowerCase().endsWith(".f4v")
				|| path.toLowerCase().endsWith(".mpg")
				|| path.toLowerCase().endsWith(".rm")
				|| path.toLowerCase().endsWith(".mkv")
				|| path.toLowerCase().endsWith(".vob")
				|| path.toLowerCase().endsWith(".ts")
				|| path.toLowerCase().endsWith(".m2p")
				|| path.toLowerCase().endsWith(".asf")
				|| path.toLowerCase().endsWith(".mpeg")
				|| path.toLowerCase().endsWith(".m4v")
				|| path.toLowerCase().endsWith(".mov")
				|| path.toLowerCase().endsWith(".tp")
				|| path.toLowerCase().endsWith(".rt")
				|| path.toLowerCase().endsWith(".ram")
				|| path.toLowerCase().endsWith(".vod")) {
			isVideo = true;
		}
		return isVideo;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		
		
		case KeyEvent.KEYCODE_BACK:
			// Outside selection mode Back clears the shared check map and closes the screen;
			// inside it, Back only leaves the mode and consumes the key.
			if (isBack) {
				if (Constants.gouMap != null) {
					Constants.gouMap.clear();
				}
				finish();
				return super.onKeyDown(keyCode, event);
			} else {
				setDou();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Highest value so far sent to adapterVideo.setItem; it only grows until deletle resets it to
	 * 0.
	 */
	int pages = 0 ;
	boolean curTag = false;
	public AdapterView.OnItemSelectedListener listenerSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view,
				int position, long id) {
			if (!isGouShow) {
				int hightPosition = 0;
				// Works on 1-based positions in blocks of 15. For example, position 11 gives 12,
				// remainder 12 > 10, so 1; position 14 gives 15, remainder 0, so 1; position 29
				// gives 30, so 2; position 5 gives 6, so 0, which changes nothing.
				int positionto = position+1 ;
				int yu = positionto %15; // 余数
				int chu = positionto / 15; // 除数
				if(yu == 0){
					hightPosition = chu ;
				}else if(yu > 10){
					hightPosition = chu +1;
				}
				if(pages < hightPosition){
					pages = hightPosition;
					adapterVideo.setItem(pages);
					adapterVideo.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Reads the item view's tag as a list: index 1 holds the page's file list and index 2
			// holds its page number.
			List<Object> listObj = (List<Object>) view.getTag();
			int page = (Integer) listObj.get(2);
			List<File> apks = (List<File>) listObj.get(1);
			File file = new File(apks.get(position).getAbsolutePath());
			if (tag == 1) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "video/*");
				startActivity(intent);
			} else if (tag == 2) {
				Set<Integer> keySet = Constants.gouMap.keySet();
				for (Integer key : keySet) {
					// The Integer key is unboxed for the comparison, so only the list stored under
					// this page's number is changed.
					if(key == page){
						List<Gou> list = Constants.gouMap.get(key);
						// Toggles the check: the flag and the icon are changed together so they
						// stay in step.
						if (!list.get(position).tagGou) {
							list.get(position).tagGou = true;
							list.get(position).gou
									.setBackgroundResource(R.drawable.gou_se);
							adapterVideo.setPosition(position);
						} else {
							list.get(position).tagGou = false;
							list.get(position).gou
									.setBackgroundResource(R.drawable.gou);
							adapterVideo.setPosition(position);
						}
					}
				}

			}

		}
	};

	Map<String, Object> mapGou;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.video_delete: // 显示取消按钮。选择框
			setDou();
			break;
		case R.id.video_cancel: // 封装好的 取消
			setDou();
			break;
		case R.id.video_select_all: // 封装好的 全选
			setAllDou();
			break;
		case R.id.video_delete_ok: // 封装好的删除
			deletle();
			break;
		}
	}

	private void deletle() {
		// Deletes the file of every checked item on every page; the result of File.delete is not
		// checked, so a file that cannot be deleted shows up again after the rescan.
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
		// The delete button is only reachable in selection mode, so this call takes the other
		// branch of setDou and leaves the mode.
		setDou();
		threadData();
		pages = 0;
		tag = 1;
	}

	/**
	 * True means the next select-all click checks everything, false means it unchecks everything.
	 */
	private boolean isAll = true;

	private void setAllDou() {
		if (isAll) {
			Set<Integer> keySet = Constants.gouMap.keySet();
			for (Integer key : keySet) {
				List<Gou> list2 = Constants.gouMap.get(key);
				for (int i = 0; i < list2.size(); i++) {
					list2.get(i).tagGou = true;
					list2.get(i).gou
					.setBackgroundResource(R.drawable.gou_se);
					// Passes the index within its own page's list, not a position across all
					// pages.
					adapterVideo.setPosition(i);
				}
			}
			isAll = false;
		} else {
			Set<Integer> keySet = Constants.gouMap.keySet();
			for (Integer key : keySet) {
				List<Gou> list2 = Constants.gouMap.get(key);
				for (int i = 0; i < list2.size(); i++) {
					list2.get(i).tagGou = false;
					list2.get(i).gou
							.setBackgroundResource(R.drawable.gou);
				}
			}
			adapterVideo.clearPosition();
			isAll = true;
		}
	}

	/**
	 * Flips between normal and selection mode. Entering shows the checkbox bar and empty check
	 * icons; leaving hides the icons, clears every flag and clears the adapter's positions.
	 */
	private void setDou() {
		if (!isGouShow) {
			isBack = false;
			ll_video.setVisibility(View.VISIBLE);
			delete_video.setVisibility(View.GONE);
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
			ll_video.setVisibility(View.GONE);
			delete_video.setVisibility(View.VISIBLE);
			Set<Integer> keySet = Constants.gouMap.keySet();
			for (Integer key : keySet) {
				List<Gou> list = Constants.gouMap.get(key);
				for (int i = 0; i < list.size(); i++) {
					// The flags are cleared as well as the icons hidden, so checks do not carry
					// over into the next time the mode is entered.
					list.get(i).gou.setVisibility(View.INVISIBLE);
					list.get(i).tagGou = false;
				}
			}
			isGouShow = false;
			tag = 1;
			adapterVideo.clearPosition();
		}
	}


	@Override
	public void onFocusChange(View view, boolean has) {
		// Changes each button's background to show focus; the delete button sets it directly, and
		// the other three go through StatusUtil.
		switch(view.getId()){
		case R.id.video_delete:
			if(has){
				delete_video.setBackgroundResource(R.drawable.btn_delete_f);
			}else{
				delete_video.setBackgroundResource(R.drawable.btn_delete_bg);
			}
			break;
		case R.id.video_cancel:
			if(has){
				StatusUtil.btnChangeBackground(video_cancel, R.drawable.cancel_f);
			}else{
				StatusUtil.btnChangeBackground(video_cancel, R.drawable.cancel_bg);
			}
			break;
		case R.id.video_select_all:
			if(has){
				StatusUtil.btnChangeBackground(video_select_all, R.drawable.select_all_f);
			}else{
				StatusUtil.btnChangeBackground(video_select_all, R.drawable.select_all_bg);
			}
			break;
		case R.id.video_delete_ok:
			if(has){
				StatusUtil.btnChangeBackground(video_delete_ok, R.drawable.delete_ok_f);
			}else{
				StatusUtil.btnChangeBackground(video_delete_ok, R.drawable.delete_ok_bg);
			}
			break;
		}
	}
}
