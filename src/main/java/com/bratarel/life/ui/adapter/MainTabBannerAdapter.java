/*
 * Serves banner fragments to a ViewPager as an apparently endless loop. The page count is many
 * times the banner count, and each page maps back to a banner by its position modulo the list
 * size.
 */
package com.bratarel.life.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.life.ui.main.MainTabBannerFragment;

import java.util.List;

public class MainTabBannerAdapter extends FragmentPagerAdapter {

    public void setBanners(List<AdsResponse.Data.Ads> banners) {
        this.banners = banners;
    }

    private List<AdsResponse.Data.Ads> banners;

    public MainTabBannerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // For example, with 3 banners, position 7 shows banner 7 % 3 = 1.
        return MainTabBannerFragment.newInstance(banners.get(position % banners.size()));
    }

    @Override
    public int getCount() {
        // With 3 banners this gives 3 × 50000 × 2 = 300000 pages, leaving 50000 full cycles on
        // each side of the middle.
        return banners == null ? 0 : banners.size() * HALF_CIRCLE_COUNT * 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    public static final int HALF_CIRCLE_COUNT = 50000;

}
