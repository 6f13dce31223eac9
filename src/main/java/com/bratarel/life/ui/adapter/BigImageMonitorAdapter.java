/*
 * Pager adapter that shows one BigImageMonitorFragment per image URL and, when the user moves to
 * another page, resets the zoom of the page being left so it reappears unscaled.
 */
package com.bratarel.life.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.bratarel.life.ui.product.BigImageMonitorFragment;

public class BigImageMonitorAdapter extends ProductDetailBannerBaseAdapter {
    private Fragment currentFragment;

    public BigImageMonitorAdapter(FragmentManager fm) {
        super(fm);
    }

    public BigImageMonitorAdapter(FragmentManager fm, OnImgClickListener listener) {
        super(fm, listener);
    }

    @Override
    protected Fragment getFragment(String url) {
        return BigImageMonitorFragment.newInstance(url);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The previous fragment is reset only when the primary page actually changes; the first
        // call, with no previous fragment, resets nothing.
        if (currentFragment != object) {
          if (currentFragment != null && currentFragment instanceof BigImageMonitorFragment) {
            ((BigImageMonitorFragment) currentFragment).resetImageScale();
          }
        }
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
