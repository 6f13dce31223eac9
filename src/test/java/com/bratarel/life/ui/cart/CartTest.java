/*
 * Drives the cart screens under Robolectric against the stub server, using the server's live cart
 * map for a freshly signed-in member. Each test fills that map directly and then reads it back to
 * see what the app changed. It starts the cart either as the main screen's cart tab or as
 * CartActivity, then waits until the bottom total shows an expected sum. It then clicks rows,
 * seller headers, the all box, amount buttons or delete controls found among the laid-out rows.
 * Totals are the server's figures, so each wait also checks the arithmetic, and tests that change
 * a catalogue product restore it in a finally block.
 */
package com.bratarel.life.ui.cart;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.checkout.CheckoutActivity;
import com.bratarel.life.ui.main.CartActivity;
import com.bratarel.life.ui.main.CartFragment;
import com.bratarel.loginlib.LoginEntryActivity;
import com.bratarel.loginlib.LoginLibrary;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Addresses;
import stubserver.Catalogue;

/** The cart: the server's lines by seller, checks and totals, amounts, deletes, checkout. */
@Config(qualifiers = "w360dp-h1200dp")
public class CartTest extends AppTest {
    /**
     * Set by signedInCart and used to reach the member's addresses and cart on the server.
     */
    private long memberId;

    /**
     * Products 101×2 at ¥39, 103 at ¥18.8 and 108×3 at ¥19.9 total 78 + 18.8 + 59.7 = ¥156.5.
     * Sold-out 104 adds nothing and stays out of the count, so the tab reads Cart (6) from 2 + 1 +
     * 3. Taking 103 off the shelf drops 18.8 to ¥137.7 and the count to 5, while the server's cart
     * still holds the line.
     */
    @Test
    public void cartTabShowsTheServersLinesBySellerAndMovesALineTakenOffSaleToTheInvalidOnes() {
        Map<Long, Integer> cart = signedInCart();
        cart.put(101L, 2);
        cart.put(103L, 1);
        cart.put(104L, 1);
        cart.put(108L, 3);
        MainActivity main = start(MainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_MAIN));
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(MainActivity.TAB_INDEX_CART);
        waitForCart(main, "¥156.5");
        snapshot(main, "cart-tab");
        // The first sixteen texts in view order: the title with its count, then each seller
        // followed by its lines' name, spec, price and amount controls.
        assertEquals(Arrays.asList("Cart (6)", "Sunrise Trading", "USB-C cable", "Spec: 1 m", "¥19.9", "-", "3", "+",
                "Butter cookies", "Spec: 500 g box", "¥18.8", "-", "1", "+", "Official Store", "Green tea 250 g"),
                texts(fragment(main).getView()).subList(0, 16));
        assertTrue(texts(row(main, "Salted almonds")).contains("Sold out"));

