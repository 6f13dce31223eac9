/*
 * A tab made of an inflated layout with a title text and a count text. Both constructors end in
 * the String one, which inflates the layout before calling setText, so titleView exists when the
 * title is applied.
 */
package com.bratarel.life.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.loginlib.util.ViewUtil;

@SuppressLint("ViewConstructor")
public class TopTabView extends LinearLayout {

    private TextView titleView;
    private TextView countView;

    public TopTabView(Context context, @StringRes int resId) {
        this(context, context.getString(resId));
    }

    public TopTabView(Context context, String title) {
        super(context);
        initViews(context);
        setText(title);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated views as children, so the two lookups
        // below search inside this tab.
        LayoutInflater.from(context).inflate(R.layout.widget_order_list_tab, this);
        titleView = (TextView) ViewUtil.findViewById(this, R.id.tab_text);
        countView = (TextView) ViewUtil.findViewById(this, R.id.count);
    }

    public void setText(String title) {
        titleView.setText(title);
    }

    public void setCount(int count) {
        countView.setVisibility(View.GONE);
        countView.setText(String.valueOf(count));
    }

}
