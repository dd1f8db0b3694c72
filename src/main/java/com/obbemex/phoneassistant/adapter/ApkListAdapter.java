/*
 * Adapter for one 10-file page of a media list: getView inflates or reuses a cell, draws an icon
 * chosen by file extension, finds or registers the file's Gou in this page's list in
 * Constants.gouMap, and stores [File, Gou, absolute index] as the cell tag that MediaSelection
 * reads. Constants.gouMap must already hold a list for this page before the first getView.
 */
package com.obbemex.phoneassistant.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.obbemex.phoneassistant.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 旧版媒体管理的一页（10 个）文件：图片缩略图、视频缩略图、音乐图标或安装包图标，下面是文件名。
 * 每个格子的 tag 是 [File, Gou, Integer 在整个列表中的位置]；每个文件在 Constants.gouMap 的本页列表里登记一个 Gou。
 */
public class ApkListAdapter extends BaseAdapter {
	public static final int PAGE_SIZE = 10;
	private List<File> files;
	private Context context;
	private int page;
	/**
	 * Whether the marks of newly registered files start VISIBLE rather than INVISIBLE.
	 */
	private boolean showMarks;

	public ApkListAdapter(List<File> files, Context context, int page, boolean showMarks) {
		this.files = files;
		this.context = context;
		this.page = page;
		this.showMarks = showMarks;
	}

	@Override
	public int getCount() {
		// Remaining files capped at 10: with 23 files, page 0 shows 10 and page 2 shows 3.
		return Math.min(PAGE_SIZE, files.size() - page * PAGE_SIZE);
	}

	@Override
	public Object getItem(int position) {
		// Position is relative to the page: position 4 on page 1 is file 14.
		return files.get(page * PAGE_SIZE + position);
	}

	@Override
	public long getItemId(int position) {
		return page * PAGE_SIZE + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused when one is passed in, so every view below is set again on
		// each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.media_grid_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.media_icon);
		TextView name = (TextView) convertView.findViewById(R.id.media_name);
		ImageView mark = (ImageView) convertView.findViewById(R.id.media_mark);
		File file = (File) getItem(position);
		name.setText(file.getName());
		setIcon(icon, file);

		// Lookup is by absolute path; the loop does not stop early, so if a path is listed twice
		// the last match wins.
		List<Gou> pageGous = Constants.gouMap.get(page);
		Gou gou = null;
		for (int i = 0; i < pageGous.size(); i++) {
			if (pageGous.get(i).path.equals(file.getAbsolutePath())) {
				gou = pageGous.get(i);
			}
		}
		if (gou == null) {
			gou = new Gou();
			gou.displayName = file.getName();
			gou.path = file.getAbsolutePath();
			gou.tagGou = false;
			// New files start unchecked, and showMarks decides whether their mark is shown.
			mark.setVisibility(showMarks ? View.VISIBLE : View.INVISIBLE);
			gou.gou = mark;
			// Registered in this page's list so hasChecked, deleteChecked and leave reach it.
			pageGous.add(gou);
		} else if (gou.gou != mark) {
			// 格子被重新生成时沿用原来的勾选外观
			mark.setVisibility(gou.gou.getVisibility());
			mark.setBackground(gou.gou.getBackground());
		}

		List<Object> tag = new ArrayList<Object>();
		tag.add(file);
		tag.add(gou);
		// Absolute index in the full list, page * 10 + position: 13 for position 3 on page 1.
		tag.add(page * PAGE_SIZE + position);
		convertView.setTag(tag);
		return convertView;
	}

	private void setIcon(ImageView icon, File file) {
		// Lower-cased so the extension checks ignore case.
		String path = file.getPath().toLowerCase();
		Bitmap bitmap = null;
		// Drawable used whenever no icon or bitmap could be produced.
		int fallback;
		if (path.endsWith(".apk")) {
			fallback = R.drawable.media_apk;
			PackageManager pm = context.getPackageManager();
			// Reads the package from the APK file itself; null means the archive could not be
			// parsed, which leaves the fallback.
			PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
			if (info != null) {
				ApplicationInfo appInfo = info.applicationInfo;
				// Pointing both source paths at the archive lets loadIcon read the icon from that
				// file rather than from an installed package.
				appInfo.sourceDir = file.getPath();
				appInfo.publicSourceDir = file.getPath();
				icon.setImageDrawable(appInfo.loadIcon(pm));
				return;
			}
		} else if (path.endsWith(".mp3") || path.endsWith(".wma") || path.endsWith(".wav")) {
			fallback = R.drawable.media_music;
		} else if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg")
				|| path.endsWith(".gif") || path.endsWith(".bmp")) {
			fallback = R.drawable.media_image;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			// Scales the longer side toward 200 pixels: 1600x1200 gives 8 and decodes about
			// 200x150, while anything under 400 pixels on its longer side gets 1, full size.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		} else {
			fallback = R.drawable.media_video;
			// MINI_KIND asks for the smaller thumbnail; a null result leaves the fallback
			// drawable.
			bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(),
					MediaStore.Images.Thumbnails.MINI_KIND);
		}
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		} else {
			icon.setImageResource(fallback);
		}
	}
}
