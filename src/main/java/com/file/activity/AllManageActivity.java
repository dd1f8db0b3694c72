/*
 * Browses a folder tree that starts at the path in the "key" extra, shows each entry in a
 * five-column grid, and opens files in a viewer chosen by their kind. getData lists the current
 * folder mDir into mData, and intdate rebuilds the grid over that list. Clicking a folder or
 * pressing BACK changes mDir and then runs getData followed by intdate. Clicking a file starts an
 * ACTION_VIEW intent whose MIME type comes from the row's "img" tag. MyAdapter reads mData
 * directly, so mData must be replaced before intdate builds the new adapter.
 */
package com.file.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.controller.ShowDebugUtil;
import com.file.view.ScrollLayout;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件夹全部管理
 */
public class AllManageActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	private ScrollLayout mScrollLayout;
	private GridView appPage;
	private MyAdapter adapterALL;
	private Intent intent;

	/**
	 * Current folder being listed; it changes on folder clicks and on BACK.
	 */
	private String mDir = "";
	/**
	 * Starting folder, fixed in onCreate; it decides whether a "back/" row is added and when BACK
	 * finishes the activity.
	 */
	private String mRootDir = "";
	/**
	 * One map per grid cell: "title" is the display name, "info" is the full path and "img" is a
	 * kind tag set by getData.
	 */
	private List<Map<String, Object>> mData;
	/**
	 * Scratch field used by getData; each row gets a fresh HashMap, so rows never share a map.
	 */
	private Map<String, Object> map = null;
	private TextView num_tv;
	private ImageView allno;
	private TextView pic_title = null;

	/**
	 * Set from the clicked row on each click.
	 */
	private String fileKind, filePath;
	/**
	 * Scratch values for BACK: the path before climbing and its last segment.
	 */
	private String whereDir, dirName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all);

		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutALL);
		num_tv = (TextView) findViewById(R.id.image_num);
		allno = (ImageView) findViewById(R.id.all_nos);
		pic_title = (TextView) this.findViewById(R.id.pic_title);
		pic_title.setText("< 文件夹	|");

		// The folder passed in as "key" becomes the root; mRootDir keeps it so getData and BACK can
		// tell when the user is back at the starting folder.
		mDir = getIntent().getStringExtra("key");
		this.mRootDir = mDir;

		mData = getData();
		intdate();
	}

	/**
	 * Drops the old grid and builds a new GridView and adapter on every call rather than notifying
	 * the old one. The count label uses mData.size(), which includes the "back/" row, so a
	 * subfolder holding 3 files shows 4.
	 */
	private void intdate() {
		mScrollLayout.removeAllViews();
		num_tv.setText("	" + String.valueOf(mData.size()) + "	");
		adapterALL = new MyAdapter(AllManageActivity.this);
		appPage = new GridView(AllManageActivity.this);
		appPage.setNumColumns(5);
		appPage.setVerticalScrollBarEnabled(false);
		appPage.setOnItemClickListener(listener);
		appPage.setOnItemSelectedListener(listenerSelected);
		appPage.setFocusable(true);
		appPage.setFocusableInTouchMode(true);
		appPage.setVerticalScrollBarEnabled(false);
		appPage.setVerticalSpacing(10);
		appPage.setHorizontalSpacing(10);
		appPage.setPadding(20, 0, 20, 0);
		appPage.setSelector(R.drawable.myapp_item_bg);

		appPage.setAdapter(adapterALL);
		adapterALL.notifyDataSetChanged();

		mScrollLayout.addView(appPage);

		// Focus goes to the container so D-pad keys reach the new grid.
		mScrollLayout.requestFocus();
	}

	public AdapterView.OnItemSelectedListener listenerSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Dispatches on the row's kind tag; only "wenjian" stays in this activity, and every other
	 * known tag hands the path to another app.
	 */
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			fileKind = (String) mData.get(position).get("img");
			filePath = (String) mData.get(position).get("info");
			// "wenjian" covers real folders and also the "back/" row, whose "info" is the parent
			// path, so clicking that row climbs one level.
			if (fileKind.equals("wenjian")) {
				mDir = (String) mData.get(position).get("info");
				mData = getData();
				intdate();
			} else if (fileKind.equals("tupian")) {
				intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
				startActivity(intent);
			} else if (fileKind.equals("shipin")) {
				intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(filePath)), "video/*");
				startActivity(intent);
			} else if (fileKind.equals("txt")) {
				intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(filePath)), "text/*");
				startActivity(intent);
			} else if (fileKind.equals("yinyue")) {
				intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(filePath)), "audio/*");
				startActivity(intent);
			} else if (fileKind.equals("qita")) {
				intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(filePath)), "*/*");
				startActivity(intent);
			} else if (fileKind.equals("apk")) {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + filePath),
						"application/vnd.android.package-archive");
				startActivity(intent);
			} else {
			    ShowDebugUtil.ShowDebugToast(mContext,"无法打开");
			}

		}
	};

	@Override
	public void onFocusChange(View v, final boolean hasFocus) {

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Builds a fresh row list for mDir. Outside the root, a "back/" row pointing at the parent
	 * comes first. Files keep the order listFiles returns them in, unsorted. listFiles gives null
	 * when mDir is not a readable directory; then only allno is shown and the list holds at most
	 * the back row.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		File f = new File(mDir);
		File[] files = f.listFiles();

		// The comparison is on strings, so "/mnt/usb/" and "/mnt/usb" count as different folders.
		if (!mDir.equals(mRootDir)) {
			map = new HashMap<String, Object>();
			 map.put("title", "back/");
			map.put("info", f.getParent());
			map.put("img", "wenjian");
			list.add(map);
		}

		if (files != null) {

		for (int i = 0; i < files.length; i++) {
			map = new HashMap<String, Object>();
			map.put("title", files[i].getName());
			map.put("info", files[i].getPath());
			// Directories are tested first, so a folder named "a.jpg" is still a folder. Extension
			// tests are case-sensitive: "clip.MP4" falls through to "qita".
			if (files[i].isDirectory()) {
				map.put("img", "wenjian");
			} else if (files[i].getName().endsWith(".jpg")
					|| files[i].getName().endsWith(".png")
					|| files[i].getName().endsWith(".jpeg")
					|| files[i].getName().endsWith(".gif")
					|| files[i].getName().endsWith(".bmp")) {
				map.put("img", "tupian");
			} else if (files[i].getName().endsWith(".mp4")
					|| files[i].getName().endsWith(".3gp")
					|| files[i].getName().endsWith(".avi")
					|| files[i].getName().endsWith(".wmv")
					|| files[i].getName().endsWith(".flv")
					|| files[i].getName().endsWith(".f4v")
					|| files[i].getName().endsWith(".mpg")
					|| files[i].getName().endsWith(".rm")
					|| files[i].getName().endsWith(".mov")
					|| files[i].getName().endsWith(".vod")
					|| files[i].getName().endsWith(".m4v")
					|| files[i].getName().endsWith(".mpeg")
					|| files[i].getName().endsWith(".m2ts")) {
				map.put("img", "shipin");
			} else if (files[i].getName().endsWith(".mp3")
					|| files[i].getName().endsWith(".ogm")
					|| files[i].getName().endsWith(".wma")
					|| files[i].getName().endsWith(".wav")
					|| files[i].getName().endsWith(".midi")
					|| files[i].getName().endsWith(".wave")
					|| files[i].getName().endsWith(".mp2")
					|| files[i].getName().endsWith(".mpc")
					|| files[i].getName().endsWith(".ogg")
					|| files[i].getName().endsWith(".ape")
					|| files[i].getName().endsWith(".m4a")) {
				map.put("img", "yinyue");
			} else if (files[i].getName().endsWith(".txt")) {
				map.put("img", "txt");
			} else if (files[i].getName().endsWith(".apk")) {
				map.put("img", "apk");
			} else {
				map.put("img", "qita");
			}

			list.add(map);
		}
	  } else {
		 // Nothing shown here sets allno back to hidden.
		 allno.setVisibility(View.VISIBLE);
	  }


		return list;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// r starts true, so BACK is consumed here whether it climbs a level or finishes.
		boolean r = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// BACK climbs one level until the current path ends with the starting folder; every
			// other key goes to super. Example: mDir "/mnt/usb/a" gives dirName "a", so mDir
			// becomes "/mnt/usb".
			whereDir = mDir;

			// endsWith rather than equals: with root "/mnt/usb", the path "/mnt/usb" finishes the
			// activity, while "/mnt/usb/a" climbs.
			if (whereDir.endsWith(mRootDir)) {
				this.finish();
			} else {
				// With a trailing slash, "/mnt/usb/" gives an empty dirName, and only the slash
				// is removed.
				dirName = whereDir.substring(whereDir.lastIndexOf("/") + 1);
				// Cuts off dirName plus the one slash before it.
				mDir = whereDir.substring(0, whereDir.length()
						- dirName.length() - 1);
				mData = getData();
				intdate();
			}

		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	/**
	 * Caches the three child views of one grid cell; it is stored as the cell's tag.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView info;
	}

	/**
	 * Reads the enclosing mData on every call, so counts and rows follow the current list. path,
	 * bm, info, pm and appInfo are overwritten on each getView.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private String path;
		private Bitmap bm = null;
		private PackageInfo info;
		private PackageManager pm;
		private ApplicationInfo appInfo;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int arg0) {
			return mData.get(arg0);
		}

		/**
		 * The position doubles as the row id.
		 */
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Reuses convertView and its ViewHolder when one is given, then sets the icon from the
		 * kind tag. Images and videos are decoded from disk each time a cell is bound.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.img);
				holder.title = (TextView) convertView
						.findViewById(R.id.title);
				holder.info = (TextView) convertView
						.findViewById(R.id.info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String kind = (String) mData.get(position).get("img");
			// A recycled cell drops its previous entry's thumbnail and icon before this entry's is set.
			holder.img.setImageDrawable(null);
			holder.img.setBackgroundResource(0);
			if (kind.endsWith("wenjian")) {
				holder.img.setBackgroundResource(R.drawable.file_icon);
			} else if (kind.endsWith("tupian")) {
				BitmapFactory.Options op = new BitmapFactory.Options();
				// The decoder rounds inSampleSize down to a power of two, so 10 acts as 8. A
				// 4000x3000 photo therefore decodes at 500x375.
				op.inSampleSize = 10;
				op.inJustDecodeBounds = false;
				path = (String) mData.get(position).get("info");
				bm = BitmapFactory.decodeFile(path, op);
				// A file that cannot be decoded as an image gets the generic picture icon.
				if (bm != null) {
					holder.img.setImageBitmap(bm);// 设置ImageView对象显示外存上的图像
				} else {
					holder.img.setBackgroundResource(R.drawable.pic_ico);
				}
			} else if (kind.endsWith("shipin")) {
				path = (String) mData.get(position).get("info");
				bm = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
				// Crops and scales to 100x100. OPTIONS_RECYCLE_INPUT recycles the larger frame,
				// so only the small bitmap is kept.
				bm = ThumbnailUtils.extractThumbnail(bm, 100, 100,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				// When no frame could be read, the generic video icon is used instead.
				if (bm != null) {
					holder.img.setImageBitmap(bm);// 设置ImageView对象显示外存上的图像
				} else {
					holder.img.setBackgroundResource(R.drawable.video_file);
				}
			} else if (kind.endsWith("txt")) {
				holder.img.setBackgroundResource(R.drawable.tex_ico);
			} else if (kind.endsWith("yinyue")) {
				holder.img.setBackgroundResource(R.drawable.music_ico);
			} else if (kind.endsWith("qita")) {
				holder.img.setBackgroundResource(R.drawable.other_ico);
			} else if (kind.endsWith("apk")) {
			 path = (String) mData.get(position).get("info");
			 pm = getPackageManager();
			 // Parses the archive on disk; the result is null if the file is not a readable
			 // package.
			 info = pm.getPackageArchiveInfo(path,PackageManager.GET_ACTIVITIES);

			  if(info != null){
				 appInfo = info.applicationInfo;

				 // Pointing both source paths at the archive lets loadIcon read the icon from that
				 // file instead of from an installed package.
				 appInfo.sourceDir = path;
				 appInfo.publicSourceDir = path;
				 holder.img.setBackgroundDrawable(appInfo.loadIcon(pm));
			  }else{
				 holder.img.setBackgroundResource(R.drawable.app_ico);
			   }
			}

			// Text is set for every row, so recycled cells never keep an old name or path.
			holder.title.setText((String) mData.get(position).get("title"));
			holder.info.setText((String) mData.get(position).get("info"));

			return convertView;
		}
	}

}
