/*
 * Drives the checkout screen against the stub server, opened from the cart, from buy now on a
 * product page, or directly by open. open takes productId and quantity pairs plus the member's
 * home address, as set up by OrderSteps. Each test waits for the server's preview to fill the
 * seller blocks and the total, then works the address, message, invoice, coin and payment
 * controls. Screens started for a result are started by hand, and their result is fed back with
 * receiveResult. Submitting creates orders in the server's store, which the submit test reads
 * back, and coin rules set there are cleared after every test.
 */
package com.bratarel.life.ui.checkout;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bratarel.life.R;
import com.google.gson.Gson;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.ui.address.AddressListActivity;
import com.bratarel.life.ui.main.CartActivity;
import com.bratarel.life.ui.order.OrderSteps;
import com.bratarel.life.ui.product.ProductDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Addresses;
import stubserver.Orders;

/** Checkout: the server's preview from the cart and from buy now, address, message, invoice, coins, payment, submit. */
public class CheckoutTest extends OrderSteps {
    @After
    public void noCoinRulesLeft() {
        // Coin rules stay in the server's orders store, so each test's rules are removed before
        // the next test runs.
        server().store().orders().coinRules.clear();
    }

    @Test
    public void checkoutFromTheCartShowsTheServersPreviewBySeller() {
        signedIn("0");
        server().store().cart(member.id).put(105L, 1);
        server().store().cart(member.id).put(103L, 1);
        CartActivity cart = start(CartActivity.getIntent(app()));
        waitFor("the cart", () -> "¥147.8".equals(text(cart, R.id.totalSum)));
        cart.findViewById(R.id.checkout).performClick();
        CheckoutActivity checkout = followStarted("the checkout");
        waitForTotal(checkout, "Total: ￥157.8");
        snapshot(checkout, "checkout-from-cart");
        // sellerTexts keeps only the wanted strings in screen order, so this equality checks both
        // presence and order within the block.
        assertEquals(Arrays.asList("Sunrise Trading", "Butter cookies", "Shipping: ￥10", "1 items in total", "¥28.8"),
                sellerTexts(checkout, 0, "Sunrise Trading", "Butter cookies", "Shipping: ￥10", "1 items in total", "¥28.8"));
        assertEquals(Arrays.asList("Official Store", "Chef knife", "Free shipping", "¥129"),
                sellerTexts(checkout, 1, "Official Store", "Chef knife", "Free shipping", "¥129"));
        assertTrue(texts(checkout.findViewById(R.id.address_layout)).containsAll(Arrays.asList("Ann", "13900001111")));
        assertTrue(checkout.findViewById(R.id.confirm).isEnabled());
    }

    @Test
    public void buyNowChecksOutTheProductWithItsAmount() {
        signedIn("0");
        ProductDetailActivity detail = start(ProductDetailActivity.getIntent(app(), 105));
        waitFor("the detail", () -> detail.findViewById(R.id.product_name) != null);
        detail.findViewById(R.id.increase).performClick();
        detail.findViewById(R.id.buy).performClick();
        CheckoutActivity checkout = followStarted("the checkout");
        waitForTotal(checkout, "Total: ￥258");
        assertTrue(texts(seller(checkout, 0)).containsAll(Arrays.asList("Chef knife", "X2", "Free shipping", "¥258")));
    }

    @Test
    public void aCheckResultDisablesSubmitAndShowsItsMessage() {
        signedIn("0");
        server().store().catalogue().product(109).regionStock.put(home.regionId, 1);
        try {
            CheckoutActivity checkout = open(109L, 2);
            DialogFragment dialog = waitForDialog(checkout);
            assertTrue(dialogTexts(dialog).contains("Some items are out of stock for your address."));
            assertFalse(checkout.findViewById(R.id.confirm).isEnabled());
        } finally {
            // Clearing removes every per-region stock entry, returning product 109 to its normal
            // stock.
            server().store().catalogue().product(109).regionStock.clear();
        }
    }

