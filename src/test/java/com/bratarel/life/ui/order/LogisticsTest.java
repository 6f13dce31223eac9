/*
 * Checks the shipping side of an order through the order detail and the stub server. The first
 * test opens a received order's parcel trace. The second lets the server ship a paid order once
 * the set delay has passed, then checks the member's counters and the express details on a fresh
 * detail screen. Both use OrderSteps' signed-in member and its order helpers.
 */
package com.bratarel.life.ui.order;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bratarel.life.R;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

import java.util.List;

import stubserver.Orders;

/** Shipping: the server ships a paid order after its delay; the order detail opens the parcel's trace. */
public class LogisticsTest extends OrderSteps {
    @Rule
    public final TestRule noShipping = noShipping();

    @Test
    public void theOrderDetailOpensTheTraceOfItsParcel() {
        signedIn();
        Orders.Order order = received(order(101L, 1));

        OrderDetailActivity detail = OrderDetailTest.open(order);
        detail.findViewById(R.id.order_check_express).performClick();
        LogisticsListActivity logistics = followStarted("the logistics");
        RecyclerView steps = ((PullToRefreshRecyclerView) logistics.findViewById(R.id.scroll_view)).getRefreshableView();
        // The trace comes from the server, so the test waits until the adapter holds all three
        // steps.
        waitFor("the trace", () -> steps.getAdapter().getItemCount() == 3);
        snapshot(logistics, "logistics");
        // The steps run newest first: signed for, in transit, then packed.
        assertTrue(rowTexts(steps, 0).contains("Signed for by Ann"));
        assertTrue(rowTexts(steps, 1).contains("Picked up by SF Express, on the way to Guangdong Shenzhen Futian"));
        assertTrue(rowTexts(steps, 2).contains("Packed and handed over by Official Store"));
    }

    @Test
    public void aPaidOrderIsShippedByTheServerOnceTheSetDelayIsOver() {
        signedIn();
        // The delay is set before the order is moved to NeedShip, so this shipment uses it.
        server().store().orders().shipDelayMillis = 2000;
        Orders.Order order = order(101L, 1);
        server().store().orders().moveTo(order, Orders.State.NeedShip);
        assertEquals(1, member.needShipSaleOrdersCount);
        OrderDetailActivity detail = OrderDetailTest.open(order);
        assertEquals("Awaiting shipment", ((TextView) detail.findViewById(R.id.state)).getText().toString());
        // The express section stays hidden until the order has been shipped.
        assertFalse(detail.findViewById(R.id.order_express_layout).isShown());

        waitFor("the shipment", () -> order.state == Orders.State.NeedSign);
        // plusNanos(2000_000_000L) adds 2 s to payedAt, so the shipment can be no earlier than the
        // 2000 ms delay allows.
        assertTrue(order.payedAt.plusNanos(2000_000_000L).compareTo(order.shipment.sendAt) <= 0);
        assertEquals(0, member.needShipSaleOrdersCount);
        assertEquals(1, member.needSignSaleOrdersCount);
        // A new detail screen is opened to read the shipped order and its waybill.
        OrderDetailActivity again = OrderDetailTest.open(order);
        List<String> express = texts(again.findViewById(R.id.order_express_layout));
        assertTrue(express.toString(), express.containsAll(List.of("SF Express: ", order.shipment.waybillNo)));
    }
}
