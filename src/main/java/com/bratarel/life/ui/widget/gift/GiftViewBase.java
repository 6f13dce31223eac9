/*
 * Base for vertical lists of gift rows: resetGiftView clears the children and adds one row per
 * gift, built by the subclass's createItem. When rows are clickable, each row stores the gift's
 * productId as its view tag, and a click opens the product detail screen for that id.
 */
package com.bratarel.life.ui.widget.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bratarel.life.model.response.Gift;
import com.bratarel.life.ui.product.ProductDetailActivity;

import java.util.List;

public abstract class GiftViewBase extends LinearLayout implements View.OnClickListener {

    public GiftViewBase(Context context) {
        super(context);
        initOrientation();
    }

    public GiftViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOrientation();
    }

    public GiftViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(VERTICAL);
    }

    public void resetGiftView(List<Gift> gifts, boolean clickable) {
        resetGiftView(gifts, clickable, 1);
    }

    /**
     * mainQuantity is passed unchanged to createItem; the two-argument form passes 1.
     */
    public void resetGiftView(List<Gift> gifts, boolean clickable, int mainQuantity) {
        removeAllViews();
        for (Gift gift : gifts) {
            View v = createItem(gift, mainQuantity);
            bindClickListener(v, gift, clickable);
            addView(v);
        }
    }

    public abstract View createItem(Gift gift, int mainProductQuantity);

    /**
     * A null view or gift gets neither a tag nor a listener; rows that are not clickable have any
     * earlier listener cleared.
     */
    private void bindClickListener(View v, Gift gift, boolean clickable) {
        if (v != null && gift != null) {
            if (clickable) {
                v.setTag(gift.productId);
                v.setOnClickListener(this);
            } else {
                v.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Relies on the tag stored by bindClickListener, which sets this listener only together
        // with that tag.
        long productId = (long) v.getTag();
        ProductDetailActivity.launchFrom(getContext(), productId);
    }
}
