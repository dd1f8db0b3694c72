/*
 * Custom title bar view that inflates the titlebar layout into itself and lets each page set the
 * title image.
 */
package com.obbemex.phoneassistant.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbemex.phoneassistant.R;

/**
 * 标题栏，显示各页面的标题图片
 */
public class TitleBar extends RelativeLayout {
	private ImageView titlebarImage;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true adds the layout's views as children of this RelativeLayout, so the
		// findViewById below can find titlebarImage.
		LayoutInflater.from(context).inflate(R.layout.titlebar, this, true);
		titlebarImage = (ImageView) findViewById(R.id.titlebarImage);
	}

	public void setTitlebarImage(int resId) {
		titlebarImage.setImageResource(resId);
	}
}
