/*
 * Lists one page of files, up to 18 per page, taken from index page × 18 onward; setItem appends
 * further slices. Every item shows the same file_icon background and its file name. A check image
 * on each item has a background that follows the positions toggled in gouMapto. Newly reached
 * positions register a Gou, with the file name and absolute path, in the shared
 * Constants.modularMap list for this adapter's page, unlike the app, image and music adapters,
 * which use Constants.gouMap.
 */
package com.file.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

public class ModularAdapter extends BaseAdapter implements View.OnClickListener {
	private int page;
	private Context context;
	private List<File> homeApks;
	private List<File> apks;
	private PackageManager pm;
	private boolean isRefresh = false;
	private static String TAG = "ModularAdapter";
	/**
	 * Pages hold 18 entries here, so page 2 starts at index 36 and ends before 54.
	 */
	public static final int APP_PAGE_SIZE = 18;
	Bitmap bm = null;
	/**
	 * Records that position 0 has been registered, because binding 0 never raises positionJ.
	 */
	private boolean isFristPosition = false;
	/**
	 * Highest position above zero already registered; getView adds nothing for positions at or
	 * below it.
	 */
	private int positionJ = -1;
	private List<Object> paramsList;
	private List<Bitmap> listBitmap;
	/**
	 * Marked positions; setPosition toggles an entry and clearPosition drops all of them.
	 */
	private HashMap<Integer, Integer> gouMapto = null;
	private boolean showCheckMarks = false;

	public ModularAdapter(List<File> homeApks, Context context, int page,
			boolean ifRefresh) {
		this.page = page;
		this.context = context;
		this.homeApks = homeApks;
		this.pm = context.getPackageManager();
		this.isRefresh = ifRefresh;
		apks = new ArrayList<File>();
		listBitmap = new ArrayList<Bitmap>();
		gouMapto = new HashMap<Integer, Integer>();
		// With 40 files, page 2 copies indices 36 to 39, so only four rows appear.
		int i = page * APP_PAGE_SIZE;
		int iEnd = i + APP_PAGE_SIZE;
		while ((i < homeApks.size()) && (i < iEnd)) {
			apks.add(homeApks.get(i));
			i++;
		}
	}

	public List<Bitmap> getListBitmap() {
		return listBitmap;
	}

	public void setListBitmap(List<Bitmap> listBitmap) {
		this.listBitmap = listBitmap;
	}

	/**
	 * Adds the given page's slice after the existing rows and records whether check images are
	 * forced visible in getView.
	 */
	public void setItem(int position, boolean checkable) {
		showCheckMarks = checkable;
		int i = position * APP_PAGE_SIZE;
		int iEnd = i + APP_PAGE_SIZE;
		while ((i < homeApks.size()) && (i < iEnd)) {
			apks.add(homeApks.get(i));
			i++;
		}
	}

	/**
	 * Calling twice with the same position leaves it unmarked again.
	 */
	public void setPosition(int position) {
		if (gouMapto.get(position) == null) {
			gouMapto.put(position, position);
		} else {
			gouMapto.remove(position);
		}
	}

	public void clearPosition() {
		gouMapto.clear();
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

	/**
	 * The Holder is element 0 of the tag list, which also holds apks and page; a recycled view
	 * reads back only the Holder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			paramsList = new ArrayList<Object>();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.m_view_item, null);
			holder.appIcon = (ImageView) convertView
					.findViewById(R.id.mImagItem);
			holder.appName = (TextView) convertView.findViewById(R.id.mTextItem);
			paramsList.add(holder);
			paramsList.add(apks);
			paramsList.add(page);
			convertView.setTag(paramsList);
		} else {
			paramsList = (List) convertView.getTag();
			holder = (Holder) paramsList.get(0);
		}
		ImageView gouIv = (ImageView) convertView.findViewById(R.id.mgou);
		// With check marks off, visibility is left as the layout or the recycled view had it.
		if (showCheckMarks == true) {
			gouIv.setVisibility(View.VISIBLE);
			gouIv.setBackgroundResource(R.drawable.gou);
		}
		// Every row gets the same generic icon, so no per-file image is decoded here.
		holder.appIcon.setBackgroundResource(R.drawable.file_icon);
		holder.appName.setText(apks.get(position).getName());			
		// Applied after the check-mark branch, so the marked state sets the final background.
		if (gouMapto.get(position) == null) {
			gouIv.setBackgroundResource(R.drawable.gou);
		} else {
			gouIv.setBackgroundResource(R.drawable.gou_se);
		}
		
		// Binding 0, 1, 2 adds three entries and leaves positionJ at 2; scrolling back to 1 adds
		// nothing.
		if (position > positionJ) {
			Gou gou = new Gou();
			gou.displayName = apks.get(position).getName();
			gou.gou = gouIv;
			gou.tagGou = false;
			gou.path = apks.get(position).getAbsolutePath();
			// Entries go to Constants.modularMap; if it has no key equal to page, nothing is
			// registered.
			Set<Integer> set = Constants.modularMap.keySet();
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				Integer s = (Integer) iter.next();
				// The Integer key is unboxed, so this is a value comparison with page.
				if (s == page) {
					List<Gou> list = Constants.modularMap.get(s);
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
