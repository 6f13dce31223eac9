/*
 * Manages the bottom part of the product detail page: a tab strip whose tabs switch between
 * fragments in a shared frame. Fragments are created lazily and cached by tab title. They are
 * swapped with hide/show so their views and loaded pages survive tab changes. refreshView stores
 * the new summary texts, pushes them into fragments that already exist, and adds or removes the
 * leading "lian say" tab depending on whether that text is empty. A placeholder image stays
 * visible until setDefaultImgVisible is called with a position above 0, and only then is the first
 * fragment shown.
 */
package com.bratarel.life.ui.product.detailview;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bratarel.life.R;
import com.bratarel.life.model.response.ProductDetailResponse;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.ui.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailBottomViewManage extends ProductDetailPage implements TabLayout.OnTabSelectedListener {

    private String summary;
    private String lianSays;

    private View imgHold;
    /**
     * Set by each refreshView and cleared by setDefaultImgVisible, so the placeholder is swapped
     * for the tab content once per refresh.
     */
    private boolean pendingDefaultImg;

    private TabLayout tabLayout;
    /**
     * Keys are tab titles, which getOrCreateFragment matches against string resources.
     */
    private Map<String, BaseFragment> fragments = new HashMap<>();
    private String currentTab;


    public ProductDetailBottomViewManage(ProductDetailView productDetailView) {
        super(productDetailView);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public View createView() {
        View view = productDetailView.getLayoutInflater().
                inflate(R.layout.activity_product_detail_content_bottom, productDetailView.getViewpage(), false);

        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        imgHold = view.findViewById(R.id.img_hold);
        tabLayout = (TabLayout) view.findViewById(R.id.bottom_tab_layout);
        tabLayout.addOnTabSelectedListener(this);

    }

    /**
     * Hides the current tab's fragment and adds or shows the requested one in a single
     * transaction. Nothing happens when the activity is finishing, when no fragment matches the
     * title, or when the tab is already current.
     */
    private void showTab(String tabName) {
        Activity activity = productDetailView.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BaseFragment fragment = getOrCreateFragment(tabName);
        if (fragment == null || tabName.equals(currentTab)) {
            return;
        }
        FragmentManager fm = productDetailView.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        BaseFragment frgament = fragments.get(currentTab);
        if (frgament != null) {
            ft.hide(frgament);
        }
        if (!fragment.isAdded()) {
            // Allowing state loss keeps the commit from throwing when a tab change comes in after
            // the activity has saved its state.
            ft.add(R.id.detail_frame, fragment, tabName).commitAllowingStateLoss();
        } else {
            ft.show(fragment).commitAllowingStateLoss();
        }
        currentTab = tabName;
    }


    /**
     * An unknown title returns null and is not cached, so showTab ignores it.
     */
    private BaseFragment getOrCreateFragment(String tabName) {
        BaseFragment fragment = fragments.get(tabName);
        if (fragment != null) {
            return fragment;
        }
        if (productDetailView.getStringByResId(R.string.graphic_details).equals(tabName)) {
            fragment = GraphicDetailsFragment.instance(summary);
        } else if (productDetailView.getStringByResId(R.string.lian_say).equals(tabName)) {
            fragment = GraphicDetailsFragment.instance(lianSays);
        } else if (productDetailView.getStringByResId(R.string.buyer_reading).equals(tabName)) {
            fragment = new ElectricityPolicyFragment();
        }
        if (fragment != null) {
            fragments.put(tabName, fragment);
        }
        return fragment;

    }

    /**
     * Example: after refreshView, a call with position 0 leaves the placeholder; the first call
     * with position 1 hides it and shows the selected tab's fragment, and later calls do nothing
     * until the next refresh.
     */
    public void setDefaultImgVisible(int positon) {
        if (pendingDefaultImg && positon > 0) {
            pendingDefaultImg = false;
            imgHold.setVisibility(View.GONE);
            if (tabLayout != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                showTab(tab.getText().toString());
            }
        }
    }

    /**
     * The loop stops at the first non-null tab, so only that tab's title is compared; the "lian
     * say" tab is always inserted at index 0.
     */
    private boolean hasLianSayTab() {
        boolean exist = false;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                String t = productDetailView.getActivity().getString(R.string.lian_say);
                exist = t.equals(tab.getText());
                break;
            }
        }
        return exist;
    }

    @Override
    public void refreshView(ProductDetailResponse.ProductDetail detail) {
        this.summary = detail.summary;
        this.lianSays = detail.lianSays;
        pendingDefaultImg = true;
        BaseFragment lianSaysFragment = fragments.get(productDetailView.getStringByResId(R.string.lian_say));

        if (lianSaysFragment != null && lianSaysFragment instanceof GraphicDetailsFragment) {
            ((GraphicDetailsFragment) lianSaysFragment).setWebviewUrl(lianSays);
        }

        BaseFragment summaryFragment = fragments.get(productDetailView.getStringByResId(R.string.graphic_details));

        if (summaryFragment != null && summaryFragment instanceof GraphicDetailsFragment) {
            ((GraphicDetailsFragment) summaryFragment).setWebviewUrl(summary);
        }
        if (StringUtil.isEmpty(lianSays)) {
            if (hasLianSayTab()) {
                // Index 0 is the position where the "lian say" tab is inserted below.
                tabLayout.removeTabAt(0);
            }
        } else {
            if (!hasLianSayTab()) {
                TabLayout.Tab tab = tabLayout.newTab().setText(R.string.lian_say);
                // Adding the tab as selected fires onTabSelected, which switches the frame to its
                // fragment.
                tabLayout.addTab(tab, 0, true);
            }
        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        CharSequence tabName = tab.getText();
        if (tabName != null) {
            showTab(tabName.toString());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
