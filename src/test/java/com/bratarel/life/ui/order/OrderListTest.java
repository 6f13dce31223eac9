/*
 * Drives the order list through real screens against the stub server, with every order created on
 * the server before the screen opens. The first test reaches the list from the Me tab's to-ship
 * entry and then visits the tabs in a set order: to-ship, to-receive, to-pay and all orders. The
 * order matters because the receipt confirmed in the to-receive tab is what the all-orders tab
 * must show at the end. The second test makes one page load fail and checks that the next pull
 * still brings the eleventh order. The helpers find a tab's fragment by its tag and wait until its
 * list holds an exact number of rows.
 */
package com.bratarel.life.ui.order;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;

import com.bratarel.life.R;
import com.bratarel.life.model.enums.TabKind;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.goods.GoodsListTest;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Orders;

/** The order list from the Me tab's entries: each tab's orders, paging on pull up, confirm receipt from a row. */
public class OrderListTest extends OrderSteps {
    /**
     * The rule holds the server's ship delay high for each test, so the order moved to NeedShip
     * stays in the to-ship tab instead of being shipped while the test runs.
     */
    @Rule
    public final TestRule noShipping = noShipping();

    @Test
    public void theMeTabsEntriesOpenTabsOfTheirStatesWhichPageAndConfirmReceiptFromARow() {
        signedIn();
        Orders orders = server().store().orders();
        List<Orders.Order> unpaid = new ArrayList<>();
        // Eleven unpaid orders is one more than a page of ten, so the to-pay tab shows ten rows at
        // first and the eleventh only after a pull up.
        for (int i = 0; i < 11; i++) {
            unpaid.add(order(103L, 1));
        }
        Orders.Order paid = order(105L, 1);
        orders.moveTo(paid, Orders.State.NeedShip);
        Orders.Order shipped = shipped(order(101L, 1));

        MainActivity main = start(MainActivity.getMainActivityIntent(app(), MainActivity.TAB_INDEX_ME));
        waitFor("the Me tab", () -> main.findViewById(R.id.layout_need_ship) != null && main.findViewById(R.id.layout_need_ship).isShown());
        main.findViewById(R.id.layout_need_ship).performClick();
        OrderListActivity list = followStarted("the order list");
        TabHost tabs = (TabHost) list.findViewById(android.R.id.tabhost);
        // The to-ship entry opens tab index 2; the rows each tab shows below bear out 0 as all
        // orders, 1 as to pay and 3 as to receive.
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
        // Confirming removes the row from the to-receive adapter; waiting for that also waits out
        // the server round trip, before the toast and the store are checked.
        waitFor("the confirmed row to go", () -> toReceive.getAdapter().getItemCount() == 0);
        assertEquals("Receipt confirmed", ShadowToast.getTextOfLatestToast());
        assertEquals(Orders.State.Signed, shipped.state);
        // The member's count on the server is read after the confirmation and must be 0 now that
        // no shipped order is left.
        assertEquals(0, member.needSignSaleOrdersCount);

        // Ten orders a page: pulling up brings the eleventh; newest first, each with its pay button.
        tabs.setCurrentTab(1);
        RecyclerView toPay = rows(list, 1, 10);
        // Newest first: the last unpaid order created, unpaid.get(10), is row 0, and the first
        // one, unpaid.get(0), becomes row 10 once the second page arrives.
        assertTrue(rowTexts(toPay, 0).containsAll(List.of("Order No.: " + unpaid.get(10).orderNo, "Awaiting payment", "Pay")));
        GoodsListTest.pull(refreshView(list, 1), false);
        waitFor("the second page", () -> toPay.getAdapter().getItemCount() == 11);
        assertTrue(rowTexts(toPay, 10).contains("Order No.: " + unpaid.get(0).orderNo));

        tabs.setCurrentTab(0);
        // Tab 0 holds all thirteen orders and pages at ten. The shipped order was created last, so
        // it heads the list, and after the receipt above it must read Received with no confirm
        // button.
        List<String> newest = rowTexts(rows(list, 0, 10), 0);
        assertTrue(newest.toString(), newest.containsAll(List.of("Order No.: " + shipped.orderNo, "Received")));
        assertFalse(newest.contains("Confirm receipt"));
    }

    @Test
    public void aNextPageThatFailedComesWithTheNextPull() {
        signedIn();
        List<Orders.Order> unpaid = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            unpaid.add(order(103L, 1));
        }
        // The list is opened directly by Intent with the NeedPay kind, which lands on tab index 1,
        // the one read below.
        OrderListActivity list = start(new Intent(app(), OrderListActivity.class).putExtra("tab_kind", TabKind.NeedPay));
        RecyclerView toPay = rows(list, 1, 10);
        // The failed pull must leave the first ten rows in place, and the following pull must load
        // the page that failed.
        GoodsListTest.failNextPull(refreshView(list, 1));
        assertEquals(10, toPay.getAdapter().getItemCount());
        GoodsListTest.pull(refreshView(list, 1), false);
        waitFor("the second page", () -> toPay.getAdapter().getItemCount() == 11);
        assertTrue(rowTexts(toPay, 10).contains("Order No.: " + unpaid.get(0).orderNo));
    }

    // ---- helpers ----

    private static PullToRefreshRecyclerView refreshView(OrderListActivity list, int tab) {
        // Each tab's fragment is registered under "OrderListFragment" plus its tab index, and its
        // list sits inside the pull-to-refresh view with id scroll_view.
        View page = list.getSupportFragmentManager().findFragmentByTag("OrderListFragment" + tab).getView();
        return (PullToRefreshRecyclerView) page.findViewById(R.id.scroll_view);
    }

    /** The tab's list once it shows the number of rows. */
    private static RecyclerView rows(OrderListActivity list, int tab, int count) {
        // A tab's fragment may not exist until that tab is first shown, so the check returns false
        // instead of failing. It compares for an exact count, so the wait does not pass while the
        // list is still empty or only partly loaded.
        waitFor("tab " + tab + " with " + count + " rows", () -> {
            if (list.getSupportFragmentManager().findFragmentByTag("OrderListFragment" + tab) == null) {
                return false;
            }
            RecyclerView.Adapter<?> adapter = refreshView(list, tab).getRefreshableView().getAdapter();
            return adapter != null && adapter.getItemCount() == count;
        });
        // The view is looked up again after the wait, because the fragment and its view may only
        // exist once the wait has passed.
        return refreshView(list, tab).getRefreshableView();
    }
}
