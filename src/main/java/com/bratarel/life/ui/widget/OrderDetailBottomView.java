/*
 * A bottom bar for an order detail screen, holding a group-buy detail entry and one action button
 * that serves as either pay or confirm receipt. Every constructor runs initView, which finds the
 * children once. showChildViews sets the button's text, tag and visibility from the order's
 * capability flags and hides the whole bar when there is nothing to show. setChildViewsGone hides
 * the children. One click listener serves both children, and the button's tag tells which action
 * it stands for.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.SaleOrdersDetailResponse;

public class OrderDetailBottomView extends FrameLayout {

    private View layoutBottom;

    private View goGroupbuyDetailView;

    private TextView confirmReceivedButton;

    public OrderDetailBottomView(Context context) {
        super(context);
        initView(context);
    }

    public OrderDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OrderDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attach set to true returns this view, so the lookups search the inflated
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.order_detail_bottom_view, this, true);
        layoutBottom = view.findViewById(R.id.layout_bottom);
        goGroupbuyDetailView = view.findViewById(R.id.go_groupbuy_detail);
        confirmReceivedButton = (TextView) view.findViewById(R.id.btn_confirm_received);
    }

    public void setChildViewsClickListener(OnClickListener onClickListener) {
        goGroupbuyDetailView.setOnClickListener(onClickListener);
        // Both clicks reach the same listener, which can tell the button's two roles apart by the
        // string resource id stored as its tag.
        confirmReceivedButton.setOnClickListener(onClickListener);
    }

    public void setChildViewsGone() {
        goGroupbuyDetailView.setVisibility(GONE);
        confirmReceivedButton.setVisibility(GONE);
        // Only the children and the bottom layout are hidden; this view's own visibility is left
        // as it is.
        layoutBottom.setVisibility(GONE);
    }

    public void showChildViews(boolean showGroupbuyDetail, SaleOrdersDetailResponse.Data.Capabilities operationFlags) {
        layoutBottom.setVisibility(VISIBLE);
        goGroupbuyDetailView.setVisibility(showGroupbuyDetail ? VISIBLE : GONE);

        // stays visible when the group buy detail entry is shown
        boolean hasWalkOnBusiness = showGroupbuyDetail;
        // operationFlags must be non-null. Pay takes priority over sign when both are set. When
        // neither is set, the button's text, tag and visibility stay as an earlier call left them.
        if (operationFlags.pay) {
            confirmReceivedButton.setText(R.string.go_pay);
            confirmReceivedButton.setVisibility(VISIBLE);
            confirmReceivedButton.setTag(R.string.go_pay);
            hasWalkOnBusiness = true;
        } else if (operationFlags.sign) {
            confirmReceivedButton.setText(R.string.btn_confirm_received);
            confirmReceivedButton.setTag(R.string.btn_confirm_received);
            confirmReceivedButton.setVisibility(VISIBLE);
            hasWalkOnBusiness = true;
        }

        // The bar is GONE only when the group-buy entry is hidden and neither flag is set.
        setVisibility(hasWalkOnBusiness ? VISIBLE : GONE);
    }

}
