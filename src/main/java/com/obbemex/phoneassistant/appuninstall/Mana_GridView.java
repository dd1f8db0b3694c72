/*
 * Arranges child views in a grid four columns wide, each child sized exactly to a quarter of the
 * offered width and a third of the offered height. onMeasure sizes the children on every pass, but
 * onLayout places them only on its first pass, row by row, and makes each child focusable as it
 * goes.
 */
package com.obbemex.phoneassistant.appuninstall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class Mana_GridView extends ViewGroup{
	private boolean laidOut;
	public Mana_GridView(Context context) {
		super(context);
		laidOut=false;
	}
	
	public Mana_GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		laidOut=false;
	}

	@Override
	protected void onLayout(boolean arg0, int l, int t, int r, int b) {
		
		// laidOut latches after the first pass, so later layouts keep children where they are,
		// and children added after that are not positioned.
		if(!laidOut){
			int left=20,top=10;
			
			int childcount=getChildCount();
			for(int i=0;i<childcount;i++){
				View mview=getChildAt(i);
				// Children added non-focusable by the activity become focusable here.
				mview.setFocusable(true);
				mview.setFocusableInTouchMode(true);
				if(mview.getVisibility()!=View.GONE){
					int childheight=mview.getMeasuredHeight();
					int childwidth=mview.getMeasuredWidth();
					
					// A row starts at every fourth child, where left goes back to 0; the others
					// move right by one child width, so child 5 sits at one width in.
					if((i+1)%4==1){
						left=0;
					}else{
						left+=childwidth;
					}
					int num=i/4;
					if(i%4==0){
						// top is set when a row starts; child 4 starts row 1 at childheight+10,
						// and children 5 to 7 share it.
						top=childheight*num+10;
					}
					
					mview.layout(left, top, childwidth+left, childheight+top);
				}
			}
			laidOut=true;
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int childcount=getChildCount();
		for(int i=0;i<childcount;i++){
			
			View mview=getChildAt(i);
			// For a 1280 by 720 offer every child is measured to exactly 320 by 240.
			mview.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec)/4, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec)/3, MeasureSpec.EXACTLY));
		}
		
		
	}

}
