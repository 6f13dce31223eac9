/*
 * Base holder for cart rows. It keeps the adapter so subclasses can reach its data manager and
 * fragment. The bind hook does nothing here, and resources come from the adapter's fragment.
 */
package com.bratarel.life.ui.cart.holder;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratarel.life.ui.cart.CartAdapter;

public class ViewHolder extends RecyclerView.ViewHolder {
    protected CartAdapter mAdapter;

    public ViewHolder(CartAdapter adapter, View view) {
        super(view);
        mAdapter = adapter;
    }

    /**
     * Called with the adapter position; subclasses read their item from the data manager here.
     */
    public void onBindViewHolderCalled(int position) {
    }

    public Resources getResources() {
        return mAdapter.mFragment.getResources();
    }
}
