/*
 * Shows a gift description screen. The description text is a string resource formatted with the
 * phone-number string, taps on the button are handed to UDGiftClickListener, and the navigation
 * bar title is set.
 */
package com.bratarel.life.ui.main;

import android.os.Bundle;
import android.widget.TextView;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.StringUtil;

import unnamed.UDGiftClickListener;

public class UDGiftActivity extends BaseUiActivity{

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below can find its views.
        setContentView(R.layout.ud_gift);
        ((TextView) findViewById(R.id.ud_dsc)).setText(
                StringUtil.formatString(this, R.string.fragment_me_ud_gift_dsc2, this.getString(R.string.llloginsdk_phone_number))
        );
        findViewById(R.id.btn).setOnClickListener(new UDGiftClickListener(this));

        NavigationBarUtil.setTitleText(this, R.string.fragment_me_ud_card);
    }

}
