/*
 * Drives a member's return-and-exchange flow from the Me tab through the list, the detail and the
 * sent-back form, checking both the screens and the stub server's state. The test seeds two
 * applications on one received order, moves only the exchange to Audited, and then opens each
 * screen in turn. Screens started for a result are launched by hand from the recorded intent, and
 * their results are handed back with receiveResult, so the detail and form screens stay live
 * together. By the end the exchange in the stub store must hold the chosen company and the scanned
 * waybill, and the detail must show the shipment and open its trace.
 */
package com.bratarel.life.ui.retreatexchange;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.bratarel.life.R;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.order.LogisticsListActivity;
import com.bratarel.life.ui.order.OrderSteps;
import com.bratarel.llyscanlib.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubserver.AfterSales;
import stubserver.Orders;

/** My returns and exchanges from the Me tab: the list, an application's detail, and sending the goods back. */
public class RetreatExchangeTest extends OrderSteps {
    /**
     * The rule built by noShipping() is applied around the single test here.
     */
    @Rule
    public final TestRule noShipping = noShipping();

    @Test
    public void anApprovedExchangeIsSentBackWithACompanyAndAScannedWaybill() {
        signedIn();
        // The test mutates this after-sales store directly and reads it back later, so the
        // assertions on exchange.status check what the app submitted.
        AfterSales afterSales = server().store().orders().afterSales;
        Orders.Order order = received(order(101L, 2));
        // The return is applied first and never moved on, so it stays "Awaiting review" and lands
        // in the second row, below the newer exchange.
        afterSales.apply(member, order.id, 101L, 1, "Return", "Stale");
        AfterSales.Application exchange = afterSales.apply(member, order.id, 101L, 1, "Exchange", "Wrong size");
        // Only the exchange is moved to Audited, which the list and the detail show as "Approved"
        // and which offers the form for sending the goods back.
        afterSales.moveTo(exchange, AfterSales.Status.Audited);

        MainActivity main = start(MainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_ME));
        waitFor("the Me tab", () -> main.findViewById(R.id.layout_exchange) != null && main.findViewById(R.id.layout_exchange).isShown());
        main.findViewById(R.id.layout_exchange).performClick();
        // The list shows exactly the two applications seeded above, with the newest first.
        RetreatExchangeGoodsListActivity list = followStarted("my returns and exchanges");
        RecyclerView rows = ((PullToRefreshRecyclerView) list.findViewById(R.id.scroll_view)).getRefreshableView();
        waitFor("the applications", () -> rows.getChildCount() == 2);
        snapshot(list, "retreat-exchange-list");
        // The row's texts go into the failure message, so a mismatch shows what the row really
        // held.
        List<String> newest = texts(rows.getChildAt(0));
        assertTrue(newest.toString(), newest.containsAll(List.of("Exchange", "Service No.: " + exchange.exchangeNo, "Approved")));
        assertTrue(texts(rows.getChildAt(1)).containsAll(List.of("Return", "Awaiting review")));

        // Tapping the goods block of the first row, the exchange, opens its detail.
        rows.getChildAt(0).findViewById(R.id.goods_info_linear).performClick();
        RetreatExchangeGoodsDetailActivity detail = followStarted("the exchange");
        waitFor("the detail", () -> "Approved".equals(text(detail.findViewById(R.id.state))));
        // The address block must name the street the goods are to be sent back to.
        assertTrue(texts(detail.findViewById(R.id.after_sale_address_layout)).contains("1 Market Street"));
        detail.findViewById(R.id.fill_in_logistics_des).performClick();
        // The detail starts the form for a result; the test launches it itself from the recorded
        // intent and keeps form.intent to report the result back later.
        ShadowActivity.IntentForResult form = shadowOf(detail).getNextStartedActivityForResult();
        AddLogisticsInfoActivity add = start(form.intent);

        // The company picker's wheel is looked up only after the tap, once options1 exists.
        add.findViewById(R.id.express_company).performClick();
        waitFor("the companies", () -> add.findViewById(R.id.options1) != null);
        ((WheelView) add.findViewById(R.id.options1)).setCurrentItem(1);
        // Wheel index 1, the second company, is confirmed with submit, and the field then reads
        // "YTO Express".
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("YTO Express", text(add.findViewById(R.id.express_company)));
        // Camera permission is granted before the scan icon is tapped, and the next check expects
        // that tap to start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.findViewById(R.id.scaning_img).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity capture = start(scan.intent);
        ((EditText) capture.findViewById(R.id.capture_input)).setText("YT20240815");
        capture.findViewById(R.id.capture_ok).performClick();
        // The scanner's result code and intent are passed to the form by hand, which fills
        // express_no with the typed number.
        shadowOf(add).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("YT20240815", text(add.findViewById(R.id.express_no)));
        snapshot(add, "add-logistics");
        add.findViewById(R.id.confirm).performClick();
        // Confirming submits the form to the stub server and finishes the form once the submit is
        // done.
        waitFor("the submit", add::isFinishing);
        // The store's exchange now holds the submitted waybill and company, and its status is
        // NeedSign.
        assertEquals(AfterSales.Status.NeedSign, exchange.status);
        assertEquals(List.of("YT20240815", "YTO Express"), List.of(exchange.sentBack.waybillNo, exchange.sentBack.company.name));

        // The form's result code goes back to the detail with no data, and the detail then reloads
        // to show "Sent back".
        shadowOf(detail).receiveResult(form.intent, shadowOf(add).getResultCode(), null);
        waitFor("the sent-back exchange", () -> "Sent back".equals(text(detail.findViewById(R.id.state))));
        View shipment = detail.findViewById(R.id.view_logistics_layout);
        assertTrue(texts(shipment).containsAll(List.of("YTO Express", "YT20240815")));
        // Once the goods are sent back, the container for filling in logistics is hidden.
        assertFalse(detail.findViewById(R.id.fill_in_logistics_container).isShown());
        shipment.performClick();
        LogisticsListActivity trace = followStarted("the trace of the parcel");
        RecyclerView steps = ((PullToRefreshRecyclerView) trace.findViewById(R.id.scroll_view)).getRefreshableView();
        // The stub trace holds one step, whose text names the company and the shop.
        waitFor("the trace", () -> steps.getChildCount() == 1);
        assertTrue(texts(steps).contains("Picked up by YTO Express for Official Store"));
    }

    /**
     * Casts to TextView, so it throws ClassCastException for any other kind of view.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
