/*
 * Hosts the notice center: onCreate builds a NoticeHolderFragment through newInstance and shows it
 * full screen under NoticeHolderFragment.TAG, via the base activity's helper.
 */
package com.bratarel.life.ui.notice;

import android.os.Bundle;

import com.bratarel.life.BaseUiActivity;

public class NoticeHolderActivity extends BaseUiActivity{

    NoticeHolderFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (fragment == null) {
            fragment = NoticeHolderFragment.newInstance();
            showFullscreenFragment(fragment, NoticeHolderFragment.TAG);
        }
    }
}
