/*
 * Binds the parts shared by every product row in the cart list. The constructor looks up the row's
 * views and leaves two ViewStubs for subclasses to inflate. onBindViewHolderCalled fetches the
 * product at the position from the adapter's data manager and sets up the swipe-to-delete action.
 * It then sets the title, specification, promotion price, cover image, group-buy tag and rebate
 * line, and rebuilds the gift list. Taps on the right area, image or a gift open
 * ProductDetailActivity with a "product_id" extra.
 */
package com.bratarel.life.ui.cart.holder;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.bratarel.life.R;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.model.response.Gift;
import com.bratarel.life.model.response.GroupBuy;
import com.bratarel.life.model.response.PricePackage;
import com.bratarel.life.ui.cart.CartAdapter;
import com.bratarel.life.ui.cart.CartDialogManager;
import com.bratarel.life.ui.product.ProductDetailActivity;
import com.bratarel.life.ui.widget.GroupBuyImageView;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.util.ViewUtil;

import java.math.BigDecimal;
import java.util.List;

public abstract class BaseGoodsViewHolder extends ViewHolder {

    public SwipeLayout swipeLayout;

    public View delete;

    public CheckBox checkBox;

    public GroupBuyImageView groupBuyImageView;

    public View goodsRightArea;

    public TextView title;

    public TextView description;

    public TextView price;

    public TextView tv_gift_tag;

    public TextView ud_deduction_textview;
    public ViewGroup giftContainer;

    public ViewStub viewSubAmount;

    public ViewStub viewSubError;

    public View statusInvalid;

    public TextView restrictTips;

    public View goodsContent;

    public BaseGoodsViewHolder(CartAdapter adapter, View view) {
        super(adapter, view);
        // Neither stub is inflated here: the valid-goods subclass inflates the amount stub and the
        // invalid-goods subclass inflates the error stub.
        viewSubAmount = (ViewStub) ViewUtil.findViewById(view, R.id.viewsub_amount);
        viewSubError = (ViewStub) ViewUtil.findViewById(view, R.id.viewsub_error);
        restrictTips = (TextView) view.findViewById(R.id.restrict_tips);
        swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
        goodsContent = view.findViewById(R.id.goods_content);
        delete = view.findViewById(R.id.trash);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        statusInvalid = view.findViewById(R.id.status_invalid);
        groupBuyImageView = (GroupBuyImageView) view.findViewById(R.id.base_group_buy_img_view);
        title = (TextView)view.findViewById(R.id.title);
        description = (TextView) view.findViewById(R.id.description);
        price = (TextView)view.findViewById(R.id.price);
        ud_deduction_textview = (TextView)ViewUtil.findViewById(view,R.id.ud_deduction_textview);
        giftContainer = (ViewGroup)ViewUtil.findViewById(view, R.id.gifts_container);
        tv_gift_tag = (TextView)ViewUtil.findViewById(view, R.id.tv_gift_tag);
        goodsRightArea = ViewUtil.findViewById(view, R.id.goods_right_area);
    }

