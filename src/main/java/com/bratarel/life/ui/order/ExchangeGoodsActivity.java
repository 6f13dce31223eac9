/*
 * Screen where the user picks products from one sale order to exchange. The order arrives as a
 * serializable intent extra, and refreshViews shows one of three states: an overdue empty view
 * when the service window has expired, an apply empty view when no product has exchangeable
 * quantity left, or the product list with the main button. The main button and both empty-view
 * buttons open RetreatExchangeGoodsListActivity for the order number. While open, the screen
 * listens on the SDK event bus for ExchangeCountEvent and lowers the shown quantities, dropping
 * products that reach zero.
 */
package com.bratarel.life.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.event.ExchangeCountEvent;
import com.bratarel.life.model.response.ExchangesGetListResponse;
import com.bratarel.life.model.response.SaleOrdersDetailResponse;
import com.bratarel.life.ui.adapter.ExchangeGoodsAdapter;
import com.bratarel.life.ui.common.EmptyViewFactory;
import com.bratarel.life.ui.recyclerview.DividerLineItemDecoration;
import com.bratarel.life.ui.recyclerview.EmptyRecyclerView;
import com.bratarel.life.ui.retreatexchange.RetreatExchangeGoodsListActivity;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请换货界面
 *
 */
public class ExchangeGoodsActivity extends BaseUiActivity {

    @Bind(R.id.recycler_view_container)
    FrameLayout recyclerViewContainer;
    @Bind(R.id.main_button)
    View mMainButton;

    /**
     * Both empty views stay inside recyclerViewContainer; refreshViews switches their visibility
     * instead of adding or removing them.
     */
    View applyEmptyView, overdueEmptyView;

    private EmptyRecyclerView recyclerView;
    private ExchangeGoodsAdapter adapter;
    private SaleOrdersDetailResponse.Data saleOrder;
    private ArrayList<ExchangesGetListResponse.Data.Item> selectedItems = null;

    /**
     * Passes the whole order under the extra key "products_data", which onCreate reads back, so
     * the key must match in both places.
     */
    public static void launchFrom(Context context, SaleOrdersDetailResponse.Data saleOrder) {
        Intent intent = new Intent(context, ExchangeGoodsActivity.class);
        intent.putExtra("products_data", saleOrder);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.inflate(getContext(), R.layout.fragment_recycler_view_exchange_goods, containerView);
        NavigationBarUtil.setTitleText(this, getString(R.string.apply_for_changing_or_refunding));
        // Binding follows the inflation above, because the required views it looks up come from
        // that layout.
        ButterKnife.bind(this);

        applyEmptyView = EmptyViewFactory.createEmptyViewWithButton(getContext(), R.drawable.empty_drawable_apply_return_exchange, R.string.apply_return_exchange_empty_text, R.string.view_order_return_exchange, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApplyEmptyClick(v);
            }
        });
        overdueEmptyView = EmptyViewFactory.createEmptyViewWithButton(getContext(), R.drawable.empty_drawable_apply_return_exchange_overdue, R.string.exchange_empty_format, R.string.view_order_return_exchange, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOverdueEmptyClick(v);
            }
        });
        recyclerViewContainer.addView(applyEmptyView);
        recyclerViewContainer.addView(overdueEmptyView);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerLineItemDecoration(this, R.drawable.divider_order));
        // applyEmptyView is also given to the recycler view as its empty view, alongside the
        // explicit visibility changes in refreshViews.
        recyclerView.setEmptyView(applyEmptyView, null);

        if (getIntent() != null) {
            saleOrder = (SaleOrdersDetailResponse.Data) getIntent().getSerializableExtra("products_data");
            // Without an order, refreshViews is never called and the screen never registers on the
            // event bus.
            if (saleOrder != null) {
                TextView emptyTextNote = (TextView) overdueEmptyView.findViewById(R.id.empty_text_note);
                // Fills the overdue message with the order's customer service time through the
                // format string.
                emptyTextNote.setText(getString(R.string.exchange_empty_format, saleOrder.customerServiceTime));
                refreshViews();
                SDKEventBus.getDefault().register(this);
            }
        }
    }

    public void onApplyEmptyClick(View v) {
        openRetreatList();
    }

    public void onOverdueEmptyClick(View v) {
        openRetreatList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKEventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.main_button)
    void onClickMainButton(View v) {
        openRetreatList();
    }


    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new ExchangeGoodsAdapter(this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Needs a non-null saleOrder. Filtering removes items from saleOrder.products itself, so the
     * order object loses products that have no exchangeable quantity.
     */
    private void refreshViews() {
        ensureAdapter();

        if (saleOrder.isCustomerServiceExpired) {
            ViewUtil.setVisibility(View.VISIBLE, overdueEmptyView);
            ViewUtil.setVisibility(View.GONE, recyclerView, applyEmptyView, mMainButton);
        } else {
            final List<SaleOrdersDetailResponse.Data.Products> products = this.saleOrder.products;
            if (products != null) {
                // Walks backwards so that removing index i does not shift the items still to be
                // visited; products with exchangeableQuantity below 1 are dropped.
                for (int i = products.size() - 1; i >= 0; i--) {
                    SaleOrdersDetailResponse.Data.Products item = products.get(i);
                    if (item.exchangeableQuantity < 1) {
                        products.remove(i);
                    }
                }
            }

            if (ListUtil.isEmpty(products)) {
                ViewUtil.setVisibility(View.VISIBLE, applyEmptyView);
                ViewUtil.setVisibility(View.GONE, recyclerView, overdueEmptyView, mMainButton);
            } else {
                adapter.setData(products, this.saleOrder.id, this.saleOrder.isGroupbuy);

                ViewUtil.setVisibility(View.VISIBLE, recyclerView, mMainButton);
                ViewUtil.setVisibility(View.GONE, applyEmptyView, overdueEmptyView);
            }
        }
    }

    private void openRetreatList() {
        RetreatExchangeGoodsListActivity.launch(this, this.saleOrder.orderNo, selectedItems);
    }

    /**
     * Handles ExchangeCountEvent from the SDK event bus. Events with a non-positive productId or
     * count, or that arrive before the adapter exists, are ignored, and only the first product
     * with a matching id is updated. Example: quantity 3 with count 2 leaves 1 and refreshes that
     * row; count 3 leaves 0 and removes the row. The main button hides once the list is empty.
     */
    public void onEvent(ExchangeCountEvent event) {
        long productId = event.productId;
        int count = event.count;
        List<SaleOrdersDetailResponse.Data.Products> data = adapter != null ? adapter.getData() : null;
        if (data != null) {
            if (productId > 0 && count > 0) {
                int pos, size = data.size();
                for (pos = 0; pos < size; pos++) {
                    SaleOrdersDetailResponse.Data.Products product = data.get(pos);
                    if (product.productId == productId) {
                        product.exchangeableQuantity -= count;
                        if (product.exchangeableQuantity > 0) {
                            adapter.notifyItemChanged(pos);
                        } else {
                            data.remove(pos);
                            adapter.notifyItemRemoved(pos);
                        }
                        break;
                    }
                }
                mMainButton.setVisibility(ListUtil.isEmpty(data) ? View.GONE : View.VISIBLE);
            }
        }
    }
}