        Catalogue.Product cookies = server().store().catalogue().product(103);
        cookies.onShelf = false;
        try {
            // Leaving the cart tab and coming back makes the fragment load from the server again,
            // which is how the shelf change reaches the screen.
            tabs.setCurrentTab(MainActivity.TAB_INDEX_MAIN);
            tabs.setCurrentTab(MainActivity.TAB_INDEX_CART);
            waitForCart(main, "¥137.7");
            assertTrue(texts(row(main, "Butter cookies")).contains("No longer on sale"));
            assertTrue(texts(fragment(main).getView()).contains("Cart (5)"));
            // The line stays in the server's cart with its amount; only its display changes.
            assertEquals(Integer.valueOf(1), cart.get(103L));
        } finally {
            // The product object belongs to the server's catalogue, so it is put back even when an
            // assertion fails.
            cookies.onShelf = true;
        }
    }

    /**
     * Product 105 at ¥129 plus 106×2 at ¥189 gives ¥507. Unchecking the pan leaves ¥129, and only
     * the checked line goes to checkout under the shopping_cart_data extra, with its quantity.
     */
    @Test
    public void cartActivityChecksOutTheCheckedLinesWithTheirAmounts() {
        Map<Long, Integer> cart = signedInCart();
        // Gives the member an address before the cart opens, using a district found by
        // someDistrict.
        server().store().addresses().save(memberId, 0, "Ann", "13900001111", someDistrict(), "3 Bay Road");
        cart.put(105L, 1);
        cart.put(106L, 2);
        CartActivity activity = start(CartActivity.getIntent(RuntimeEnvironment.getApplication()));
        waitForCart(activity, "¥507");
        click(row(activity, "Non-stick pan"), R.id.checkBox);
        waitForCart(activity, "¥129");
        activity.findViewById(R.id.checkout).performClick();
        // nextStarted reads the intent the checkout button launched; the checkout itself is not
        // started here.
        Intent checkout = nextStarted();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        List<CartListModel.CartProductDetail> lines = checkout.getParcelableArrayListExtra("shopping_cart_data");
        assertEquals(1, lines.size());
        assertEquals(105, lines.get(0).productId);
        assertEquals(1, lines.get(0).cartQuantity);
    }

    /**
     * The all box starts checked along with every valid line. Unchecking Jasmine tea (¥25.5) gives
     * 123.4 − 25.5 = ¥97.9 and clears both its seller's box and the all box, and checking the
     * seller again re-checks its lines. Unchecking Sunrise Trading drops its ¥19.9 cable to give
     * ¥103.5. The all box then checks and unchecks everything, and checkout with nothing checked
     * only shows a toast.
     */
    @Test
    public void totalsFollowTheLineSellerAndAllChecks() {
        Map<Long, Integer> cart = signedInCart();
        cart.put(101L, 2);
        cart.put(102L, 1);
        cart.put(108L, 1);
        CartActivity activity = start(CartActivity.getIntent(RuntimeEnvironment.getApplication()));
        waitForCart(activity, "¥123.4");
        // Rows use the same checkBox id, so the all box is looked up inside bottom_parent.
        CheckBox all = (CheckBox) activity.findViewById(R.id.bottom_parent).findViewById(R.id.checkBox);
        assertTrue(all.isChecked());

        click(row(activity, "Jasmine tea 100 g"), R.id.checkBox);
        waitForCart(activity, "¥97.9");
        assertFalse(all.isChecked());
        assertFalse(((CheckBox) sellerRow(activity, "Official Store").findViewById(R.id.checkBox)).isChecked());
        click(sellerRow(activity, "Official Store"), R.id.checkBox);
        waitForCart(activity, "¥123.4");
        assertTrue(((CheckBox) row(activity, "Jasmine tea 100 g").findViewById(R.id.checkBox)).isChecked());
        assertTrue(all.isChecked());
        click(sellerRow(activity, "Sunrise Trading"), R.id.checkBox);
        waitForCart(activity, "¥103.5");
        all.performClick();
        waitForCart(activity, "¥123.4");
        all.performClick();
        waitForCart(activity, "¥0");
        activity.findViewById(R.id.checkout).performClick();
        assertEquals("Select the items to check out", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With a limit of 3, two stands at ¥29 (¥58) become three (¥87) and the plus button turns off.
     * When stock falls to 1 the next change is refused: the server keeps 3, a toast names what is
     * left, and the amount dialog is prefilled with 1. Confirming sets the cart to 1 and the total
     * to ¥29.
     */
    @Test
    public void amountsStayWithinTheServersLimitsAndStock() {
        Map<Long, Integer> cart = signedInCart();
        Catalogue.Product stand = server().store().catalogue().product(109);
        // Set to 3 so the third stand reaches it and disables the plus button.
        stand.restrictions = 3;
        cart.put(109L, 2);
        try {
            CartActivity activity = start(CartActivity.getIntent(RuntimeEnvironment.getApplication()));
            waitForCart(activity, "¥58");
            click(row(activity, "Phone stand"), R.id.increase);
            // The map is the server's own, so the wait sees the change the click caused.
            waitFor("three stands", () -> Integer.valueOf(3).equals(cart.get(109L)));
            waitForCart(activity, "¥87");
            assertFalse(row(activity, "Phone stand").findViewById(R.id.increase).isEnabled());

            // The stock drops on the server while the cart is open: it refuses, and the amount dialog opens at what is left.
            stand.validStock = 1;
            click(row(activity, "Phone stand"), R.id.decrease);
            waitFor("the refusal", () -> "Only 1 of Phone stand left in stock".equals(ShadowToast.getTextOfLatestToast()));
            DialogFragment dialog = waitForDialog(activity);
            EditText field = (EditText) dialog.getDialog().findViewById(R.id.field_amount);
            assertEquals("1", field.getText().toString());
            assertEquals(Integer.valueOf(3), cart.get(109L));
            dialog.getDialog().findViewById(R.id.llloginsdk_ok).performClick();
            waitFor("one stand", () -> Integer.valueOf(1).equals(cart.get(109L)));
            waitForCart(activity, "¥29");
            assertEquals("1", text(row(activity, "Phone stand"), R.id.field_amount));
        } finally {
            // Resets stock and restrictions on the shared catalogue product whatever the outcome.
            stand.validStock = 150;
            stand.restrictions = 0;
        }
    }

    /**
     * Four lines at ¥39, ¥25.5, ¥18.8 and the sold-out almonds total ¥83.3. Cancelling the confirm
     * keeps all four, while confirming removes green tea and gives ¥44.3. With Jasmine unchecked,
     * the bar's delete removes only the checked cookies, and clear_invalid removes the almonds,
     * leaving 102.
     */
    @Test
    public void deletesWaitForTheirConfirmations() {
        Map<Long, Integer> cart = signedInCart();
        cart.put(101L, 1);
        cart.put(102L, 1);
        cart.put(103L, 1);
        cart.put(104L, 1);
        CartActivity activity = start(CartActivity.getIntent(RuntimeEnvironment.getApplication()));
        waitForCart(activity, "¥83.3");

        click(row(activity, "Green tea 250 g"), R.id.trash);
        confirm(activity, "Remove this item from the cart?", R.id.llloginsdk_cancel);
        assertEquals(4, cart.size());
        click(row(activity, "Green tea 250 g"), R.id.trash);
        confirm(activity, "Remove this item from the cart?", R.id.llloginsdk_ok);
        waitForCart(activity, "¥44.3");
        assertFalse(cart.containsKey(101L));
        assertNull(row(activity, "Green tea 250 g"));

        click(row(activity, "Jasmine tea 100 g"), R.id.checkBox);
        // The navigation bar's right view deletes the checked lines after a confirm. Jasmine is
        // unchecked and the almonds are invalid, so only the cookies count, hence "the 1 selected
        // items".
        fragment(activity).getNavigationBar().getRightView().performClick();
        confirm(activity, "Remove the 1 selected items?", R.id.llloginsdk_ok);
        waitFor("the cookies gone", () -> row(activity, "Butter cookies") == null && !cart.containsKey(103L));
        assertEquals(Arrays.asList(102L, 104L), new ArrayList<>(cart.keySet()));

        activity.findViewById(R.id.clear_invalid).performClick();
        confirm(activity, "Remove all invalid items?", R.id.llloginsdk_ok);
        waitFor("the almonds gone", () -> !cart.containsKey(104L) && row(activity, "Salted almonds") == null);
        assertEquals(Arrays.asList(102L), new ArrayList<>(cart.keySet()));
    }

    @Test
    public void guestTappingTheCartTabIsAskedToSignIn() {
        // Clearing the stored sign-in data makes the app a guest before the main screen starts.
        LoginLibrary.getInstance().saveSignInResponseData(null);
        MainActivity main = start(MainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_MAIN));
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // The click goes through the tab's indicator view, found by its tag, rather than
        // setCurrentTab, so the tab's own click handling decides; it starts the login screen and
        // keeps the main tab.
        shadowOf(shadowOf(tabs).getSpecByTag("CartFragment")).getIndicatorAsView().performClick();
        assertEquals(LoginEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(MainActivity.TAB_INDEX_MAIN, tabs.getCurrentTab());
    }

    /**
     * Registers a new member with a fixed password, signs the app in and returns the server's cart
     * for that member. Tests put productId → quantity entries in it and read it afterwards.
     */
    private Map<Long, Integer> signedInCart() {
        String mobile = newMember("pass123");
        signIn(mobile, "pass123");
        memberId = server().store().member(mobile).id;
        return server().store().cart(memberId);
    }

    /**
     * Goes three levels down the address tree from the children of id 0, taking the first child
     * each time, and returns the third level's id.
     */
    private static long someDistrict() {
        Addresses book = server().store().addresses();
        return book.children(book.children(book.children(0).get(0).id).get(0).id).get(0).id;
    }

    /**
     * Polls until totalSum reads exactly the text, such as "¥156.5", treating a missing view as
     * not yet. It then advances 100 ms so work queued after the total can run.
     */
    private static void waitForCart(Activity activity, String total) {
        waitFor("the cart totalling " + total, () -> {
            TextView sum = (TextView) activity.findViewById(R.id.totalSum);
            return sum != null && total.equals(sum.getText().toString());
        });
        advance(100);
    }

    /**
     * The cart fragment is found by its TAG, whether MainActivity or CartActivity hosts it.
     */
    private static CartFragment fragment(FragmentActivity activity) {
        return (CartFragment) activity.getSupportFragmentManager().findFragmentByTag(CartFragment.TAG);
    }

    /**
     * Waits for the dialog, checks the title appears anywhere in its window, presses the given
     * button and lets the result run.
     */
    private static void confirm(FragmentActivity activity, String title, int button) {
        DialogFragment dialog = waitForDialog(activity);
        assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).contains(title));
        dialog.getDialog().findViewById(button).performClick();
        advance(100);
    }

    /**
     * Clicks a row's child by id, then advances 50 ms so the click's follow-up can start.
     */
    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        advance(50);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The laid-out row whose TextView idOfName reads name, or null. */
    private static View find(Activity activity, int idOfName, String name) {
        // Only the RecyclerView's attached children are searched, so a row scrolled out of view
        // counts as absent; the tall screen qualifier on the class keeps these carts laid out in
        // full.
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.scroll_view)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(idOfName);
            if (view != null && name.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View row(Activity activity, String product) {
        // Product rows match by title; sellerRow matches a seller header's name instead.
        return find(activity, R.id.title, product);
    }

    private static View sellerRow(Activity activity, String seller) {
        return find(activity, R.id.seller_name, seller);
    }
}
