/*
 * GiftViewBase subclass whose constructors only delegate to the parent and whose items all come
 * from one fixed layout.
 */
package com.bratarel.life.ui.widget.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bratarel.life.R;
import com.bratarel.life.model.response.Gift;

public class GiftViewOne extends GiftViewBase {
    public GiftViewOne(Context context) {
        super(context);
    }

    public GiftViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftViewOne(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiftViewOne(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Ignores the gift and quantity; each call inflates a new gift_view_one_layout with
     * attachToRoot false, leaving the caller to add it to a parent.
     */
    @Override
    public View createItem(Gift gift, int mainProductQuantity) {
        return LayoutInflater.from(getContext()).inflate(R.layout.gift_view_one_layout, this, false);
    }


}
