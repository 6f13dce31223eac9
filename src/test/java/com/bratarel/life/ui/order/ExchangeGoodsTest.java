package com.bratarel.life.ui.order;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.ui.checkout.CheckoutTest;
import com.bratarel.life.ui.retreatexchange.RetreatExchangeGoodsDetailActivity;
import com.bratarel.life.ui.retreatexchange.RetreatExchangeGoodsListActivity;
import com.bratarel.life.ui.widget.RetreatGoodsAmountView;
import com.bratarel.loginlib.util.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import stubserver.AfterSales;
import stubserver.Addresses;
import stubserver.Orders;
import stubserver.Store;

/** Applying to return or exchange goods of a received order, and the application on the server, in the list and detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class ExchangeGoodsTest {
    private Store.Member member;
    private Addresses.Address home;
    private final long shipDelay = server().store().orders().shipDelayMillis;

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void freshLoadingDialogAndNoShippingDuringTheTest() {
        DialogUtil.setLoadingDialogNull();
        server().store().orders().shipDelayMillis = 600000;
    }

    @After
    public void shippingDelayBack() {
        server().store().orders().shipDelayMillis = shipDelay;
    }

    @Test
    public void aReturnIsAppliedForFromAReceivedOrderAndListedWithItsDetail() {
        signedIn();
        Orders.Order order = receivedOrder(3);
        OrderDetailActivity detail = OrderDetailTest.open(order);
        detail.getNavigationBar().getRightView().performClick();
        ExchangeGoodsActivity goods = followParceled("the goods to return");
        RecyclerView rows = (RecyclerView) goods.findViewById(R.id.recyclerView);
        waitFor("the goods", () -> rows.getChildCount() == 1);
        snapshot(goods, "exchange-goods");
        assertTrue(texts(rows.getChildAt(0)).containsAll(List.of("Green tea 250 g", "X3")));
        rows.getChildAt(0).findViewById(R.id.need_return).performClick();

        RetreatExchangeGoodsActivity apply = followParceled("the application");
        EditText reason = (EditText) apply.findViewById(R.id.retreat_goods_des_et);
        assertEquals("500 characters left", text(apply, R.id.wordCount));
        reason.setText("The box arrived crushed");
        assertEquals("477 characters left", text(apply, R.id.wordCount));
        ((RetreatGoodsAmountView) apply.findViewById(R.id.amount_view)).setEditText(2);
        snapshot(apply, "retreat-exchange-apply");
        apply.findViewById(R.id.confirm).performClick();
        waitFor("the submit", apply::isFinishing);
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
        AfterSales.Application sent = server().store().orders().afterSales.of(member.id, null).get(0);
        assertEquals(List.of("Return", 2, "The box arrived crushed", AfterSales.Status.NeedAudit),
                List.of(sent.type, sent.quantity, sent.remarks, sent.status));
        assertEquals(1, member.afterSaleOrdersCount);
        waitFor("the quantity left", () -> texts(rows.getChildAt(0)).contains("X1"));

        goods.findViewById(R.id.main_button).performClick();
        advance(100); // ButterKnife's click debouncer turns clicks back on in a posted message
        RetreatExchangeGoodsListActivity list = followStarted("the applications of the order");
        RecyclerView applications = ((PullToRefreshRecyclerView) list.findViewById(R.id.scroll_view)).getRefreshableView();
        waitFor("the application", () -> applications.getChildCount() == 1);
        List<String> row = texts(applications.getChildAt(0));
        assertTrue(row.toString(), row.containsAll(List.of("Return", "Awaiting review", "Green tea 250 g", "X2")));
        applications.getChildAt(0).findViewById(R.id.goods_info_linear).performClick();
        RetreatExchangeGoodsDetailActivity shown = followStarted("the application's detail");
        waitFor("the detail", () -> "Awaiting review".equals(text(shown, R.id.state)));
        snapshot(shown, "retreat-exchange-detail");
        assertTrue(text(shown, R.id.number).endsWith(sent.exchangeNo));
    }

    @Test
    public void theReasonIsNeededAndKeptWithinFiveHundredCharacters() {
        signedIn();
        RetreatExchangeGoodsActivity apply = openApplication(receivedOrder(1), R.id.need_exchange);
        assertTrue(texts(apply.getWindow().getDecorView()).contains("Apply for exchange"));
        assertFalse(apply.findViewById(R.id.amount_area).isShown());
        EditText reason = (EditText) apply.findViewById(R.id.retreat_goods_des_et);
        apply.findViewById(R.id.confirm).performClick();
        assertEquals("Please describe the reason", ShadowToast.getTextOfLatestToast());

        // The screen counts every character, but refuses only more than 500 Chinese ones itself; the server counts all.
        reason.setText("好".repeat(501));
        assertEquals("-1 characters left", text(apply, R.id.wordCount));
        apply.findViewById(R.id.confirm).performClick();
        assertEquals("Please keep the description within 500 characters", ShadowToast.getTextOfLatestToast());
        reason.setText("x".repeat(501));
        apply.findViewById(R.id.confirm).performClick();
        waitFor("the server's answer", () -> "Please keep the reason within 500 characters".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server().store().orders().afterSales.of(member.id, null).isEmpty());
        reason.setText("x".repeat(500));
        apply.findViewById(R.id.confirm).performClick();
        waitFor("the submit", apply::isFinishing);
        assertEquals("Exchange", server().store().orders().afterSales.of(member.id, null).get(0).type);
    }

    @Test
    public void theQuantityStaysWithinWhatIsLeftOfTheLine() {
        signedIn();
        Orders.Order order = receivedOrder(3);
        RetreatExchangeGoodsActivity apply = openApplication(order, R.id.need_return);
        RetreatGoodsAmountView amount = (RetreatGoodsAmountView) apply.findViewById(R.id.amount_view);
        amount.setEditText(3);
        amount.findViewById(R.id.increase).performClick();
        assertEquals("At most 3 item(s)", ShadowToast.getTextOfLatestToast());
        assertEquals(3, amount.getGoodsAmount());

        // Meanwhile two of the three are applied for from another screen: the server allows one more only.
        server().store().orders().afterSales.apply(member, order.id, 101L, 2, "Return", "Broken");
        ((EditText) apply.findViewById(R.id.retreat_goods_des_et)).setText("Too small");
        apply.findViewById(R.id.confirm).performClick();
        waitFor("the server's answer", () -> "You can apply for 1 to 1 of this product".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server().store().orders().afterSales.of(member.id, null).size());
    }

    /** The order detail → its goods to return → the application screen, for Return or Exchange of the first line. */
    private static RetreatExchangeGoodsActivity openApplication(Orders.Order order, int type) {
        OrderDetailTest.open(order).getNavigationBar().getRightView().performClick();
        ExchangeGoodsActivity goods = followParceled("the goods to return");
        RecyclerView rows = (RecyclerView) goods.findViewById(R.id.recyclerView);
        waitFor("the goods", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(type).performClick();
        return followParceled("the application");
    }

    /**
     * Starts the next screen from a parcelled copy of its Intent, as Android hands it over: the
     * order's data then is the new screen's own, not the object the detail screen keeps.
     */
    static <T extends Activity> T followParceled(String what) {
        Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Parcel parcel = Parcel.obtain();
        next[0].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return start(Intent.CREATOR.createFromParcel(parcel));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void signedIn() {
        String mobile = newMember("pass123");
        member = server().store().member(mobile);
        home = server().store().addresses().save(member.id, 0, "Ann", "13900001111", CheckoutTest.districtId("Futian"), "3 Bay Road");
        signIn(mobile, "pass123");
    }

    private Orders.Order receivedOrder(int quantity) {
        Orders orders = server().store().orders();
        Orders.Order order = orders.submit(member, home.id, Collections.singletonMap(101L, quantity), "Alipay",
                null, null, null, Collections.<Long, String>emptyMap()).get(0);
        orders.moveTo(order, Orders.State.NeedShip);
        orders.ship(order);
        orders.edit(order, "SignIn", 0);
        return order;
    }
}
