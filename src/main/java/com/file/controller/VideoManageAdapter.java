/*
 * Shows a page of video files as grid items, each with a generated thumbnail, file name and check
 * mark. The constructor copies one 15-item slice of homeApks into apks, and setItem appends
 * further slices. setPosition toggles a position in gouMapto, and getView picks the check image
 * from it. getView also adds a Gou record for each newly shown position to the list stored under
 * this page in Constants.gouMap; positionJ and isFristPosition keep scrolling from adding the same
 * row twice.
 */
package com.file.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.entity.Gou;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VideoManageAdapter extends BaseAdapter implements View.OnClickListener{
	Bitmap bm = null;
	private List<File> homeApks;
	private Context context;
	private PackageManager pm;
	private List<Object> paramsList;
	private List<File> apks;
	private boolean isRefresh = false;
	/**
	 * Page n covers indices n*15 to n*15+14; for example, page 2 covers 30 through 44.
	 */
	public static final int APP_PAGE_SIZE = 15;
	Bitmap thumbnail = null;
	private boolean isFristPosition = false;
	private int page;
	private List<Bitmap> listBitmap;
	/**
	 * Selected positions, each stored as both key and value.
	 */
	private HashMap<Integer, Integer> gouMapto = null;
	/**
	 * Highest position above 0 already added to Constants.gouMap, or -1 before any.
	 */
	private int positionJ = -1;

	public VideoManageAdapter(List<File> homeApks, Context context, int page, boolean isRefresh) {
		this.page = page;
		this.context = context;
		this.homeApks = homeApks;
		this.pm = context.getPackageManager();
		this.isRefresh = isRefresh;
		apks = new ArrayList<File>();
		listBitmap = new ArrayList<Bitmap>();
		gouMapto = new HashMap<Integer, Integer>();
		positionJ = -1;
		// The slice is clipped to the list end; for example, 20 files on page 1 give indices 15 to
		// 19, which is 5 items.
		for (int i = page * APP_PAGE_SIZE, iEnd = i + APP_PAGE_SIZE; 
    			i < homeApks.size() && i < iEnd; i++) {
			apks.add(homeApks.get(i));
		}
	}
    /**
     *  获取图片的list
     * @return
     */
	public List<Bitmap> getListBitmap() {
		return listBitmap;
	}
    /**
     * 设置图片的list
     * @param listBitmap
     */
	public void setListBitmap(List<Bitmap> listBitmap) {
		this.listBitmap = listBitmap;
	}
        /**
         * 设置item
         * @param position
         */
	public void setItem(int position) {
		// Appends without clearing, so each call grows the list by up to one more page.
		for (int i = position * APP_PAGE_SIZE, iEnd = i + APP_PAGE_SIZE; 
    			i < homeApks.size() && i < iEnd; i++) {
			apks.add(homeApks.get(i));
		}
	}
	/**
	 * 记住选项
	 */
	public void setPosition(int position) {
		// The first call selects a position and the next call deselects it.
		if(gouMapto.get(position) == null) {
			gouMapto.put(position, position);
		}else {
			gouMapto.remove(position);
		}
	}
	/**
	 * 清除数据
	 */
	public void clearPosition() {
		gouMapto.clear();
	}
	
	@Override
	public int getCount() {
		return apks.size();
	}

	@Override
	public Object getItem(int position) {
		return apks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder; 

		// The view tag holds a list of holder, apks and page; reused views read the holder from
		// index 0.
		paramsList = new ArrayList<Object>();
		if (convertView == null) {
			holder = new Holder();

			convertView = LayoutInflater.from(context).inflate(R.layout.video_view_item, null);
			holder.appIcon = (ImageView) convertView.findViewById(R.id.ivOfGVItem);
			holder.appName = (TextView) convertView.findViewById(R.id.tvOfGVItem);
			paramsList.add(holder);
			paramsList.add(apks);
			paramsList.add(page);
			convertView.setTag(paramsList);
		} else {
			paramsList = (List<Object>) convertView.getTag();
			holder = (Holder) paramsList.get(0);
		}
		ImageView gouIv = (ImageView) convertView.findViewById(R.id.gou);
		
		if(gouMapto.get(position)==null) {
			gouIv.setBackgroundResource(R.drawable.gou);
		} else {
			gouIv.setBackgroundResource(R.drawable.gou_se);
		}
		
		// Built synchronously on every getView call: a MINI_KIND frame is cropped to 100x100, and
		// the intermediate bitmap is recycled. When no thumbnail results, a placeholder drawable
		// is shown.
		thumbnail = ThumbnailUtils.createVideoThumbnail(apks.get(position).getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
		thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, 100, 100,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		if (thumbnail != null) {
			holder.appIcon.setImageBitmap(thumbnail);
		}else {
			holder.appIcon.setImageDrawable(null);
			holder.appIcon.setBackgroundResource(R.drawable.video_file);
		}


		holder.appName.setText(apks.get(position).getName());
		// Only positions beyond positionJ are added, so scrolling back adds nothing. Position 0 is
		// added once through isFristPosition and does not advance positionJ. Nothing is added if
		// Constants.gouMap has no list for this page.
		if(position > positionJ) {
			Gou gou = new Gou();
			gou.displayName = apks.get(position).getName();
			// Keeps the row's check ImageView, which the list may later recycle for another
			// position.
			gou.gou = gouIv;
			gou.tagGou = false;
			gou.path = apks.get(position).getAbsolutePath();
			Set<Integer> keySet=com.obbemex.phoneassistant.activity.Constants.gouMap.keySet();
			for (Integer key : keySet) {
				if(key==page) {
					List<Gou> list = com.obbemex.phoneassistant.activity.Constants.gouMap.get(key);
					if(position > 0) {
						list.add(gou);
						positionJ = position;
					} else {
						if(!isFristPosition) {
							list.add(gou);
						}
						isFristPosition = true;
					}
				}
			}
		}
		return convertView;
	}
	

	@Override
	public void onClick(View v) {
		
	}
	
	class Holder {
		ImageView appIcon;
		TextView appName;
	}
}
