/*
 * Builds and runs the "Me" tab: a pull-to-refresh screen that shows the signed-in user's avatar,
 * nickname, balances and order counts, or a signed-out layout with login and register entries.
 * Refresh requests leave as RefreshUserInfoEventStart posts on SDKEventBus, and the results come
 * back as RefreshUserInfoCompletedEvent, which redraws the screen from the user info cached in
 * LifeApplication. Sign-out, profile edits and unread-count changes arrive as further events on
 * the same bus. Clicks go through one switch, and most of its entries are gated by requireSignIn,
 * so they only open their screen once a session and cached user info both exist.
 */
package com.bratarel.life.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.event.RefreshUserInfoCompletedEvent;
import com.bratarel.life.event.RefreshUserInfoEventStart;
import com.bratarel.life.event.UnreadCountChangedEvent;
import com.bratarel.life.event.UpdateUserInfo;
import com.bratarel.life.model.enums.TabKind;
import com.bratarel.life.model.jump.SignInJumpPage;
import com.bratarel.life.model.response.UserInfoResponse;
import com.bratarel.life.ui.address.AddressListActivity;
import com.bratarel.life.ui.base.AbstractRequestFragment;
import com.bratarel.life.ui.me.ActivityCommonProblem;
import com.bratarel.life.ui.me.ActivityInvitationFriends;
import com.bratarel.life.ui.me.ActivitySetup;
import com.bratarel.life.ui.me.DistributorActivity;
import com.bratarel.life.ui.me.LotteryRecordActivity;
import com.bratarel.life.ui.me.UDGiftActivity;
import com.bratarel.life.ui.me.UserInfoActivity;
import com.bratarel.life.ui.notice.NoticeHolderActivity;
import com.bratarel.life.ui.order.OrderListActivity;
import com.bratarel.life.ui.retreatexchange.RetreatExchangeGoodsListActivity;
import com.bratarel.life.ui.widget.OrderTabView;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.life.util.IntentUtil;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.SnappyDBUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.event.SignedOutEvent;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;

import java.math.BigDecimal;

/**
 * Me tab
 */
public class MeTabFragment extends AbstractRequestFragment implements View.OnClickListener {
    public static final String TAG = "MeTabFragment";

