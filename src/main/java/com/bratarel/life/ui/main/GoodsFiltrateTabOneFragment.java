/*
 * Manages the category and brand filters of the goods list's first filter tab. onCreate seeds ids
 * and names from the parcelled GoodsFiltrate argument. onCreateView then shows each name, or
 * fetches it by id when only the id is known. Selections made on a sub-page arrive through
 * EventBus onEvent handlers. A CleanGoodsFiltrate event for this tab resets everything.
 * buildResultIntent packs the current ids and names back into a GoodsFiltrate. The brand depends
 * on the category: the brand row is enabled only while a category is set, and any category change
 * clears the brand.
 */
package com.bratarel.life.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.EventBus.CleanGoodsFiltrate;
import com.bratarel.life.model.EventBus.GoodsFiltrate;
import com.bratarel.life.model.response.GoodsFiltrateBrandModel;
import com.bratarel.life.model.response.ProductCategoriesResponse;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.AsyncHttpResponseHandler;
import com.bratarel.loginlib.util.GsonUtil;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 商品列表页面筛选组件 - 第一个 TabHost 筛选
 */
public class GoodsFiltrateTabOneFragment extends GoodsFiltrateFragment{
    public static final String TAG = "GoodsFiltrateTabOneFragment";

    /**
     * Starts as an empty string so the isEmpty check in onCreateView falls through to a lookup by
     * id, but onCreate may replace it with whatever the argument carried, including null.
     */
    private String categoryName = "";
    private String brandName = "";
    /**
     * A value of 0 means no category is selected; onCreateView enables the brand row for any
     * non-zero id, while onClick only allows brand selection for ids of 1 or more.
     */
    private long categoryId;
    private long brandId;

    private TextView categoryText;
    private TextView brandText;

    private View labelLayout;
    private ImageView arrowView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parcel key must match what the launching code puts into the fragment arguments;
        // without arguments both filters stay empty and show nothing until a selection arrives.
        Bundle bundle = getArguments();
        GoodsFiltrate goodsFiltrate = null;
        if (null != bundle){
            goodsFiltrate = bundle.getParcelable("GOODSFILTRATEACTIVITY_INTENT_KEY");
            if (null != goodsFiltrate){
                categoryId = goodsFiltrate.categoryId;
                categoryName = goodsFiltrate.categoryName;
                brandId = goodsFiltrate.brandId;
                brandName = goodsFiltrate.brandName;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_filtrate, container, false);
        initViews(view);
        // 品类选择
        view.findViewById(R.id.layout_type).setOnClickListener(this);
        categoryText = (TextView)view.findViewById(R.id.text_category);
        // A known name wins over a lookup. The server is only asked when the name is empty and the
        // id is positive, e.g. id 12 with name "" triggers loadCategory.
        if (!StringUtil.isEmpty(categoryName)){
            showCategoryName();
        }else if (categoryId > 0){
            loadCategory();
        }

        // 品牌选择
        labelLayout = view.findViewById(R.id.layout_label);
        labelLayout.setOnClickListener(this);
        brandText = (TextView)view.findViewById(R.id.text_brand);
        if (!StringUtil.isEmpty(brandName)){
            showBrandName();
        }else if (brandId > 0){
            loadBrand();
        }
        arrowView = (ImageView)view.findViewById(R.id.arrow_bottom);

        // 清空 & 筛选按钮
        view.findViewById(R.id.btn_clean).setOnClickListener(this);
        view.findViewById(R.id.btn_filtrate).setOnClickListener(this);

        // Must run after labelLayout, brandText and arrowView are assigned above, because
        // setFiltrateEnabled touches all three.
        setFiltrateEnabled(categoryId != 0);


        // Registration lets the onEvent overloads below receive the objects that the picker page
        // posts on the default bus before it finishes.
        EventBus.getDefault().register(this);

        return view;
    }

    /**
     * 获得品类名称
     */
    private void loadCategory() {
        // Queries with "id=" plus the stored id, e.g. "id=12", and takes the name of the first
        // returned item; an empty or missing item list leaves the text unchanged.
        ApiClient.requestGetProductCategories(this, new AsyncHttpResponseHandler() {
            @Override
            protected void onSuccess(int code, String responseBody) {
                try {
                    ProductCategoriesResponse rs = GsonUtil.getGson().fromJson(responseBody, ProductCategoriesResponse.class);
                    if (null != rs && null != rs.data && null != rs.data.items && rs.data.items.size() > 0){
                        List<ProductCategoriesResponse.Category> categories = rs.data.items;
                        categoryName = categories.get(0).name;
                        showCategoryName();
                    }
                } catch (JsonParseException e) {
                    // A malformed body is reported through the handler's normal failure path with
                    // the original response code.
                    super.onFailure(code, e);
                }
            }

            @Override
            protected void onFailure(int code, Throwable t) {
                super.onFailure(code, t);
            }
        }, "id=" + categoryId);
    }

