/*
 * Lays out up to three product marks, each an icon with a name, in a horizontal row followed by a
 * right arrow. Every setProductMark call rebuilds all the children.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.R;
import com.bratarel.life.model.response.ProductMark;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.loginlib.util.ListUtil;

import java.util.List;

public class ProductMarkView extends LinearLayout {

    public ProductMarkView(Context context) {
        super(context);
        initView();
    }

    public ProductMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
    }

    public void setProductMark(List<ProductMark> productMark) {
        // All children are removed first, so repeated calls never stack old marks. An empty list
        // hides the row, but the arrow is still added.
        removeAllViews();
        if (ListUtil.isEmpty(productMark)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            int size = productMark.size();
            // The loop stops at three even when the list is longer: five marks give three mark
            // views plus the arrow, and two marks give two plus the arrow.
            for (int i = 0; i < 3; i++) {
                if (i < size) {
                    addView(createMarkView(productMark.get(i)));
                }
            }
        }
        addView(getRightIcon());
    }

    private View createMarkView(ProductMark productMark) {
        // Inflated against this row without attaching, so the item gets LinearLayout params and is
        // attached only by the later addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_product_mark, this, false);
        ImageLoader.displayImage((SimpleDraweeView) view.findViewById(R.id.sd), productMark.iconUrl);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        tv.setText(productMark.name);
        return view;
    }

    private View getRightIcon() {
        return LayoutInflater.from(getContext()).inflate(R.layout.right_arrow, this, false);
    }
}
