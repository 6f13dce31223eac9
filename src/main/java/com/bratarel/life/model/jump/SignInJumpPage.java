/*
 * Remembers which screen to open once sign-in completes. jumpPageAfterSignIn takes the activity
 * that the login library's uncaught exception handler last saw created and launches the screen
 * chosen by jumpPage from it. The two ads values do nothing here and call subJumpPageAfterSignIn,
 * which subclasses override with their own launch. Nothing happens when jumpPage is DONOT_JUMP or
 * when no activity is available.
 */
package com.bratarel.life.model.jump;

import android.app.Activity;

import com.bratarel.life.model.enums.TabKind;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.address.AddressListActivity;
import com.bratarel.life.ui.main.CartActivity;
import com.bratarel.life.ui.me.DistributorActivity;
import com.bratarel.life.ui.me.LotteryRecordActivity;
import com.bratarel.life.ui.me.UserInfoActivity;
import com.bratarel.life.ui.order.OrderListActivity;
import com.bratarel.life.ui.retreatexchange.RetreatExchangeGoodsListActivity;
import com.bratarel.loginlib.LoginLibrary;

public class SignInJumpPage {
    public enum JumpPage {
        DONOT_JUMP,
        UserInfoActivity,
        CartFragment,
        CartActivity,
        OrderListActivity,
        OrderListActivity_NeedPay,
        OrderListActivity_NeedShip,
        OrderListActivity_NeedSign,
        AddressListActivity,
        RetreatExchangeGoodsListActivity,
        DistributorActivity,
        LotteryRecordActivity,
        OpenAdsIntent,
        OpenAdsIntent_openInternalIntent
    }


    /**
     * Set once by a constructor and never changed, so one instance always targets the same screen.
     */
    private JumpPage jumpPage;

    /**
     * The no-argument form makes jumpPageAfterSignIn a no-op.
     */
    public SignInJumpPage() {
        this(JumpPage.DONOT_JUMP);
    }

    public SignInJumpPage(JumpPage jumpPage) {
        this.jumpPage = jumpPage;
    }

    /**
     * Needs both a real target and a live activity to start from, since every launch below uses
     * getActivity as its context.
     */
    private boolean canJump() {
        return jumpPage != JumpPage.DONOT_JUMP && getActivity() != null;
    }

    public void jumpPageAfterSignIn() {
        if (!canJump()) {
            return;
        }

        // DONOT_JUMP never reaches this switch because canJump returns first, so the default
        // branch matches no enum value.
        switch (jumpPage) {
            case CartFragment:
                // tab index of the cart page in MainActivity
                MainActivity.launchFrom(getActivity(), MainActivity.TAB_INDEX_CART);
                break;
            case UserInfoActivity:
                UserInfoActivity.startUserInfoActivity(getActivity());
                break;
            case OrderListActivity:
                OrderListActivity.launchFrom(getActivity());
                break;
            case OrderListActivity_NeedPay:
                OrderListActivity.launchFrom(getActivity(), TabKind.NeedPay);
                break;
            case OrderListActivity_NeedShip:
                OrderListActivity.launchFrom(getActivity(), TabKind.NeedShip);
                break;
            case OrderListActivity_NeedSign:
                OrderListActivity.launchFrom(getActivity(), TabKind.NeedSign);
                break;
            case AddressListActivity:
                AddressListActivity.launchFrom(getActivity());
                break;
            case RetreatExchangeGoodsListActivity:
                RetreatExchangeGoodsListActivity.launch(getActivity());
                break;
            case DistributorActivity:
                DistributorActivity.launchActivity(getActivity());
                break;
            case LotteryRecordActivity:
                LotteryRecordActivity.launch(getActivity());
                break;
            case CartActivity:
                CartActivity.launchFrom(getActivity());
                break;
            // Both ads cases delegate to the subclass hook, so a plain SignInJumpPage built with
            // either value launches nothing.
            case OpenAdsIntent:
                subJumpPageAfterSignIn();
                break;
            case OpenAdsIntent_openInternalIntent:
                subJumpPageAfterSignIn();
                break;
            default:
                break;
        }
    }

    /**
     * Overridable so that subclasses or tests can supply a different starting activity.
     */
    protected Activity getActivity() {
        return LoginLibrary.getInstance().getSdkUncaughtExceptionHandler().getLastActivityCreated();
    }

    /**
     * Left empty here; called only for OpenAdsIntent and OpenAdsIntent_openInternalIntent.
     */
    protected void subJumpPageAfterSignIn() {
        // OVERRIDE
    }
}
