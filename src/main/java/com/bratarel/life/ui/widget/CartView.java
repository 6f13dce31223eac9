/*
 * Count badge: stores a count in the view and shows it in a label that is hidden when the count is
 * not positive.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratarel.life.R;

public class CartView extends FrameLayout {

  private TextView countView;
  private int count;

  public CartView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public CartView(Context context) {
    super(context);
    initView(context);
  }

  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.widget_cart_view, this);
    countView = (TextView) this.findViewById(R.id.count);
  }

  public int getCount() {
    return count;
  }

  public void setCountInteger(int count) {
    this.count = count;
    // INVISIBLE rather than GONE keeps the label's space, so the surrounding layout does not shift
    // when the count reaches 0.
    countView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    countView.setText(String.valueOf(count));
  }

  public void increaseBy(int num) {
    // num may be negative. For example, count 2 and increaseBy(3) shows 5.
    count += num;
    setCountInteger(count);
  }
}
