/*
 * Runs the payment paths against the stub server. The paths are a checkout paid fully with coins,
 * Alipay from the order list, ChinaPnR from the order detail, a payment requested by a web page's
 * bridge, a session the server no longer knows, and the payment-method screen. Orders are
 * submitted on the server through OrderSteps, and each path starts from the screen that triggers
 * it. The test then follows the started activities in order and asserts on the result screen and
 * on the order's state in the store. Helpers build the list-row and pay-mode models from a server
 * order, read where a served page redirects, and find result fragments by class name.
 */
package com.bratarel.life.ui.pay;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.PayMode;
import com.bratarel.life.model.enums.TabKind;
import com.bratarel.life.model.response.OrderListResponse;
import com.bratarel.life.service.JsPayService;
import com.bratarel.life.ui.checkout.CheckoutActivity;
import com.bratarel.life.ui.checkout.CheckoutTest;
import com.bratarel.life.ui.main.PayActivity;
import com.bratarel.life.ui.order.OrderDetailActivity;
import com.bratarel.life.ui.order.OrderListActivity;
import com.bratarel.life.ui.order.OrderSteps;
import com.bratarel.life.util.IntentUtil;
import com.bratarel.life.util.PayManage;
import com.bratarel.life.webplugin.ProxyBridge;
import com.bratarel.life.webplugin.WebViewOuterActivity;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.model.response.SignInResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Orders;

/** Paying: nothing to pay, Alipay (the served SDK), ChinaPnR's page, the result screen, and pay from a web page. */
public class PayTest extends OrderSteps {
    @After
    public void noCoinRulesLeft() {
        // Coin rules sit on the server's order store, so they are cleared after each test and a
        // rule put in one test is not seen by the next.
        server().store().orders().coinRules.clear();
    }

