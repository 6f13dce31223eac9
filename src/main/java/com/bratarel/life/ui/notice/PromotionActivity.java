/*
 * Hosts the promotion list: onCreate builds a PromotionFragment through newInstance and shows it
 * full screen under PromotionFragment.TAG.
 */
package com.bratarel.life.ui.notice;

import android.os.Bundle;

import com.bratarel.life.BaseUiActivity;

public class PromotionActivity extends BaseUiActivity {

    PromotionFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (fragment == null) {
            fragment = PromotionFragment.newInstance();
            showFullscreenFragment(fragment, PromotionFragment.TAG);
        }
    }
}
