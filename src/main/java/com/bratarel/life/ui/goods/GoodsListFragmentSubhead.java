/*
 * Goods list variant that renders products with GoodsTabAdapterSubhead; newInstance sets its
 * arguments before the fragment is attached.
 */
package com.bratarel.life.ui.goods;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.bratarel.life.ui.adapter.GoodsTabAdapterSubhead;

public class GoodsListFragmentSubhead extends GoodsListFragment {

    public static final String TAG = "GoodsListFragmentSubhead";

    public static GoodsListFragmentSubhead newInstance(Bundle bundle) {
        GoodsListFragmentSubhead fragment = new GoodsListFragmentSubhead();
        fragment.setArgumentsBeforeAttachActivity(bundle);
        return fragment;
    }

    @Override
    protected void checkAdapterExist(RecyclerView recyclerView) {
        // Creates and installs the adapter on the first call only, so its accumulated data
        // survives later checks.
        if (adapter == null) {
            adapter = new GoodsTabAdapterSubhead(getActivity());
            recyclerView.setAdapter(adapter);
        }
    }
}
