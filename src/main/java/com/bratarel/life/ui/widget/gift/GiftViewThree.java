/*
 * Gift row showing only the gift's name and its total count. The count is the per-unit quantity
 * times the main product quantity, so quantity 2 with main quantity 3 shows "X6".
 */
package com.bratarel.life.ui.widget.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.Gift;

public class GiftViewThree extends GiftViewBase {

    public GiftViewThree(Context context) {
        super(context);
    }

    public GiftViewThree(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftViewThree(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiftViewThree(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View createItem(Gift gift, int mainProductQuantity) {
        // Inflated without attaching, since GiftViewBase adds the returned view itself.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.gift_view_three_layout, this, false);
        ((TextView) v.findViewById(R.id.gift_title)).setText(gift.productName);
        ((TextView) v.findViewById(R.id.gift_count)).setText("X" + gift.quantity * mainProductQuantity);
        return v;
    }
}
