/*
 * Builds the failure result screen. getInstance packs the mode and the orders into arguments that
 * the base class reads in onCreate. onCreateView adds an empty-state view with a failure image, a
 * message and a view-order button to the container supplied by the base layout, sets the title and
 * hides the back arrow.
 */
package com.bratarel.life.ui.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratarel.life.R;
import com.bratarel.life.model.PayMode;
import com.bratarel.life.ui.common.EmptyViewFactory;

import java.util.ArrayList;

/**
 * 订单提交结果页面：失败
 */
public class CheckoutFragmentFail extends CheckoutBaseFragment {

    public static CheckoutFragmentFail getInstance(SuccessMode successMode, ArrayList<PayMode> orders) {
        CheckoutFragmentFail fragment = new CheckoutFragmentFail();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_SUCCESS_MODE, successMode);
        bundle.putParcelableArrayList(BUNDLE_KEY_ORDER_SUBMIT_LIST, orders);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The button routes to onViewOrderClick, which defers to scanOrder, so a single order
        // opens its detail and any other count opens the order list.
        View emptyView = EmptyViewFactory.createEmptyViewWithButton(getActivity(), R.drawable.empty_drawable_pay_fail,
                R.string.pay_order_result_failed, R.string.pay_btn_view_order,
                this::onViewOrderClick);
        containerView.addView(emptyView);

        getNavigationBar().setTitleText(R.string.pay_failed);
        getNavigationBar().hideBackView();
        return view;
    }

    public void onViewOrderClick(View view) {
        scanOrder();
    }

}
