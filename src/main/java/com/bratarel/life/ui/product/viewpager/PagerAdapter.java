package com.bratarel.life.ui.product.viewpager;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a VerticalViewPager. Each page is a key object made by instantiateItem and
 * matched to its view by isViewFromObject.
 */
public abstract class PagerAdapter {
    private DataSetObserver observer;

    public abstract int getCount();

    /**
     * Adds the page for position to container and returns its key object.
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.onChanged();
        }
    }

    void setObserver(DataSetObserver observer) {
        this.observer = observer;
    }
}
