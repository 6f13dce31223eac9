package com.bratarel.life.ui.order;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;

import com.bratarel.life.R;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.checkout.CheckoutTest;
import com.bratarel.life.ui.goods.GoodsListTest;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.Addresses;
import stubserver.Orders;
import stubserver.Store;

/** The order list from the Me tab's entries: each tab's orders, paging on pull up, confirm receipt from a row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class OrderListTest {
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
    public void theMeTabsEntriesOpenTabsOfTheirStatesWhichPageAndConfirmReceiptFromARow() {
        signedIn();
        Orders orders = server().store().orders();
        List<Orders.Order> unpaid = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            unpaid.add(order(103L));
        }
        Orders.Order paid = order(105L);
        orders.moveTo(paid, Orders.State.NeedShip);
        Orders.Order shipped = order(101L);
        orders.moveTo(shipped, Orders.State.NeedShip);
        orders.ship(shipped);

        MainActivity main = start(MainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_ME));
        waitFor("the Me tab", () -> main.findViewById(R.id.layout_need_ship) != null && main.findViewById(R.id.layout_need_ship).isShown());
        main.findViewById(R.id.layout_need_ship).performClick();
        OrderListActivity list = followStarted("the order list");
        TabHost tabs = (TabHost) list.findViewById(android.R.id.tabhost);
        assertEquals(2, tabs.getCurrentTab());
        RecyclerView toShip = rows(list, 2, 1);
        snapshot(list, "order-list-to-ship");
        assertTrue(rowTexts(toShip, 0).containsAll(List.of("Order No.: " + paid.orderNo, "Awaiting shipment", "Sum￥129")));

        tabs.setCurrentTab(3);
        RecyclerView toReceive = rows(list, 3, 1);
        assertTrue(rowTexts(toReceive, 0).containsAll(List.of("Order No.: " + shipped.orderNo, "Shipped", "Confirm receipt")));
        toReceive.findViewById(R.id.click).performClick();
        DialogFragment dialog = waitForDialog(list);
        assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).contains("Have you received the goods?"));
        dialog.getDialog().findViewById(R.id.llloginsdk_ok).performClick();
        waitFor("the confirmed row to go", () -> toReceive.getAdapter().getItemCount() == 0);
        assertEquals("Receipt confirmed", ShadowToast.getTextOfLatestToast());
        assertEquals(Orders.State.Signed, shipped.state);
        assertEquals(0, member.needSignSaleOrdersCount);

        // Ten orders a page: pulling up brings the eleventh; newest first, each with its pay button.
        tabs.setCurrentTab(1);
        RecyclerView toPay = rows(list, 1, 10);
        assertTrue(rowTexts(toPay, 0).containsAll(List.of("Order No.: " + unpaid.get(10).orderNo, "Awaiting payment", "Pay")));
        GoodsListTest.pull(refreshView(list, 1), false);
        waitFor("the second page", () -> toPay.getAdapter().getItemCount() == 11);
        assertTrue(rowTexts(toPay, 10).contains("Order No.: " + unpaid.get(0).orderNo));

        tabs.setCurrentTab(0);
        List<String> newest = rowTexts(rows(list, 0, 10), 0);
        assertTrue(newest.toString(), newest.containsAll(List.of("Order No.: " + shipped.orderNo, "Received")));
        assertFalse(newest.contains("Confirm receipt"));
    }

    // ---- helpers ----

    private void signedIn() {
        String mobile = newMember("pass123");
        member = server().store().member(mobile);
        home = server().store().addresses().save(member.id, 0, "Ann", "13900001111", CheckoutTest.districtId("Futian"), "3 Bay Road");
        signIn(mobile, "pass123");
    }

    private Orders.Order order(long productId) {
        return server().store().orders().submit(member, home.id, Collections.singletonMap(productId, 1), "Alipay",
                null, null, null, Collections.<Long, String>emptyMap()).get(0);
    }

    private static PullToRefreshRecyclerView refreshView(OrderListActivity list, int tab) {
        View page = list.getSupportFragmentManager().findFragmentByTag("OrderListFragment" + tab).getView();
        return (PullToRefreshRecyclerView) page.findViewById(R.id.scroll_view);
    }

    /** The tab's list once it shows the number of rows. */
    private static RecyclerView rows(OrderListActivity list, int tab, int count) {
        waitFor("tab " + tab + " with " + count + " rows", () -> {
            if (list.getSupportFragmentManager().findFragmentByTag("OrderListFragment" + tab) == null) {
                return false;
            }
            RecyclerView.Adapter<?> adapter = refreshView(list, tab).getRefreshableView().getAdapter();
            return adapter != null && adapter.getItemCount() == count;
        });
        return refreshView(list, tab).getRefreshableView();
    }

    static DialogFragment waitForDialog(FragmentActivity activity) {
        DialogFragment[] found = new DialogFragment[1];
        waitFor("a dialog", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    found[0] = (DialogFragment) f;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static List<String> rowTexts(RecyclerView list, int position) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return texts(holder.itemView);
    }
}
