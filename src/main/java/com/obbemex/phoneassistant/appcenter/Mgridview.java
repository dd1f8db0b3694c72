/*
 * Lays its children out as a grid of six tiles per row. onMeasure sizes every child to exactly a
 * sixth of the offered width and a third of the offered height. onLayout then places the children
 * once, stepping across columns and down rows by those measured sizes.
 */
package com.obbemex.phoneassistant.appcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class Mgridview extends ViewGroup {
    private boolean laidOut = false;

    public Mgridview(Context context) {
        super(context);

    }

    public Mgridview(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // These start values only matter when the first child is GONE; otherwise child 0 resets
        // them to x 140 and y -10.
        int left = 200, top = 10;
        // Laid out once: a focused tile is brought to front, which reorders the children, and a
        // later pass by child index would move the tiles.
        if (!laidOut) {
            int mchildcount = getChildCount();
            for (int i = 0; i < mchildcount; i++) {
                View mview = getChildAt(i);
                // Every child, visible or GONE, is made focusable on this single layout pass.
                mview.setFocusable(true);
                mview.setFocusableInTouchMode(true);
                if (mview.getVisibility() != View.GONE) {
                    int mchildheight = mview.getMeasuredHeight();
                    int mchildwidth = mview.getMeasuredWidth();
                    // six children per row
                    if ((i + 1) % 6 == 1) {
                        left = 140;
                    } else {
                        left += mchildwidth;
                    }
                    // The row follows the child index, while x advances only over visible
                    // children, so a GONE child pulls its row-mates one tile left. With 320x360
                    // tiles, child 6 lands at x 140, y 360-10=350, and child 7 at x 460 on the
                    // same row.
                    int row = i / 6;
                    if (i % 6 == 0) {
                        top = (mchildheight) * row - 10;
                    }
                    mview.layout(left, top, mchildwidth + left, mchildheight + top);
                }
            }
            this.laidOut = true;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mchildcount = getChildCount();
        for (int i = 0; i < mchildcount; i++) {
            View mview = getChildAt(i);
            // Children get EXACTLY these sizes whatever their own layout params say; a 1920x1080
            // spec gives 320x360 tiles.
            mview.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 6, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) / 3, MeasureSpec.EXACTLY));
        }
    }
}