    @Test
    public void theAddressIsChangedThroughTheAddressListAndThePreviewFollows() {
        signedIn("0");
        Addresses.Address bob = server().store().addresses().save(member.id, 0, "Bob", "13900002222", districtId("Chaoyang"), "9 Hill Lane");
        server().store().catalogue().product(109).regionStock.put(bob.regionId, 0);
        try {
            CheckoutActivity checkout = open(109L, 1);
            assertTrue(checkout.findViewById(R.id.confirm).isEnabled());
            checkout.findViewById(R.id.address_layout).performClick();
            // The address list is started for a result; the test starts it itself and later passes
            // its result back.
            Intent pick = shadowOf(checkout).getNextStartedActivityForResult().intent;
            AddressListActivity list = start(pick);
            waitFor("the addresses", () -> rowWith(list.getWindow().getDecorView(), "Bob") != null);
            rowWith(list.getWindow().getDecorView(), "Bob").performClick();
            // Tapping Bob's row finishes the list with its result already set.
            assertTrue(list.isFinishing());
            shadowOf(checkout).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
            assertTrue(texts(checkout.findViewById(R.id.address_layout)).containsAll(Arrays.asList("Bob", "13900002222")));
            assertTrue(dialogTexts(waitForDialog(checkout)).contains("Some items are out of stock for your address."));
            assertFalse(checkout.findViewById(R.id.confirm).isEnabled());
        } finally {
            server().store().catalogue().product(109).regionStock.clear();
        }
    }

    @Test
    public void aMessageIsLeftPerSellerWithItsWordCount() {
        signedIn("0");
        CheckoutActivity checkout = open(101L, 1, 108L, 1);
        leaveMessage(checkout, 1, "Ring twice");
        assertTrue(texts(seller(checkout, 1)).contains("Message added"));
        assertTrue(texts(seller(checkout, 0)).contains("Leave a message"));
    }

