/*
 * Shows one page of image files in a grid, taking up to APP_PAGE_SIZE files from the full list
 * starting at page × APP_PAGE_SIZE; setItem appends further slices. getView decodes a subsampled
 * thumbnail for each position into listBitmap, keeping the list aligned with positions. It then
 * sets the file name and a check image whose background follows the positions toggled in gouMapto.
 * Newly reached positions register a Gou, carrying the file name and absolute path, in the shared
 * Constants.gouMap list for this page, at most once per position.
 */
package com.file.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ImageManageAdapter  extends BaseAdapter implements View.OnClickListener{
	private int page;
	private Context context;
	private List<File> homeApks;
	private List<File> apks;
	private PackageManager pm;
	private boolean isRefresh = false;
	private static String TAG = "InstalledGridAdapter";
	public static final int APP_PAGE_SIZE = 15;
	Bitmap bm = null;
	private boolean isFristPosition = false;
	/**
	 * Positions marked through setPosition; only presence of the key matters.
	 */
	private HashMap<Integer, Integer> gouMapto = null;
	
	/**
	 * Highest position above zero already registered in Constants.gouMap; getView registers
	 * nothing at or below it.
	 */
	private int positionJ = -1;
	private List<Object> paramsList;
	/**
	 * Decoded thumbnails, where entry i belongs to position i of apks; entries are only ever
	 * appended.
	 */
	private List<Bitmap> listBitmap;
	public ImageManageAdapter(List<File> homeApks, Context context, int page,boolean ifRefresh) {
		this.page = page;
		this.context = context;
		this.homeApks = homeApks;
		this.pm = context.getPackageManager();
		this.isRefresh = ifRefresh;
		this.positionJ = -1;				
		apks = new ArrayList<File>();
		listBitmap = new ArrayList<Bitmap>();
		gouMapto = new HashMap<Integer, Integer>();
		
		// With 20 files, page 1 copies indices 15 to 19, so the page holds five items.
		int i = page * APP_PAGE_SIZE;
		int iEnd = i + APP_PAGE_SIZE;
		while ((i < homeApks.size()) && (i < iEnd)) {			
			apks.add(homeApks.get(i));
			i++;
		}
	}
	
	/**
	 * A second call for the same position undoes the first; getView draws gou_se only for
	 * positions currently present.
	 */
	public void setPosition(int position){
		if(gouMapto.get(position)==null){
			gouMapto.put(position, position);
		}
		else{
			gouMapto.remove(position);
		}
	}
	public void clearPosition(){
		gouMapto.clear();
	}
	/**
	 * Appends the requested page's slice after the current rows instead of replacing them, so
	 * getCount grows by up to 15.
	 */
	public void setItem(int position) {
		int i = position * APP_PAGE_SIZE;
		int iEnd = i + APP_PAGE_SIZE;
		while ((i < homeApks.size()) && (i < iEnd)) {
			apks.add(homeApks.get(i));
			i++;
		}
	}

	@Override
	public int getCount() {
		return apks.size();
	}

	@Override
	public Object getItem(int arg0) {
		return apks.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	class Holder {
		ImageView appIcon;
		TextView appName;
	}

	public synchronized void clean() {
		if (listBitmap != null && listBitmap.size() > 0) {
			for (int i = 0; i < listBitmap.size(); i++) {
				Bitmap bit = listBitmap.get(i);
				if (bit != null && bit.isRecycled() == false) {
				}
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new list is made on each call, but for a recycled view it is replaced by the tagged
		// one, so only newly inflated views get a fresh tag.
		paramsList = new ArrayList<Object>();
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.img_view_item, null);
			holder.appIcon = (ImageView) convertView.findViewById(R.id.ivOfGVItem);
			holder.appName = (TextView) convertView.findViewById(R.id.tvOfGVItem);
			paramsList.add(holder);
			paramsList.add(apks);
			paramsList.add(page);
			convertView.setTag(paramsList);
		}
		else{
			paramsList = (List) convertView.getTag();
			holder = (Holder) paramsList.get(0);
		}
		ImageView gouIv = (ImageView) convertView.findViewById(R.id.gou);
		if(gouMapto.get(position)==null){
			gouIv.setBackgroundResource(R.drawable.gou);
		}
		else
		{
			gouIv.setBackgroundResource(R.drawable.gou_se);
		}
		// Thumbnails are decoded for every position not yet in the list, in order up to this one,
		// so each entry's index is its position even when a later position is requested first.
		while(listBitmap.size()<position+1){
			
			// Options are rebuilt per file: inSampleSize 10 asks the decoder to subsample, so a
			// thumbnail uses a fraction of the full image's memory, and inJustDecodeBounds false
			// makes it decode pixels, not just dimensions.
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inSampleSize = 10;
			op.inJustDecodeBounds = false;
			
			// listBitmap.size() is the next undecoded position; decodeFile returns null for a file
			// it cannot decode, and that null is still added so later indices stay aligned.
			bm = BitmapFactory.decodeFile(apks.get(listBitmap.size()).getPath(), op); 
			listBitmap.add(bm);
		}
		// With an empty list and position 4 requested first, the loop decodes positions 0 to 4,
		// and entry 4 is shown here.
		holder.appIcon.setImageBitmap(listBitmap.get(position));

		holder.appName.setText(apks.get(position).getName());
		
		// Position 0 passes here while positionJ is -1, so the isFristPosition flag below keeps it
		// from being registered twice.
		if (position > positionJ) {
			Gou gou = new Gou();
			gou.displayName = apks.get(position).getName();
			gou.gou = gouIv;
			gou.tagGou = false;
			gou.path = apks.get(position).getAbsolutePath();
			Set<Integer> set = Constants.gouMap.keySet();
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				Integer s = (Integer) iter.next();
				// The Integer key is unboxed, so this compares its value with page.
				if (s == page) {
					List<Gou> list = Constants.gouMap.get(s);
					if (position > 0) {
						list.add(gou);
						positionJ = position;
					}else {
						if (isFristPosition == true) {

						}else {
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
}
