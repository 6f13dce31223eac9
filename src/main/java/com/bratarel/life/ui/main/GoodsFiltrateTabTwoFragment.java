/*
 * Manages the supplier filter of the goods list's second filter tab. It reuses the first tab's
 * layout: the category row is relabelled to show the supplier, and the brand row is hidden. The
 * supplier id and name are seeded from the parcelled GoodsFiltrate argument, and the name is
 * fetched by id when missing. A supplier picked on a sub-page arrives through EventBus onEvent,
 * and a CleanGoodsFiltrate event for this tab resets it. buildResultIntent returns only supplier
 * fields.
 */
package com.bratarel.life.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.EventBus.CleanGoodsFiltrate;
import com.bratarel.life.model.EventBus.GoodsFiltrate;
import com.bratarel.life.model.response.GoodsFiltrateBrandModel;
import com.bratarel.life.model.response.ProductSupplerResponse;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.AsyncHttpResponseHandler;
import com.bratarel.loginlib.util.GsonUtil;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 商品列表页面筛选组件 - 第二个 TabHost 筛选
 */
public class GoodsFiltrateTabTwoFragment extends GoodsFiltrateFragment implements View.OnClickListener{
    public static final String TAG = "GoodsFiltrateTabTwoFragment";

    /**
     * Empty by default so onCreateView can tell whether a lookup by id is needed; onCreate may
     * overwrite it from the arguments.
     */
    private String supplerName = "";
    private long supplerId;

    private TextView supplerText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        GoodsFiltrate goodsFiltrate = null;
        if (null != bundle){
            // Same argument key as the first tab, so one GoodsFiltrate parcel can seed both tabs.
            goodsFiltrate = bundle.getParcelable("GOODSFILTRATEACTIVITY_INTENT_KEY");
            if (null != goodsFiltrate){
                supplerName = goodsFiltrate.supplerName;
                supplerId = goodsFiltrate.supplerId;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_filtrate, container, false);
        initViews(view);
        // 供应商选择
        ((TextView) view.findViewById(R.id.name)).setText(R.string.suppler);
        // The row's text view keeps its category id but shows the supplier name here.
        supplerText = (TextView)view.findViewById(R.id.text_category);
        if (!StringUtil.isEmpty(supplerName)){
            showSupplerName();
        }else if (supplerId > 0){
            loadSupplier();
        }
        // Hiding the brand row means only the first row can be clicked in this tab.
        view.findViewById(R.id.layout_label).setVisibility(View.GONE);

        EventBus.getDefault().register(this);
        return view;
    }

    private void showSupplerName(){
        supplerText.setText(supplerName);
    }

    /**
     * 加载供应商名
     */
    private void loadSupplier(){
        // Looks the supplier up with "id=" plus the stored id and shows the first item's
        // shortName, not its name.
        ApiClient.requestGetProductSuppliers(this, new AsyncHttpResponseHandler() {
            @Override
            protected void onSuccess(int code, String responseBody) {
                try {
                    ProductSupplerResponse rs = GsonUtil.getGson().fromJson(responseBody, ProductSupplerResponse.class);
                    if (null != rs && null != rs.data && null != rs.data.items && rs.data.items.size() > 0){
                        List<ProductSupplerResponse.Suppler> supplers = rs.data.items;
                        supplerName = supplers.get(0).shortName;
                        showSupplerName();
                    }
                } catch (JsonParseException e) {
                    super.onFailure(code, e);
                }
            }

            @Override
            protected void onFailure(int code, Throwable t) {
                super.onFailure(code, t);
            }
        }, "id=" + supplerId);
    }

    @Override
    void clearFiltrate() {
        clearSupplier();
    }

    @Override
    Intent buildResultIntent() {
        // Only supplier fields are filled; category and brand keep the defaults of a new
        // GoodsFiltrate, so a result from this tab carries no category or brand.
        GoodsFiltrate goodsFiltrate = new GoodsFiltrate();
        goodsFiltrate.supplerId = supplerId;
        goodsFiltrate.supplerName = supplerName;

        Intent intent = new Intent();
        intent.putExtra("intent_key",goodsFiltrate);
        return  intent;
    }

    @Override
    public void onClick(View v) {
        // The supplier list is not scoped, so 0 is passed as the parent id.
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_type:
                gotoNextPage(GoodsFiltrateSubActivity.FiltrateType.SUPPLER,0);
                break;
            default:
                break;
        }
    }



    // EventBus
    public void onEvent(ProductSupplerResponse.Suppler suppler){
        // Ids of 1 or more are real suppliers; any other id is the "all goods" entry and resets
        // the filter.
        if (suppler.id > 0){
            supplerName = suppler.shortName;
            supplerId = suppler.id;
            supplerText.setText(supplerName);
        }else{// 全部商品
            clearSupplier();
        }
    }

    public void onEvent(GoodsFiltrateBrandModel.Brand brand){
        if (brand.id > 0){
        }
    }

    public void onEvent(CleanGoodsFiltrate type){
        // Only resets aimed at the second tab are acted on, since every registered tab receives
        // the event.
        if (type.type == CleanGoodsFiltrate.CleanFiltrateType.tabhostTwo){
            clearFiltrate();
        }
    }

    /**
     * Resets to id 0, which buildResultIntent then returns, and shows the "all" label.
     */
    private void clearSupplier(){
        supplerId = 0;
        supplerName = "";
        supplerText.setText(R.string.goods_filtrate_all);
    }
}