    /**
     * 获得品牌名称
     */
    private void loadBrand(){
        ApiClient.requestGetProductBrands(this, new AsyncHttpResponseHandler() {
            @Override
            protected void onSuccess(int code, String responseBody) {
                try {
                    GoodsFiltrateBrandModel rs = GsonUtil.getGson().fromJson(responseBody, GoodsFiltrateBrandModel.class);
                    if (null != rs && null != rs.data && null != rs.data.items && rs.data.items.size() > 0){
                        List<GoodsFiltrateBrandModel.Brand> brands = rs.data.items;
                        brandName = brands.get(0).name;
                        showBrandName();
                    }
                } catch (JsonParseException e) {
                    super.onFailure(code, e);
                }
            }

            @Override
            protected void onFailure(int code, Throwable t) {
                super.onFailure(code, t);
            }
        }, "id=" + brandId);
    }

    /**
     * Guards against a null name copied from the arguments in onCreate.
     */
    private void showCategoryName(){
        if (null != categoryName){
            categoryText.setText(categoryName);
        }
    }

    private void showBrandName(){
        if (null != brandName){
            brandText.setText(brandName);
        }
    }

    /**
     * Clearing the category also clears the brand and disables the brand row, so this one call
     * resets the whole tab.
     */
    @Override
    void clearFiltrate() {
        clearCategory();
    }

    @Override
    Intent buildResultIntent() {
        // The "intent_key" extra is the key GoodsListActivityFragment.onActivityResult reads back
        // as a GoodsFiltrate; supplier fields are left at the new object's defaults.
        GoodsFiltrate goodsFiltrate = new GoodsFiltrate();
        goodsFiltrate.brandId = brandId;
        goodsFiltrate.brandName = brandName;
        goodsFiltrate.categoryId = categoryId;
        goodsFiltrate.categoryName = categoryName;

        Intent intent = new Intent();
        intent.putExtra("intent_key", goodsFiltrate);
        return intent;
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the two selector rows are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_type: // 品类选择
                gotoNextPage(GoodsFiltrateSubActivity.FiltrateType.CATEGORY, 0);
                break;
            case R.id.layout_label: // 品牌选择
                // Brand choices are scoped to a category, so the category id is passed to the
                // brand page and a toast is shown when none is set.
                if (categoryId < 1) {
                    ToastUtil.showToast(getContext(), R.string.goods_filtrate_category_toast);
                } else {
                    gotoNextPage(GoodsFiltrateSubActivity.FiltrateType.BRAND, categoryId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 是否可以点击品牌筛选
     */
    private void setFiltrateEnabled(boolean enable) {

        labelLayout.setEnabled(enable);

        if (enable) {
            brandText.setTextColor(getResources().getColor(R.color.level_3_black));
            arrowView.setImageResource(R.drawable.right_arrow);
        } else {
            brandText.setTextColor(getResources().getColor(R.color.text_grey));
            arrowView.setImageResource(R.drawable.right_arrow_grey);
        }
    }

    // EventBus
    public void onEvent(ProductCategoriesResponse.Category category){
        // Any id of 1 or more is a real category. Anything else is the "all goods" entry, which
        // GoodsFiltrateTypeFragment posts as a freshly constructed Category, and resets the whole
        // filter.
        if (category.id > 0){
            categoryId = category.id;
            categoryName = category.name;
            categoryText.setText(category.name);
            // A brand picked under the previous category may not belong to the new one, so it is
            // dropped before the brand row is enabled.
            clearBrand();
            setFiltrateEnabled(true);
        }else{// 全部商品
            clearCategory();
        }
    }

    public void onEvent(GoodsFiltrateBrandModel.Brand brand){
        if (brand.id > 0){
            brandId = brand.id;
            brandName = brand.name;
            brandText.setText(brand.name);
        }else{// 全部商品
            clearBrand();
        }
    }

    public void onEvent(CleanGoodsFiltrate type){
        // Every registered tab receives each CleanGoodsFiltrate, so the type check keeps a reset
        // aimed at another tab from clearing this one.
        if (type.type == CleanGoodsFiltrate.CleanFiltrateType.tabhostOne){
            clearFiltrate();
        }
    }

    private void clearBrand(){
        brandId = 0;
        brandName = "";
        brandText.setText(R.string.goods_filtrate_all);
    }

    /**
     * Order matters: the brand row is disabled and the brand reset together with the category,
     * keeping the rule that no brand exists without a category.
     */
    private void clearCategory(){
        categoryId = 0;
        categoryName = "";
        categoryText.setText(R.string.goods_filtrate_all);
        setFiltrateEnabled(false);
        clearBrand();
    }
}
