/*
 * Lists the products of a group buy, one row per product, showing the original price and, when a
 * price package exists, the group price and member count. An optional join button reports the
 * tapped product and the group's owner to a JoinGroupBuyCallback. Whether that button shows
 * depends on setShowGroupBuyBtn.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.R;
import com.bratarel.life.model.response.GroupBuyDetail;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.util.ViewUtil;

public class GroupbuyDetailGoodsAdapter extends BaseAdapter {

    private GroupBuyDetail.Data detail;

    /**
     * May be null; the join button then does nothing.
     */
    private JoinGroupBuyCallback callback;

    public interface JoinGroupBuyCallback{

        void joinGroupBuy(GroupBuyDetail.ProductsBean product, long groupbuyowner);
    }
    private boolean showGroupBuyButton = false;

    public GroupbuyDetailGoodsAdapter(Context context, GroupBuyDetail.Data detail, JoinGroupBuyCallback callback) {
        this.detail = detail;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Only affects rows built afterwards; rows already on screen change only when the list
     * redraws.
     */
    public void setShowGroupBuyBtn(boolean show){
        showGroupBuyButton = show;
    }
    private Context context;

    @Override
    public int getCount() {
        // A null product list counts as empty.
        return detail.getProducts() == null ? 0 : detail.getProducts().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates a fresh row on every call and does not reuse the recycled view.
        view = LayoutInflater.from(context).inflate(R.layout.item_groupbuydetail_goodsitem,parent,false);
        final GroupBuyDetail.ProductsBean product = detail.getProducts().get(position);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) ViewUtil.findViewById(view, R.id.img);
        TextView text_top = (TextView) ViewUtil.findViewById(view, R.id.text_top);
        TextView text_bottom = (TextView) ViewUtil.findViewById(view, R.id.text_bottom);
        TextView text_price = (TextView) ViewUtil.findViewById(view, R.id.text_price);
        TextView group_buy_number = (TextView) ViewUtil.findViewById(view,R.id.group_buy_number);

        ImageLoader.displayImage(simpleDraweeView, product.getProductImageThumbnail());
        text_top.setText(product.getProductName());
        // The original selling price always shows, with a fixed label and yuan sign.
        text_bottom.setText(String.format("原价：￥%s", NumbericUtil.showPrice(product.getSellingPrice())));
        // Without a price package there is no group price, so the group price and member count are
        // both hidden.
        if (product.getPricePackage() == null) {
            text_price.setVisibility(View.GONE);
            group_buy_number.setVisibility(View.GONE);
        }else {
            text_price.setVisibility(View.VISIBLE);
            group_buy_number.setVisibility(View.VISIBLE);
            // The member count comes from the group detail, so every product row shows the same
            // number.
            group_buy_number.setText(StringUtil.formatString(context, R.string.groupbuy_menber_num, detail.getMemberNum()));

            text_price.setText(String.format("￥%s", NumbericUtil.showPrice(product.getPricePackage().getPrice())));
        }
        View viewById = ViewUtil.findViewById(view, R.id.btn_group_buy);
        if (showGroupBuyButton) {
            viewById.setVisibility(View.VISIBLE);
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null){
                        // Passes the group owner from detail together with the product, so the
                        // caller knows which group to join.
                        callback.joinGroupBuy(product, detail.getGroupbuyOwner());
                    }
                }
            });
        }else{
            viewById.setVisibility(View.GONE);
        }

        return view;
    }
}
