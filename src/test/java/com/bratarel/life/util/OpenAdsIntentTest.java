/*
 * Checks that OpenAdsIntent.openIntent turns a kind and a JumpKindData into the right screen, with
 * the target and its JSON parameters built by jump. The first test signs a member in and walks a
 * table of Internal targets, comparing each started activity with the one expected. It then checks
 * a Products target carried under the "Message" kind, a search target, a "Link" kind that opens
 * the web view with app parameters added to the URL, and an "Image" kind that opens nothing. The
 * second test signs out and shows that a target needing a member, or data marked authorizedOnly,
 * first opens the sign-in screen and resumes the target once sign-in is done.
 */
package com.bratarel.life.util;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bratarel.life.AppTest;
import com.bratarel.life.event.GoodsFiltrate;
import com.bratarel.life.model.common.InternalTargetParameters;
import com.bratarel.life.model.common.JumpKindData;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.goods.GoodsListActivity;
import com.bratarel.life.ui.goods.GoodsListTest;
import com.bratarel.life.ui.main.CartActivity;
import com.bratarel.life.ui.me.LotteryRecordActivity;
import com.bratarel.life.ui.notice.PromotionActivity;
import com.bratarel.life.ui.notice.SysNoticeDetailActivity;
import com.bratarel.life.ui.notice.SysNoticeListActivity;
import com.bratarel.life.ui.order.OrderDetailActivity;
import com.bratarel.life.ui.order.OrderListActivity;
import com.bratarel.life.ui.product.ProductDetailActivity;
import com.bratarel.life.ui.retreatexchange.RetreatExchangeGoodsDetailActivity;
import com.bratarel.life.ui.retreatexchange.RetreatExchangeGoodsListActivity;
import com.bratarel.life.webplugin.WebViewOuterActivity;
import com.bratarel.life.webplugin.WebViewParametersConfig;
import com.bratarel.loginlib.LoginEntryActivity;
import com.bratarel.loginlib.LoginLibrary;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Deep links (ads, push, the web bridge): each kind and Internal target reaches its screen. */
public class OpenAdsIntentTest extends AppTest {
    @Test
    public void eachKindAndTargetOpensItsScreenForAMember() {
        signIn(newMember("pass123"), "pass123");
        // Each row is a target name, the JSON of its parameters and the activity class it must
        // start.
        Object[][] targets = {
                {"ProductDetails", "{\"id\":101}", ProductDetailActivity.class},
                {"ShoppingCart", "{}", CartActivity.class},
                {"Messages", "{}", SysNoticeListActivity.class},
                {"MessageDetails", "{\"id\":1}", SysNoticeDetailActivity.class},
                {"Orders", "{}", OrderListActivity.class},
                {"OrderDetails", "{\"id\":5}", OrderDetailActivity.class},
                {"Events", "{}", PromotionActivity.class},
                {"Me", "{}", MainActivity.class},
                {"Home", "{}", MainActivity.class},
                {"Prizes", "{}", LotteryRecordActivity.class},
                {"ReturnOrders", "{}", RetreatExchangeGoodsListActivity.class},
                {"ReturnOrderDetail", "{\"id\":3}", RetreatExchangeGoodsDetailActivity.class}};
        for (Object[] target : targets) {
            OpenAdsIntent.openIntent(app(), "Internal", jump((String) target[0], (String) target[1]));
            // The target name is the failure message, so a mismatch names the row that failed.
            assertEquals((String) target[0], ((Class<?>) target[2]).getName(), nextStarted().getComponent().getClassName());
        }

        // Supplier 2 with tag 3 must list exactly these three goods of the stub store, in this
        // order.
        OpenAdsIntent.openIntent(app(), "Message", jump("Products", "{\"supplierId\":2,\"tags\":[3]}"));
        GoodsListActivity labelled = start(nextStarted());
        waitFor("the supplier's goods with the label", () -> GoodsListTest.names(labelled)
                .equals(Arrays.asList("USB-C cable", "Non-stick pan", "Salted almonds")));
        // Searching for "cream" must find only "Hand cream".
        OpenAdsIntent.openIntent(app(), "Internal", jump("ProductSearch", "{\"keywords\":\"cream\"}"));
        GoodsListActivity search = start(nextStarted());
        waitFor("the found goods", () -> GoodsListTest.names(search).equals(Arrays.asList("Hand cream")));

        // The link has no target and empty parameters; the raw URL, isOfficial and header carry
        // the details.
        JumpKindData link = jump(null, "{}");
        link.setRawUrl(server().url() + "/shop/index.html?tab=deals");
        link.isOfficial = true;
        link.header = true;
        OpenAdsIntent.openIntent(app(), "Link", link);
        Intent web = nextStarted();
        assertEquals(WebViewOuterActivity.class.getName(), web.getComponent().getClassName());
        String url = ((WebViewParametersConfig) web.getSerializableExtra(WebViewParametersConfig.INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG)).getUrl();
        // The URL already has a query, so the app parameters are expected after "&", ending with
        // the current session id and the OS; only the prefix is checked.
        assertTrue(url, url.startsWith(server().url() + "/shop/index.html?tab=deals&App=Life&from=Life&AppVersion=3.1.0&SessionId="
                + LoginLibrary.getInstance().getSessionId() + "&OS=Android"));

        // An Image kind with a Products target starts nothing, even after 100 ms of time has
        // passed.
        OpenAdsIntent.openIntent(app(), "Image", jump("Products", "{}"));
        advance(100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void targetNeedingAMemberAsksForSignInFirstAndThenGoesOn() {
        Activity screen = start(MainActivity.getMainActivityIntent(app(), MainActivity.TAB_INDEX_MAIN));
        // A session left signed in by another test is signed out, so the Orders target hits the
        // sign-in check.
        if (LoginLibrary.getInstance().isUserSignedIn()) {
            signOut();
        }
        // Activities still pending from the launch are dropped, so nextStarted sees only what
        // openIntent starts.
        drainStarted();
        OpenAdsIntent.openIntent(screen, "Internal", jump("Orders", "{}"));
        assertEquals(LoginEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
        signIn(newMember("pass123"), "pass123");
        // After sign-in, the target held back by the sign-in screen is opened without a second
        // call.
        assertEquals(OrderListActivity.class.getName(), nextStarted().getComponent().getClassName());

        // An ad marked for members only asks for sign-in whatever its target.
        signOut();
        drainStarted();
        JumpKindData membersOnly = jump("Products", "{\"categoryId\":32}");
        membersOnly.authorizedOnly = true;
        OpenAdsIntent.openIntent(screen, "Internal", membersOnly);
        assertEquals(LoginEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
        signIn(newMember("pass123"), "pass123");
        Intent goods = nextStarted();
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        // The category id from the ad's parameters reaches the goods list through the
        // GoodsFiltrate in the intent's bundle, as 32 here.
        assertEquals(32, ((GoodsFiltrate) goods.getBundleExtra(GoodsListActivity.INTENT_KEY_BUNDLE).getParcelable("goodsfilter")).categoryId);
    }

    /**
     * Gson fills InternalTargetParameters from the JSON, so "{}" gives an object with all fields
     * left at their defaults.
     */
    private static JumpKindData jump(String target, String parameters) {
        JumpKindData data = new JumpKindData();
        data.target = target;
        data.parameters = new Gson().fromJson(parameters, InternalTargetParameters.class);
        return data;
    }

    /** Signs out and waits for the anonymous session that follows. */
    private static void signOut() {
        // The member's session id is kept, so the wait can tell the new anonymous session from the
        // old one.
        String member = LoginLibrary.getInstance().getSessionId();
        LoginLibrary.getInstance().requestSignedOut();
        waitFor("the anonymous session", () -> !LoginLibrary.getInstance().isUserSignedIn()
                && LoginLibrary.getInstance().getSessionId() != null && !LoginLibrary.getInstance().getSessionId().equals(member));
    }

    /**
     * Lets 100 ms pass, then pops started activities one at a time, advancing 10 ms after each, so
     * starts posted late are drained too; it stops at the first empty poll.
     */
    private static void drainStarted() {
        advance(100);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            advance(10);
        }
    }
}
