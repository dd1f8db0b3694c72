/*
 * Feeds a grid with one page of AppInfoData entries. The constructor copies up to APP_PAGE_SIZE
 * items, starting at page × APP_PAGE_SIZE, into the list the grid reads, and setItem appends
 * further slices to that list. getView binds the icon, the name, an install marker and a check
 * image. The check image's background follows the positions toggled in gouMapto through
 * setPosition and clearPosition. Each newly reached position also registers a Gou in the shared
 * Constants.gouMap list for this page, and every icon bitmap it binds is collected in listBitmap.
 */
package com.file.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.entity.AppInfoData;
import com.file.entity.Gou;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ApkGridAdapter extends BaseAdapter {
	/**
	 * Full source list; only the constructor and setItem read it, so the grid sees its items only
	 * after they have been sliced into apks.
	 */
	private List<AppInfoData> homeApks;
	/**
	 * getCount, getItem and getView all index into this list, not into homeApks.
	 */
	private List<AppInfoData> apks;
	/**
	 * Set once position 0 has been handled; position 0 never raises positionJ, so without this
	 * flag it would be registered again on each bind while positionJ is still -1.
	 */
	private boolean isFristPosition = false;
	/**
	 * Highest position above zero already registered in Constants.gouMap; getView registers
	 * nothing for positions at or below it.
	 */
	private int positionJ = -1;

	private boolean showCheckMarks = false;
	public static final int APP_PAGE_SIZE = 15;
	/**
	 * Positions toggled on by setPosition; key and value are the same number, so only presence
	 * matters.
	 */
	private HashMap<Integer, Integer> gouMapto = null;
	private Context context;
	private List<Object> paramsList;
	private int page;
	private List<Bitmap> listBitmap;

	public ApkGridAdapter(List<AppInfoData> homeApks, Context context, int page,
			boolean isRefresh) {
		this.context = context;
		this.homeApks = homeApks;
		this.page = page;
		this.positionJ = -1;
		apks = new ArrayList<AppInfoData>();
		listBitmap = new ArrayList<Bitmap>();
		gouMapto = new HashMap<Integer, Integer>();
		// The slice runs from page × 15 up to but not including page × 15 + 15, clipped to the
		// list end: with 40 items, page 2 copies indices 30 to 39, and a page past the end copies
		// nothing.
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
	 * Appends the slice for the given page without clearing apks, so after a page-0 constructor
	 * call, setItem(1, …) raises getCount from 15 to 30; it also records whether check images are
	 * forced visible.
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
	 * The first call for a position marks it and a second call unmarks it; getView draws gou_se
	 * for marked positions and gou for the rest.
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

	public int getCount() {
		return apks.size();
	}

	public Object getItem(int arg0) {
		return apks.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	class Holder {
		ImageView appIcon;
		TextView appName;
		ImageView installFlag;
	}

	/**
	 * The Holder is element 0 of a tag list that also stores apks, the item's selection flag, its
	 * path and page, captured when the view is inflated; a recycled view reads back only element
	 * 0.
	 */
	@SuppressLint("ResourceAsColor") public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			paramsList = new ArrayList<Object>();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.apk_view_item, null);

			holder.appIcon = (ImageView) convertView.findViewById(R.id.appicon);
			holder.appName = (TextView) convertView.findViewById(R.id.appname);
			holder.installFlag = (ImageView) convertView
					.findViewById(R.id.instaltag);
			paramsList.add(holder);
			paramsList.add(apks);
			paramsList.add(apks.get(position).isSel());
			paramsList.add(apks.get(position).getApppath());
			paramsList.add(page);
			convertView.setTag(paramsList);
		} else {
			paramsList = (List) convertView.getTag();
			holder = (Holder) paramsList.get(0);
		}
		holder.installFlag = (ImageView) convertView
				.findViewById(R.id.instaltag);
		
		// The marker is shown for items not installed and removed from the layout for installed
		// ones.
		if (!apks.get(position).isInstal()) {
			holder.installFlag.setVisibility(View.VISIBLE);
		} else {
			holder.installFlag.setVisibility(View.GONE);
		}
		ImageView gouIv = (ImageView) convertView.findViewById(R.id.dou);
		// With check marks off, the image keeps whatever visibility the layout or the recycled
		// view already had.
		if (showCheckMarks == true) {
			gouIv.setVisibility(View.VISIBLE);
			gouIv.setBackgroundResource(R.drawable.gou);
		}
		Drawable drawable = apks.get(position).getAppicon();
		holder.appIcon.setImageDrawable(drawable);
		holder.appName.setText(apks.get(position).getAppname());
		apks.get(position).isSel();
		// getAppicon must return a BitmapDrawable or null, otherwise this cast throws
		// ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		if (bd != null) {
			Bitmap bm = bd.getBitmap();
			if (bm != null) {
				// A bitmap is appended on every bind, including repeated binds of the same
				// position, so listBitmap is not indexed by position.
				listBitmap.add(bm);
			}
		}
		// This runs after the check-mark branch, so the marked state decides the final background.
		if (gouMapto.get(position) == null) {
			gouIv.setBackgroundResource(R.drawable.gou);
		} else {
			gouIv.setBackgroundResource(R.drawable.gou_se);
		}
		
		// Binding 0, 1 and 2 in turn registers three Gou entries and leaves positionJ at 2; later
		// binds of 1 or 0 add nothing.
		if (position > positionJ) {
			Gou gou = new Gou();
			gou.displayName = apks.get(position).getAppname();
			gou.gou = gouIv;
			gou.tagGou = false;
			gou.path = apks.get(position).getApppath();
			// Only the list stored under this adapter's page receives the entry; if the map has no
			// such key, nothing is registered.
			Set<Integer> set = Constants.gouMap.keySet();
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				Integer s = (Integer) iter.next();
				// The Integer is unboxed against the int page, so values are compared, not
				// references.
				if (s == page) {
					List<Gou> list = Constants.gouMap.get(s);
					if (position > 0) {
						list.add(gou);
						positionJ = position;
					} else {
						if (isFristPosition == true) {

						} else {
							list.add(gou);
						}
						isFristPosition = true;
					}
				}
			}
		}
		return convertView;
	}
	
	
	
}
