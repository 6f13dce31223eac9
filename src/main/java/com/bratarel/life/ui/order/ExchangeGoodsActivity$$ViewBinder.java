/*
 * Connects ExchangeGoodsActivity's annotated fields and click handler to its views. bind looks up
 * both required views in source, stores them on the target and routes main button clicks to
 * onClickMainButton; unbind clears the two fields.
 */
package com.bratarel.life.ui.order;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratarel.life.R;

public class ExchangeGoodsActivity$$ViewBinder<T extends ExchangeGoodsActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.recyclerViewContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view_container, "field 'recyclerViewContainer'"), R.id.recycler_view_container, "field 'recyclerViewContainer'");
        View view = (View) finder.findRequiredView(source, R.id.main_button, "field 'mMainButton' and method 'onClickMainButton'");
        target.mMainButton = view;
        // The debouncing listener drops rapid repeat taps before they reach the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick (View p0) {
                target.onClickMainButton(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        target.recyclerViewContainer = null;
        target.mMainButton = null;
    }
}
