/*
 * Lists the member's saved delivery addresses in a RecyclerView with divider lines and a header
 * row. The header holds a clickable view wired to AddAddressClickListener, and the list adapter is
 * wrapped in BaseCommonAdapter so that header sits above the items. Addresses are requested once
 * in onCreate through ApiClient with a MembersAddressCallback bound to this activity, and
 * getAddressAdapter exposes the inner adapter.
 */
package com.bratarel.life.ui.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.ui.adapter.BaseCommonAdapter;
import com.bratarel.life.ui.adapter.CollectGoodsAddressListAdapter;
import com.bratarel.life.ui.recyclerview.DividerLineItemDecoration;
import com.bratarel.life.util.NavigationBarUtil;

import unnamed.AddAddressClickListener;
import unnamed.MembersAddressCallback;

public class CollentGoodsAddressActivity extends BaseUiActivity {

    private RecyclerView recyclerView;

    private CollectGoodsAddressListAdapter addressAdapter;
    /**
     * Wraps addressAdapter so a header view can sit above the address rows; the RecyclerView is
     * given this wrapper, not the inner adapter.
     */
    private BaseCommonAdapter<CollectGoodsAddressListAdapter> wrapperAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.inflate(getContext(), R.layout.fragment_recycler_view,containerView);
        NavigationBarUtil.setTitleText(this, "收货地址");

        addressAdapter = new CollectGoodsAddressListAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerLineItemDecoration divider = new DividerLineItemDecoration(this,
                R.drawable.divider_order);
        recyclerView.addItemDecoration(divider);
        wrapperAdapter = new BaseCommonAdapter<>(addressAdapter);
        // Inflated against the RecyclerView with attachToRoot false so its layout parameters fit
        // the list without adding it to the view tree directly.
        View addCollentGoodsHeadView = LayoutInflater.from(getBaseContext()).inflate(R.layout.collect_goods_address_list_head, recyclerView, false);
        addCollentGoodsHeadView.findViewById(R.id.logistics_company).setOnClickListener(new AddAddressClickListener(this));
        wrapperAdapter.addHeader( addCollentGoodsHeadView);
        recyclerView.setAdapter(wrapperAdapter);

        // Runs after the adapter is attached, so the header shows while the request is still
        // pending.
        loadAddresses();
    }

    private void loadAddresses() {
        ApiClient.requestGetMembersAddress(this, new MembersAddressCallback(CollentGoodsAddressActivity.this), buildQuery());
    }

    /**
     * Fixed query sent with every address request.
     */
    private String buildQuery() {
        return "default=false";
    }

    /**
     * Returns the inner list adapter, not the header wrapper, so callers work with the address
     * rows alone.
     */
    public static CollectGoodsAddressListAdapter getAddressAdapter(CollentGoodsAddressActivity collentGoodsAddressActivity) {
        return collentGoodsAddressActivity.addressAdapter;
    }

}
