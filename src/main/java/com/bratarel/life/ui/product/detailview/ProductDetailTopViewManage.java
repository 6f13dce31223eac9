/*
 * Fills the upper part of a product detail screen from one ProductDetail and sends taps back to
 * the host ProductDetailView: the banner pager, name, marks, price and promotion block,
 * coin-deduction note, stock, specification, bundle icons, gifts, promotion tags, supplier and
 * city. The host inflates it through createView. Each refreshView call then stores the detail and
 * runs the refresh steps in a fixed order, because later steps such as the divider read visibility
 * that earlier steps set. Two CountDownTimers write remaining seconds back into the shared
 * ProductDetail; when the price timer ends it either asks the host to reload or re-runs the price
 * refresh. The purchase amount lives here, is clamped to valid stock on every refresh, and is read
 * or set by the host; onDestroy cancels both timers.
 */
package com.bratarel.life.ui.product.detailview;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.event.GoodsFiltrate;
import com.bratarel.life.model.response.Gift;
import com.bratarel.life.model.response.GroupBuy;
import com.bratarel.life.model.response.PricePackage;
import com.bratarel.life.model.response.ProductDetailResponse.ProductDetail;
import com.bratarel.life.model.response.ProductDetailResponse.ProductDetail.ProductPackage;
import com.bratarel.life.model.response.ProductMark;
import com.bratarel.life.model.response.ProductPromotion;
import com.bratarel.life.ui.adapter.ProductDetailBannerAdapter;
import com.bratarel.life.ui.adapter.ProductDetailBannerBaseAdapter;
import com.bratarel.life.ui.product.PackageProductActivity;
import com.bratarel.life.ui.product.ProductDetailActivity;
import com.bratarel.life.ui.product.viewpager.ProductDetailScrollView;
import com.bratarel.life.ui.widget.ProductDetailPriceView;
import com.bratarel.life.ui.widget.ProductMarkView;
import com.bratarel.life.ui.widget.flowlayout.TagFlowLayout;
import com.bratarel.life.ui.widget.flowlayout.TagFlowLayout.TagModel;
import com.bratarel.life.ui.widget.gift.GiftViewBase;
import com.bratarel.life.ui.widget.indicator.IndicatorPagerView;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.life.util.IntentUtil;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.life.util.UdUseLogicUtil;
import com.bratarel.life.webplugin.WebViewParametersConfig;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.ToastUtil;
import com.bratarel.loginlib.util.ViewUtil;
import com.bratarel.umeng.GuessShare;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情除文字说明外的View数据模块管理
 *
 */
public class ProductDetailTopViewManage extends ProductDetailPage implements View.OnClickListener, ProductDetailBannerBaseAdapter.OnImgClickListener {
    private ProductDetailPriceView priceView;
    private TextView groupPriceView;
    private TextView groupOriginPriceView;
    private TextView groupEndTimeView;
    private TextView groupMemberNumView;
    private TextView groupPriceTitleView;
    private TextView productNameView;
    private TextView productTitleView;
    private TextView specView;
    private TextView moreSpecView;
    private TextView stockView;
    private TextView udSpecView;
    private TextView supplierView;
    private TextView packageCountView;
    private TextView rebateView;
    private TextView cityView;
    private ProductMarkView markView;
    private View topView;
    private View increaseButton;
    private View decreaseButton;
    private TextView amountView;
    private View groupByLayout;
    private View packageLayout;
    private View groupRulesLayout;
    private View dividerView;
    private GiftViewBase giftView;
    private View giftLayout;
    private ViewGroup bundleContainer;
    private LinearLayout sizeLayout;
    private View alphaLayout;
    private View activityLayout;
    IndicatorPagerView bannerPager;
    private ImageView backButton;
    private ImageView shareButton;
    private TagFlowLayout tagLayout;
    private ProductDetailBannerAdapter bannerAdapter;
    private GuessShare shareDialog;
    private String cityName;
    /**
     * Last detail handed to setTextSockString; backOldStock redraws the stock text from it. It can
     * differ from currentDetailData because the stock setter is public.
     */
    private ProductDetail currentDetail;
    /**
     * Detail from the latest refreshView call; amount clicks, sharing, bundle id building and
     * setAmount read it, so they rely on refreshView having run.
     */
    private ProductDetail currentDetailData;
    /**
     * Purchase quantity, starting at 1; refreshAmount keeps it within valid stock, and the
     * decrease button is disabled at 1.
     */
    private int amount = 1;
    /**
     * Coin values chosen by refreshPrice: from the price package during a promotion or prelude,
     * otherwise from the product. onClick passes them to the coin dialog.
     */
    private BigDecimal lianCoinDeduct;
    private BigDecimal lianCoinFullUse;
    /**
     * Promotion or prelude timer; replaced on each start, and cancelled when neither applies and
     * in onDestroy.
     */
    private PriceCountdownTimer priceCountdown;
    /**
     * Group-buy timer; each start cancels the previous one so only one timer writes the remaining
     * seconds.
     */
    private CountDownTimer groupBuyCountdown;

