package com.bratarel.life.ui.order;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.ui.checkout.CheckoutTest;
import com.bratarel.loginlib.util.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

import stubserver.Addresses;
import stubserver.Orders;
import stubserver.Store;

/** Shipping: the server ships a paid order after its delay; the order detail opens the parcel's trace. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class LogisticsTest {
    private Store.Member member;
    private Addresses.Address home;
    private final long shipDelay = server().store().orders().shipDelayMillis;

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void freshLoadingDialog() {
        DialogUtil.setLoadingDialogNull();
    }

    @After
    public void shippingDelayBack() {
        server().store().orders().shipDelayMillis = shipDelay;
    }

    @Test
    public void theOrderDetailOpensTheTraceOfItsParcel() {
        signedIn();
        server().store().orders().shipDelayMillis = 600000;
        Orders.Order order = order();
        server().store().orders().moveTo(order, Orders.State.NeedShip);
        server().store().orders().ship(order);
        server().store().orders().edit(order, "SignIn", 0);

        OrderDetailActivity detail = OrderDetailTest.open(order);
        detail.findViewById(R.id.order_check_express).performClick();
        LogisticsListActivity logistics = followStarted("the logistics");
        RecyclerView steps = ((PullToRefreshRecyclerView) logistics.findViewById(R.id.scroll_view)).getRefreshableView();
        waitFor("the trace", () -> steps.getAdapter().getItemCount() == 3);
        snapshot(logistics, "logistics");
        assertTrue(OrderListTest.rowTexts(steps, 0).contains("Signed for by Ann"));
        assertTrue(OrderListTest.rowTexts(steps, 1).contains("Picked up by SF Express, on the way to Guangdong Shenzhen Futian"));
        assertTrue(OrderListTest.rowTexts(steps, 2).contains("Packed and handed over by Official Store"));
    }

    @Test
    public void aPaidOrderIsShippedByTheServerOnceTheSetDelayIsOver() {
        signedIn();
        server().store().orders().shipDelayMillis = 2000;
        Orders.Order order = order();
        server().store().orders().moveTo(order, Orders.State.NeedShip);
        assertEquals(1, member.needShipSaleOrdersCount);
        OrderDetailActivity detail = OrderDetailTest.open(order);
        assertEquals("Awaiting shipment", ((TextView) detail.findViewById(R.id.state)).getText().toString());
        assertFalse(detail.findViewById(R.id.order_express_layout).isShown());

        waitFor("the shipment", () -> order.state == Orders.State.NeedSign);
        assertTrue(order.payedAt.plusNanos(2000_000_000L).compareTo(order.shipment.sendAt) <= 0);
        assertEquals(0, member.needShipSaleOrdersCount);
        assertEquals(1, member.needSignSaleOrdersCount);
        OrderDetailActivity again = OrderDetailTest.open(order);
        List<String> express = texts(again.findViewById(R.id.order_express_layout));
        assertTrue(express.toString(), express.containsAll(List.of("SF Express: ", order.shipment.waybillNo)));
    }

    private void signedIn() {
        String mobile = newMember("pass123");
        member = server().store().member(mobile);
        home = server().store().addresses().save(member.id, 0, "Ann", "13900001111", CheckoutTest.districtId("Futian"), "3 Bay Road");
        signIn(mobile, "pass123");
    }

    private Orders.Order order() {
        return server().store().orders().submit(member, home.id, Collections.singletonMap(101L, 1), "Alipay",
                null, null, null, Collections.<Long, String>emptyMap()).get(0);
    }
}