    @Test
    public void theInvoiceIsReadChangedAndSaved() {
        signedIn("0");
        server().store().orders().saveInvoice(member.id, "2", "Acme Ltd");
        CheckoutActivity checkout = open(105L, 1);
        checkout.findViewById(R.id.invoice_onoff).performClick();
        waitFor("the saved invoice", () -> "Acme Ltd".equals(text(checkout, R.id.invoice_head)));
        checkout.findViewById(R.id.invoice_head).performClick();
        Intent modify = shadowOf(checkout).getNextStartedActivityForResult().intent;
        InvoiceModifyActivity screen = start(modify);
        EditText company = (EditText) screen.findViewById(R.id.company_name_input);
        waitFor("the company name", () -> "Acme Ltd".equals(company.getText().toString()));
        // The surrounding spaces check that the name is trimmed before it is saved.
        company.setText("  Bolt Co ");
        screen.findViewById(R.id.modify_invoice).performClick();
        waitFor("the saved invoice", screen::isFinishing);
        assertEquals("Bolt Co", server().store().orders().invoice(member.id).get("invoiceTitle"));
        shadowOf(checkout).receiveResult(modify, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("Bolt Co", text(checkout, R.id.invoice_head));
        assertEquals("Invoice required", text(checkout, R.id.need_invoice));
    }

    @Test
    public void anInvoiceTurnedOffBeforeItsInfoArrivesIsNotIssued() {
        signedIn("0");
        server().store().orders().saveInvoice(member.id, "2", "Acme Ltd");
        CheckoutActivity checkout = open(105L, 1);
        checkout.findViewById(R.id.invoice_onoff).performClick();
        checkout.findViewById(R.id.invoice_onoff).performClick();
        waitFor("the saved invoice", () -> "Acme Ltd".equals(text(checkout, R.id.invoice_head)));
        paymentBox(checkout, "WeChat Pay").performClick();
        checkout.findViewById(R.id.confirm).performClick();
        // Submitting with WeChat Pay ends in this toast from the payment step; by then the order
        // exists on the server.
        waitFor("WeChat's answer", () -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server().store().orders().of(member.id).get(0).invoiceType);
    }

    @Test
    public void coinsAndThePaymentMethodAreChosen() {
        signedIn("30");
        // A false second argument leaves the coins optional; the must-use test passes true.
        server().store().orders().coinRules.put(101L, new Orders.CoinRule(new BigDecimal("10"), false));
        CheckoutActivity checkout = open(101L, 2, 108L, 1);
        waitForTotal(checkout, "Total: ￥97.9");
        assertEquals("Using 20 coins", text(checkout, R.id.lianbi_normal_number_text));
        checkout.findViewById(R.id.lianbi_onoff).performClick();
        waitForTotal(checkout, "Total: ￥117.9");
        checkout.findViewById(R.id.lianbi_onoff).performClick();
        waitForTotal(checkout, "Total: ￥97.9");

        assertTrue(paymentBox(checkout, "Alipay").isChecked());
        paymentBox(checkout, "WeChat Pay").performClick();
        assertTrue(paymentBox(checkout, "WeChat Pay").isChecked());
        assertFalse(paymentBox(checkout, "Alipay").isChecked());
    }

    @Test
    public void submitMakesTheOrdersOnTheServerThenPayManageRuns() {
        signedIn("30");
        server().store().orders().coinRules.put(101L, new Orders.CoinRule(new BigDecimal("10"), false));
        server().store().orders().saveInvoice(member.id, "2", "Acme Ltd");
        server().store().cart(member.id).put(101L, 2);
        server().store().cart(member.id).put(102L, 1);
        CheckoutActivity checkout = open(101L, 2, 108L, 1);
        waitForTotal(checkout, "Total: ￥97.9");
        leaveMessage(checkout, 1, "Ring twice");
        checkout.findViewById(R.id.invoice_onoff).performClick();
        waitFor("the invoice", () -> "Acme Ltd".equals(text(checkout, R.id.invoice_head)));
        paymentBox(checkout, "WeChat Pay").performClick();
        checkout.findViewById(R.id.confirm).performClick();

        waitFor("WeChat's answer", () -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // The checkout closes itself once the orders are made.
        assertTrue(checkout.isFinishing());
        List<Orders.Order> orders = server().store().orders().of(member.id);
        assertEquals(2, orders.size());
        Orders.Order sunrise = orders.get(0), official = orders.get(1);
        assertEquals(Arrays.asList("Sunrise Trading", "Official Store"), Arrays.asList(sunrise.supplierName, official.supplierName));
        for (Orders.Order o : orders) {
            assertEquals(home.id, o.address.id);
            assertEquals("WeChat", o.payment.code);
            assertEquals(Arrays.asList("2", "Acme Ltd"), Arrays.asList(o.invoiceType, o.invoiceTitle));
            assertEquals(Orders.State.NeedPay, o.state);
        }
        assertEquals("Ring twice", sunrise.remark);
        assertNull(official.remark);
        assertEquals(0, new BigDecimal("20").compareTo(official.coinDeduct));
        assertEquals(0, new BigDecimal("68").compareTo(official.payableAmount()));
        assertEquals(0, new BigDecimal("10").compareTo(member.lbNormalAvailableAmount));
        assertEquals(Arrays.asList(102L), new ArrayList<>(server().store().cart(member.id).keySet()));
        assertEquals(2, member.needPaySaleOrdersCount);
    }

    @Test
    public void coinsThatMustBeUsedCannotBeTurnedOffNorSubmittedWithoutEnough() {
        signedIn("5");
        server().store().orders().coinRules.put(102L, new Orders.CoinRule(new BigDecimal("8"), true));
        CheckoutActivity checkout = open(102L, 1);
        waitForTotal(checkout, "Total: ￥30.5");
        assertEquals("Use 8 to 8 coins on this order (5 available)", text(checkout, R.id.lianbi_deduct_detail));
        checkout.findViewById(R.id.confirm).performClick();
        DialogFragment dialog = waitForDialog(checkout);
        assertTrue(dialogTexts(dialog).contains("本次结算部分金额必须使用联豆抵扣哦~"));
        assertTrue(server().store().orders().of(member.id).isEmpty());

        // With enough coins the required ones are taken, and turning them off is refused.
        dialog.getDialog().findViewById(R.id.llloginsdk_ok).performClick();
        // member is the server's record, so the raised balance is what the next preview reads.
        member.lbNormalAvailableAmount = new BigDecimal("50");
        CheckoutActivity again = open(102L, 1);
        waitForTotal(again, "Total: ￥27.5");
        again.findViewById(R.id.lianbi_onoff).performClick();
        DialogFragment mustUse = waitForDialog(again);
        assertTrue(dialogTexts(mustUse).contains("本次结算部分金额必须使用联豆抵扣哦~"));
        mustUse.getDialog().findViewById(R.id.llloginsdk_ok).performClick();
        waitForTotal(again, "Total: ￥27.5");
    }

    // ---- helpers ----

    private CheckoutActivity open(long... productsAndQuantities) {
        // Uses the member's home address from OrderSteps.
        return open(home, productsAndQuantities);
    }

    /** Checkout as the cart and buy now open it, from an Activity: productId, quantity pairs and the address. */
    public static CheckoutActivity open(Addresses.Address home, long... productsAndQuantities) {
        // Lines carry only productId and quantity, with zero prices, since the figures under test
        // come from the server's preview. Values are read in pairs, so open(101L, 2, 108L, 1)
        // makes two lines, and an odd count throws ArrayIndexOutOfBoundsException.
        ArrayList<CartListModel.CartProductDetail> lines = new ArrayList<>();
        for (int i = 0; i < productsAndQuantities.length; i += 2) {
            CartListModel.CartProductDetail line = new CartListModel.CartProductDetail();
            line.productId = productsAndQuantities[i];
            line.cartQuantity = (int) productsAndQuantities[i + 1];
            line.purchasePrice = line.lianCoinPrice = line.lianCoinRebate = BigDecimal.ZERO;
            lines.add(line);
        }
        // The address as the app's list reads it from the server.
        Gson gson = new Gson();
        // Fields carry over wherever the two classes share JSON names.
        AddressListResponse.Address address = gson.fromJson(gson.toJson(home), AddressListResponse.Address.class);
        // launchFrom starts the checkout from host(), and followStarted then starts the activity
        // that intent names.
        CheckoutActivity.launchFrom(host(), lines, address);
        CheckoutActivity checkout = followStarted("the checkout");
        // The preview counts as arrived once at least one seller block exists and the total has
        // text.
        waitFor("the preview", () -> ((ViewGroup) checkout.findViewById(R.id.goods_info_linear)).getChildCount() > 0
                && text(checkout, R.id.totalSum).length() > 0);
        return checkout;
    }

    private static void leaveMessage(CheckoutActivity checkout, int seller, String message) {
        // Opens the message screen from the given seller block, which must be Sunrise Trading's.
        // The count falls by the message length, so "Ring twice" leaves 90 of 100, and the saved
        // result goes back to the checkout.
        seller(checkout, seller).findViewById(R.id.leave_message).performClick();
        Intent intent = shadowOf(checkout).getNextStartedActivityForResult().intent;
        LeaveMessageActivity screen = start(intent);
        assertEquals("Message to Sunrise Trading", text(screen, R.id.instruction));
        assertEquals("100 characters left", text(screen, R.id.wordCount));
        ((EditText) screen.findViewById(R.id.editText)).setText(message);
        assertEquals((100 - message.length()) + " characters left", text(screen, R.id.wordCount));
        screen.findViewById(R.id.save).performClick();
        advance(100); // ButterKnife's click debouncer turns clicks back on for the whole process in a posted message
        shadowOf(checkout).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void waitForTotal(Activity activity, String total) {
        // Matches the exact text, including the ￥ sign the checkout total uses.
        waitFor("the total " + total, () -> total.equals(text(activity, R.id.totalSum)));
    }

    private static View seller(Activity checkout, int index) {
        // Seller blocks are the children of goods_info_linear, in preview order.
        return ((ViewGroup) checkout.findViewById(R.id.goods_info_linear)).getChildAt(index);
    }

    /** The wanted texts in the order the seller's block shows them. */
    private static List<String> sellerTexts(Activity checkout, int index, String... wanted) {
        // Copied first, because retainAll changes the list it is called on.
        List<String> out = new ArrayList<>(texts(seller(checkout, index)));
        out.retainAll(Arrays.asList(wanted));
        return out;
    }

    private static CheckBox paymentBox(Activity checkout, String title) {
        // The payment fragment lists one row per method; the row found by its title holds that
        // method's checkBox.
        View row = rowWith(checkout.findViewById(R.id.fragment_payment_method), title);
        return (CheckBox) row.findViewById(R.id.checkBox);
    }

    /** The row (direct child of a list) under root whose texts include the text. */
    public static View rowWith(View root, String text) {
        // A child without the text is skipped, and a matching child of a list is the row itself. A
        // matching child anywhere else is searched deeper, and the loop moves on if that finds
        // nothing. The result is null when nothing matches or root is not a ViewGroup.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                View row = !texts(child).contains(text) ? null : isList(group) ? child : rowWith(child, text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private static boolean isList(View view) {
        // Children of a RecyclerView or a LinearListView count as rows.
        return view instanceof android.support.v7.widget.RecyclerView || view instanceof com.linearlistview.LinearListView;
    }

    private static List<String> dialogTexts(DialogFragment dialog) {
        return texts(dialog.getDialog().getWindow().getDecorView());
    }
}