    public ProductDetailTopViewManage(ProductDetailView productDetailView) {
        super(productDetailView);
    }

    @Override
    public void refreshView(ProductDetail detailData) {
        // Stored before refreshing so click handlers and setAmount work on this detail. detailData
        // must not be null, because its images are read before the null check in
        // refreshDetailContent.
        this.currentDetailData = detailData;
        refreshBanners(detailData.images);
        refreshDetailContent(detailData);
    }

    @Override
    public void onDestroy() {
        // Stops both timers so no later tick updates views or writes into the detail after the
        // page is gone.
        if (priceCountdown != null) {
            priceCountdown.cancel();
        }
        if (groupBuyCountdown != null) {
            groupBuyCountdown.cancel();
        }
    }

    @Override
    public View createView() {
        // Inflated with the pager's layout params but not attached; the caller adds the returned
        // view. initViews must run before any refresh, since every refresh step uses the views it
        // looks up.
        topView = productDetailView.getLayoutInflater().inflate(R.layout.activity_product_detail_content_top, productDetailView.getViewpage(), false);
        initViews(topView);
        return topView;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
        // Re-clamps the new value against currentDetailData's stock and redraws the buttons and
        // gifts, so refreshView must have run first; a value above stock is cut back with a toast.
        refreshAmount(currentDetailData);
    }

    private void initViews(View rootView) {
        // initTopButtons sets alphaLayout, backButton and shareButton, which the scroll listener
        // below changes on every slide.
        initTopButtons(rootView);
        initBannerViews(rootView);
        initAmountViews(rootView);
        initActivityViews(rootView);
        initGiftViews(rootView);
        initGroupBuyViews(rootView);

        dividerView = rootView.findViewById(R.id.productdetail_line);
        markView = (ProductMarkView) rootView.findViewById(R.id.fl_mask);
        markView.setOnClickListener(this);
        packageLayout = rootView.findViewById(R.id.layout_package);
        packageCountView = (TextView) rootView.findViewById(R.id.tv_num);
        bundleContainer = (ViewGroup) rootView.findViewById(R.id.ll_image_container);
        productNameView = (TextView) rootView.findViewById(R.id.product_name);
        productTitleView = (TextView) rootView.findViewById(R.id.product_title);
        specView = (TextView) rootView.findViewById(R.id.text_size);
        sizeLayout = (LinearLayout) rootView.findViewById(R.id.layout_size);
        sizeLayout.setOnClickListener(this);
        // Starts disabled; refreshSpecificationState enables it only when the host reports more
        // specifications.
        sizeLayout.setEnabled(false);
        stockView = (TextView) rootView.findViewById(R.id.text_stock);
        priceView = (ProductDetailPriceView) rootView.findViewById(R.id.layout_price_view);
        priceView.setClickListener(this);
        udSpecView = (TextView) rootView.findViewById(R.id.use_ud_spec);
        rebateView = (TextView) rootView.findViewById(R.id.ud_rebate_textview);
        moreSpecView = (TextView) rootView.findViewById(R.id.text_more_specification);
        // The city tap target is the text view's parent, not the text itself.
        cityView = (TextView) rootView.findViewById(R.id.tv_city);
        ((View) cityView.getParent()).setOnClickListener(cityClickListener);
        packageLayout.setOnClickListener(this);

        ProductDetailScrollView scrollView = (ProductDetailScrollView) rootView.findViewById(R.id.scroll_view_top);
        scrollView.setOnTouchEventMoveListener(new ProductDetailScrollView.OnTouchEventMoveListener() {
            // Pivot for the fade: below it the first icon pair is used, at or above it the second.
            // Button alpha is |threshold - y| / threshold, so y = 0 gives 1, y = 64 about 0.5, y =
            // 127 nearly 0 and y = 200 about 0.57 with the other icons. The bar background's alpha
            // is y itself.
            float alphaThreshold = 127.5f;

            @Override
            public void onSlide(int y) {
                if (y < alphaThreshold) {
                    backButton.setImageResource(R.drawable.back_for_product_activity);
                    shareButton.setImageResource(R.drawable.share_btn1);
                } else {
                    backButton.setImageResource(R.drawable.llloginsdk_back);
                    shareButton.setImageResource(R.drawable.share_btn2);
                }
                float alpha = Math.abs(alphaThreshold - y);
                alphaLayout.getBackground().setAlpha(y);
                backButton.setAlpha(alpha / alphaThreshold);
                shareButton.setAlpha(alpha / alphaThreshold);
            }
        });
        supplierView = (TextView) rootView.findViewById(R.id.text_suppler_name);
        rootView.findViewById(R.id.layout_suppler).setOnClickListener(this);
    }

