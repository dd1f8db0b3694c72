/*
 * Shows the image files found in the folder named by the "path" intent extra as one five-column
 * grid, and lets the user open an image or tick several and delete them. A background thread fills
 * the static listFile, then posts to the handler, which builds the grid and adapter on the main
 * thread. Tick state lives in Constants.gouMap, keyed by page number; the item-click, select-all,
 * delete and mode-toggle code all walk that map. The fields isGouShow, tag and isBack flip
 * together in setDou to switch between open mode and selection mode.
 */
package com.file.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.controller.ImageManageAdapter;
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
import java.util.Set;

public class ImageManageActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener,View.OnFocusChangeListener {
	private static final String ACTION = "com.rooney.imagemana";
	/**
	 * Page size used only to compute pageNo; it is a float so the division in initData is not
	 * truncated before Math.ceil.
	 */
	private static final float APP_PAGE_SIZE = 10.0f;
	private ScrollLayout mScrollLayout;
	private GridView appPage;
	private int pageNo;
	private boolean isBack = true;//默认为删除键
	private TextView pic_title = null;
	private LinearLayout ll_delete = null;
	private Button img_delete;
	private Button Cancel;
	private Button all_sel;
	private Button delete;
	final boolean DEBUG = false;
	// 点击模式 1：打开图片 2：选择打钩
	int tag = 1;
	private boolean isGouShow = false;
	/**
	 * Static list replaced by threadData, filled on the worker thread, then read by the handler
	 * and initData on the main thread once the message arrives.
	 */
	private static List<File> listFile;
	private TextView num_tv;
    
