/*
 * Builds a tab cell from an inflated layout that holds a label and a count badge. XML attributes
 * fill both at construction, and setCountViewVisible updates the badge later. Every constructor
 * goes through initView, which assigns both text views, so setCountViewVisible only works once
 * initView has run.
 */
package com.bratarel.life.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratarel.life.R;

public class OrderTabView extends FrameLayout {
    private TextView textView;
    private TextView countView;

    public OrderTabView(Context context) {
        super(context);
        initView(context, null);
    }

    public OrderTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public OrderTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With attachToRoot true the inflated children join this FrameLayout and the returned view
        // is this layout itself, so the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.order_tab_layout, this, true);
        textView = (TextView) view.findViewById(R.id.text_view);
        countView = (TextView) view.findViewById(R.id.count_view);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OrderTabView, 0, 0);
            String text = null;
            Drawable drawable = null;
            int count = 0;
            // The finally block still applies whatever was read before any failure. The drawable
            // is placed above the label, and a count left at 0 hides the badge.
            try {
                text = a.getString(1);
                drawable = a.getDrawable(0);
                count = a.getInteger(2, 0);
            } finally {
                textView.setText(text);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                setCountViewVisible(count);
                a.recycle();
            }
        }
    }

    /**
     * Counts from 1 to 99 are shown as digits and anything from 100 up as 99+, so 150 gives 99+.
     * Zero or a negative count hides the badge with INVISIBLE, so it keeps its space in the
     * layout.
     */
    public void setCountViewVisible(int count) {
        if (count > 0) {
            if (count < 100) {
                countView.setText(String.valueOf(count));
            } else {
                countView.setText("99+");
            }
            countView.setVisibility(VISIBLE);
        } else {
            countView.setVisibility(INVISIBLE);
        }
    }
}
