/*
 * Shared base for the payment result screens. onCreate reads the result mode and the order list
 * from the fragment arguments into protected fields. scanOrder later uses that list to decide
 * where the user goes next. Subclasses must store their arguments under the keys declared here and
 * must call super.onCreate so that these fields are filled.
 */
package com.bratarel.life.ui.pay;

import android.content.Intent;
import android.os.Bundle;

import com.bratarel.life.model.PayMode;
import com.bratarel.life.ui.order.OrderDetailActivity;
import com.bratarel.life.ui.order.OrderListActivity;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckoutBaseFragment extends BaseUiFragment {

    public static final String BUNDLE_KEY_SUCCESS_MODE = "success_mode";

    /**
     * 订单列表
     */
    public static final String BUNDLE_KEY_ORDER_SUBMIT_LIST = "order_list";

    /**
     * 团购信息
     */
    public static final String BUNDLE_KEY_GROUP_BUY_MODE = "group_buy_mode";

    public enum SuccessMode {
        PAY_RESULT_SUCCESS_UD, PAY_RESULT_SUCCESS_MONEY, PAY_RESULT_FAILED, PAY_RESULT_GROUP_BUY
    }

    protected SuccessMode successMode;
    /**
     * Stays empty when the arguments carry no list, and scanOrder then opens the order list.
     */
    protected List<PayMode> orders = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            successMode = (SuccessMode) getArguments().getSerializable(BUNDLE_KEY_SUCCESS_MODE);
            ArrayList parcelableArrayList = getArguments().getParcelableArrayList(BUNDLE_KEY_ORDER_SUBMIT_LIST);
            if(parcelableArrayList != null){
                orders.clear();
                for (Object object : parcelableArrayList) {
                    orders.add((PayMode) object);
                }
            }
        }
    }

    /**
     * 查看订单
     */
    protected void scanOrder() {
        // 如果只有一单，跳转到订单详情，否则进入订单列表
        if (orders.size() == 1) {
            // The detail screen is opened with FLAG_ACTIVITY_CLEAR_TOP, keyed by the id of the
            // only order.
            OrderDetailActivity.launchFrom(getActivity(), ListUtil.getFirst(orders).id, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            OrderListActivity.launchFrom(getActivity());
        }

        // Closing the activity after either launch removes this result page from the back stack.
        getActivity().finish();
    }
}
