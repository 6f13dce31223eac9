/*
 * Shows one group-buy order inside GroupBuyDetailActivity. refresh fetches the detail using the
 * activity's code and owner, and stores it in groupBuyData and remainSeconds. renderGroupBuy then
 * fills the progress indicator, member and goods lists, status text and a per-second countdown
 * driven by uiHandler. The bottom button opens a share popup, or a web page of more group-buy
 * products once showViewMoreButton has tagged it. Joining from the goods list runs a sign-in
 * check, a product-detail request, an address lookup (creating an address first if none exists)
 * and the checkout screen, with productDetail and groupBuyId carried between these steps in
 * fields.
 */
package com.bratarel.life.ui.groupbuy;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.linearlistview.LinearListView;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.api.GetDefaultAddressUtil;
import com.bratarel.life.api.callback.BaseApiCallback;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.model.response.GroupBuy;
import com.bratarel.life.model.response.GroupBuyDetail;
import com.bratarel.life.model.response.ProductDetailResponse;
import com.bratarel.life.ui.adapter.GroupbugDeatilMemberAdapter;
import com.bratarel.life.ui.adapter.GroupbuyDetailGoodsAdapter;
import com.bratarel.life.ui.address.EditAddressActivity;
import com.bratarel.life.ui.base.AbstractRequestFragment;
import com.bratarel.life.ui.checkout.CheckoutActivity;
import com.bratarel.life.ui.order.OrderDetailActivity;
import com.bratarel.life.ui.product.ProductDetailActivity;
import com.bratarel.life.ui.widget.GroupBuyProgress;
import com.bratarel.life.util.IntentUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.life.webplugin.WebViewParametersConfig;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseActivity;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.ToastUtil;
import com.bratarel.umeng.GuessShare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupBuyFragment extends AbstractRequestFragment implements
        GroupbuyDetailGoodsAdapter.JoinGroupBuyCallback {
    @Bind(R.id.groupbuyprogress)
    GroupBuyProgress groupBuyProgress;
    @Bind(R.id.member_list)
    LinearListView memberList;
    @Bind(R.id.goods_list)
    LinearListView goodsList;
    @Bind(R.id.tv_groupbuydetail)
    TextView tvGroupBuyDetail;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.vist_friend)
    TextView vist_friend;

    private GuessShare shareDialog;
    /**
     * Set only by a successful detail response; the status checks, share popup, member hint and
     * goods click handler all read it, so they expect a detail to have loaded already.
     */
    GroupBuyDetail.Data groupBuyData;
    /**
     * Countdown value in seconds; shouldStop decrements it once per tick and the final states set
     * it to zero.
     */
    private long remainSeconds;
    private Handler uiHandler = new Handler();
    /**
     * Identity marker that showViewMoreButton places as vist_friend's tag; visitFriend compares by
     * reference to know the button now opens the product list instead of sharing.
     */
    private Object friendTagKey = new Object();

    private GroupbuyDetailGoodsAdapter goodsAdapter;

    /**
     * productDetail and groupBuyId hold the product being joined between joinGroupBuy and
     * checkoutWithAddress, including across the address-creation screen.
     */
    private ProductDetailResponse.ProductDetail productDetail;
    private long groupBuyId;

    @Override
    protected boolean hasNavigation() {
        return false;
    }

    @Override
    protected int layoutRes() {
        return R.layout.layout_groupbuydetail;
    }

    @Override
    protected void refresh() {
        // The host activity must be a GroupBuyDetailActivity, since the group buy's code and owner
        // are read from it.
        GroupBuyDetailActivity groupBuy = (GroupBuyDetailActivity) getActivity();
        requestGroupbuyDeatail(groupBuy.getCode(), groupBuy.getOwner());
    }

    @Override
    protected void afterViews() {
        // Views are bound onto baseUI here, so the @Bind fields are null until afterViews runs.
        ButterKnife.bind(this, baseUI);
        goodsList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView linearListView, View view,
                                    int position,
                                    long l) {
                // position is used as an index into groupBuyData's products, the same data the
                // goods adapter is built from.
                ProductDetailActivity.launchFrom(getActivity(),
                        groupBuyData.getProducts().get(position).getProductId());
            }
        });
    }

    @OnClick(R.id.vist_friend)
    public void visitFriend() {
        // Shares only while the group buy is ongoing and the button has not been switched to its
        // product-list role; every other case opens the product list page.
        if (isGroupBuyOngoing() && vist_friend.getTag() != friendTagKey) {
            showShareDialog();
        } else {
            openGroupBuyProducts();
        }
    }

    @OnClick(R.id.view_groupbuy_rules)
    public void viewGroupBuyRules() {
        openGroupBuyRules();
    }

    private void openGroupBuyRules() {
        IntentUtil.goWebView(getActivity(),
                getString(R.string.groupbuy_rules),
                WebViewParametersConfig.getDefaultConfig(ApiClient.H5_GROUP_RULE));
    }

    private void openGroupBuyProducts() {
        IntentUtil.goWebView(getActivity(), "多人拼团",
                WebViewParametersConfig.getDefaultConfig(ApiClient.getGroupbuyProducts()));
    }

    private void showShareDialog() {
        GroupBuyDetailActivity activity = (GroupBuyDetailActivity) getActivity();
        String shareUrl = ApiClient.getGroupBuyShareUrl(activity.getCode(), activity.getOwner());
        // The page is dimmed while the popup shows. The dismiss listener, registered once when the
        // popup is first created, restores full opacity, and the popup is reused on later calls.
        baseUI.setAlpha(0.2f);
        if (shareDialog == null) {
            shareDialog = new GuessShare(activity);
            shareDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    baseUI.setAlpha(1f);
                }
            });
        }
        // Thumbnail and description come from the first product and stay null when there are no
        // products.
        String productImageThumbnail = null;
        if (groupBuyData.getProducts() != null && groupBuyData.getProducts().size() != 0) {
            productImageThumbnail = groupBuyData.getProducts().get(0).getProductImageThumbnail();
        }
        String shareDes = null;
        if (groupBuyData.getProducts() != null && groupBuyData.getProducts().size() != 0) {
            shareDes = groupBuyData.getProducts().get(0).getProductName();
        }
        shareDialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0,
                groupBuyData.getName(), shareDes, shareUrl, productImageThumbnail, null, true,
                LoginLibrary.getInstance().getMemberIdIfSignedIn());
    }

    @OnClick(R.id.view_order_detail)
    public void viewOrderDetail() {
        GroupBuyDetailActivity activity = (GroupBuyDetailActivity) getActivity();
        // The order id held by the activity is parsed as a long before the order screen is
        // launched.
        OrderDetailActivity.launchFrom(getActivity(), Long.parseLong(activity.getOrderId()));
    }

    public void requestGroupbuyDeatail(String code, String owner) {
        // The loading state stays until the success callback calls setStateNormal.
        getRequestStatusLayout().setStateLoading(2);
        ApiClient.requestGroupBuyDetail(this, new BaseApiCallback<GroupBuyDetail>(
                        2, this, this) {
                            @Override
                            public void onSuccessImpl(Map<String, String> header,
                                                      GroupBuyDetail response) {
                                // Results that arrive after the activity is gone or finishing are
                                // dropped, so no views are touched.
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                // remainSeconds and groupBuyData are set before renderGroupBuy
                                // because rendering and the status checks read these fields rather
                                // than only the argument.
                                remainSeconds = response.getData().getRemainSeconds();
                                groupBuyData = response.getData();
                                setStateNormal();
                                renderGroupBuy(response.getData());
                            }
                        }
                , code, owner);
    }

    private void renderGroupBuy(GroupBuyDetail.Data data) {
        groupBuyProgress.setSelection(1);
        // Any countdown from a previous render is removed first; otherwise a refresh would leave
        // two tasks reposting and the timer would tick twice per second.
        uiHandler.removeCallbacks(countdownTask);
        goodsAdapter = new GroupbuyDetailGoodsAdapter(getContext(), data, this);
        goodsList.setAdapter(goodsAdapter);
        GroupbugDeatilMemberAdapter memberAdapter = new GroupbugDeatilMemberAdapter(
                getContext(),
                data);
        memberList.setAdapter(memberAdapter);
        // Four outcomes are handled: success; ongoing and enabled, with a countdown; ongoing but
        // disabled, where the order button stays visible only for a member of the group; and any
        // other status, shown as failed.
        if (isGroupBuySuccess()) {
            showSuccessState();
        } else if (isGroupBuyOngoing()) {
            if (data.isIsEnabled()) {
                setStatusText(buildMemberHint(), R.drawable.flag_time);
                // A negative remaining time while the status is still ongoing hides the timer and
                // the share and join buttons instead of counting down.
                if (data.getRemainSeconds() < 0) {
                    tvTime.setVisibility(View.GONE);
                    hideFriendButton();
                } else {
                    tvTime.setText(formatCountdown(remainSeconds));
                    // The task runs right away and then reposts itself each second through
                    // shouldStop.
                    uiHandler.post(countdownTask);
                    setShowGroupBuyButton(true);
                }
            } else {
                disable();
                if (isCurrentUserInGroup()) {
                    findViewById(R.id.view_order_detail).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.view_order_detail).setVisibility(View.GONE);
                }
            }
        } else {
            showFailedState();
        }
    }

    private String buildMemberHint() {
        final List<GroupBuyDetail.HistoriesBean> histories = groupBuyData.getHistories();
        int valid = 0;
        for (int i = 0; i < histories.size(); i++) {
            if (histories.get(i).isIsValid()) {
                ++valid;
            }
        }
        // Only histories marked valid are counted. For example, memberNum 5 with 3 valid entries
        // gives delta 2 and the formatted title filled with 2, while a delta of 0 or less uses the
        // other title.
        final int delta = groupBuyData.getMemberNum() - valid;
        return delta > 0 ? StringUtil.formatString(getContext(), R.string.groupbuy_title_two, delta)
                : getActivity().getString(R.string.groupbuy_title_one);
    }

    private boolean isCurrentUserInGroup() {
        final long currentMemberId = LifeApplication.getApplication().getUserInfo().id;
        // A non-positive member id never matches, so the method returns false without scanning.
        if (currentMemberId > 0 && groupBuyData != null && groupBuyData.getHistories() != null) {
            for (GroupBuyDetail.HistoriesBean historiesBean : groupBuyData.getHistories()) {
                if (historiesBean.getMemberId() == currentMemberId) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isGroupBuySuccess() {
        return groupBuyData.getGroupbuyStatusCode() == GroupBuyDetail.GroupbuyStatusEnum.Success;
    }

    private boolean isGroupBuyOngoing() {
        return groupBuyData.getGroupbuyStatusCode() == GroupBuyDetail.GroupbuyStatusEnum.OnGoing;
    }

    private SpannableStringBuilder formatCountdown(long remain) {
        if (remain < 0) {
            remain = 0;
        }
        // Splits seconds into days, hours, minutes and seconds by subtracting the larger units.
        // For example, 90061 gives day 1, hour 25−24=1, minute 1501−60−1440=1 and second
        // 90061−60−3600−86400=1, shown as 01 for each unit. Negative input is clamped to zero
        // first so every unit shows 00.
        long day = remain / 86400;
        long hour = (remain / 3600) - (24 * day);
        long minute = (remain / 60) - (60 * hour) - ((24 * day) * 60);
        long second =
                remain - (60 * minute) - (60 * hour * 60) - ((24 * day) * 60 * 60);
        SpannableStringBuilder spannab = new SpannableStringBuilder();
        spannab.append(buildColorTime(day)).append("天").append(buildColorTime(hour)).append("时")
                .append(buildColorTime(minute))
                .append("分").append(buildColorTime(second)).append("秒").append("后自动结束拼团");
        return spannab;
    }

    public SpannableString buildColorTime(long parm) {
        // Each unit is zero-padded to at least two digits and styled on its own, so only the
        // numbers are enlarged and coloured, not the unit labels between them.
        SpannableString spannableString = new SpannableString(String.format("%02d", parm));
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体大小
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.common_main_color)), 0,
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体颜色
        return spannableString;
    }

    /**
     * Called once per tick by countdownTask. While time remains it schedules the next tick one
     * second later and shows the current value. At zero or below it shows all zeros, hides the
     * share and join buttons and stops. Because the decrement follows either branch, remainSeconds
     * 2 shows 2, then 1, then the stopped state on the third tick.
     */
    public void shouldStop() {
        if (remainSeconds <= 0) {
            tvTime.setText(formatCountdown(0));
            hideFriendButton();
            uiHandler.removeCallbacks(countdownTask);
        } else {
            uiHandler.postDelayed(countdownTask, 1000);
            tvTime.setText(formatCountdown(remainSeconds));
        }
        remainSeconds--;
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            shouldStop();
        }
    };

    private void showViewMoreButton() {
        // The tag set next switches the button's role, so visitFriend opens the product list
        // rather than the share popup.
        vist_friend.setText("查看更多拼团商品");
        vist_friend.setTag(friendTagKey);
    }

    private void setShowGroupBuyButton(boolean show) {
        // Does nothing before renderGroupBuy has created the goods adapter.
        if (goodsAdapter != null) {
            goodsAdapter.setShowGroupBuyBtn(show);
            goodsAdapter.notifyDataSetChanged();
        }
    }

    private void hideFriendButton() {
        vist_friend.setVisibility(View.GONE);
        setShowGroupBuyButton(false);
    }

    private void setStatusText(String text, @DrawableRes int drawableLeft) {
        tvGroupBuyDetail.setText(text);
        Drawable leftDrawable = ContextCompat.getDrawable(getActivity(), drawableLeft);
        // The new icon takes the bounds of the drawable already at the left of tvGroupBuyDetail,
        // so the layout must give that view a left drawable.
        leftDrawable.setBounds(tvGroupBuyDetail.getCompoundDrawables()[0].getBounds());
        tvGroupBuyDetail.setCompoundDrawables(leftDrawable, null, null, null);
    }

    private void showFailedState() {
        showViewMoreButton();
        tvTime.setText("未在规定时间内到达拼团条件");
        setStatusText("拼团失败了~", R.drawable.groupbuydetail_failed);
        // Setting remainSeconds to zero makes a tick, if one runs, take shouldStop's stop branch;
        // disable and showSuccessState do the same.
        remainSeconds = 0;
    }

    public void disable() {
        showViewMoreButton();
        tvTime.setVisibility(View.GONE);
        setStatusText("拼团已失效", R.drawable.groupbuydetail_disable);
        remainSeconds = 0;
    }

    private void showSuccessState() {
        showViewMoreButton();
        tvTime.setVisibility(View.GONE);
        setStatusText("已完成拼团", R.drawable.groupbuydetail_successed);
        // Success moves the progress indicator to selection 2 instead of the 1 set when rendering
        // began.
        groupBuyProgress.setSelection(2);
        remainSeconds = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the task stops the countdown from touching views after the fragment is
        // destroyed.
        uiHandler.removeCallbacks(countdownTask);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2047 is the request code used when checkoutWithAddress launches address creation; an
        // edited-address result restarts checkout, which can now find the new address.
        if (requestCode == 2047
                && resultCode == EditAddressActivity.RESULT_CODE_ADDRESS_EDITED) {
            checkoutWithAddress();
        }
    }

    private boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void joinGroupBuy(GroupBuyDetail.ProductsBean productBean, long groupBuyId) {
        if (!LoginLibrary.getInstance().isUserSignedIn()) {
            // A signed-out user is sent to sign in, and nothing here resumes the join afterward.
            LoginLibrary.getInstance().goSignIn();
        } else {
            // The previous product is cleared and the group-buy id stored for use when checkout is
            // built.
            productDetail = null;
            this.groupBuyId = groupBuyId;
            requestProductDetail(productBean.getProductId());
        }
    }

    private void requestProductDetail(long productId) {
        // Ids of zero or below send no request and show no loading dialog.
        if (productId > 0) {
            DialogUtil.showLoadingDialog(getActivity());
            ApiClient.requestGetProductDetail(this.toString(), productId,
                    new ApiCallback<ProductDetailResponse>() {
                        @Override
                        public void onSuccess(Map<String, String> header,
                                              ProductDetailResponse response) {
                            if (isActivityAlive()) {
                                productDetail = response.data;
                                // The product's own data is checked again to confirm the group buy
                                // is still ongoing before checkout. The loading dialog is
                                // dismissed whether or not the activity is still alive.
                                if (GroupBuy.isGroupBuyOngoing(productDetail)) {
                                    checkoutWithAddress();
                                } else {
                                    ToastUtil.showToast(getActivity(), "团购活动已结束");
                                }
                            }
                            DialogUtil.dismisLoading();
                        }

                        @Override
                        public void onFailure(int statusCode, Map<String, String> headers,
                                              Throwable e,
                                              String responseString) {
                            // Both failure paths go through showErrorMessage, which closes the
                            // loading dialog and shows a toast only for a non-empty message while
                            // the activity is alive.
                            showErrorMessage(responseString);
                        }

                        @Override
                        public void onApiStatusCode(int apiStatusCode, Map<String, String> header,
                                                    String message) {
                            showErrorMessage(message);
                        }
                    });
        }
    }

    private void showErrorMessage(String message) {
        DialogUtil.dismisLoading();
        if (!StringUtil.isEmpty(message) && isActivityAlive()) {
            ToastUtil.showToast(getActivity(), message);
        }
    }

    private void checkoutWithAddress() {
        // Fetches the address list. If it is empty, address creation opens for result 2047.
        // Otherwise checkout opens with a cart entry filled from productDetail and groupBuyId and
        // the first address. The host must be a BaseActivity.
        GetDefaultAddressUtil.performActionAfterGetAddressList((BaseActivity) getActivity(), true,
                new GetDefaultAddressUtil.OnGetAddressListListener() {
                    @Override
                    public void onGetAddressListSuccess(
                            ArrayList<AddressListResponse.Address> addresseList) {
                        if (isActivityAlive()) {
                            DialogUtil.dismisLoading();
                            if (ListUtil.isEmpty(addresseList)) {
                                EditAddressActivity.launchCreateAddressForResult(
                                        GroupBuyFragment.this,
                                        2047, EditAddressActivity.CREATE_PURPOSE_CHECKOUT);
                            } else {
                                CartListModel.CartProductDetail cartProductDetail =
                                        new CartListModel.CartProductDetail();
                                cartProductDetail
                                        .fetchInfo(productDetail, 1, true, groupBuyId);
                                CheckoutActivity.launchFrom(getContext(),
                                        cartProductDetail,
                                        ListUtil.getFirst(addresseList));
                            }
                        }
                    }

                    @Override
                    public void onGetAddressListFailure() {
                        // On failure only the loading dialog is closed; no message is shown.
                        DialogUtil.dismisLoading();
                    }
                }, false, null);
    }
}
