/*
 * TabLayout that draws vertical divider lines over its tabs after the normal drawing, using one
 * Paint coloured from a resource.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.bratarel.life.R;

public class DividerTabLayout extends TabLayout {

  private Paint dividerPaint = new Paint();

  public DividerTabLayout(Context context) {
    super(context);
    initPaint(context);
  }

  public DividerTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint(context);
  }

  public DividerTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint(context);
  }

  private void initPaint(Context context) {
    dividerPaint.setColor(ContextCompat.getColor(context, R.color.common_stroke_color));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int tabCount = getTabCount();
    // Nothing is drawn when there is only one tab.
    if(tabCount > 1) {
      // Height and width are divided as ints before conversion, and lines cover the middle half of
      // the height. For example, height 101 gives lines from y 25 to 75, and width 300 with 3 tabs
      // gives lines at x 100, 200 and 300.
      float startY = (float) (getHeight() / 4);
      float endY = startY * 3;
      float unit = (float) (getWidth() / getTabCount());
      for(int i=1; i<=tabCount; i++) {
        canvas.drawLine(unit * i, startY, unit * i, endY, dividerPaint);
      }
    }
  }
}
