/*
 * A goods-list fragment whose factory passes the caller's Bundle through as arguments.
 */
package com.bratarel.life.ui.product;

import android.os.Bundle;

import com.bratarel.life.ui.goods.GoodsListFragmentSpec;

public class PackageProductFragment extends GoodsListFragmentSpec {

    /**
     * The empty body skips whatever the parent does in this hook.
     */
    @Override
    protected void setMarginTop() {

    }

    public static PackageProductFragment newInstance(Bundle bundle) {
        PackageProductFragment fragment = new PackageProductFragment();
        fragment.setArgumentsBeforeAttachActivity(bundle);
        return fragment;
    }

}