    @Test
    public void nothingLeftToPayGoesToTheResultAsPaidAndOnToTheOrderList() {
        signedIn("400");
        // Worked numbers: 129 plus 189 is 318, within the member's 400 coins, so both lines are
        // covered and the wait below expects a total of ￥0.
        server().store().orders().coinRules.put(105L, new Orders.CoinRule(new BigDecimal("129"), false));
        server().store().orders().coinRules.put(106L, new Orders.CoinRule(new BigDecimal("189"), false));
        CheckoutActivity checkout = CheckoutTest.open(home, 105L, 1, 106L, 1);
        waitFor("nothing to pay", () -> "Total: ￥0".equals(((TextView) checkout.findViewById(R.id.totalSum)).getText().toString()));
        // With nothing to pay, confirm goes straight to the result screen as paid; the next
        // started activity is that screen, not a payment page.
        checkout.findViewById(R.id.confirm).performClick();

        PayResultActivity result = followStarted("the pay result");
        waitFor("the success page", () -> fragment(result, CheckoutFragmentSuccess.class) != null);
        snapshot(result, "pay-result-success");
        // Every order the member has must have reached NeedShip, whatever number of orders the
        // checkout produced.
        for (Orders.Order o : server().store().orders().of(member.id)) {
            assertEquals(Orders.State.NeedShip, o.state);
        }
        findText(result.getWindow().getDecorView(), "View order").performClick();
        assertEquals(OrderListActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The success page's View order opens the order list and finishes the result screen.
        assertTrue(result.isFinishing());
    }

    @Test
    public void alipayFromTheOrderListRunsTheServedSdkWhichLeavesItUnpaid() {
        signedIn("0");
        Orders.Order order = order("Alipay", 105L, 1);
        // On the NeedPay tab the only row is this unpaid order, and the view with id click in that
        // row is its pay button.
        OrderListActivity.launchFrom(host(), TabKind.NeedPay);
        OrderListActivity list = followStarted("the order list");
        waitFor("the pay button", () -> list.findViewById(R.id.click) != null && list.findViewById(R.id.click).isShown());
        list.findViewById(R.id.click).performClick();

        PayResultActivity result = followStarted("the pay result");
        // The served Alipay SDK ends without payment, so the result screen adds its failure
        // fragment and the order stays NeedPay on the server.
        waitFor("the failure page", () -> fragment(result, CheckoutFragmentFail.class) != null);
        snapshot(result, "pay-result-failed");
        assertTrue(texts(result.getWindow().getDecorView()).contains("Payment failed"));
        assertEquals(Orders.State.NeedPay, order.state);
        findText(result.getWindow().getDecorView(), "View order").performClick();
        Intent next = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // From the failure page, View order opens this order's detail by its id, where the success
        // page above opened the list.
        assertEquals(order.id, next.getLongExtra(OrderDetailActivity.INTENT_KEY_ORDER_ID, 0));
    }

    @Test
    public void chinaPnRFromTheOrderDetailOpensTheServersPageWhichAnswersUnpaid() {
        signedIn("0");
        member.pnrAvailableAmount = new BigDecimal("1000");
        Orders.Order order = order("ChinaPnR", 103L, 1);
        OrderDetailActivity.launchFrom(host(), order.id);
        OrderDetailActivity detail = followStarted("the order detail");
        // payButton returns null until the detail's button is shown and tagged go_pay, so the wait
        // also covers loading the order.
        waitFor("the pay button", () -> payButton(detail) != null);
        payButton(detail).performClick();

        WebViewOuterActivity web = followStarted("the ChinaPnR page");
        WebView view = webViewIn(web);
        String page = shadowOf(view).getLastLoadedUrl();
        // The page URL carries the order number as orderNos; startsWith lets further query
        // parameters follow.
        assertTrue(page, page.startsWith(server().url() + "/shop/pay/chinapnr?orderNos=" + order.orderNo));
        // Robolectric's WebView runs no script, so the redirect the page would make is read from
        // its HTML. It is then handed to the WebViewClient, which must intercept it and open the
        // result screen.
        String next = navigationOf(page);
        assertTrue(next, next.endsWith("Success=false"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next));

        PayResultActivity result = followStarted("the pay result");
        waitFor("the failure page", () -> fragment(result, CheckoutFragmentFail.class) != null);
        assertEquals(Orders.State.NeedPay, order.state);
    }

    @Test
    public void payFromAWebPageHandsTheResultBackToThePage() {
        signedIn("0");
        WebViewOuterActivity screen = start(IntentUtil.getWebViewIntent(host(), server().url() + "/shop/index.html", true, true));
        WebView web = webViewIn(screen);
        ProxyBridge bridge = (ProxyBridge) shadowOf(web).getJavascriptInterface("proxyBridge");
        // The bridge's pay request names the JavaScript callback paid and the Alipay service; it
        // leads to JsPayService being started, which the test then runs by hand.
        bridge.pay("{\"callback\":\"paid\",\"data\":{\"service\":\"Alipay\",\"data\":{\"orderString\":\"app_id=stub&sign=stub\"}}}");
        Intent service = shadowOf(app()).getNextStartedService();
        // Other services may have been started as well, so the started Intents are taken one at a
        // time until JsPayService's Intent comes up.
        while (!JsPayService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app()).getNextStartedService();
        }
        // Robolectric does not run started services itself, so the IntentService is built with the
        // captured Intent and given its command here.
        Robolectric.buildIntentService(JsPayService.class, service).create().startCommand(0, 1);
        // String.valueOf turns a null last URL into text while polling. The result reaches the
        // page as a javascript: URL that calls paid with the result JSON.
        waitFor("the page's callback", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:paid('"));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\"service\":\"Alipay\""));
    }

    @Test
    public void onlyOrdersWithSomethingToPayAreConfirmedAndA401ResetsThePayment() {
        signedIn("400");
        server().store().orders().coinRules.put(105L, new Orders.CoinRule(new BigDecimal("129"), false));
        // This order is submitted with 129 coins against a 129 coin rule, so it has nothing left
        // to pay; the second order keeps its full amount.
        Orders.Order paid = server().store().orders().submit(member, home.id, Collections.singletonMap(105L, 1), "ChinaPnR",
                new BigDecimal("129"), null, null, Collections.<Long, String>emptyMap()).get(0);
        Orders.Order unpaid = order("ChinaPnR", 103L, 1);
        OrderListActivity.launchFrom(host());
        OrderListActivity list = followStarted("the order list");
        // Given both orders, doPay opens the ChinaPnR page for the unpaid one only, so the URL
        // lists just its order number.
        PayManage.doPay(list, new ArrayList<>(Arrays.asList(mode(paid), mode(unpaid))), false);
        WebViewOuterActivity web = followStarted("the ChinaPnR page");
        assertEquals(server().url() + "/shop/pay/chinapnr?orderNos=" + unpaid.orderNo,
                shadowOf(webViewIn(web)).getLastLoadedUrl());

        // The server no longer knows the session: no result screen, the member is signed out.
        Gson gson = new Gson();
        // The saved sign-in data is passed through a Gson JSON tree so that only sessionId
        // changes, to a value the stub server does not hold.
        JsonObject data = gson.toJsonTree(LoginLibrary.getInstance().getSignInResponseData()).getAsJsonObject();
        data.addProperty("sessionId", "forgotten-session");
        LoginLibrary.getInstance().saveSignInResponseData(gson.fromJson(data, SignInResponse.Data.class));
        // The server answers this payment with 401. The app then opens a new anonymous session,
        // which the wait detects in the store.
        PayManage.doPay(list, mode(unpaid));
        waitFor("the new anonymous session", () -> server().store().session(LoginLibrary.getInstance().getSessionId()) != null);
        // advance lets the sign-out that follows finish before it is checked.
        advance(500);
        assertFalse(LoginLibrary.getInstance().isUserSignedIn());
        // Every activity started so far is drained from the queue, and none may be the result
        // screen.
        for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertNotEquals(PayResultActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void payScreenShowsTheOrdersPaymentMethodsAndTheOnePickedBecomesTheOrders() {
        signedIn("0");
        Orders.Order order = order("Alipay", 103L, 1);
        PayActivity.launchFrom(host(), new ArrayList<>(Collections.singletonList(listed(order))));
        PayActivity pay = followStarted("the payment methods");
        waitFor("the methods", () -> pay.findViewById(R.id.alipay_relative) != null && pay.findViewById(R.id.alipay_relative).isShown());
        // The screen must show the three method labels in this order.
        assertEquals(Arrays.asList("ChinaPnR balance", "WeChat Pay", "Alipay"),
                Arrays.asList(text(pay, R.id.huifu_text), text(pay, R.id.wechat_text), text(pay, R.id.alipay_text)));
        pay.findViewById(R.id.wechat_relative).performClick();
        // The WeChat pick ends in the toast checked here, yet the order's payment on the server
        // must still have become WeChat.
        waitFor("WeChat's answer", () -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("WeChat", order.payment.code);
    }

    // ---- helpers ----

    /** The order as the order list answers it, with the fields the pay screens read. */
    private static OrderListResponse.Data.Order listed(Orders.Order order) {
        OrderListResponse.Data.Order listed = new OrderListResponse.Data.Order();
        listed.id = order.id;
        listed.orderNo = order.orderNo;
        listed.payableAmount = order.payableAmount();
        listed.paymentTerms = order.payment.id;
        return listed;
    }

    /**
     * Only the id, the order number and the payable amount are set. doPay chooses which orders to
     * pay from these, as the test with a zero-amount order relies on.
     */
    private static PayMode mode(Orders.Order order) {
        PayMode mode = new PayMode();
        mode.id = order.id;
        mode.orderNo = order.orderNo;
        mode.payableAmount = order.payableAmount();
        return mode;
    }

    /** Where the page sends the browser (location.href = "..."). */
    private static String navigationOf(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // The regex takes the first double-quoted target of location.href; a page without one
            // fails the find assertion.
            Matcher m = Pattern.compile("location.href = \"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        } catch (java.io.IOException e) {
            // Read failures become assertion errors, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private static View payButton(OrderDetailActivity detail) {
        View button = detail.findViewById(R.id.btn_confirm_received);
        // The detail uses btn_confirm_received for paying as well, tagged with the go_pay string
        // id. The tag check keeps the receipt button from being taken for the pay button.
        return button != null && button.isShown() && Integer.valueOf(R.string.go_pay).equals(button.getTag()) ? button : null;
    }

    private static <T> T fragment(PayResultActivity activity, Class<T> type) {
        // Result fragments are added under their class's simple name, so the lookup returns null
        // until a fragment of that type has been added.
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }
}