    /**
     * Wraps the content ScrollView. Pull is only enabled while signed in; see updateRefreshMode.
     */
    private PullToRefreshScrollView scrollView;
    /**
     * Child 0 is the signed-out view with login and register, child 1 the signed-in view with
     * nickname and balances.
     */
    private ViewSwitcher viewSwitcher;
    private SimpleDraweeView avatarView;
    private View loginLayout;
    private TextView nickNameText;
    private TextView udText;
    /**
     * Shows the locked balance (lbNormalLockedAmount), beside udText, which shows the available
     * one.
     */
    private TextView udFreezeText;
    private TextView orderText;
    private TextView addressText;
    private TextView exchangeText;
    /**
     * The three order tabs take their badge counts from setOrderCounts; a signed-out redraw resets
     * all of them to 0.
     */
    private OrderTabView needPayTab;
    private OrderTabView needShipTab;
    private OrderTabView needSignTab;
    /**
     * Unread indicator. It uses INVISIBLE rather than GONE, so hiding it keeps its layout space.
     */
    private View newMessageDot;
    private TextView lotteryText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which is longer than the view's life, so
        // the onEvent handlers can run while this fragment's views are not on screen.
        SDKEventBus.getDefault().register(this);
    }

    @Override
    protected boolean hasNavigation() {
        return false;
    }

    @Override
    protected int layoutRes() {
        return R.layout.pull_to_refresh_layout;
    }

    @Override
    protected void refresh() {
        // Asks for a user-info refresh. The second flag is true only when a session exists but
        // LifeApplication holds no user info yet.
        SDKEventBus.getDefault().post(new RefreshUserInfoEventStart(true, LoginLibrary.getInstance().isUserSignedIn() && !LifeApplication.getApplication().hasUserInfo(), 2, getRequestStatusLayout()));
    }

    @Override
    protected void afterViews() {
        // The tab sits inside the main screen, so the request status layout gets no back button.
        getRequestStatusLayout().setShowBack(false);
        setupContent();
        updateMessageDot();
    }

    @SuppressWarnings("unchecked")
    private void setupContent() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        // A manual pull always posts a refresh start with both flags true and a mode of 1, unlike
        // refresh(), which posts 2.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshScrollView) {
                SDKEventBus.getDefault().post(new RefreshUserInfoEventStart(true, true, 1, getRequestStatusLayout()));
            }
        });
        ScrollView refreshableView = scrollView.getRefreshableView();
        // Views can only be bound after the refreshable ScrollView exists, because the tab layout
        // is inflated into it.
        bindViews(refreshableView);
        // Must run after the listener is set, so the pull mode matches the current sign-in state
        // from the first frame.
        updateRefreshMode();
    }

    private void updateRefreshMode() {
        // Signed out, there is nothing to refresh, so pulling is turned off entirely.
        PullToRefreshBase.Mode mode = LoginLibrary.getInstance().isUserSignedIn()
                ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED;
        if (scrollView != null) {
            scrollView.setMode(mode);
        }
        if (scrollView != null) {
            // Ends any running pull animation. Both event handlers call this after a redraw, so a
            // pull that triggered a refresh stops spinning whether it succeeded or failed.
            scrollView.onRefreshComplete();
        }
    }

    private void bindViews(ScrollView root) {
        // With a non-null parent, inflate attaches the layout to root and returns root, so every
        // lookup below searches the ScrollView's whole content.
        View view = LayoutInflater.from(root.getContext()).inflate(R.layout.fragment_me_tab, root);
        //login part
        view.findViewById(R.id.login).setOnClickListener(this);
        view.findViewById(R.id.register).setOnClickListener(this);
        view.findViewById(R.id.layout_order).setOnClickListener(this);
        view.findViewById(R.id.layout_address).setOnClickListener(this);
        view.findViewById(R.id.layout_exchange).setOnClickListener(this);

        view.findViewById(R.id.layout_gift).setOnClickListener(this);
        view.findViewById(R.id.layout_licai).setOnClickListener(this);
        view.findViewById(R.id.layout_distributors).setOnClickListener(this);
        view.findViewById(R.id.layout_invite).setOnClickListener(this);
        view.findViewById(R.id.layout_faq).setOnClickListener(this);
        view.findViewById(R.id.layout_customer).setOnClickListener(this);
        view.findViewById(R.id.layout_my_settings).setOnClickListener(this);
        view.findViewById(R.id.iv_msg).setOnClickListener(this);
        //mylottery
        view.findViewById(R.id.layout_lottery_record).setOnClickListener(this);
        lotteryText = (TextView) view.findViewById(R.id.text_my_lottery);

        // The distributor entry is hidden here, yet its click case in onClick stays wired.
        view.findViewById(R.id.layout_distributors).setVisibility(View.GONE);

        needPayTab = (OrderTabView) view.findViewById(R.id.layout_need_pay);
        needPayTab.setOnClickListener(this);

        needShipTab = (OrderTabView) view.findViewById(R.id.layout_need_ship);
        needShipTab.setOnClickListener(this);

        needSignTab = (OrderTabView) view.findViewById(R.id.layout_need_sign);
        needSignTab.setOnClickListener(this);

        avatarView = (SimpleDraweeView) view.findViewById(R.id.img_user);
        avatarView.setOnClickListener(this);

        nickNameText = (TextView) view.findViewById(R.id.text_nick_name);

        orderText = (TextView) view.findViewById(R.id.text_my_order);
        addressText = (TextView) view.findViewById(R.id.text_my_address);
        exchangeText = (TextView) view.findViewById(R.id.text_my_exchange);

        newMessageDot = view.findViewById(R.id.tv_has_new_message);
        viewSwitcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);
        loginLayout = view.findViewById(R.id.login_layout);
        udText = (TextView) view.findViewById(R.id.text_my_ud);
        udFreezeText = (TextView) view.findViewById(R.id.fragment_me_tab_top_my_ud_login_freeze);
    }

    private void showAvatar(String url) {
        ImageLoader.displayImage(avatarView, url);
    }

    private void showUserInfo(UserInfoResponse.UserInfo userInfo) {
        // Redraws can come from bus events after the fragment is detached. Without this guard,
        // getString and the view updates below would run with no host.
        if (!isAdded()) {
            return;
        }
        // A null userInfo means signed out or a failed refresh. It switches to child 0, restores
        // the placeholder texts, shows the entries that are hidden when signed in, clears the
        // badges and scrolls back to the top.
        if (userInfo == null) {
            showAvatar(null);
            viewSwitcher.setDisplayedChild(0);
            udText.setText(R.string.fragment_me_tab_top_my_ud);
            addressText.setVisibility(View.VISIBLE);
            lotteryText.setVisibility(View.VISIBLE);
            orderText.setText(R.string.login_scan);
            exchangeText.setVisibility(View.VISIBLE);
            exchangeText.setText(R.string.login_scan);
            setOrderCounts(0, 0, 0);
            scrollView.getRefreshableView().smoothScrollTo(0, 0);
            return;
        }
        // Signed-in path: child 1 holds the nickname, and both balances are formatted into their
        // string templates.
        showAvatar(userInfo.headPicture);
        viewSwitcher.setDisplayedChild(1);
        nickNameText.setText(userInfo.nickname);
        showUdAmount(userInfo.lbNormalAvailableAmount, udText, R.string.fragment_me_tab_top_my_ud_login);
        showUdAmount(userInfo.lbNormalLockedAmount, udFreezeText, R.string.fragment_me_tab_top_my_ud_login_freeze);

        // Address and lottery captions are only shown in the signed-out state.
        addressText.setVisibility(View.GONE);
        lotteryText.setVisibility(View.GONE);

        // The after-sale count drives the exchange caption. With 0 the caption is hidden.
        showOrderCount(exchangeText, userInfo.afterSaleOrdersCount);
        orderText.setText(getString(R.string.select_all_orders));
        setOrderCounts(userInfo.needPaySaleOrdersCount, userInfo.needShipSaleOrdersCount, userInfo.needSignSaleOrdersCount);
    }

    private void setOrderCounts(int needPayCount, int needShipCount, int needSignCount) {
        needPayTab.setCountViewVisible(needPayCount);
        needShipTab.setCountViewVisible(needShipCount);
        needSignTab.setCountViewVisible(needSignCount);
    }

    private void showUdAmount(BigDecimal ud, TextView item, int resId) {
        // A balance of -1 is shown as the formatted zero price instead of running through
        // showPrice. For example, -1 produces the zero text and 12.50 goes through
        // showPrice(12.50).
        if (ud.floatValue() == -1) {
            item.setText(getString(resId, NumbericUtil.showPriceZero()));
        } else {
            item.setText(getString(resId, NumbericUtil.showPrice(ud)));
        }
    }

    private void showOrderCount(TextView textView, int count) {
        // For example, count 3 sets the ongoing-order text formatted with "3" and makes it
        // visible, while 0 or any negative count hides the view.
        if (count > 0) {
            textView.setText(getString(R.string.fragment_me_tab_order_ongoing, String.valueOf(count)));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void updateMessageDot() {
        // Reads the locally stored unread flags. A message or an event being unread is enough to
        // show the dot.
        boolean hasNew = SnappyDBUtil.hasUnreadMessage() || SnappyDBUtil.hasUnreadEvents();
        newMessageDot.setVisibility(hasNew ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        SDKEventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(SignedOutEvent event) {
        // On sign-out the screen drops to the signed-out state, then pulling is turned off because
        // no session exists.
        showUserInfo(null);    //sign out
        updateRefreshMode();
    }

    public void onEvent(UpdateUserInfo event) {
        // Partial profile update: an empty nickname or URL leaves the current value on screen, so
        // each field can change on its own.
        if (!StringUtil.isEmpty(event.nickname)) {
            nickNameText.setText(event.nickname);
        }
        if (!StringUtil.isEmpty(event.url)) {
            ImageLoader.displayImage(avatarView, event.url);
        }
    }

    public void onEvent(UnreadCountChangedEvent event) {
        // Same rule as updateMessageDot, but it uses the flags carried by the event rather than
        // reading storage.
        boolean hasNew = event.hasUnreadSysNotice || event.hasUnreadActivity;
        newMessageDot.setVisibility(hasNew ? View.VISIBLE : View.INVISIBLE);
    }

    public void onEvent(RefreshUserInfoCompletedEvent event) {
        if (event.success) {
            // On success it redraws from the user info cached in LifeApplication, not from the
            // event itself.
            showUserInfo(LifeApplication.getApplication().getUserInfo());
        } else {
            // A failed refresh shows the signed-out layout even if a session still exists.
            showUserInfo(null);
        }
        updateRefreshMode();
    }

    /**
     * @param jumpPage JumpPage
     * @return if not sign in, go sign in and return true
     */
    private boolean requireSignIn(SignInJumpPage.JumpPage jumpPage) {
        // Three cases. With no session it opens sign-in carrying jumpPage and returns true. With a
        // session but no cached user info it posts a refresh and returns true, so the caller does
        // nothing this tap. With both it returns false and the caller opens its screen.
        if (!LoginLibrary.getInstance().isUserSignedIn()) {
            LifeApplication.getApplication().goSignIn(new SignInJumpPage(jumpPage));
            return true;
        } else {
            if (!LifeApplication.getApplication().hasUserInfo()) {
                SDKEventBus.getDefault().post(new RefreshUserInfoEventStart(true, false, 1, getRequestStatusLayout()));
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_gift: {
                startActivity(new Intent(getActivity(), UDGiftActivity.class));
            }
            break;
            case R.id.layout_order:
                // Each gated case passes its own jump page, and the sign-in flow receives it
                // through SignInJumpPage.
                if (!requireSignIn(SignInJumpPage.JumpPage.OrderListActivity)) {
                    OrderListActivity.launchFrom(getActivity());
                }
                break;
            case R.id.layout_need_pay:
                if (!requireSignIn(SignInJumpPage.JumpPage.OrderListActivity_NeedPay)) {
                    OrderListActivity.launchFrom(getActivity(), TabKind.NeedPay);
                }
                break;
            case R.id.layout_need_ship:
                if (!requireSignIn(SignInJumpPage.JumpPage.OrderListActivity_NeedShip)) {
                    // The three order tabs open the same list activity, each preselected to its
                    // own TabKind.
                    OrderListActivity.launchFrom(getActivity(), TabKind.NeedShip);
                }
                break;
            case R.id.layout_need_sign:
                if (!requireSignIn(SignInJumpPage.JumpPage.OrderListActivity_NeedSign)) {
                    OrderListActivity.launchFrom(getActivity(), TabKind.NeedSign);
                }
                break;
            case R.id.layout_address:
                if (!requireSignIn(SignInJumpPage.JumpPage.AddressListActivity)) {
                    AddressListActivity.launchFrom(getActivity());
                }
                break;
            case R.id.layout_exchange:
                if (!requireSignIn(SignInJumpPage.JumpPage.RetreatExchangeGoodsListActivity)) {
                    RetreatExchangeGoodsListActivity.launch(getActivity());
                }
                break;
            case R.id.layout_lottery_record:
                if (!requireSignIn(SignInJumpPage.JumpPage.LotteryRecordActivity)) {
                    LotteryRecordActivity.launch(getActivity());
                }
                break;
            case R.id.layout_licai: {
                // The URL is logged at debug level before the web view opens. This entry needs no
                // sign-in.
                String url = ApiClient.getH5LicaiUrl();
                DebugLog.d(url);
                IntentUtil.goWebView(getActivity(), url, false, false);
            }
            break;

            case R.id.layout_distributors: {
                if (!requireSignIn(SignInJumpPage.JumpPage.DistributorActivity)) {
                    DistributorActivity.launchActivity(getActivity());
                }
            }
            break;
            case R.id.layout_invite:
                startActivity(new Intent(getActivity(), ActivityInvitationFriends.class));
                break;
            case R.id.layout_faq:
                ActivityCommonProblem.launchFrom(getActivity());
                break;
            case R.id.layout_customer:
                DialogUtil.showCustomerServiceDialog(getActivity());
                break;
            case R.id.layout_my_settings:
                startActivity(new Intent(getActivity(), ActivitySetup.class));
                break;
            case R.id.login: {
                // The result is ignored. DONOT_JUMP is passed, and with a session but no cached
                // info this tap only starts a refresh.
                requireSignIn(SignInJumpPage.JumpPage.DONOT_JUMP);
            }
            break;
            case R.id.register: {
                // Registration is handed to LoginLibrary and skips requireSignIn.
                LoginLibrary.getInstance().goRegister();
            }
            break;
            case R.id.img_user:
                // Tapping the avatar opens profile editing. Signed out, it opens sign-in first,
                // carrying the UserInfoActivity jump page.
                if (!requireSignIn(SignInJumpPage.JumpPage.UserInfoActivity)) {
                    UserInfoActivity.startUserInfoActivity(getActivity());
                }
                break;
            case R.id.iv_msg:
                // The message centre opens without sign-in, whatever the state of the unread dot.
                startActivity(new Intent(getActivity(), NoticeHolderActivity.class));
                break;
            default:
                break;
        }
    }


}