	private RelativeLayout lumpIMG;
	//图片  支持格式      jpg   bmp    png    jpeg    gif
 	  private int pages = 0;//打钩图标切换的位置（哪一页）
	  private ImageManageAdapter adapterIMG = null;
	  private boolean isRefresh=false;
	  private String path=null;
	  ProgressBar gda_loading_pb=null;
	/**
	 * Created during construction with no looper argument, so it runs on the activity's main
	 * thread; any message, whatever its content, refreshes the count, rebuilds the grid and hides
	 * the progress bar.
	 */
	private Handler handler=new Handler(){		
		 @Override
			public void handleMessage(Message msg) {
			 num_tv.setText("\t" + String.valueOf(listFile.size()) + "\t");
			 initData(listFile);
			 gda_loading_pb.setVisibility(View.GONE);
			}
	};
	 @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_image_manage);
		// If the extra is absent, path stays null, no folder is scanned and the grid shows an
		// empty list.
		path=this.getIntent().getStringExtra("path");
    	if (Constants.gouList != null) 
		{
			Constants.gouList.clear();
		}
		initView();
    }
    
    private void initView() {
    	gda_loading_pb = (ProgressBar) findViewById(R.id.gda_loading_pb);
    	pic_title = (TextView) findViewById(R.id.pic_title);
		pic_title.setText("< 图片\t|");

		num_tv = (TextView) findViewById(R.id.image_num);
		img_delete = (Button) findViewById(R.id.img_delete);
		img_delete.setOnClickListener(this);
		// Must follow setOnClickListener, which makes the button clickable again; initData
		// re-enables it only when files were found.
		img_delete.setClickable(false);
		img_delete.setOnFocusChangeListener(this);
		
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		Cancel = (Button) findViewById(R.id.img_cancel);
		Cancel.setOnFocusChangeListener(this);
		Cancel.setOnClickListener(this);
		
		all_sel = (Button) findViewById(R.id.all_sel);
		all_sel.setOnFocusChangeListener(this);
		all_sel.setOnClickListener(this);
		
		delete = (Button) findViewById(R.id.delete);
		delete.setOnFocusChangeListener(this);
		delete.setOnClickListener(this);
		
		lumpIMG = (RelativeLayout) findViewById(R.id.lumpIMG);
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutIMG);
		threadData();
 	}
   /**
    * A fresh list is assigned before the thread starts, so a rescan after deletion starts from an
    * empty result.
    */
   private void threadData() {
    	listFile = new ArrayList<File>();
		new Thread() {
			public void run() {
				if (path != null) {
					 File f = new File(path);
					 getFileList(f);
				}
				try {
					// Delays the message by 100 ms after scanning; an interruption only prints the
					// trace and the message is still sent.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				handler.sendMessage(msg);
			}

		}.start();
    }
    /**
     * Rebuilds the single grid from scratch: clears the old ticks, removes old views, and shows
     * the image block only when the list is non-empty.
     */
    private void initData(List<File> list) {
    	if (Constants.gouList != null) 
		{
			Constants.gouList.clear();
		}
    	mScrollLayout.removeAllViews();
		if (list != null && list.size() > 0) {
			lumpIMG.setVisibility(View.VISIBLE);
			img_delete.setClickable(true);
		} else {
			lumpIMG.setVisibility(View.GONE);
		}
		
		// Number of 10-item pages, rounded up: 23 files gives ceil(2.3) = 3, 20 files gives 2.
		pageNo = (int)Math.ceil(list.size()/APP_PAGE_SIZE);

		// A new map whose key 0 holds an empty list of Gou entries; the selection code later reads
		// tick views from the list under each key.
		Constants.gouMap = new HashMap<Integer, List<Gou>>();
 		
		appPage = new GridView(this);
		
		List<Gou> gouLIst = new ArrayList<Gou>();
		Constants.gouMap.put(0, gouLIst );
  	
		appPage.setNumColumns(5);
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
  		// The adapter is built with page 0 and isRefresh, which stays false in this class.
  		adapterIMG = new ImageManageAdapter(list, this, 0,isRefresh);
		appPage.setAdapter(adapterIMG);
		adapterIMG.notifyDataSetChanged();
		mScrollLayout.addView(appPage);
 		mScrollLayout.requestFocus();
    }

    /**
     * Toggles selection mode; returning false does not report the long press as consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View v, int positon,
    		long arg3) {
    	setDou();
    	return false;
    }
    
    /**
     * Scans only the folder's direct children, not subfolders; listFiles returns null for an
     * unreadable or non-folder path, which ends the loop at once.
     */
    private void getFileList(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			// Keeps regular image files strictly larger than 100 * 1024 = 102400 bytes, so a file
			// of exactly 102400 bytes is left out.
			if (f.isFile() &&isImageFile(f.getPath())&&f.length() > 100 * 1024) {
				listFile.add(f);
			 } 
		}
	}
    
    /**
     * Same filter as getFileList, but it recurses into each subfolder and appends matches to the
     * same listFile.
     */
    private void getFileList2(File file)
	{
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			File f = files[i];
			if (f.isFile())
			{		
				if (isImageFile(f.getPath()) && f.length() > 100 * 1024) 
				{
				 		listFile.add(f);
				}
			} else if (f.isDirectory())
			{
				getFileList2(f);
			}
		}
	}
	
	/** 只获取图片格式结尾的文件结果 */
	public static boolean isImageFile(String path) 
	{
		boolean isImage = false;
		// Case-insensitive suffix match on five extensions: "Photo.JPG" gives true, "pic.webp" and
		// a name with no extension give false.
		if (path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".png") 
				|| path.toLowerCase().endsWith(".jpeg")  
				|| path.toLowerCase().endsWith(".gif")
				|| path.toLowerCase().endsWith(".bmp") ) 
			{ 
				isImage = true; 
			}
			return isImage;
	}
    
 	/**
 	 * Outside selection mode, moves the adapter's page marker forward as focus passes through
 	 * blocks of 15 items; nothing happens while ticks are shown.
 	 */
 	public AdapterView.OnItemSelectedListener listenerSelected = new AdapterView.OnItemSelectedListener(){

 		@Override
 		public void onItemSelected( AdapterView<?> adapter, View view,
 				int position, long id )
 		{
  			if(isGouShow)
 			{
  			}else{
  	 			// Blocks of 15, 1-based: position 11 gives 12, remainder 12 > 10, marker 1;
  	 			// position 14 gives 15, remainder 0, marker 1; position 26 gives 27, marker 2;
  	 			// position 4 gives 5, marker 0.
  	 			int positionto = position + 1; 
 	 			int yu = positionto % 15;
 	 			int chu = positionto / 15;
 	 			int hightPosition = 0;
 	 			
 	 			if (yu == 0)
 				{
 	 				hightPosition = chu;
				} else if (yu > 10)
 				{
 	 				hightPosition = chu + 1;
				}
 	 			// The marker only moves forward; moving focus back to an earlier item never lowers
 	 			// pages until deletion resets it to 0.
 	 			if( pages < hightPosition )
 	 			{
  	 				pages = hightPosition;
 	 				adapterIMG.setItem( pages );
 	 				adapterIMG.notifyDataSetChanged();
 	 			} 	
 			}
 			
 		}

 		@Override
 		public void onNothingSelected( AdapterView<?> arg0 )
 		{
  			
 		}
 		
 	};
 	/**
 	 * The tapped view's tag is a list whose index 1 is the file list and index 2 the page number;
 	 * the file is picked by the tapped position.
 	 */
 	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
 		@SuppressWarnings("unchecked")
 		@Override
 		public void onItemClick(AdapterView<?> parent, View view,
 				int position, long id) {
  			List<Object> listObj = (List<Object>)view.getTag();
 			
 			int page = (Integer)listObj.get(2) ;
 			List<File> apks = (List<File>)listObj.get(1) ;
 			File file = new File(apks.get(position).getAbsolutePath());
   			
   			if (tag == 1) {
   				Intent intent = new Intent();
 				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 				intent.setAction(android.content.Intent.ACTION_VIEW);
 				//"image/*"匹配所有图片
 				intent.setDataAndType(Uri.fromFile(file), "image/*");
  				startActivity(intent);
 				
 			} else if (tag == 2) {
 				// Selection mode flips tagGou for the same position in the list stored under the
 				// matching page key, and swaps the tick image to match.
 				Set<Integer> keySet = null;
 				//获得page页的key，来设置该Gou的是否打钩
 				keySet = Constants.gouMap.keySet();
 				for (Integer key : keySet) {
 					// The Integer key is unboxed here, so this compares numbers, not references.
 					if(key == page){
 						List<Gou> list = Constants.gouMap.get(key);
 						if (!list.get(position).tagGou) {
 							list.get(position).tagGou = true;
 							list.get(position).gou.setBackgroundResource(R.drawable.gou_se);
 							adapterIMG.setPosition(position);
 						} else {
 							list.get(position).tagGou  = false;
 							list.get(position).gou.setBackgroundResource(R.drawable.gou);
 							adapterIMG.setPosition(position);
 						}
 					}
 				}
    		}
 		}
 	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In selection mode, Back leaves selection mode and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Outside selection mode, clears the shared tick map and the adapter before closing
			// the activity.
			if (isBack) {
				if (Constants.gouMap != null) {
					Constants.gouMap.clear();//退出页面清空控件集合
				}
				if (adapterIMG != null) {
					adapterIMG.clean();
				}
				finish();
				return super.onKeyDown(keyCode, event);
			} else {
				setDou();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Swaps each of the four buttons between its focused and normal background; other views are
	 * ignored.
	 */
	@Override
	public void onFocusChange(View view, boolean has) {
		switch (view.getId()) {
		case R.id.img_delete:
			if (has) {
				StatusUtil.btnChangeBackground(img_delete, R.drawable.btn_delete_f);
			} else {
				StatusUtil.btnChangeBackground(img_delete, R.drawable.btn_delete_bg);
			}
			break;
		case R.id.img_cancel:
			if (has) {
				StatusUtil.btnChangeBackground(Cancel, R.drawable.cancel_f);
			} else {
				StatusUtil.btnChangeBackground(Cancel, R.drawable.cancel_bg);
			}
			break;
		case R.id.all_sel:
			if (has) {
				StatusUtil.btnChangeBackground(all_sel, R.drawable.select_all_f);
			} else {
				StatusUtil.btnChangeBackground(all_sel, R.drawable.select_all_bg);
			}
			break;
		case R.id.delete:
			if (has) {
				StatusUtil.btnChangeBackground(delete, R.drawable.delete_ok_f);
			} else {
				StatusUtil.btnChangeBackground(delete, R.drawable.delete_ok_bg);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The delete button enters selection mode, cancel leaves it, select-all toggles every tick,
	 * and confirm deletes the ticked files.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_delete:
 			// Set here before setDou; if ticks are already showing, setDou switches them off again
 			// instead.
 			isBack = false;
 			ll_delete.setVisibility(View.VISIBLE);
 			img_delete.setVisibility(View.GONE);
 			setDou();
 			break;
 		case R.id.img_cancel:
 			isBack = true;
   			setDou();
 			break;
 		case R.id.all_sel:
 			setAllDou();
 			break;
 		case R.id.delete:
 			deletle();
 			break;

 		default:
 			break;
		}
	}

	/**
	 * True means the next select-all press ticks everything; it flips on each press.
	 */
	private boolean isAll = true;

    /**
     * Deletes every file whose Gou is ticked, across all page keys, then leaves selection mode and
     * rescans the folder.
     */
    private void deletle() {
    	Set<Integer> keySet = Constants.gouMap.keySet();
			//获得page页的key，来设置该Gou的是否打钩
			for (Integer key : keySet) {
				//获取到打钩的ITEM控件集合
				List<Gou> list2 = Constants.gouMap.get(key);
				for (int i = 0; i < list2.size(); i++) {
					if (list2.get(i).tagGou) {
						File file = new File(list2.get(i).path);
						// The result of delete is not checked; a file that cannot be removed
						// simply reappears after the rescan.
						file.delete();
					}
				}
			}
 			// Hides the ticks and resets the buttons before the adapter is cleared and the list
 			// reloaded by threadData.
 			setDou();
 			adapterIMG.clean();
 			
 			threadData();
 			pages = 0;
 			tag = 1;
	}

	private void setAllDou() {
    	if (isAll) {
			Set<Integer> keySet = Constants.gouMap.keySet();
			//获得page页的key，来设置该Gou的是否打钩
			for (Integer key : keySet) {
				//获取到打钩的ITEM控件集合
				List<Gou> list2 = Constants.gouMap.get(key);
				for (int i = 0; i < list2.size(); i++) {
						list2.get(i).tagGou = true;
						list2.get(i).gou.setBackgroundResource(R.drawable.gou_se);
						// The index passed is the position within this key's list, not a position
						// across all pages.
						adapterIMG.setPosition(i);
				}
			}
			isAll = false;
		} else {
			Set<Integer> keySet = Constants.gouMap.keySet();
			//获得page页的key，来设置该Gou的是否打钩
			for (Integer key : keySet) {
				//获取到打钩的ITEM控件集合
				List<Gou> list2 = Constants.gouMap.get(key);
				for (int i = 0; i < list2.size(); i++) {
						list2.get(i).tagGou = false;
						list2.get(i).gou.setBackgroundResource(R.drawable.gou);
 				}
			}
			// Untick path: clears every flag and tick image, then clears all positions in the
			// adapter at once.
			adapterIMG.clearPosition();
 			isAll = true;
		}
	}

	/**
	 * Toggles selection mode: entering shows every tick unticked and makes item taps tick (tag 2);
	 * leaving hides the ticks, clears every flag and returns taps to opening images (tag 1).
	 */
	private void setDou() {
		if (!isGouShow) {
			isBack = false;
			ll_delete.setVisibility(View.VISIBLE);
			img_delete.setVisibility(View.GONE);
			
			Set<Integer> keySet = Constants.gouMap.keySet();
			//获得page页的key，来设置该Gou的是否打钩
			for (Integer key : keySet) {
				//获取到打钩的ITEM控件集合
				List<Gou> list = Constants.gouMap.get(key);
				for (int i = 0; i < list.size(); i++) {
 					list.get(i).gou.setVisibility(View.VISIBLE);
 					list.get(i).gou.setBackgroundResource(R.drawable.gou);
				}
			}
			isGouShow = true;
			tag = 2;
 		} else {
 			// Leaving selection mode also resets isBack, so the next Back press closes the
 			// activity.
 			isBack = true;
 			ll_delete.setVisibility(View.GONE);
 			img_delete.setVisibility(View.VISIBLE);
 			Set<Integer> keySet = Constants.gouMap.keySet();
			//获得page页的key，来设置该Gou的是否打钩
			for (Integer key : keySet) {
				//获取到打钩的ITEM控件集合
				List<Gou> list = Constants.gouMap.get(key);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).gou.setVisibility(View.GONE);
 					list.get(i).tagGou = false;
				}
			}
			
 			isGouShow = false;
			tag = 1;
			adapterIMG.clearPosition();
		}
 
	}
	
    
}
