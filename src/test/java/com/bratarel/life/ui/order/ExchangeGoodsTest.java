/*
 * Walks the return and exchange flow from the order detail. The detail's right navigation view
 * opens the order's goods, a line's need_return or need_exchange button opens the application
 * form, and confirming the form writes an application to the stub server. The screens that receive
 * the order are started through followParceled, so each gets a parcelled copy of its Intent. The
 * other tests reach the form through openApplication. Checks cover the local reason rules, the
 * server's own limits, and the list and detail screens that show the stored application.
 */
package com.bratarel.life.ui.order;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bratarel.life.R;
import com.bratarel.life.ui.retreatexchange.RetreatExchangeGoodsDetailActivity;
import com.bratarel.life.ui.retreatexchange.RetreatExchangeGoodsListActivity;
import com.bratarel.life.ui.widget.RetreatGoodsAmountView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.AfterSales;
import stubserver.Orders;

/** Applying to return or exchange goods of a received order, and the application on the server, in the list and detail. */
public class ExchangeGoodsTest extends OrderSteps {
    @Rule
    public final TestRule noShipping = noShipping();

    @Test
    public void aReturnIsAppliedForFromAReceivedOrderAndListedWithItsDetail() {
        signedIn();
        // An order for three of product 101, moved to received, so the goods screen shows one line
        // with X3.
        Orders.Order order = received(order(101L, 3));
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
        // The counter starts at the full 500. The 23 characters of "The box arrived crushed" leave
        // 500 − 23 = 477.
        assertEquals("500 characters left", text(apply, R.id.wordCount));
        reason.setText("The box arrived crushed");
        assertEquals("477 characters left", text(apply, R.id.wordCount));
        ((RetreatGoodsAmountView) apply.findViewById(R.id.amount_view)).setEditText(2);
        snapshot(apply, "retreat-exchange-apply");
        apply.findViewById(R.id.confirm).performClick();
        // The form finishes itself once the server accepts the application.
        waitFor("the submit", apply::isFinishing);
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
        AfterSales.Application sent = server().store().orders().afterSales.of(member.id, null).get(0);
        // The four fields are compared as one list, so a failure prints all of them together.
        assertEquals(List.of("Return", 2, "The box arrived crushed", AfterSales.Status.NeedAudit),
                List.of(sent.type, sent.quantity, sent.remarks, sent.status));
        assertEquals(1, member.afterSaleOrdersCount);
        // The goods screen, still open behind the form, has to show 3 − 2 = 1 left.
        waitFor("the quantity left", () -> texts(rows.getChildAt(0)).contains("X1"));

        goods.findViewById(R.id.main_button).performClick();
        advance(100); // ButterKnife's click debouncer turns clicks back on in a posted message
        RetreatExchangeGoodsListActivity list = followStarted("the applications of the order");
        RecyclerView applications = ((PullToRefreshRecyclerView) list.findViewById(R.id.scroll_view)).getRefreshableView();
        waitFor("the application", () -> applications.getChildCount() == 1);
        List<String> row = texts(applications.getChildAt(0));
        // The application's row shows the quantity applied for, X2, not the line's X3.
        assertTrue(row.toString(), row.containsAll(List.of("Return", "Awaiting review", "Green tea 250 g", "X2")));
        applications.getChildAt(0).findViewById(R.id.goods_info_linear).performClick();
        RetreatExchangeGoodsDetailActivity shown = followStarted("the application's detail");
        waitFor("the detail", () -> "Awaiting review".equals(text(shown, R.id.state)));
        snapshot(shown, "retreat-exchange-detail");
        // The detail's number text ends with the server's exchangeNo.
        assertTrue(text(shown, R.id.number).endsWith(sent.exchangeNo));
    }

    @Test
    public void theReasonIsNeededAndKeptWithinFiveHundredCharacters() {
        signedIn();
        RetreatExchangeGoodsActivity apply = openApplication(received(order(101L, 1)), R.id.need_exchange);
        assertTrue(texts(apply.getWindow().getDecorView()).contains("Apply for exchange"));
        // With a single item on the line, the exchange form hides its amount area.
        assertFalse(apply.findViewById(R.id.amount_area).isShown());
        EditText reason = (EditText) apply.findViewById(R.id.retreat_goods_des_et);
        // An empty reason is refused on the screen itself, before any request is made.
        apply.findViewById(R.id.confirm).performClick();
        assertEquals("Please describe the reason", ShadowToast.getTextOfLatestToast());

        // The screen counts every character, but refuses only more than 500 Chinese ones itself; the server counts all.
        reason.setText("好".repeat(501));
        // 500 − 501 gives −1: the counter goes negative rather than stopping at zero.
        assertEquals("-1 characters left", text(apply, R.id.wordCount));
        apply.findViewById(R.id.confirm).performClick();
        // This local message is worded differently from the server's, which shows which side
        // refused.
        assertEquals("Please keep the description within 500 characters", ShadowToast.getTextOfLatestToast());
        // 501 Latin characters pass the screen's own check and reach the server, which refuses
        // them and stores nothing.
        reason.setText("x".repeat(501));
        apply.findViewById(R.id.confirm).performClick();
        waitFor("the server's answer", () -> "Please keep the reason within 500 characters".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server().store().orders().afterSales.of(member.id, null).isEmpty());
        // Exactly 500 characters is accepted, so the limit includes 500 itself.
        reason.setText("x".repeat(500));
        apply.findViewById(R.id.confirm).performClick();
        waitFor("the submit", apply::isFinishing);
        assertEquals("Exchange", server().store().orders().afterSales.of(member.id, null).get(0).type);
    }

    @Test
    public void theQuantityStaysWithinWhatIsLeftOfTheLine() {
        signedIn();
        Orders.Order order = received(order(101L, 3));
        RetreatExchangeGoodsActivity apply = openApplication(order, R.id.need_return);
        RetreatGoodsAmountView amount = (RetreatGoodsAmountView) apply.findViewById(R.id.amount_view);
        // 3 is all of the line's quantity, so increase is refused with a toast and the amount
        // stays at 3.
        amount.setEditText(3);
        amount.findViewById(R.id.increase).performClick();
        assertEquals("At most 3 item(s)", ShadowToast.getTextOfLatestToast());
        assertEquals(3, amount.getGoodsAmount());

        // Meanwhile two of the three are applied for from another screen: the server allows one more only.
        server().store().orders().afterSales.apply(member, order.id, 101L, 2, "Return", "Broken");
        ((EditText) apply.findViewById(R.id.retreat_goods_des_et)).setText("Too small");
        apply.findViewById(R.id.confirm).performClick();
        // The form still asks for 3 while only 3 − 2 = 1 is left, and the server names the allowed
        // range 1 to 1. Only the application made directly on the server exists afterwards.
        waitFor("the server's answer", () -> "You can apply for 1 to 1 of this product".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server().store().orders().afterSales.of(member.id, null).size());
    }

    /** The order detail → its goods to return → the application screen, for Return or Exchange of the first line. */
    private static RetreatExchangeGoodsActivity openApplication(Orders.Order order, int type) {
        // type is the row button's view id, need_return or need_exchange, and the seeded orders
        // have one line, so one row is awaited.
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
        Parcel parcel = Parcel.obtain();
        nextStarted(what).writeToParcel(parcel, 0);
        // The read position must go back to 0 after writing, or createFromParcel would start
        // reading at the end of the data.
        parcel.setDataPosition(0);
        return start(Intent.CREATOR.createFromParcel(parcel));
    }
}
