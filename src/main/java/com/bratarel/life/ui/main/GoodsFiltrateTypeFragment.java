/*
 * A picker page that lists product categories fetched from the server. Tapping a row, or the
 * separate "all" entry, posts the chosen object on the default EventBus and closes the hosting
 * activity. The filter tab that registered for that object type then applies it in its onEvent
 * handler.
 */
package com.bratarel.life.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonParseException;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ProductCategoriesResponse;
import com.bratarel.life.ui.adapter.GoodsFiltrateTypeAdapter;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.loginlib.api.AsyncHttpResponseHandler;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.util.GsonUtil;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 空白页面 作为品类选择 和 品牌选择的 子页面
 */
public class GoodsFiltrateTypeFragment extends BaseUiFragment implements AdapterView.OnItemClickListener{

    public static final String TAG = "GoodsFiltrateSimpleFragment";

    private int pageNumber = 1;
    private int pageSize = 10;

    private GoodsFiltrateTypeAdapter adapter;

    public GoodsFiltrateTypeFragment() {
        super();
    }

    public static GoodsFiltrateTypeFragment newInstance() {
        return new GoodsFiltrateTypeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base fragment builds the outer frame; content is inflated with containerView as root
        // and attached, so the returned view is containerView itself, and lookups on it find the
        // inflated rows.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.fragment_goods_filtrate_type, containerView);

        // 全部商品
        content.findViewById(R.id.all_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Category stands for "all goods"; receivers treat a non-positive id as a
                // request to clear the filter.
                publishSelection(new ProductCategoriesResponse.Category());
            }
        });

        ListView listView = (ListView) content.findViewById(R.id.list_type);
        listView.setOnItemClickListener(this);

        adapter = new GoodsFiltrateTypeAdapter(getActivity());
        listView.setAdapter(adapter);

        // 设置title
        NavigationBarUtil.setTitleText(this, R.string.filtrate_category);

        loadCategories();
        return view;
    }

    /**
     * 获取列表数据
     */
    private void loadCategories() {
        // A null or data-less response leaves the list untouched, and so does a missing item list;
        // only a non-null item list replaces the adapter contents.
        ApiClient.requestGetProductCategories(this, new AsyncHttpResponseHandler() {
            @Override
            protected void onSuccess(int code, String responseBody) {
                try {
                    ProductCategoriesResponse result = GsonUtil.getGson().fromJson(responseBody, ProductCategoriesResponse.class);
                    if (result == null || result.data == null) {
                        return;
                    }
                    List<ProductCategoriesResponse.Category> items = result.data.items;
                    if (items != null) {
                        adapter.updateData(items);
                    }
                } catch (JsonParseException e) {
                    // A parse error goes through this handler's own onFailure, which hands it to
                    // the base handler.
                    onFailure(code, e);
                }
            }

            @Override
            protected void onFailure(int code, Throwable t) {
                super.onFailure(code, t);
            }
        }, getCategoryQuery());
    }

    // 不附加查询参数
    private String getCategoryQuery(){
        return null;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is posted as-is. EventBus delivers by the event's class, so the
        // object's runtime type decides which onEvent overload receives it.
        Object item = adapter.getItem(position);
        publishSelection(item);
    }

    private void publishSelection(Object object) {
        // With EventBus's default onEvent delivery, subscribers run on the posting thread, so the
        // tab has applied the choice before the activity finishes.
        EventBus.getDefault().post(object);
        getActivity().finish();
    }
}
