/*
 * Shows one shipping address in two lines: name and mobile on top, region and street address
 * below. The layout is inflated and bound once at construction, when no address is set yet, so
 * both lines start empty. Each setAddress binds again, and passing null clears the texts.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.loginlib.util.ViewUtil;

public class DefaultAddressView extends RelativeLayout {
    private TextView topText;
    private TextView bottomText;
    private AddressListResponse.Address address;

    public DefaultAddressView(Context context) {
        super(context);
        initView(context);
    }

    public DefaultAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setAddress(AddressListResponse.Address address) {
        this.address = address;
        bindAddress();
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.single_shipping_address, this);
        topText = ViewUtil.findViewById(this, R.id.specification_top_text);
        bottomText = ViewUtil.findViewById(this, R.id.specification_bottom_text);
        // No address is set at this point, so this bind always clears the freshly inflated texts.
        bindAddress();
    }

    private void bindAddress() {
        if (address == null) {
            clearTexts();
        } else {
            // Each line joins two fields with a single space, such as the name followed by the
            // mobile number.
            topText.setText(address.name + " " + address.mobile);
            bottomText.setText(address.regionName + " " + address.address);
        }
    }

    private void clearTexts() {
        // Null checks let clearing run even if a text view was not found in the layout.
        if (topText != null) {
            topText.setText("");
        }
        if (bottomText != null) {
            bottomText.setText("");
        }
    }
}