    @Override
    public void onBindViewHolderCalled(final int position) {
        // The cast requires the adapter to send only product rows to this holder; a supplier row
        // here would throw ClassCastException.
        final CartListModel.CartProductDetail goodsData = (CartListModel.CartProductDetail) mAdapter.mDataManager.getItemData(position);
        // LayDown keeps the delete view fixed underneath, so it is revealed as the row content
        // slides aside.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View type 100 is passed to the delete dialog as the special flag; bindGifts uses
                // the same value to pick holiday styling.
                boolean isSpecialType = getItemViewType() == 100;
                CartDialogManager.showDeleteItemDialog(
                        mAdapter.mFragment, mAdapter, position, goodsData, isSpecialType);
            }
        });
        // Both taps go through public methods so that subclasses can override what a tap does.
        goodsRightArea.setOnClickListener(v -> onGoodsRightAreaClick(goodsData, v));
        groupBuyImageView.setOnClickListener(v -> onGroupBuyImageClick(goodsData, v));
        title.setText(goodsData.productName);
        description.setText(StringUtil.formatString(description.getContext(), R.string.specification_holder,
                goodsData.specification));
        price.setText(getResources().getString(R.string.format_rmb, PricePackage.getPromotionPrice(goodsData)));
        ImageLoader.displayImage(groupBuyImageView.getSimpleDraweeView(), goodsData.productCoverImage);
        groupBuyImageView.setGroupBuyTagViewVisible(GroupBuy.isGroupBuyOngoing(goodsData));
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 0.00 would not equal ZERO. Only a rebate strictly above zero is shown.
        if (goodsData.lianCoinRebate.compareTo(BigDecimal.ZERO) > 0) {
            ud_deduction_textview.setVisibility(View.VISIBLE);
            ud_deduction_textview.setText(getResources().getString(R.string.fanliandou, NumbericUtil.showPrice(goodsData.lianCoinRebate)));
        } else {
            ud_deduction_textview.setVisibility(View.GONE);
        }
        bindGifts(goodsData);
    }

    public void onGoodsRightAreaClick(CartListModel.CartProductDetail goodsData, View v){
        openProductDetail(goodsData.productId);
    }

    public void onGroupBuyImageClick(CartListModel.CartProductDetail goodsData, View v){
        openProductDetail(goodsData.productId);
    }

    private void openProductDetail(long productId){
        Intent intent = new Intent(mAdapter.mFragment.getActivity(), ProductDetailActivity.class);
        intent.putExtra("product_id", productId);
        mAdapter.mFragment.startActivity(intent);
    }

    /**
     * Removes all gift views first, so a recycled holder does not keep the gifts of the row it
     * showed before.
     */
    private void bindGifts(CartListModel.CartProductDetail goodsData){
        giftContainer.removeAllViews();
        List<Gift> giftList = goodsData.gifts;
        LayoutInflater inflater = LayoutInflater.from(mAdapter.mFragment.getContext());
        // A null list and an empty list both hide the container's parent, which takes the whole
        // gift area off the screen.
        if (giftList == null || giftList.size() <= 0){
            ((View)(giftContainer.getParent())).setVisibility(View.GONE);
        }else{
            ((View)(giftContainer.getParent())).setVisibility(View.VISIBLE);
            for (final Gift gift : giftList) {
                // With no parent passed to inflate, the item root's layout params are not applied,
                // so the container's own defaults size each gift row.
                final View giftView = inflater.inflate(R.layout.item_cart_gift, null);
                TextView tv_gift_name = (TextView) giftView.findViewById(R.id.tv_gift_name);
                TextView tv_gift_num = (TextView) giftView.findViewById(R.id.tv_num);
                tv_gift_name.setText(gift.productName);
                boolean isHolidayTag = getItemViewType() == 100;
                // tv_gift_tag belongs to the row rather than to each gift, so every pass restyles
                // the same view. Layer 1 of its background is cast to a GradientDrawable, and its
                // stroke colour follows the row type.
                LayerDrawable backgroundDrawable = (LayerDrawable) tv_gift_tag.getBackground();
                GradientDrawable borderLayer = (GradientDrawable) backgroundDrawable.getDrawable(1);
                // 0.5dp becomes 1.0px at density 2.0, so the rounded stroke is 1px; at density 3.0
                // it becomes 1.5px, so the stroke is 2px.
                float borderWidth = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0.5f, mAdapter.mFragment.getResources().getDisplayMetrics());
                borderWidth += 0.5f; // rounds to the nearest pixel when cast to int
                if (isHolidayTag) {
                    tv_gift_name.setTextColor(mAdapter.mFragment.getResources().getColor(R.color.text_color_333333));
                    tv_gift_tag.setTextColor(mAdapter.mFragment.getResources().getColor(R.color.text_color_ff5555));
                    borderLayer.setStroke((int) borderWidth, mAdapter.mFragment.getResources().getColor(R.color.text_color_ff5555));
                    // Only holiday rows show a quantity, as "X" followed by the gift's quantity;
                    // other rows hide this text.
                    tv_gift_num.setText(String.format("X%s", gift.quantity));
                    tv_gift_num.setVisibility(View.VISIBLE);
                } else {
                    tv_gift_name.setTextColor(mAdapter.mFragment.getResources().getColor(R.color.text_color_999999));
                    tv_gift_tag.setTextColor(mAdapter.mFragment.getResources().getColor(R.color.text_color_999999));
                    borderLayer.setStroke((int) borderWidth, mAdapter.mFragment.getResources().getColor(R.color.text_color_999999));
                    tv_gift_num.setVisibility(View.GONE);
                }
                giftContainer.addView(giftView);
                giftView.setOnClickListener(v -> onGiftClick(gift, v));
            }
        }
    }

    /**
     * Opens the gift's own product page, not that of the row's product.
     */
    public void onGiftClick(Gift gift, View v){
        Intent intent = new Intent(mAdapter.mFragment.getActivity(), ProductDetailActivity.class);
        intent.putExtra("product_id", gift.productId);
        mAdapter.mFragment.startActivity(intent);
    }
}
