/*
 * Gift row with image, name, formatted specification and total count, inflated from its own layout
 * for GiftViewBase to add. The image loads from productImage through a SimpleDraweeView, and the
 * count is quantity times the main product quantity, so 1 per unit for 4 units shows "X4".
 */
package com.bratarel.life.ui.widget.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.R;
import com.bratarel.life.model.response.Gift;
import com.bratarel.life.util.StringUtil;

public class GiftViewTwo extends GiftViewBase {

    public GiftViewTwo(Context context) {
        super(context);
    }

    public GiftViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftViewTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiftViewTwo(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View createItem(Gift gift, int mainProductQuantity) {
        // Passing this as parent with attach set to false lets the root's layout params resolve
        // against this LinearLayout without adding the view twice.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.gift_view_two_layout, this, false);

        ((SimpleDraweeView) v.findViewById(R.id.gift_img)).setImageURI(gift.productImage);
        ((TextView) v.findViewById(R.id.gift_title)).setText(gift.productName);
        ((TextView) v.findViewById(R.id.gift_spec)).setText(StringUtil.formatString(getContext(), R.string.specification_holder, gift.specification));
        ((TextView) v.findViewById(R.id.gift_count)).setText("X" + gift.quantity * mainProductQuantity);
        return v;
    }
}
