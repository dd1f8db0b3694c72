/*
 * Draws one dot ImageView per page of a ScrollLayout, highlighting the current page, and redraws
 * whenever the layout reports a page change. bindLayout stores the total, draws once, then
 * registers itself as the layout's PageListener.
 */
package com.obbemex.phoneassistant.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.file.view.ScrollLayout;
import com.obbemex.phoneassistant.R;

public class PageControlView extends LinearLayout implements PageListener {
  private Context context;
  private int pageTotal;

  public PageControlView(Context context) {
    super(context);
    this.context = context;
  }

  public PageControlView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  /**
   * curPage arrives 0-based and becomes 1-based. Pages fall into blocks of 100 and an exact
   * multiple stays in the lower block: page 100 gives startX 0, page 150 gives startX 100. Dots
   * run from page startX + 1 to pageTotal; a focused dot is added in front from page 100 on, and
   * an unfocused one at the end when pageTotal reaches startX + 100.
   */
  private void updateDots(int curPage) {
    this.removeAllViews();
    curPage = curPage + 1;

    if (pageTotal > 0) {
      int group = curPage / 100;
      if (curPage % 100 == 0)
        group = group - 1;

      int startX = group * 100;
      if (startX < 0)
        startX = 0;

      if (curPage >= 100) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.page_indicator_focused_add);
        addView(imageView);
      }

      for (int i = 0; i < pageTotal; i++) {
        if (startX + i + 1 > pageTotal)
          break;

        if (pageTotal <= 0)
          break;

        ImageView imageView = new ImageView(context);
        if (startX + i + 1 == curPage)
          imageView.setImageResource(R.drawable.page_indicator_focused_add);
        else
          imageView.setImageResource(R.drawable.page_indicator_unfocused_add);
        addView(imageView);
      }

      if (pageTotal >= startX + 100) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.page_indicator_unfocused_add);
        addView(imageView);
      }
    }
  }

  @Override
  public final void onPageSelected(int curPage) {
    updateDots(curPage);
  }

  public final void bindLayout(ScrollLayout layout, int total) {
    // Set before drawing, because updateDots reads pageTotal.
    this.pageTotal = total;
    System.out.println("当前屏幕="+layout.getCurrentScreenIndex());
    updateDots(layout.getCurrentScreenIndex());
    layout.setPageListener(this);
  }
}
