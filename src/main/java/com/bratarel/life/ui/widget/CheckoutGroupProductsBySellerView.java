/*
 * Renders one seller's part of an order preview: seller name, order-level gifts, one row per
 * product with its own gifts, total quantity, total price, shipping fee, rebate total and
 * promotions. updateData stores the TempOrder and the cart details, then runs the display steps,
 * each of which reads those fields, so the display methods need tempOrder set by updateData first.
 * ParseGiftArray splits the gifts once, and the order-level and per-product displays share the
 * result. The leave-message label opens LeaveMessageActivity through the fragment given to the
 * Fragment constructor, and calling displayLeaveMessageStatus again refreshes that label.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.CartListModel.CartProductDetail;
import com.bratarel.life.model.response.Gift;
import com.bratarel.life.model.response.SaleOrdersPreviewResponse.TempOrder;
import com.bratarel.life.model.response.SaleOrdersPreviewResponse.TempOrder.Product;
import com.bratarel.life.ui.checkout.BusinessProducer;
import com.bratarel.life.ui.checkout.CheckoutGoodsListSubFragment;
import com.bratarel.life.ui.checkout.LeaveMessageActivity;
import com.bratarel.life.ui.widget.gift.GiftViewBase;
import com.bratarel.life.ui.widget.gift.ParseGiftArray;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.ViewUtil;

import java.math.BigDecimal;
import java.util.List;

public class CheckoutGroupProductsBySellerView extends LinearLayout{

	private LinearLayout goodsContainer;
	private BusinessProducer businessProducer;
	private View bottomLine;


	private TextView sellerNameView;
	private View giftLayout;
	private GiftViewBase giftView;
	private TextView shippingFeeView;
	private TextView calcNumberView;
	private TextView calcMoneyView;
	private TextView leaveMessageView;
	/**
	 * Each updateData call replaces this; the leave-message click reads it at the moment of the
	 * click.
	 */
	public TempOrder tempOrder;

	/**
	 * Running sum of the product rebates, rebuilt from zero by displayProducts.
	 */
	private BigDecimal lianCoinTotal;
	private TextView lianbiView;

	/**
	 * Cart entries keyed by product id, used to look up each product's cover image, specification
	 * and group-buy flag.
	 */
	private LongSparseArray<CartProductDetail> cartDetails = new LongSparseArray<>();
	private int position;
	/**
	 * Set only by the Fragment constructor; the leave-message result is returned to this fragment.
	 */
	private Fragment fragment;
	private int sellerId;

	public CheckoutGroupProductsBySellerView(Context context) {
		super(context);
		initView(context);
	}

	public CheckoutGroupProductsBySellerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Chains to the Context constructor with the fragment's activity, so the layout is inflated
	 * before the fragment is stored.
	 */
	public CheckoutGroupProductsBySellerView(Fragment fragment) {
		this(fragment.getActivity());
		this.fragment=fragment;
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		inflate(context, R.layout.widget_checkout_group_products_by_seller, this);

		giftView = (GiftViewBase) ViewUtil.findViewById(this, R.id.order_gift_view);
		giftLayout = ViewUtil.findViewById(this, R.id.order_layout_gift);
		businessProducer = (BusinessProducer) ViewUtil.findViewById(this, R.id.bp);
		bottomLine = ViewUtil.findViewById(this, R.id.business_producer_bottom_line);
		goodsContainer = (LinearLayout) ViewUtil.findViewById(this, R.id.goods_container);
		sellerNameView = (TextView) ViewUtil.findViewById(this, R.id.seller_name);
		shippingFeeView = (TextView) ViewUtil.findViewById(this, R.id.shipping_fee);
		calcNumberView = (TextView) ViewUtil.findViewById(this, R.id.calc_number);
		calcMoneyView = (TextView) ViewUtil.findViewById(this, R.id.calc_money);
		leaveMessageView = (TextView) ViewUtil.findViewById(this, R.id.leave_message);
		lianbiView=(TextView)ViewUtil.findViewById(this, R.id.tv_return_lianbi);
		leaveMessageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the seller id, seller name and current remark; the result comes back to
				// the fragment under REQUEST_CODE_LEAVE_MESSAGE.
				LeaveMessageActivity.startFromForResult(fragment, CheckoutGoodsListSubFragment.REQUEST_CODE_LEAVE_MESSAGE, sellerId, tempOrder.supplierName, tempOrder.remark);
			}
		});
	}

	public void updateData(int sellerId, int position, final TempOrder tempOrder, LongSparseArray<CartProductDetail> cartDetails) {
		this.tempOrder = tempOrder;
		this.sellerId=sellerId;
		this.position = position;
		this.cartDetails = cartDetails;
		// Clears the rows from an earlier call, so binding the same view again does not duplicate
		// products.
		goodsContainer.removeAllViews();
		// Parsed once and shared, so the order-level gifts and the per-product gifts come from the
		// same list.
		ParseGiftArray parseGiftArray = new ParseGiftArray(tempOrder.gifts);

		displayOrderGifts(parseGiftArray);// 订单赠品
		displaySellerName();
		displayLeaveMessageStatus();
		displayTotalQuantity();
		displayProducts(parseGiftArray);// 订单货物和礼品
		displayTotalPrice();
		displayShippingFee();

		businessProducer.addActivity(tempOrder.promotions);
		// The divider under the promotion area shows only when there are promotions.
		if (ListUtil.isEmpty(tempOrder.promotions)) {
			bottomLine.setVisibility(GONE);
		} else {
			bottomLine.setVisibility(VISIBLE);
		}

	}

	private void displayOrderGifts(ParseGiftArray parseGiftArray) {
		giftView.resetGiftView(parseGiftArray.getOrderGift(),false);
		// Hidden when the reset gift view has no children, which means the order has no
		// order-level gifts.
		giftLayout.setVisibility(giftView.getChildCount()==0 ? GONE : VISIBLE);
	}

	private void displaySellerName() {
		sellerNameView.setText(tempOrder.supplierName);
	}

	public void displayLeaveMessageStatus() {
		// Reads tempOrder.remark on every call, so calling it after the remark changes switches
		// between the two labels.
		leaveMessageView.setText(TextUtils.isEmpty(tempOrder.remark) ? R.string.leave_message : R.string.message_left);
	}

	private void displayShippingFee() {
		String text;
		// compareTo ignores scale, so 0.00 counts as free shipping, where equals would not.
		if (BigDecimal.ZERO.compareTo(tempOrder.freightFee)==0) {
			text = getResources().getString(R.string.intro_shipping_fee_checkout_zero);
		} else {
			text = getResources().getString(R.string.intro_shipping_fee_checkout, NumbericUtil.showPrice(tempOrder.freightFee));
		}
		shippingFeeView.setText(text);
	}

	/**
	 * @description 展现连币返现
	 */
	private void displayLianCoinRebate(){
		// Only a positive total shows the line; zero or a negative total hides the whole parent
		// row.
		if(lianCoinTotal.compareTo(BigDecimal.ZERO)>0){
			SpannableStringBuilder sStr = new SpannableStringBuilder("订单完成后返联豆");
			SpannableString str = new SpannableString(NumbericUtil.showPrice(lianCoinTotal));
			// Only the amount is coloured. The fixed prefix comes before it and a unit character
			// follows it.
			str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_main_normal)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sStr.append(str).append("个");
			lianbiView.setText(sStr);
			((View)lianbiView.getParent()).setVisibility(View.VISIBLE);
		}else{
			((View)lianbiView.getParent()).setVisibility(View.GONE);
		}
	}

	private void displayTotalQuantity() {
		int quantity = 0;
		// Adds up units across products; quantities 2 and 3 give 5.
		for (Product product : tempOrder.products) {
			quantity += product.purchaseQuantity;
		}
		calcNumberView.setText(getResources().getString(R.string.calc_number, quantity));
	}

	private void displayTotalPrice() {
		// Shipping is included: productAmount 100.00 and freightFee 8.00 give 108.00 before
		// showPrice formats it.
		BigDecimal calcTotalPrice = tempOrder.productAmount.add(tempOrder.freightFee);
		calcMoneyView.setText(getResources().getString(R.string.format_rmb, NumbericUtil.showPrice(calcTotalPrice)));
	}

	private void displayProducts(ParseGiftArray parseGiftArray) {
		// Reset before summing so that repeated updateData calls do not add onto the previous
		// total.
		lianCoinTotal=BigDecimal.ZERO;
		for (int i = 0; i < tempOrder.products.size(); i++) {
			Product product = tempOrder.products.get(i);
			lianCoinTotal=lianCoinTotal.add(product.lianCoinRebate);
			this.addProductView(product, i==tempOrder.products.size(), parseGiftArray.getItemGiftByOrder_ProductId(product.productId));
		}
		// Runs after the loop because it needs the total built there; for example, rebates 1.5 and
		// 2 give 3.5.
		displayLianCoinRebate();
	}

	private void addProductView(Product product,  @Deprecated boolean showBottomDivider, List<Gift> items) {
		// Inflated against goodsContainer to get layout params but not attached; the addView call
		// at the end attaches it.
		View itemView = LayoutInflater.from(getContext()).inflate(R.layout.goods_info_with_gift, goodsContainer, false);

		GroupBuyImageView img = (GroupBuyImageView) itemView.findViewById(R.id.img);
		TextView text = (TextView) itemView.findViewById(R.id.text_top);
		TextView subText = (TextView) itemView.findViewById(R.id.text_bottom);
		TextView priceText = (TextView) itemView.findViewById(R.id.text_price);
		TextView amountTextView = (TextView) itemView.findViewById(R.id.text_amount);
		TextView lianDouDeductionView = (TextView)itemView.findViewById(R.id.ud_deduction_textview);
		text.setText(product.productName);
		priceText.setText(String.format("￥%s",NumbericUtil.showPrice(product.purchasePrice)));
		amountTextView.setText(String.format("X%d", product.purchaseQuantity));


		// A product missing from the cart map keeps the layout's default image and subtitle and
		// never shows the group-buy tag.
		CartProductDetail cartProduct = cartDetails.get(product.productId);
		if(cartProduct != null) {
			ImageLoader.displayImage(img.getSimpleDraweeView(), cartProduct.productCoverImage);
			subText.setText("规格：" + cartProduct.specification);
		}

		img.setGroupBuyTagViewVisible(cartProduct != null && cartProduct.isGroupbuy);

		// The per-product rebate label follows the same positive-only rule as the order total.
		if(product.lianCoinRebate.compareTo(BigDecimal.ZERO)>0) {
			lianDouDeductionView.setText(getResources().getString(R.string.fanliandou, NumbericUtil.showPrice(product.lianCoinRebate)));
			lianDouDeductionView.setVisibility(View.VISIBLE);
		}else{
			lianDouDeductionView.setVisibility(View.GONE);
		}


		// When gifts exist, the gift layout keeps its inflated visibility and the gift view is
		// filled in.
		if(ListUtil.isEmpty(items)){
			itemView.findViewById(R.id.layout_gift).setVisibility(View.GONE);
		}else{
			GiftViewBase giftGiftView=(GiftViewBase) itemView.findViewById(R.id.gift_view_item);
			giftGiftView.resetGiftView(items,false);
		}

		goodsContainer.addView(itemView);
	}

}
