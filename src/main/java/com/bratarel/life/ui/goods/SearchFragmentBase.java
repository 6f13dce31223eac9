/*
 * Shared base for the search screen's child fragments, giving them the ad lists held by
 * SearchActivity. A request runs from requestGetKeywords here to SearchActivity.requestGetKeywords
 * and then to maybeShowAdViews, which calls the showAdViews hook that subclasses override.
 */
package com.bratarel.life.ui.goods;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.life.ui.widget.flowlayout.TagFlowLayout;
import com.bratarel.life.util.OpenAdsIntent;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.util.DebugLog;

import java.util.List;

public abstract class SearchFragmentBase extends BaseFragment {
    protected void showAdViews() {
    }

    /**
     * Throws a RuntimeException when the host is not a SearchActivity, including when the fragment
     * is detached and getActivity returns null.
     */
    protected SearchActivity getSearchActivity() throws Exception {
        FragmentActivity activity = getActivity();
        if (activity instanceof SearchActivity) {
            return (SearchActivity) activity;
        } else {
            throw new RuntimeException(activity + " cannot be instance to SearchActivity ");
        }
    }

    public void maybeShowAdViews() {
        // The host is checked again when the ad callback fires; a mismatch, such as a detached
        // fragment, is only logged.
        if (getActivity() instanceof SearchActivity) {
            showAdViews();
        } else {
            DebugLog.e(getActivity() + " cannot be instance to SearchActivity ");
        }
    }

    protected List<TagFlowLayout.TagModel> getMapHot() throws Exception {
        return getSearchActivity().getListHot();
    }

    protected List<TagFlowLayout.TagModel> getMapCategory() throws Exception {
        return getSearchActivity().getListCategory();
    }

    protected List<AdsResponse.Data.Ads> getBannerList() throws Exception {
        return getSearchActivity().getBannerList();
    }

    protected void requestGetKeywords() {
        try {
            getSearchActivity().requestGetKeywords(this);
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
        }
    }

    public abstract void reShow();

    protected void setVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    protected void openIntent(final AdsResponse.Data.Ads mAds) {
        OpenAdsIntent.openIntent(getActivity(), mAds);
    }
}