    private void initGroupBuyViews(View rootView) {
        groupMemberNumView = (TextView) rootView.findViewById(R.id.text_group_member_num);
        groupPriceView = (TextView) rootView.findViewById(R.id.group_buy_price);
        groupOriginPriceView = (TextView) rootView.findViewById(R.id.group_buy_origin_price);
        // Replaces the paint flags with strike-through so the original price appears crossed out.
        groupOriginPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        groupEndTimeView = (TextView) rootView.findViewById(R.id.group_end_time);
        groupByLayout = rootView.findViewById(R.id.layout_group_by);
        groupRulesLayout = rootView.findViewById(R.id.layout_group_buy_rules);
        groupRulesLayout.setOnClickListener(this);
        groupPriceTitleView = (TextView) rootView.findViewById(R.id.group_buy_price_title);
    }

    private void initGiftViews(View rootView) {
        giftView = (GiftViewBase) rootView.findViewById(R.id.gift_view);
        giftLayout = rootView.findViewById(R.id.layout_gift);
    }

    private void initTopButtons(View rootView) {
        alphaLayout = rootView.findViewById(R.id.top_alpha_layout);
        alphaLayout.setOnClickListener(this);
        // Top bar background starts fully transparent; the scroll listener raises its alpha as the
        // content moves.
        alphaLayout.getBackground().setAlpha(0);
        backButton = (ImageView) rootView.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        shareButton = (ImageView) rootView.findViewById(R.id.share);
        shareButton.setOnClickListener(this);
    }

    private void initBannerViews(View rootView) {
        bannerAdapter = new ProductDetailBannerAdapter(productDetailView.getSupportFragmentManager(), this);
        bannerPager = (IndicatorPagerView) rootView.findViewById(R.id.indicator_pager);
        ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
        // Banner height is set to the getScreenWithPixels() value before the adapter is attached.
        layoutParams.height = LifeApplication.getApplication().getScreenWithPixels();
        bannerPager.setLayoutParams(layoutParams);
        bannerPager.setAdapter(bannerAdapter);
    }

    private void initAmountViews(View rootView) {
        ViewGroup amountContainer = (ViewGroup) rootView.findViewById(R.id.product_amount_container);
        increaseButton = ViewUtil.findViewById(amountContainer, R.id.increase);
        decreaseButton = ViewUtil.findViewById(amountContainer, R.id.decrease);
        amountView = (TextView) ViewUtil.findViewById(amountContainer, R.id.field_amount);
        // All three share one listener that switches on the view id; tapping the field opens the
        // amount dialog instead of changing the value.
        increaseButton.setOnClickListener(amountClickListener);
        decreaseButton.setOnClickListener(amountClickListener);
        amountView.setOnClickListener(amountClickListener);
    }

    private void initActivityViews(View rootView) {
        activityLayout = rootView.findViewById(R.id.layout_activity);
        tagLayout = (TagFlowLayout) rootView.findViewById(R.id.tag_group_category);
    }

    /**
     * 刷新轮播图
     */
    private void refreshBanners(List<String> banners) {
        // Banner data is replaced first so getCount() gives the new count for the indicator. The
        // pager moves back to the first page only when there is at least one banner.
        bannerAdapter.setBanners(banners);
        bannerPager.resetIndicatorView(bannerAdapter.getCount());
        bannerAdapter.notifyDataSetChanged();
        if (banners != null && banners.size() > 0) {
            bannerPager.setCurrentItem(0);
        }
    }

    private void refreshRebate(ProductDetail detailData) {
        // Rebate defaults to zero. During a promotion it comes from the price package; otherwise
        // the product's rebate is used only when the selling price and the coin price differ, so
        // equal prices show no rebate.
        BigDecimal rebate = BigDecimal.ZERO;
        if (PricePackage.isPromotionsOngoing(detailData)) {
            rebate = detailData.pricePackage.lianCoinRebate;
        } else {
            if (detailData.sellingPrice.compareTo(detailData.lianCoinPrice) != 0) {
                rebate = detailData.lianCoinRebate;
            }
        }
        // compareTo gives 1 only when the rebate is strictly above zero, so zero or a negative
        // value hides the view.
        boolean showRebate = rebate.compareTo(BigDecimal.ZERO) == 1;
        if (showRebate) {
            rebateView.setVisibility(View.VISIBLE);
            rebateView.setText(getFormattedResString(R.string.fanliandou, NumbericUtil.showPrice(rebate)));
        } else {
            rebateView.setVisibility(View.GONE);
        }
    }

