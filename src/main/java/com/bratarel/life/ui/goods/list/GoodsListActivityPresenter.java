/*
 * Picks and wires the goods-list fragment for the activity behind GoodsListActivityView, and
 * passes sort and filter changes on to it. The constructor runs setup at once, so the view must
 * already return its fragment arguments. The "goodsfilter" GoodsFiltrate in those arguments
 * decides whether the filter button is hidden, which title is shown and which fragment type is
 * created. The fragment's presenter is kept so later reorder calls reach the list.
 */
package com.bratarel.life.ui.goods.list;

import android.os.Bundle;

import com.bratarel.life.event.GoodsFiltrate;
import com.bratarel.life.ui.goods.GoodsListFragment;
import com.bratarel.life.ui.goods.GoodsListFragmentSpec;
import com.bratarel.life.ui.goods.GoodsListFragmentSubhead;
import com.bratarel.life.util.StringUtil;

public class GoodsListActivityPresenter {
    private GoodsListActivityView view;
    private GoodsListFragmentPresenter fragmentPresenter;

    public GoodsListActivityPresenter(GoodsListActivityView view) {
        if (view == null) {
            throw new NullPointerException("GoodsListActivityView is null");
        }
        this.view = view;
        // setup calls back into the view, so the view must accept calls before this constructor
        // returns.
        setup();
    }

    private void setup() {
        GoodsFiltrate goodsFiltrate = loadFiltrate();
        applyTopTitle();
        attachFragment(goodsFiltrate);
    }

    private void attachFragment(GoodsFiltrate goodsFiltrate) {
        GoodsListFragment fragment;
        // A product-group filter gets the Spec fragment, and anything else, including a missing
        // filter, gets Subhead; both get the same arguments, and presenter and fragment are linked
        // both ways before the view attaches the fragment.
        if (isProductGroupFilter(goodsFiltrate)) {
            fragment = GoodsListFragmentSpec.newInstance(view.getFragmentArguments());
        } else {
            fragment = GoodsListFragmentSubhead.newInstance(view.getFragmentArguments());
        }
        fragmentPresenter = new GoodsListFragmentPresenter(fragment);
        fragment.setGoodsListFragmentPresenter(fragmentPresenter);
        view.attachFragment(fragment);
    }

    private void applyTopTitle(){
        Bundle bundle = view.getFragmentArguments();
        // Brand name wins over category name, which wins over keywords; if all three are empty the
        // title is left unchanged.
        if (bundle != null) {
            GoodsFiltrate goodsFiltrate = bundle.getParcelable("goodsfilter");
            if (goodsFiltrate != null) {
                if (!StringUtil.isEmpty(goodsFiltrate.brandName)) {
                    view.setTopTextview(goodsFiltrate.brandName);
                } else if(!StringUtil.isEmpty(goodsFiltrate.categoryName)) {
                    view.setTopTextview(goodsFiltrate.categoryName);
                } else if(!StringUtil.isEmpty(goodsFiltrate.keywords)) {
                    view.setTopTextview(goodsFiltrate.keywords);
                }
            }
        }
    }

    private GoodsFiltrate loadFiltrate(){
        GoodsFiltrate goodsFiltrate = null;
        Bundle bundle = view.getFragmentArguments();
        if (bundle != null) {
            goodsFiltrate = bundle.getParcelable("goodsfilter");
            if (goodsFiltrate != null) {
                boolean hasTagIds = goodsFiltrate.tags != null && goodsFiltrate.tags.size() > 0;//是否有tagid
                boolean hasKeywords = !StringUtil.isEmpty(goodsFiltrate.keywords);//是否有关键字
                boolean isProductGroupFilter = isProductGroupFilter(goodsFiltrate);
                //如果有tag，有关键字,分组id,有产品id的时候隐藏掉筛选按钮
                if (hasTagIds || hasKeywords || isProductGroupFilter) {
                    view.hideFiltrateButton();
                }
            }
        }
        return goodsFiltrate;
    }

    private boolean isProductGroupFilter(GoodsFiltrate goodsFiltrate) {
        // Needs both a non-empty groupId and a positive productId; either one alone does not
        // count.
        return goodsFiltrate != null && !StringUtil.isEmpty(goodsFiltrate.groupId) && goodsFiltrate.productId > 0L;
    }

    public void reorderGoodsList(long categoryId, long brandId, long supplierId) {
        // Both reorder overloads do nothing when no fragment presenter exists.
        if (fragmentPresenter != null) {
            fragmentPresenter.reorder(categoryId, brandId, supplierId);
        }
    }

    public void reorderGoodsList(GoodsListFragment.GoodsListSortItem sortItem) {
        if (fragmentPresenter != null) {
            fragmentPresenter.reorder(sortItem);
        }
    }

    public void setMargin(int marginTop){
        fragmentPresenter.setMarginTop(marginTop);
    }
}
