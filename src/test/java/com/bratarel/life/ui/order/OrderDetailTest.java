/*
 * Drives the order detail screen's actions against the stub server. Each action goes through
 * confirm, which clicks it, waits for the confirmation dialog, checks its question and presses OK.
 * The test then waits for the state text and checks the order's state and the member's counters.
 * open is also used by the other order tests: it launches the detail by order id from host() and
 * returns only once the order number is shown. The last test changes the order on the server
 * behind an open screen so that the server refuses the stale action.
 */
package com.bratarel.life.ui.order;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.bratarel.life.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Orders;

/** The order detail: its goods and money parts, the countdown, cancel, confirm receipt and reject. */
public class OrderDetailTest extends OrderSteps {
    @Rule
    public final TestRule noShipping = noShipping();

    @Test
    public void anUnpaidOrderShowsItsGoodsMoneyAndTimeLeftToPayAndIsCanceled() {
        signedIn();
        Orders.Order order = order(103L, 2);
        OrderDetailActivity detail = open(order);
        snapshot(detail, "order-detail-unpaid");
        List<String> shown = texts(detail.getWindow().getDecorView());
        // The money parts follow from the line: 18.8 × 2 = 37.6 for the goods, plus 10 shipping,
        // makes 47.6 to pay.
        assertTrue(shown.toString(), shown.containsAll(List.of("Awaiting payment", "Time left to pay: 30 min",
                "Butter cookies", "X2", "￥18.8", "Goods total", "¥37.6", "Shipping", "¥10", "Amount to pay", "¥47.6", "Pay now")));

        // On an unpaid order the right navigation view is the cancel action.
        confirm(detail, detail.getNavigationBar().getRightView(), "Cancel this order?");
        waitFor("the canceled order", () -> "Canceled".equals(text(detail, R.id.state)));
        assertEquals("Order cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(Orders.State.Canceled, order.state);
        assertEquals(0, member.needPaySaleOrdersCount);
        assertFalse(detail.findViewById(R.id.btn_confirm_received).isShown());
        // Once canceled, the order has no action left in the navigation bar.
        assertNull(detail.getNavigationBar().getRightView());
    }

    @Test
    public void aShippedOrderIsSignedForThenOffersReturnsOrIsRejected() {
        signedIn();
        Orders.Order order = shipped(order(101L, 1));
        OrderDetailActivity detail = open(order);
        snapshot(detail, "order-detail-shipped");
        assertTrue(texts(detail.findViewById(R.id.order_express_layout)).contains(order.shipment.waybillNo));
        // On a shipped order btn_confirm_received signs for it.
        confirm(detail, detail.findViewById(R.id.btn_confirm_received), "Have you received the goods?");
        waitFor("the signed order", () -> "Received".equals(text(detail, R.id.state)));
        assertEquals("Receipt confirmed", ShadowToast.getTextOfLatestToast());
        assertEquals(Orders.State.Signed, order.state);
        assertFalse(detail.findViewById(R.id.btn_confirm_received).isShown());
        // After signing, the right navigation view becomes the return and exchange entry.
        assertEquals("Return / Exchange", ((TextView) detail.getNavigationBar().getRightView()).getText().toString());

        Orders.Order refused = shipped(order(101L, 1));
        OrderDetailActivity other = open(refused);
        // On a shipped order the right navigation view records a refusal.
        confirm(other, other.getNavigationBar().getRightView(), "Did you refuse to accept the goods?");
        waitFor("the rejected order", () -> "Rejected".equals(text(other, R.id.state)));
        assertEquals("Refusal recorded", ShadowToast.getTextOfLatestToast());
        assertEquals(Orders.State.Rejected, refused.state);
        // Both shipped orders have left NeedSign, one signed and one rejected, so the count is
        // back to 0.
        assertEquals(0, member.needSignSaleOrdersCount);
    }

    /** A screen left open while the order moved on offers what its state no longer allows: the server refuses. */
    @Test
    public void actionsTheOrdersNewStateNoLongerAllowsAreRefused() {
        signedIn();
        Orders.Order unpaid = order(103L, 1);
        OrderDetailActivity detail = open(unpaid);
        // The screen still shows the order as unpaid and offers cancel, while the server already
        // has it at NeedShip.
        server().store().orders().moveTo(unpaid, Orders.State.NeedShip);
        confirm(detail, detail.getNavigationBar().getRightView(), "Cancel this order?");
        waitFor("the refusal", () -> "This order can no longer be canceled".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(Orders.State.NeedShip, unpaid.state);

        Orders.Order shipped = shipped(order(101L, 1));
        OrderDetailActivity other = open(shipped);
        // The order is rejected directly on the server while the other screen still offers to sign
        // for it.
        server().store().orders().edit(shipped, "Reject", 0);
        confirm(other, other.findViewById(R.id.btn_confirm_received), "Have you received the goods?");
        waitFor("the refusal", () -> "This order can no longer be signed for".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(Orders.State.Rejected, shipped.state);
    }

    // ---- helpers ----

    /** Clicks the action, checks the dialog's question and answers OK. */
    private static void confirm(OrderDetailActivity detail, View action, String question) {
        action.performClick();
        DialogFragment dialog = waitForDialog(detail);
        assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).contains(question));
        // llloginsdk_ok is the dialog's OK button.
        dialog.getDialog().findViewById(R.id.llloginsdk_ok).performClick();
    }

    static OrderDetailActivity open(Orders.Order order) {
        // The detail is launched by order id, so it loads the order from the server.
        OrderDetailActivity.launchFrom(host(), order.id);
        OrderDetailActivity detail = followStarted("the order detail");
        // Waiting for the order number makes sure callers get a screen that has already loaded its
        // order.
        waitFor("the order", () -> ((TextView) detail.findViewById(R.id.number)).getText().toString().contains(order.orderNo));
        return detail;
    }
}
