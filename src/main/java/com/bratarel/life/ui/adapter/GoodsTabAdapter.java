/*
 * Binds product entries to item cards showing image, name, an optional specification, a coin price
 * and a struck-through selling price. Rows come from dataList, and the launch context comes from
 * the context held by BaseRecyclerAdapter. Each card gets a ProductClickListener built from this
 * adapter and the product. The static onItemClick takes an adapter and a product and calls its
 * openDetail, which opens ProductDetailActivity for that product's id.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.R;
import com.bratarel.life.model.response.ProductListResponse;
import com.bratarel.life.ui.product.ProductDetailActivity;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.util.ViewUtil;

import unnamed.ProductClickListener;

public class GoodsTabAdapter extends BaseRecyclerAdapter<ProductListResponse.Data.Produc, GoodsTabAdapter.VH> {
    public GoodsTabAdapter(Context context_) {
        super(context_);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View adapter = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_adapter_item, parent, false);
        VH holder = new VH(adapter);
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final ProductListResponse.Data.Produc data = dataList.get(position);
        holder.img.setImageURI(Uri.parse(data.image));
        holder.textTop.setText(data.name);

        // Visibility is set in both branches because holders are recycled: without the else, a
        // card that once showed a specification would keep it for a product with none.
        if (data.specification != null && !data.specification.isEmpty()) {
            holder.textBottom.setVisibility(View.VISIBLE);
            holder.textBottom.setText(StringUtil.formatString(context, R.string.specification_holder, data.specification));
        } else {
            holder.textBottom.setVisibility(View.GONE);
        }

        // The coin price gets a "￥" prefix, while the selling price below it has none.
        holder.textPrice.setText("￥" + NumbericUtil.doubleRemovedTrailZero(data.lianCoinPrice));
        holder.textOriginPrice.setText(NumbericUtil.doubleRemovedTrailZero(data.sellingPrice));
        holder.itemLayout.setOnClickListener(ProductClickListener.create(this, data));
    }

    /**
     * Starts the detail screen with the adapter's context rather than the tapped view's, and
     * passes on only produc.id.
     */
    private void openDetail(ProductListResponse.Data.Produc produc, View view_){
        ProductDetailActivity.launchFrom(context,produc.id);
    }

    public static void onItemClick(GoodsTabAdapter this_, ProductListResponse.Data.Produc produc, View view) {
        this_.openDetail(produc, view);
    }

    public static class VH extends RecyclerView.ViewHolder {

        View itemLayout;
        SimpleDraweeView img;
        TextView textTop;
        TextView textBottom;
        TextView textPrice;
        TextView textOriginPrice;

        public VH(View itemView) {
            super(itemView);
            this.itemLayout = ViewUtil.hold(itemView, R.id.item_layout);
            this.img = (SimpleDraweeView) ViewUtil.hold(itemView, R.id.img);
            this.textTop = (TextView) ViewUtil.hold(itemView, R.id.text_top);
            this.textBottom = (TextView) ViewUtil.hold(itemView, R.id.text_bottom);
            this.textPrice = (TextView) ViewUtil.hold(itemView, R.id.text_price);
            this.textOriginPrice = (TextView) ViewUtil.hold(itemView, R.id.text_origin_price);
            // Set once per holder. ORing into the existing paint flags adds strike-through while
            // keeping the others, and since the flag is never cleared, it applies to every product
            // later bound to this holder.
            this.textOriginPrice.setPaintFlags(this.textOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
