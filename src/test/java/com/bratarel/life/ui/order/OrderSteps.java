package com.bratarel.life.ui.order;

import static com.bratarel.life.AppDriver.*;

import com.bratarel.life.AppTest;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.Collections;

import stubserver.Addresses;
import stubserver.Orders;
import stubserver.Store;

/** A signed-in member with a home address (Futian) and orders of it made on the server, on a tall screen. */
@Config(qualifiers = "w360dp-h1200dp")
public abstract class OrderSteps extends AppTest {
    protected Store.Member member;
    protected Addresses.Address home;

    /** Paid orders stay unshipped during the test; the delay is set back after it. */
    protected static TestRule noShipping() {
        return new ExternalResource() {
            private final long shipDelay = server().store().orders().shipDelayMillis;

            @Override
            protected void before() {
                server().store().orders().shipDelayMillis = 600000;
            }

            @Override
            protected void after() {
                server().store().orders().shipDelayMillis = shipDelay;
            }
        };
    }

    protected void signedIn() {
        signedIn("0");
    }

    /** A new signed-in member with the coins and a default address (Futian). */
    protected void signedIn(String coins) {
        String mobile = newMember("pass123");
        member = server().store().member(mobile);
        member.lbNormalAvailableAmount = new BigDecimal(coins);
        home = server().store().addresses().save(member.id, 0, "Ann", "13900001111", districtId("Futian"), "3 Bay Road");
        signIn(mobile, "pass123");
    }

    /** An unpaid order of one product, submitted on the server with the payment method. */
    protected Orders.Order order(String payTerm, long productId, int quantity) {
        return server().store().orders().submit(member, home.id, Collections.singletonMap(productId, quantity), payTerm,
                null, null, null, Collections.<Long, String>emptyMap()).get(0);
    }

    protected Orders.Order order(long productId, int quantity) {
        return order("Alipay", productId, quantity);
    }

    protected static Orders.Order shipped(Orders.Order order) {
        server().store().orders().moveTo(order, Orders.State.NeedShip);
        server().store().orders().ship(order);
        return order;
    }

    protected static Orders.Order received(Orders.Order order) {
        server().store().orders().edit(shipped(order), "SignIn", 0);
        return order;
    }
}
