/*
 * Pages product image URLs in a ViewPager as thumbnail fragments, three to a screen width. Each
 * fragment gets the click listener passed at construction, which takes a tapped thumbnail's URL.
 * The first fragment this adapter creates is told to show a green background. Listeners are
 * attached both when fragments are created and when the fragment manager hands back existing ones.
 */
package com.bratarel.life.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.bratarel.life.ui.main.ProductBigImgThumFragment;

import java.util.List;

public class ProductBigImgThumAdapter extends FragmentPagerAdapter {
    private OnThumImgClickListener listener;
    public static final float PageWidth=1f/3f;
    /**
     * Cleared on first use, so over the adapter's life only one fragment gets the green
     * background: the first one getItem builds, whatever its position. Nothing sets the flag back
     * to true.
     */
    private boolean greenBgPending=true;

    public void setBanners(List<String> banners) {
        this.images = banners;
    }

    private List<String> images;

    public ProductBigImgThumAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The one-argument constructor leaves listener null, and that null is handed to each fragment
     * as it is.
     */
    public ProductBigImgThumAdapter(FragmentManager fm, OnThumImgClickListener listener){
        super(fm);
        this.listener=listener;
    }

    @Override
    public Fragment getItem(int position) {
        ProductBigImgThumFragment fragment = ProductBigImgThumFragment.newInstance(images.get(position));
        fragment.setImageOnclickListener(listener);
        if(greenBgPending) {
            greenBgPending=false;
            fragment.showGreenBg(true);
        }
        return fragment;
    }

    /**
     * A thumb the fragment manager restored after recreation is reused without getItem, so the
     * click listener is attached again here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        ((ProductBigImgThumFragment) fragment).setImageOnclickListener(listener);
        return fragment;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    public void setCurrentItem(int position){
    }

    @Override
    public float getPageWidth(int position) {
        return PageWidth;
    }

    public interface OnThumImgClickListener{
        void onThumImgClickListener(String url);
    }
}
