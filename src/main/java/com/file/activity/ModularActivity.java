/*
 * Scans the folder tree under the path in the "key" extra for folders that directly hold media
 * files of the kind chosen by the "type" extra, and shows those folders in a grid. The grid can
 * open a folder in a manage screen or delete the media files in checked folders. onCreate calls
 * getType to set the size floor and target intent, then initView wires the buttons and starts
 * threadData. threadData walks the tree on a background thread and posts the result to handler,
 * which calls initData on the main thread to rebuild the grid and reset Constants.modularMap.
 * Constants.modularMap maps page numbers to Gou entries holding check flags and check-mark views,
 * and every selection method walks it. The tag, isGouShow and isBack flags hold the current mode
 * and are switched together by setDou.
 */
package com.file.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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

import com.file.controller.ModularAdapter;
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

/**
 * Listens for clicks, long clicks and focus changes on its own buttons and grid; grid item clicks
 * and selection changes go through the two listener fields instead.
 */
public class ModularActivity extends BaseActivity 
	implements OnClickListener, OnItemLongClickListener, OnFocusChangeListener{
	//返回按钮标签。
	private boolean isBack=true;
	// 标题文件夹。
	private TextView pic_title=null;
	//删除布局
	private LinearLayout ll_delete=null;
	// 标记DEBUG调试标签。
	final boolean DEBUG=false;
	/**
	 * Divides the folder count in initData: 25 folders give ceil(2.5) = 3 for pageNo, and the
	 * float keeps the division from truncating.
	 */
	private static final float APP_PAGE_SIZE = 10.0f;
	/**
	 * Click mode for grid items: 1 opens the folder in putIntent's activity, 2 toggles its check
	 * mark; setDou and deletle switch it.
	 */
	int tag = 1;
	private GridView appPage;
	// 是否显示勾选标记。
	private boolean isGouShow = false;
	private List<File> listFile = null;
	private int pageNo;
	/**
	 * Highest page number already passed to the adapter by listenerSelected; it only grows until
	 * deletle resets it to 0.
	 */
	private int pages = 0;
	//适配器
	private ModularAdapter adapterModular=null;
	private boolean isRefresh = false;
	ProgressBar gda_loading_pb = null;
	/**
	 * Created while the activity is built, so handleMessage runs on that thread's looper; it takes
	 * the list each threadData scan posts and either shows the empty state or rebuilds the grid,
	 * hiding the progress bar in both cases.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			listFile = (List<File>) msg.obj;
			// An empty scan removes any old grid and hides the delete button, since there is
			// nothing to select.
			if(listFile.size() < 1){
				mScrollLayout.removeAllViews();
				allno.setVisibility(View.VISIBLE);
				modular_delete.setVisibility(View.GONE);
				num_tv.setText("	0	");
			}else{
				num_tv.setText("	"+String.valueOf(listFile.size())+"	");
				initData(listFile);
			}
			gda_loading_pb.setVisibility(View.GONE);
		}; 
	};
	// 获取当前视图(图片、音乐、视频)。
	private int type = 0;
	// 每种类型对应的文件元素大小。
	private int length = 0;
	// 视图切换传值类。
	private Intent putIntent = null;
	// 资源路径键值。
	private String key = null;
	boolean curTag = false;
	// 无文件时显示的图片。
	private  ImageView allno = null;
	// 分类文件容器。
	private ScrollLayout mScrollLayout = null;
	// 文件夹数量显示。
	private TextView num_tv = null;
	// 列表非空时显示的布局。
	private RelativeLayout lumpLayout = null;
	//分类元素删除按钮。
	private Button modular_delete = null;
	//删除操作按钮。
	private Button cancel, select_all, delete_ok = null;
	// 选中项监听。
	public OnItemSelectedListener listenerSelected = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapter, View view,
				int position, long id) {
			// Only outside selection mode. The 1-based position is split by 18: index 13 becomes
			// 14, remainder 14 > 12, so page 1 is asked for; index 17 becomes 18, remainder 0,
			// page 1; index 5 gives remainder 6, page 0, and nothing changes.
			if (isGouShow == false) {
				position = position + 1;
				int yu = position % 18;
				int chu = position / 18;
				int hightPosition = 0;
				if (yu == 0) {
					hightPosition = chu;
				} else if (yu > 12) {
					hightPosition = chu + 1;
				}
				// Only a page higher than any asked for before reaches the adapter, so moving back
				// up does not reload it.
				if (pages < hightPosition) {
					pages = hightPosition;
					adapterModular.setItem(pages,isGouShow);
					adapterModular.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};
	//点击事件
	public OnItemClickListener listener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			@SuppressWarnings("unchecked")
			List<Object> listObj = (List<Object>) view.getTag();
			int page = (Integer) listObj.get(2);
			List<File> apks = (List<File>) listObj.get(1);
			File file = new File(apks.get(position).getAbsolutePath());
			// In normal mode the intent built by getType for the current type is reused, with the
			// clicked folder's path as "path".
			if (tag == 1) {
			putIntent.putExtra("path", file.toString());
				startActivity(putIntent);
			} else if (tag == 2) {
				Set<Integer> keySet = Constants.modularMap.keySet();
				for (Integer key : keySet) {
					// key is unboxed for this compare, so the numeric value is matched against
					// page, not the Integer object.
					if (key == page) {
							List<Gou> list = Constants.modularMap.get(key);
							if (list.get(position).tagGou == false) {
								list.get(position).tagGou = true;
								list.get(position).gou.setBackgroundResource(R.drawable.gou_se);
								adapterModular.setPosition(position);
							} else {
								list.get(position).tagGou = false;
								list.get(position).gou.setBackgroundResource(R.drawable.gou);
								adapterModular.setPosition(position);
							}
						}
					}
				}
			}
	};
	Map<String, Object> mapGou ;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modular);
		key = getIntent().getStringExtra("key");
		mContext = this;
		getType();
		// Clears the shared list before the view is built; initData clears it again on each
		// rebuild.
		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		mapGou = new HashMap();
		initView();
	}
	/**
	 * 获取当前视图类型
	 */
	private void getType() {
		// A missing extra means 0. Only type 0 gets a size floor, 102400 bytes; types 1 and 2 keep
		// length 0, so any non-empty file counts. Any other type leaves putIntent null and makes
		// isMediaFile reject every file.
		type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case 0:
			length = 100 * 1024;
			putIntent = new Intent(mContext, ImageManageActivity.class);
			break;
		case 1:
			
			putIntent = new Intent(mContext, MusicManageActivity.class);
			break;
		case 2:
			
			putIntent = new Intent(mContext, VideoManageActivity.class);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		gda_loading_pb = (ProgressBar) findViewById(R.id.gda_loading_pb);
		pic_title = (TextView) findViewById(R.id.pic_title);
		pic_title.setText("< 文件夹	|");
		allno = (ImageView) findViewById(R.id.all_no);
		
		modular_delete = (Button) findViewById(R.id.modular_delete);
		modular_delete.setOnClickListener(this);
		modular_delete.setOnFocusChangeListener(this);
		
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		
		
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		cancel.setOnFocusChangeListener(this);
		
		select_all = (Button) findViewById(R.id.select_all);
		select_all.setOnFocusChangeListener(this);
		select_all.setOnClickListener(this);
		
		delete_ok = (Button) findViewById(R.id.delete_ok);
		delete_ok.setOnFocusChangeListener(this);
		delete_ok.setOnClickListener(this);
		
		num_tv = (TextView) findViewById(R.id.image_num);
		lumpLayout = (RelativeLayout) findViewById(R.id.lump);
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutIMG);
		modular_delete.setClickable(false);
		// The scan starts last, after every view the handler will touch has been looked up.
		threadData();
	}
	private void threadData(){
		File f = new File(key);
		// Each scan fills its own new list and posts it; the handler makes it listFile on the main
		// thread, so a scan started before the previous one ends never shares its list.
		final List<File> listFile = new ArrayList<File>();
		// The file walk runs off the main thread; views are touched only once the handler gets the
		// message.
		new Thread() {
			public void run() {
				getFileList(f, listFile);
				Message msg=new Message();
				msg.obj = listFile;
				handler.sendMessage(msg);
				
			};
		}.start();
	}
	@SuppressWarnings("unchecked")
	private void initData(final List<File>list) {
		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		mScrollLayout.removeAllViews();
		if (list != null && list.size() > 0) {
			lumpLayout.setVisibility(View.VISIBLE);
			modular_delete.setClickable(true);
		} else {
			lumpLayout.setVisibility(View.GONE);
		}
		pageNo = (int) Math.ceil(list.size() / APP_PAGE_SIZE);
		// A new map replaces the old one on every rebuild, with page 0 mapped to an empty list;
		// setDou, setAllDou, deletle and the click listener all read it.
		Constants.modularMap = new HashMap<Integer, List<Gou>>();
		appPage = new GridView(this);
		List<Gou> gouLIst = new ArrayList<Gou>();
		Constants.modularMap.put(0, gouLIst);
		appPage.setNumColumns(6);
		appPage.setVerticalScrollBarEnabled(false);
		appPage.setOnItemClickListener(listener);
		appPage.setOnItemSelectedListener(listenerSelected);
		appPage.setOnItemLongClickListener(this);
		appPage.setFocusable(true);
		appPage.setFocusableInTouchMode(true);
		appPage.setVerticalScrollBarEnabled(false);
		appPage.setVerticalSpacing(10);
		appPage.setHorizontalSpacing(10);
		appPage.setPadding(20, 0, 20, 0);
		appPage.setSelector(R.drawable.myapp_item_bg);
		adapterModular = new ModularAdapter(list, this, 0,isRefresh);
		appPage.setAdapter(adapterModular);
		adapterModular.notifyDataSetChanged();
		mScrollLayout.addView(appPage);
		mScrollLayout.requestFocus();
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View v,
			int positon, long id) {
		// A long press toggles selection mode just like the delete button; returning false leaves
		// the event unconsumed.
		setDou();
		return false;
	}
	/**
	 * Adds a folder once if it directly holds a matching file longer than length, and recurses
	 * into each subfolder. Order follows listFiles, so a subfolder met before the first matching
	 * file is added before its parent, and the root itself can appear. A folder that can't be
	 * listed gives null, and the loop test skips it.
	 */
	private void getFileList(File file, List<File> listFile) {
		File folder = file;
		File addedFolder = null;
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				// folder never changes inside one call, so once addedFolder equals it, the folder is not
				// added again. Each folder appears at most once per call.
				if (addedFolder!=folder && isMediaFile(f.getPath())  && f.length() > length) {
					listFile.add(folder);
					addedFolder=folder;
				} 
			} else if (f.isDirectory()) {
				getFileList2(f, listFile);
			}
		}
	}
	/**
	 * Applies the same test as getFileList to every level below the root.
	 */
	private void getFileList2(File file, List<File> listFile) {
		File folder = file;
		File addedFolder = null;
		File[] files = file.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				File f = files[i];
				if (f.isFile()) {
					if (addedFolder!=folder && isMediaFile(f.getPath())  && f.length() > length) {
						listFile.add(folder);
						addedFolder=folder;
					} 
				} else if (f.isDirectory()) {
					getFileList2(f, listFile);
				}
			}
	}
	/**
	 * Matches only by lower-cased file extension for the current type: with type 2 "Clip.MP4"
	 * matches, with type 0 "a.mp4" does not.
	 */
	public boolean isMediaFile(String path) {
		boolean isMedia = false;
		switch (type) {
		case 0:
			if (path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".png")
					|| path.toLowerCase().endsWith(".jpeg") || path.toLowerCase().endsWith(".gif")
					|| path.toLowerCase().endsWith(".bmp")){
				isMedia = true;
			}
			break;
		case 1:
			
			if (path.toLowerCase().endsWith(".mp3") || path.toLowerCase().endsWith(".wma")
					|| path.toLowerCase().endsWith(".wav") || path.toLowerCase().endsWith(".ogg")
					|| path.toLowerCase().endsWith(".wave") || path.toLowerCase().endsWith(".midi")
					|| path.toLowerCase().endsWith(".mp2") || path.toLowerCase().endsWith(".aac")
					|| path.toLowerCase().endsWith(".amr") || path.toLowerCase().endsWith(".ape")
					|| path.toLowerCase().endsWith(".flac") || path.toLowerCase().endsWith(".m4a")){
				isMedia = true;
			}
			break;
		case 2:
			
			if (path.toLowerCase().endsWith(".avi") || path.toLowerCase().endsWith(".mp4")
					|| path.toLowerCase().endsWith(".rmvb") || path.toLowerCase().endsWith(".3gp")
					|| path.toLowerCase().endsWith(".wmv") || path.toLowerCase().endsWith(".flv")
					|| path.toLowerCase().endsWith(".f4v") || path.toLowerCase().endsWith(".mpg")
					|| path.toLowerCase().endsWith(".rm") || path.toLowerCase().endsWith(".mkv")
					|| path.toLowerCase().endsWith(".vob") || path.toLowerCase().endsWith(".ts")
					|| path.toLowerCase().endsWith(".m2p") || path.toLowerCase().endsWith(".asf")
					|| path.toLowerCase().endsWith(".mpeg") || path.toLowerCase().endsWith(".m4v")
					|| path.toLowerCase().endsWith(".mov") || path.toLowerCase().endsWith(".tp")
					|| path.toLowerCase().endsWith(".rt") || path.toLowerCase().endsWith(".ram")
					|| path.toLowerCase().endsWith(".vod")){
				isMedia = true;
			}
			break;
		default:
			break;
		}
		return isMedia;
	}
	@Override
	public void onClick(View view) {
		// The delete and cancel buttons both call setDou, which toggles, so delete enters
		// selection mode and cancel leaves it.
		switch (view.getId()) {
		case R.id.modular_delete:
			setDou();
			break;
		case R.id.cancel:
			setDou();
			break;
		case R.id.select_all:
			setAllDou();
			break;
		case R.id.delete_ok:
			deletle();
			break;
		}
	}

	/**
	 * Deletes for each checked Gou on every page, then leaves selection mode through setDou, which
	 * clears the check flags, starts a rescan and resets pages and tag. The old map stays in
	 * Constants.modularMap until the handler's initData replaces it.
	 */
	private void deletle() {
		Set<Integer> keySet = Constants.modularMap.keySet();
		for (Integer key : keySet) {
		List<Gou> list2 = Constants.modularMap.get(key); 
		for (int i = 0; i < list2.size(); i++) {
			if(list2.get(i).tagGou){
				File file = new File(list2.get(i).path);
				deleteFile(file);
			}
			}
		}
		setDou();
		threadData();
		pages=0;
		tag=1;
		}
	/**
	 * Deletes only media files of the current type directly inside the folder, with no size floor;
	 * subfolders, other files and the folder itself stay. A plain file passed in is left alone.
	 */
	private void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			for (int i = 0; childFile != null && i < childFile.length; i++) {
				File f = childFile[i];
				if (f.isFile()) {
					if(isMediaFile(f.getPath())){
						f.delete();
					}
				}
			}
			
		}
	}
	/**
	 * True means the next select-all press checks everything; only setAllDou flips it, setDou does
	 * not reset it.
	 */
	private boolean isAll=true;
	private void setAllDou() {
		if (isAll) {
			Set<Integer> keySet = Constants.modularMap.keySet();
			for (Integer key : keySet) {
			List<Gou> list2 = Constants.modularMap.get(key); 
			
			for (int i = 0; i < list2.size(); i++) {
				list2.get(i).tagGou = true;
				list2.get(i).gou.setBackgroundResource(R.drawable.gou_se);
				// setPosition gets the index within each page's list, not a position counted
				// across pages.
				adapterModular.setPosition(i);
				}
			}
			isAll = false;
		}else {
			Set<Integer> keySet = Constants.modularMap.keySet();
			for (Integer key : keySet) {
			List<Gou> list2 = Constants.modularMap.get(key); 
			for (int i = 0; i < list2.size(); i++) {
				list2.get(i).tagGou = false;
				list2.get(i).gou.setBackgroundResource(R.drawable.gou);
				}
			}
			adapterModular.clearPosition();
			isAll = true;
		}
		
	}
	/**
	 * Toggles selection mode, changing isBack, isGouShow and tag together. Entering shows every
	 * check mark unchecked; leaving hides them, clears each tagGou and clears the adapter's
	 * positions.
	 */
	private void setDou() {
		if (isGouShow == false) {
			isBack=false;
			ll_delete.setVisibility(View.VISIBLE);
			modular_delete.setVisibility(View.GONE);
			Set<Integer> keySet = Constants.modularMap.keySet();
			for (Integer key : keySet) {
			List<Gou> list2 = Constants.modularMap.get(key); ;
			
			for (int i = 0; i < list2.size(); i++) {
				list2.get(i).gou.setVisibility(View.VISIBLE);
				list2.get(i).gou.setBackgroundResource(R.drawable.gou);
				}
			}
			isGouShow = true;
			tag=2;
		} else {
			isBack=true;
			ll_delete.setVisibility(View.GONE);
			modular_delete.setVisibility(View.VISIBLE);
			Set<Integer> keySet = Constants.modularMap.keySet();
			for (Integer key : keySet) {
			List<Gou> list2 = Constants.modularMap.get(key); 
			for (int i = 0; i < list2.size(); i++) {
				list2.get(i).gou.setVisibility(View.GONE);
				list2.get(i).tagGou=false;
				}
			}
			isGouShow = false;
			tag =1;
			adapterModular.clearPosition();
		}
	}
	@Override
	public void onFocusChange(View view, boolean has) {
		switch (view.getId()) {
		case R.id.modular_delete:// 删除
			if (has) {
				StatusUtil.btnChangeBackground(modular_delete, R.drawable.btn_delete_f);
			} else {
				StatusUtil.btnChangeBackground(modular_delete, R.drawable.btn_delete_bg);
			}
			break;
		case R.id.cancel:// 取消
			if (has) {
				StatusUtil.btnChangeBackground(cancel, R.drawable.cancel_f);
			} else {
				StatusUtil.btnChangeBackground(cancel, R.drawable.cancel_bg);
			}
			break;

		case R.id.select_all:// 全选
			if (has) {
				StatusUtil.btnChangeBackground(select_all, R.drawable.select_all_f);
			} else {
				StatusUtil.btnChangeBackground(select_all, R.drawable.select_all_bg);
			}
			break;

		case R.id.delete_ok:// 删除
			if (has) {
				StatusUtil.btnChangeBackground(delete_ok, R.drawable.delete_ok_f);
			} else {
				StatusUtil.btnChangeBackground(delete_ok, R.drawable.delete_ok_bg);
			}
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In selection mode back only leaves that mode and is consumed; otherwise the shared map
		// is emptied and the activity finishes before the event is also passed to super.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (!isBack) {
				setDou();
				return true;
			}else {
				if (Constants.modularMap != null) {
					Constants.modularMap.clear();
				}
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
