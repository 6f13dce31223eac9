/*
 * Tab label built in code that inflates its layout into itself and shows the title followed by a
 * count in parentheses.
 */
package com.bratarel.life.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.loginlib.util.ViewUtil;

@SuppressLint("ViewConstructor")
public class CouponTabView extends LinearLayout {
  private TextView textView;
  private String title;

  public CouponTabView(Context context, String title, int count) {
    super(context);
    this.title = title;
    // initView must come first, because updateCount writes to the text view that initView finds.
    initView(context);
    updateCount(count);
  }

  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.widget_order_list_tab, this);
    textView = (TextView) ViewUtil.findViewById(this, R.id.tab_text);
  }

  public void updateCount(int count) {
    // Title "Used" with count 3 shows "Used(3)".
    textView.setText(title + "(" + count + ")");
  }
}