    private void refreshDetailContent(ProductDetail detailData) {
        // Order matters: refreshBundledProducts and refreshAmount (through refreshGifts) set the
        // package and gift visibility that refreshDividerVisibility reads last.
        if (detailData != null) {
            productNameView.setText(detailData.name);
            setMarks(detailData.marks);
            if (!StringUtil.isEmpty(detailData.title)) {
                productTitleView.setVisibility(View.VISIBLE);
                productTitleView.setText(detailData.title);
            } else {
                productTitleView.setVisibility(View.GONE);
            }
            // Also toggles the host's group-buy button and the rules row.
            startGroupBuyCountdown(detailData);
            refreshPrice(detailData);
            refreshBundledProducts(detailData);
            refreshAmount(detailData);
            specView.setText(detailData.specification);
            setTextSockString(detailData);
            refreshSpecificationState();
            refreshPromotions(detailData);
            supplierView.setText(detailData.supplierName);
            refreshDividerVisibility();
        }
    }

    private void refreshDividerVisibility() {
        // The divider shows if either the bundle row or the gift row is visible.
        if (packageLayout.getVisibility() == View.VISIBLE || giftLayout.getVisibility() == View.VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    private void refreshGifts(List<Gift> gifts, int amount) {
        // The gift row is hidden for a null or empty list; otherwise the gift view is rebuilt for
        // the current amount.
        if (ListUtil.isEmpty(gifts)) {
            giftLayout.setVisibility(View.GONE);
        } else {
            giftLayout.setVisibility(View.VISIBLE);
            giftView.resetGiftView(gifts, true, amount);
        }
    }

    private String buildBundledProductIds() {
        // Builds "ids=A&ids=B&", then drops the first four characters and the last one: for ids 7
        // and 9 the result is "7&ids=9". Only reached from the bundle row, which is shown only
        // when there is at least one bundled product.
        StringBuilder builder = new StringBuilder();
        for (ProductPackage bundledProduct : currentDetailData.bundledProducts) {
            builder.append("ids=").append(bundledProduct.productId).append("&");
        }
        return builder.toString().substring(4, builder.length() - 1);
    }

    /**
     * 标签
     */
    private void setMarks(List<ProductMark> markList) {
        markView.setProductMark(markList);
    }

    private int calculateMaxPackageIcons() {
        // Measures the count label's parent with an unspecified width (the height spec 0 is also
        // unspecified) so the label's width is known before layout. Room for icons is the
        // getScreenWithPixels() value minus two side spacings and that width; each icon takes
        // dp_49 plus dp_10. For example, 1080 - 2×30 - 200 = 820 px and 147 + 30 = 177 px give 820
        // / 177 = 4 icons.
        Activity activity = productDetailView.getActivity();
        Resources resources = activity.getResources();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ((View) packageCountView.getParent()).measure(widthSpec, 0);
        int packageTextWidth = packageCountView.getMeasuredWidth();
        int iconContainerWidth = LifeApplication.getApplication().getScreenWithPixels()
                - resources.getDimensionPixelSize(R.dimen.common_horizontal_space) * 2
                - packageTextWidth;
        int iconPx = resources.getDimensionPixelSize(R.dimen.dp_49);
        return iconContainerWidth / (iconPx + resources.getDimensionPixelSize(R.dimen.dp_10));
    }


    /**
     * 组包
     */
    private void refreshBundledProducts(ProductDetail detailData) {
        // Icons shown are capped at what fits, while the label gives the full list size: 6
        // products with room for 4 show 4 icons and a count of 6. With no bundled products, or no
        // room for any icon, the row is hidden.
        Activity activity = productDetailView.getActivity();
        Resources resources = activity.getResources();
        int showBundledProductCount = 0;
        List<ProductPackage> bundledProducts = detailData.bundledProducts;
        if (bundledProducts != null && bundledProducts.size() > 0) {
            int maxIcons = calculateMaxPackageIcons();
            showBundledProductCount = bundledProducts.size() <= maxIcons ? bundledProducts.size() : maxIcons;
            packageCountView.setText(getFormattedResString(R.string.format_order_product_count, bundledProducts.size()));
        }
        if (showBundledProductCount == 0) {
            packageLayout.setVisibility(View.GONE);
        } else {
            packageLayout.setVisibility(View.VISIBLE);
        }
        // Old icons are cleared first so repeated refreshes don't pile up; each new icon gets a
        // square dp_49 size.
        bundleContainer.removeAllViews();
        for (int i = 0; i < showBundledProductCount; i++) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(activity);
            bundleContainer.addView(simpleDraweeView);
            simpleDraweeView.setLayoutParams(new LinearLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.dp_49),
                    resources.getDimensionPixelSize(R.dimen.dp_49)));
            ImageLoader.displayImage(simpleDraweeView, bundledProducts.get(i).image);
        }
    }

    /**
     * 拼团倒计时
     */
    private void startGroupBuyCountdown(final ProductDetail detail) {
        // The group-buy button and rules row follow GroupBuy.isGroupBuyOngoing; no timer is
        // started when it reports false.
        boolean isGroupBuyOngoing = GroupBuy.isGroupBuyOngoing(detail);
        productDetailView.showGroupBuyButton(isGroupBuyOngoing);
        groupRulesLayout.setVisibility(isGroupBuyOngoing ? View.VISIBLE : View.GONE);
        if (isGroupBuyOngoing) {
            if (groupBuyCountdown != null) {
                groupBuyCountdown.cancel();
            }
            // Ticks every second and writes the whole seconds left back into the shared detail. On
            // finish the time is set to zero and this method runs again, so the button and rules
            // row are re-evaluated for the zeroed detail.
            groupBuyCountdown = new CountDownTimer(detail.groupbuy.remainSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    detail.groupbuy.remainSeconds = millisUntilFinished / 1000;
                }

                @Override
                public void onFinish() {
                    detail.groupbuy.remainSeconds = 0;
                    startGroupBuyCountdown(detail);
                }
            };
            groupBuyCountdown.start();
        }
    }

    private boolean isPreludeOngoing(ProductDetail detailData) {
        // True only with a price package whose prelude seconds are above zero; a null detail or
        // null package gives false.
        return detailData != null && detailData.pricePackage!=null
                && detailData.pricePackage.preludeSeconds > 0;
    }

    /**
     * 价格
     */
    private void refreshPrice(ProductDetail detailData) {
        // Promotion and prelude share one block: the price view gets the promotion flag, and the
        // group block shows the package's price name and price beside the struck selling price.
        // The title uses group_start during a prelude and group_end otherwise.
        refreshRebate(detailData);
        boolean isPromotionOngoing = PricePackage.isPromotionsOngoing(detailData);
        boolean isPreludeOngoing = isPreludeOngoing(detailData);
        if (isPromotionOngoing || isPreludeOngoing) {
            PricePackage promotionPrice = detailData.pricePackage;
            groupMemberNumView.setVisibility(View.VISIBLE);
            groupByLayout.setVisibility(View.VISIBLE);
            // The coin dialog opens with these fields, so they stay in step with what
            // refreshLianCoinUse shows.
            lianCoinDeduct = promotionPrice.lianCoinDeduct;
            lianCoinFullUse = promotionPrice.lianCoinFullUse;
            priceView.setPrice(detailData, true);
            groupMemberNumView.setText(promotionPrice.priceName);
            groupPriceView.setText(formatPriceText(NumbericUtil.showPrice(promotionPrice.price)));
            String priceText = NumbericUtil.showPrice(detailData.sellingPrice);
            groupOriginPriceView.setText(getFormattedResString(R.string.price_hold, priceText));
            if (isPreludeOngoing) {
                groupPriceTitleView.setText(R.string.group_start);
            } else {
                groupPriceTitleView.setText(R.string.group_end);
            }
            startPriceCountdown(detailData, isPreludeOngoing);
        } else {
            // With neither a promotion nor a prelude, any running price timer is stopped. The
            // member-number view becomes INVISIBLE and keeps its space, while the group block
            // becomes GONE.
            if (priceCountdown != null) {
                priceCountdown.cancel();
            }
            groupMemberNumView.setVisibility(View.INVISIBLE);
            groupByLayout.setVisibility(View.GONE);
            lianCoinDeduct = detailData.lianCoinDeduct;
            lianCoinFullUse = detailData.lianCoinFullUse;
            priceView.setPrice(detailData, false);
        }
        // The product's welfare flag picks the welfare cases, as in the coin dialog.
        refreshLianCoinUse(lianCoinDeduct, lianCoinFullUse, detailData.isUseWelfareLianCoin);
    }

    /**
     * 促销或预热倒计时
     */
    private void startPriceCountdown(ProductDetail detailData, boolean isPrelude) {
        // Cancels a running timer so only one writes the countdown text. A prelude counts down
        // preludeSeconds, otherwise remainSeconds; the text is set once right away and the timer
        // runs in milliseconds with one-second ticks.
        if (priceCountdown != null) {
            priceCountdown.cancel();
        }
        long remainSeconds;
        if (isPrelude) {
            remainSeconds = detailData.pricePackage.preludeSeconds;
        } else {
            remainSeconds = detailData.pricePackage.remainSeconds;
        }
        groupEndTimeView.setText(formatCountdownText(remainSeconds));
        priceCountdown = new PriceCountdownTimer(remainSeconds * 1000, 1000, isPrelude, detailData);
        priceCountdown.start();
    }

    private void refreshDetail() {
        // Asks the host to reload the detail; the prelude timer calls this when it finishes.
        productDetailView.needRefreshDetail();
    }

    private String formatTwoDigits(long time) {
        // Pads to two digits: 5 becomes "05" and 12 stays "12"; values of 100 or more keep all
        // their digits.
        return time < 10 ? "0" + time : String.valueOf(time);
    }

    private CharSequence formatCountdownText(long remainSeconds) {
        // Splits seconds into whole units by subtracting the larger units: 90061 gives 1 day, 25 -
        // 24 = 1 hour, 1501 - 60 - 1440 = 1 minute and 90061 - 60 - 3600 - 86400 = 1 second.
        long day = remainSeconds / (24 * 60 * 60);
        long hour = remainSeconds / (60 * 60) - 24 * day;
        long minute = remainSeconds / 60 - 60 * hour - 24 * day * 60;
        long second = remainSeconds - 60 * minute - 60 * hour * 60 - 24 * day * 60 * 60;

        String text = getFormattedResString(R.string.group_end_time,
                formatTwoDigits(day), formatTwoDigits(hour), formatTwoDigits(minute), formatTwoDigits(second));

        // Finds the first day, hour, minute and second unit characters in the formatted text; each
        // one-character unit gets the countdown colour and a 12 dip size. Each character must
        // appear in the group_end_time text for these span ranges to be valid.
        int dayTextIndex = text.indexOf("天");
        int hourTextIndex = text.indexOf("时");
        int minuteTextIndex = text.indexOf("分");
        int secondTextIndex = text.indexOf("秒");
        SpannableStringBuilder style = new SpannableStringBuilder(text);

        int timeTextColor = productDetailView.getActivity().getResources().getColor(R.color.text_color_ffb2bd);
        style.setSpan(new ForegroundColorSpan(timeTextColor), dayTextIndex, dayTextIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(12, true), dayTextIndex, dayTextIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(timeTextColor), hourTextIndex, hourTextIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(12, true), hourTextIndex, hourTextIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(timeTextColor), minuteTextIndex, minuteTextIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(12, true), minuteTextIndex, minuteTextIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(timeTextColor), secondTextIndex, secondTextIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(12, true), secondTextIndex, secondTextIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    private CharSequence formatPriceText(String priceText) {
        // Prepends the currency sign and sizes the parts in dip: sign 16, integer part 27, and
        // from the dot to the end 14. For "12.50" that is 16 on index 0, 27 on 1–2 and 14 on 3–5;
        // without a dot, everything after the sign is 27.
        String text = "￥" + priceText;
        int dotTextIndex = text.indexOf(".");
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (dotTextIndex >= 0) {
            style.setSpan(new AbsoluteSizeSpan(27, true), 1, dotTextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(14, true), dotTextIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            style.setSpan(new AbsoluteSizeSpan(27, true), 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * 商品活动标签
     */
    private void refreshPromotions(ProductDetail detailData) {
        // Each promotion becomes a tag, with its name as the label and the promotion as the
        // payload; colours come from two resource arrays. A null or empty list hides the row.
        if (ListUtil.isEmpty(detailData.promotions)) {
            activityLayout.setVisibility(View.GONE);
        } else {
            List<TagModel> tagModels = new ArrayList<>();
            for (ProductPromotion promotion : detailData.promotions) {
                tagModels.add(new TagModel(promotion.name, promotion));
            }
            tagLayout.setTagModel(tagModels, productDetailView.getResIds(R.array.activity_color_for_product_detail),
                    productDetailView.getResIds(R.array.activity_textview_color_for_product_detail));
            activityLayout.setVisibility(View.VISIBLE);
        }
    }

    public void backOldStock() {
        // Redraws stock and city from the last values given to setTextSockString and setCityText;
        // does nothing before the first setTextSockString call.
        if (currentDetail != null) {
            setTextSockString(currentDetail);
            setCityText(cityName);
        }
    }

    public void setTextSockString(ProductDetail productDetail) {
        // Checks run in order. Not carriage shows the carriage text whatever the stock; then stock
        // below 1 shows out of stock; otherwise stock at or above 10 picks the "right" format.
        // Restricted variants also show the limit: 12 in stock limited to 2 uses
        // stock_restrict_10_right with 12 and 2.
        this.currentDetail = productDetail;
        int showStocks = productDetail.validStock;
        String stockText;
        if (!productDetail.isCarriage) {
            stockText = getResString(R.string.carriage);
        } else if (showStocks < 1) {
            stockText = getResString(R.string.out_of_stock);
        } else {
            if (productDetail.isRestrict) {
                int format = showStocks >= 10 ? R.string.stock_restrict_10_right : R.string.stock_restrict_10_left;
                stockText = getFormattedResString(format, showStocks, productDetail.restrictions);
            } else {
                int format = showStocks >= 10 ? R.string.stock_10_right : R.string.stock_10_left;
                stockText = getFormattedResString(format, showStocks);
            }
        }
        stockView.setText(stockText);
        // The host's stockout marker follows stock alone, so it shows for zero or negative stock
        // even while the carriage text is displayed.
        productDetailView.setStockoutVisible(showStocks > 0 ? View.GONE : View.VISIBLE);
    }

    private String getFormattedResString(@StringRes int id, Object... args) {
        // Looks up the string through the host and formats it with the given arguments.
        return StringUtil.formatString(getResString(id), args);
    }

    private String getResString(@StringRes int id) {
        return productDetailView.getStringByResId(id);
    }

    private void refreshSpecificationState() {
        // The specification row is tappable, and the "more" hint visible, only when the host has
        // other specifications.
        if (productDetailView.hasMoreSpecification()) {
            sizeLayout.setEnabled(true);
            moreSpecView.setVisibility(View.VISIBLE);
        } else {
            moreSpecView.setVisibility(View.GONE);
            sizeLayout.setEnabled(false);
        }
    }

    /**
     * 显示联币使用规则
     */
    private void refreshLianCoinUse(BigDecimal lianCoinDeduct, BigDecimal lianCoinFullUse,
                                    boolean isWelfare) {
        // 0 means no usable rule, since Android resource ids are never 0. The two MAX cases show
        // the deduct value as the amount, and the must-deduct cases show the full-use value. These
        // reassignments change only the parameter used for the text, not the fields the dialog
        // reads.
        int udStringFormatId = 0;
        switch (UdUseLogicUtil.getUdUseLogic(lianCoinDeduct, lianCoinFullUse, isWelfare)) {
            case UD_DEDUCT_MUST:
                udStringFormatId = R.string.lian_bi_deduct;
                break;
            case UD_DEDUCT_MAX:
                udStringFormatId = R.string.lian_bi_max;
                lianCoinFullUse = lianCoinDeduct;
                break;
            case UD_WELFARE_DEDUCT_MUST:
                udStringFormatId = R.string.lian_bi_welfare_deduct;
                break;
            case UD_WELFARE_DEDUCT_MAX:
                udStringFormatId = R.string.lian_bi_welfare_max;
                lianCoinFullUse = lianCoinDeduct;
                break;
            default:
                lianCoinFullUse = new BigDecimal("0.00");
                break;
        }
        // With a rule, the formatted text is shown, the line opens the coin dialog and gets a
        // right arrow. Without one, the unable text is shown and the click is removed. Both
        // branches keep the existing left drawable.
        if (udStringFormatId != 0) {
            udSpecView.setText(getFormattedResString(udStringFormatId, NumbericUtil.showPrice(lianCoinFullUse)));
            udSpecView.setOnClickListener(this);
            udSpecView.setCompoundDrawablesWithIntrinsicBounds(
                    udSpecView.getCompoundDrawables()[0],
                    null,
                    productDetailView.getActivity().getResources().getDrawable(R.drawable.common_right_arrow_small),
                    null);
        } else {
            udSpecView.setText(getResString(R.string.lian_bi_unable));
            udSpecView.setOnClickListener(null);
            udSpecView.setCompoundDrawablesWithIntrinsicBounds(udSpecView.getCompoundDrawables()[0], null, null, null);
        }
    }

    private void refreshAmount(ProductDetail detailData) {
        // The field is re-enabled each time and disabled only when stock is zero or less. An
        // amount above stock is cut to stock with a toast (5 with 3 in stock becomes 3); with no
        // stock it resets to 1. Decrease is on only above 1 and increase only below stock, so with
        // stock 0 both are off; gifts are redrawn for the final amount.
        amountView.setEnabled(true);
        if (amount > detailData.validStock) {
            if (detailData.validStock > 0) {
                amount = detailData.validStock;
                ToastUtil.showToast(productDetailView.getActivity(),
                        productDetailView.getActivity().getString(R.string.at_most_bug_count, String.valueOf(detailData.validStock)));
            } else {
                amount = 1;
                amountView.setEnabled(false);
            }
        }
        amountView.setText(String.valueOf(amount));
        decreaseButton.setEnabled(amount > 1);
        increaseButton.setEnabled(amount < detailData.validStock);
        refreshGifts(detailData.gifts, amount);
    }

    public void setCityText(String s) {
        // Kept so backOldStock and getOldText can return the last city shown.
        cityName = s;
        cityView.setText(s);
    }

    public String getOldText() {
        return cityName;
    }

    private String getShareCoverImage() {
        // Shares the first thumbnail, or the cover image when there are no thumbnails.
        return ListUtil.isEmpty(currentDetailData.thumbImages) ? currentDetailData.coverImage : currentDetailData.thumbImages.get(0);
    }

    @Override
    public void onClick(View v) {
        // Single handler for the views registered in initViews and for the coin line; use_ud_spec
        // and bottom_label both open the coin dialog with the values from the last refreshPrice.
        switch (v.getId()) {
            case R.id.use_ud_spec:
            case R.id.bottom_label:
                productDetailView.showDialogFragmentUD(lianCoinDeduct, lianCoinFullUse);
                break;
            case R.id.layout_group_buy_rules:
                IntentUtil.goWebView(productDetailView.getActivity(),
                        productDetailView.getActivity().getString(R.string.groupbuy_rules),
                        WebViewParametersConfig.getDefaultConfig(ApiClient.H5_GROUP_RULE));
                break;
            case R.id.fl_mask:
                productDetailView.showMarkDialog();
                break;
            case R.id.layout_package:
                // Passes the bundled product ids to the package list screen inside a GoodsFiltrate
                // under the "goodsfilter" key.
                Bundle b = new Bundle();
                GoodsFiltrate goodsFiltrate = new GoodsFiltrate();
                goodsFiltrate.productIds = buildBundledProductIds();
                b.putParcelable("goodsfilter", goodsFiltrate);
                PackageProductActivity.launchActivity(productDetailView.getActivity(), b);
                break;
            case R.id.layout_suppler:
                productDetailView.launchSupplerGoodsList();
                break;
            case R.id.layout_size:
                if (productDetailView.hasMoreSpecification()) {
                    productDetailView.launchMoreSpecification();
                }
                break;
            case R.id.back:
                // Back goes through the hosting activity's back handling, reached via the button's
                // context.
                Activity activity = (Activity) v.getContext();
                activity.onBackPressed();
                break;
            case R.id.share:
                // Does nothing without loaded data; an empty share URL only shows a toast.
                if (currentDetailData == null) {
                    break;
                }
                if (StringUtil.isEmpty(currentDetailData.shareUrl)) {
                    ToastUtil.showToast(productDetailView.getActivity(), R.string.share_url_empty);
                    break;
                }
                // The page dims to 0.2 while the share popup is open and returns to full opacity
                // on dismiss. The popup is created once and reused, and its dismiss listener is
                // set again each time.
                topView.setAlpha(0.2f);
                if (shareDialog == null) {
                    shareDialog = new GuessShare(productDetailView.getActivity());
                }
                shareDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        topView.setAlpha(1);
                    }
                });
                // Title, name, URL and cover image come from the current detail; the login
                // library's getMemberIdIfSignedIn value is passed last.
                shareDialog.showAtLocation(productDetailView.getActivity().getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0,
                        currentDetailData.title,
                        currentDetailData.name,
                        currentDetailData.shareUrl,
                        getShareCoverImage(),
                        null,
                        true, LoginLibrary.getInstance().getMemberIdIfSignedIn());
                break;

        }
    }

    @Override
    public void onImgClickListener(String url) {
        // A banner tap opens the large-image screen for the tapped URL.
        productDetailView.launchBigImageActiviy(url);
    }

    /**
     * 切换城市
     */
    private void pickCity(View v) {
        ((ProductDetailActivity) productDetailView.getActivity()).pickCity();
    }

    /**
     * City taps call pickCity, which casts the host activity to ProductDetailActivity, so this
     * page must be hosted there.
     */
    private View.OnClickListener cityClickListener = v -> pickCity(v);

    public void setBannerSelectedItem(int showPosition) {
        // Jumps straight to the page, without the smooth-scroll animation.
        bannerPager.setCurrentItem(showPosition, false);
    }

    /**
     * Counts down to a promotion's end or a prelude's start, writing the remaining seconds into
     * the same ProductDetail so a later refreshPrice sees the current time.
     */
    class PriceCountdownTimer extends CountDownTimer {

        private boolean isPrelude;
        private ProductDetail detailData;

        PriceCountdownTimer(long millisInFuture, long countDownInterval,
                            boolean isPrelude, ProductDetail detailData) {
            super(millisInFuture, countDownInterval);
            this.isPrelude = isPrelude;
            this.detailData = detailData;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 5999 ms counts as 5.
            long remainSeconds = millisUntilFinished / 1000;
            setCountdownSeconds(remainSeconds);
            groupEndTimeView.setText(formatCountdownText(remainSeconds));
        }

        @Override
        public void onFinish() {
            //倒计时结束, 剩余时间归零
            setCountdownSeconds(0);
            // Ends showing all zeros. A finished promotion re-runs refreshPrice with remainSeconds
            // at 0, so PricePackage.isPromotionsOngoing decides whether the block stays.
            groupEndTimeView.setText(formatCountdownText(0));
            if (isPrelude) {
                //预热倒计时结束, 应刷新详情
                refreshDetail();
            } else {
                //促销倒计时结束, 刷新价格
                refreshPrice(detailData);
            }
        }

        private void setCountdownSeconds(long remainSeconds) {
            // Writes to the field matching the timer's mode, so a prelude never overwrites the
            // promotion's remaining time.
            if (isPrelude) {
                detailData.pricePackage.preludeSeconds = remainSeconds;
            } else {
                detailData.pricePackage.remainSeconds = remainSeconds;
            }
        }
    }

    /**
     * Ignored until refreshView has supplied data. Increase and decrease change the amount first,
     * then refreshAmount clamps it and updates the buttons. The decrease button is disabled at 1
     * and the increase button at stock, which keeps taps within range.
     */
    private View.OnClickListener amountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentDetailData != null) {
                switch (v.getId()) {
                    case R.id.increase:
                        amount++;
                        refreshAmount(currentDetailData);
                        break;
                    case R.id.decrease:
                        amount--;
                        refreshAmount(currentDetailData);
                        break;
                    case R.id.field_amount:
                        productDetailView.showDialogFragmentAmount(amount);
                        break;
                }
            }
        }
    };

}
