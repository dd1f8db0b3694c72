/*
 * Supplies the ten cells of a grid, each with a background colour, a number label and an overlay
 * image shown only on the selected cell. A flag chosen at construction picks the palette and
 * numbering: black colours and labels 1 to 10, or white colours and labels 11 to 20. Calling
 * setNotifyDataChange records the selected cell and redraws the grid.
 */
package com.obbemex.test.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

@SuppressLint("ResourceAsColor")
public class ImageAdapter extends BaseAdapter {

	/**
	 * getView indexes both colour arrays by position, so this count must not exceed their length
	 * of ten.
	 */
	private int size = 10;

	private Context context;

	/**
	 * A value of -1 matches no position, so no overlay shows until setNotifyDataChange is called.
	 */
	private int selectedPosition = -1;

	private int[] colorsBlack = { R.color.black1, R.color.black2,
			R.color.black3, R.color.black4, R.color.black5, R.color.black6,
			R.color.black7, R.color.black8, R.color.black9, R.color.black10};
	private int[] colorsWhite = { R.color.white1, R.color.white2, R.color.white3,
			R.color.white4, R.color.white5, R.color.white6, R.color.white7,
			R.color.white8, R.color.white9, R.color.white10};
	private int width, height;

	private boolean secondRound = false;

	public ImageAdapter(Context c, boolean secondRound, int width, int height) {

		context = c;
		this.secondRound = secondRound;
		this.width = width;
		this.height = height;
	}

	public boolean isSecondRound() {

		return this.secondRound;
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The selection is stored before the redraw so that each cell rebuilt by getView sees the new
	 * value.
	 */
	public void setNotifyDataChange(int position) {
		this.selectedPosition = position;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new cell view is inflated only when there is none to reuse; a reused view keeps its
		// holder in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item, null);
			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.img);
			viewHolder.mImageView2 = (ImageView) convertView
					.findViewById(R.id.img2);
			viewHolder.mTextView = (TextView) convertView
					.findViewById(R.id.text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		StringBuilder sb = new StringBuilder();
		if (secondRound) {
			viewHolder.mImageView.setBackgroundResource(colorsWhite[position]);
			viewHolder.mTextView.setTextColor(viewHolder.mTextView.getResources().getColor(R.color.white));
			// Second-round labels are offset by eleven, so position 0 shows "11" and position 9
			// shows "20".
			sb.append(position + 11);
		} else {
			viewHolder.mImageView.setBackgroundResource(colorsBlack[position]);
			viewHolder.mTextView.setTextColor(viewHolder.mTextView.getResources().getColor(R.color.black));
			sb.append(position + 1);
		}
		viewHolder.mTextView.setText(sb.toString());
		// Size is applied on every call, so reused views also get the width and height given at
		// construction.
		AbsListView.LayoutParams lay = new AbsListView.LayoutParams(width, height);
		convertView.setLayoutParams(lay);
		// Both branches are needed because a reused view may still show the overlay from the
		// position it held before.
		if (selectedPosition == position) {
			viewHolder.mImageView2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mImageView2.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView mImageView = null;
		public ImageView mImageView2 = null;
		private TextView mTextView = null;
	}

}
