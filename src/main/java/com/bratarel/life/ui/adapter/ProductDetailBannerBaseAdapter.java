/*
 * Pager adapter base that maps a list of banner URLs to fragments through the abstract getFragment
 * and makes the pager build fresh pages whenever the list is replaced.
 */
package com.bratarel.life.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 商品详情封面
 */
public abstract class ProductDetailBannerBaseAdapter extends FragmentPagerAdapter {
    private List<String> banners;
    private int bannersVersion;
    protected final OnImgClickListener onClickListener;


    /**
     * Does not notify, so the caller must call notifyDataSetChanged for the pager to rebuild;
     * bumping the version changes every item id so old fragments are not reused.
     */
    public void setBanners(List<String> banners) {
        this.banners = banners;
        bannersVersion++;
    }

    public ProductDetailBannerBaseAdapter(FragmentManager fm) {
        super(fm);
        onClickListener = null;
    }

    public ProductDetailBannerBaseAdapter(FragmentManager fm, OnImgClickListener listener) {
        super(fm);
        this.onClickListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(banners.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on each data change.
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // The upper 32 bits hold the version and the lower bits the position, e.g. version 2 and
        // position 3 give 8589934595, so the same position gets a new id after each setBanners.
        return ((long) bannersVersion << 32) | position;
    }

    @Override
    public int getCount() {
        // A null list, before setBanners, yields no pages.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    protected abstract Fragment getFragment(String bannerUrl);

    /**
     * 点击事件返回
     */
    public interface OnImgClickListener {
        public void onImgClickListener(String imgUrl);
    }
}
