/*
 * Hosts the goods list screen: a navigation bar with a search view, a sort and filter tab row, and
 * a child list fragment attached through attachFragment. Tab clicks go to the presenter for
 * re-sorting. The filter tab opens GoodsFiltrateActivity, and its result re-filters the list.
 * Scroll events slide the header in or out, and headerShown makes each slide run once per
 * direction.
 */
package com.bratarel.life.ui.goods;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratarel.life.R;
import com.bratarel.life.event.GoodsFiltrate;
import com.bratarel.life.event.ScrollEvent;
import com.bratarel.life.ui.goods.list.GoodsListActivityPresenter;
import com.bratarel.life.ui.goods.list.GoodsListActivityView;
import com.bratarel.life.ui.widget.DispatchRefreshRecyclerView;
import com.bratarel.life.ui.widget.GoodsTabLinearLayout;
import com.bratarel.life.ui.widget.SearchView;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.ui.widget.NavigationBar;

public class GoodsListActivityFragment extends BaseFragment implements GoodsListActivityView, GoodsTabLinearLayout.OnClickTabListener {
    public static final String TAG = "GoodsListActivityFragment";
    /**
     * Argument key under which a caller may pass the initial GoodsFiltrate; it is read in
     * initTabLayout.
     */
    public static final String BUNDLE_KEY_REFERENCE_GOODSFILTER = "goodsfilter";

    private View linearParent;
    private NavigationBar navigationBar;
    private SearchView searchView;
    private GoodsTabLinearLayout goodsTabLayout;
    private GoodsListActivityPresenter presenter;

    //筛选的数据
    private GoodsFiltrate filtrate = new GoodsFiltrate();

    /**
     * True while the header is in its resting position; it flips on each hide or show, so repeated
     * events in one direction do nothing.
     */
    private boolean headerShown = true;

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so onEvent receives ScrollEvents
        // only while the fragment is started.
        SDKEventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods, container, false);
        initViews(view);
        initTabLayout(view);
        // The presenter is built after the views are looked up, so the fields its view callbacks
        // touch are already set.
        presenter = new GoodsListActivityPresenter( this);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the filter screen that carry data are handled; a cancelled result
        // leaves the current filter and list unchanged.
        if (requestCode == GoodsFiltrateActivity.ACTIVITY_REQUEST_CODE_1 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                GoodsFiltrate goodsFiltrate = data.getParcelableExtra("intent_key");
                // The returned filter replaces the stored one, so the next filter launch starts
                // from it; the list is then re-queried by its category, brand and supplier ids.
                setFiltrate(goodsFiltrate);
                presenter.reorderGoodsList( goodsFiltrate.categoryId,  goodsFiltrate.brandId,  goodsFiltrate.supplerId);
            }
        }
    }

    /**
     * 初始化 各个View
     */
    private void initViews(View view) {
        linearParent = view.findViewById(R.id.linear_parent);
        navigationBar = (NavigationBar) view.findViewById(R.id.navigationBar);
        navigationBar.addCenterView(R.layout.search_view_back_btn);
        searchView = (SearchView) navigationBar.findViewById(R.id.layout_search);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        SDKEventBus.getDefault().unregister(this);
    }

    /**
     * 滚动的方向监听
     * @param ostEvent
     */
    public void onEvent(ScrollEvent ostEvent) {
        if (ostEvent.orientationUp) {
            hideNavigationBar();
        } else {
            showNavigationBar();
        }
    }

    private void hideNavigationBar() {
        if (headerShown) {
            // Moves the whole header container up by the bar's height over 300 ms; for a 120 px
            // bar, y goes from 0 to -120.
            ObjectAnimator downTranslate = ObjectAnimator.ofFloat(linearParent, "y", 0, -navigationBar.getHeight());
            downTranslate.setDuration(300);
            downTranslate.start();

            setPresenterMargin(navigationBar.getHeight());
            headerShown = false;
        }
    }


    private void showNavigationBar() {
        if (!headerShown) {
            ObjectAnimator upTranslate = ObjectAnimator.ofFloat(linearParent, "y", -navigationBar.getHeight(), 0);
            upTranslate.setDuration(300);
            upTranslate.start();

            setPresenterMargin(linearParent.getHeight());
            headerShown = true;
        }
    }

    private void setPresenterMargin(int margin) {
        presenter.setMargin(margin);
    }


    /**
     * 初始化排序、分类导航按钮
     */

    private void initTabLayout(View view) {
        Bundle bundle =getArguments();
        if (bundle!=null) {
            // setFiltrate replaces a missing parcelable with an empty GoodsFiltrate, so filtrate
            // is non-null when its keywords are read below.
            setFiltrate((GoodsFiltrate) bundle.getParcelable(BUNDLE_KEY_REFERENCE_GOODSFILTER));
        }
        goodsTabLayout = (GoodsTabLinearLayout) view.findViewById(R.id.goods_tab_layout);
        goodsTabLayout.setOnClickTabListener(this);
        goodsTabLayout.initSelectedTabAppearance(filtrate.keywords);
    }

    private void setFiltrate(GoodsFiltrate goodsFiltrate) {
        this.filtrate = goodsFiltrate != null ? goodsFiltrate : new GoodsFiltrate();
    }


    @Override
    public void onClickTabToRefreshGoods(GoodsListFragment.GoodsListSortItem goodsListSortItem) {
        presenter.reorderGoodsList(goodsListSortItem);
    }

    @Override
    public void onClickTabToFilterGoods() {
        Bundle bundle = null;
        // filtrate is only assigned by its initializer and setFiltrate, so it is non-null here and
        // the current filter is always passed on. The filter screen returns its edit through
        // onActivityResult with ACTIVITY_REQUEST_CODE_1.
        if (filtrate != null) {
            bundle = new Bundle();
            bundle.putParcelable("GOODSFILTRATEACTIVITY_INTENT_KEY", filtrate);
        }
        GoodsFiltrateActivity.launchActivity(this, bundle, GoodsFiltrateActivity.ACTIVITY_REQUEST_CODE_1);
    }

    @Override
    public Bundle getFragmentArguments() {
        return getArguments();
    }

    @Override
    public void hideFiltrateButton() {
        goodsTabLayout.findViewById(R.id.text_filtrate).setVisibility(View.GONE);
    }

    @Override
    public void setTopTextview(String keywords) {
        searchView.setText(keywords);
    }

    @Override
    public void attachFragment(GoodsListFragment goodsListFragment) {
        // Both settings must be made before the transaction commits, because the list fragment
        // copies them into its recycler view during onCreateView.
        goodsListFragment.sendTouchOrientation(true);
        goodsListFragment.setNeedScrollListener(new DispatchRefreshRecyclerView.NeedScrollListener() {
            @Override
            public boolean needScroll() {
                return navigationBar.getTop() < 0;
            }
        });
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any list fragment already in the container and tags the new one with its
        // class simple name; commit runs asynchronously.
        transaction.replace(R.id.scroll_layout, goodsListFragment, goodsListFragment.getClass().getSimpleName());
        transaction.commit();
    }
}
