/*
 * A tile view that inflates the allapp_custombt layout into itself and hands out its icon, label
 * and background container so callers can fill and restyle it. Each constructor ends in one of two
 * identical inflate-and-lookup bodies, so all three views are set by the time construction
 * returns.
 */
package com.obbemex.phoneassistant.appuninstall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

public class AllAppMcontroll extends LinearLayout{
	private   ImageView iv ;
	private TextView tv;
	private RelativeLayout layout1;
	
	public AllAppMcontroll(Context context) {
		// Passes null attributes on to the two-argument constructor, which does the inflating.
		this(context,null);
	}
	public AllAppMcontroll(Context context, int defStyle) {
		this(context,null,defStyle);
	}

	public AllAppMcontroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		// With attachToRoot true the inflated views become children of this layout, which is why
		// the findViewById calls below search this view and find them.
		mInflater.inflate(R.layout.allapp_custombt, this, true);
		iv = (ImageView) findViewById(R.id.iv);//allapp_custombt
		tv=(TextView)findViewById(R.id.tv);
		layout1 = (RelativeLayout) findViewById(R.id.mlayout);
		
	}
	public AllAppMcontroll(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is not handed to super, so this builds the same tile as the two-argument form.
		super(context, attrs);
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.allapp_custombt, this, true);
		iv = (ImageView) findViewById(R.id.iv);//allapp_custombt
		tv=(TextView)findViewById(R.id.tv);
		layout1 = (RelativeLayout) findViewById(R.id.mlayout);
		
	}
	public ImageView getImageview(){
		return iv;
	}
	public TextView getTextview(){
		return tv;
	}
	/**
	 * The activity swaps this container's background to show whether the tile has focus.
	 */
	public RelativeLayout getlayout1(){
		return layout1;
	}

}
