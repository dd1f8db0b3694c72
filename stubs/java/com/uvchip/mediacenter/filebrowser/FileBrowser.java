// Stand-in for the uvchip media center's com.uvchip.mediacenter.filebrowser.FileBrowser: lists the files of a
// category found under a folder into a GridView (one name per cell; a click opens the file through the given
// browser) and shows the no-file view when there are none; openItem opens a file with ACTION_VIEW.
package com.uvchip.mediacenter.filebrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.uvchip.common.FileCategory;
import com.uvchip.common.FileItem;

public class FileBrowser {

	private static final int MAX_DEPTH = 8;

	protected final Context context;
	private final FileCategory category;

	protected FileBrowser(Context context, FileCategory category) {
		this.context = context;
		this.category = category;
	}

	public void openItem(FileItem item) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(item.getFileInfo().getPath())), category.getMimeType());
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("FileBrowser", "no viewer for " + item.getFileInfo().getPath());
		}
	}

	public void loadFiles(File root, FileCategory category, GridView gridView, ImageView noFileView,
			final FileBrowser browser) {
		final List<FileItem> items = new ArrayList<FileItem>();
		collect(root, category, items, 0);
		gridView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return items.size();
			}

			public Object getItem(int position) {
				return items.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView text = convertView instanceof TextView ? (TextView) convertView
						: new TextView(parent.getContext());
				text.setText(items.get(position).getFileInfo().getName());
				return text;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				browser.openItem(items.get(position));
			}
		});
		gridView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		if (noFileView != null)
			noFileView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private static void collect(File dir, FileCategory category, List<FileItem> items, int depth) {
		File[] files = dir.listFiles();
		if (files == null || depth > MAX_DEPTH)
			return;
		for (File f : files) {
			if (f.getName().startsWith("."))
				continue;
			if (f.isDirectory())
				collect(f, category, items, depth + 1);
			else if (category.matches(f.getName()))
				items.add(new FileItem(f));
		}
	}
}
