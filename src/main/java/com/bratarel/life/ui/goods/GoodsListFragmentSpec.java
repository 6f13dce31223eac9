/*
 * Goods list variant that renders products with GoodsTabAdapterSpec; newInstance sets its
 * arguments before the fragment is attached.
 */
package com.bratarel.life.ui.goods;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.bratarel.life.ui.adapter.GoodsTabAdapterSpec;

public class GoodsListFragmentSpec extends GoodsListFragment {

    public static final String TAG = "GoodsListFragmentSpec";

    public static GoodsListFragmentSpec newInstance(Bundle bundle) {
        GoodsListFragmentSpec fragment = new GoodsListFragmentSpec();
        fragment.setArgumentsBeforeAttachActivity(bundle);
        return fragment;
    }

    @Override
    protected void checkAdapterExist(RecyclerView recyclerView) {
        // The adapter is created and attached only once; later calls keep the existing one and its
        // data.
        if (adapter == null) {
            adapter = new GoodsTabAdapterSpec(getActivity());
            recyclerView.setAdapter(adapter);
        }
    }
}
