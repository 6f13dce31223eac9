/*
 * Shows a gift screen whose description embeds the phone number from resources, with a title set
 * through NavigationBarUtil and a button that only shows a toast.
 */
package com.bratarel.life.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.util.ToastUtil;

public class UDGiftActivity extends BaseUiActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set with setContentView rather than inflated into containerView as the
        // other activities in this package do.
        setContentView(R.layout.ud_gift);
        TextView dscView = (TextView) findViewById(R.id.ud_dsc);
        String phone = getString(R.string.llloginsdk_phone_number);
        // The phone string is inserted into the fragment_me_ud_gift_dsc2 format string.
        dscView.setText(StringUtil.formatString(this, R.string.fragment_me_ud_gift_dsc2, phone));
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(UDGiftActivity.this, "暂缺api");
            }
        });
        NavigationBarUtil.setTitleText(this, R.string.fragment_me_ud_card);
    }
}
