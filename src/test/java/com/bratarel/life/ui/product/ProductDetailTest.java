/*
 * Opens the product detail screen for catalogue products on the stub server and exercises its
 * dialogs, region picker, package list, big-image viewer, graphic page, specifications, cart and
 * buy buttons. A test that changes a catalogue product puts it back in a finally block, because
 * those product objects belong to the server's store that other tests read. Child screens are
 * started from the Intent the detail started, and their results are handed back with
 * receiveResult. Cart tests sign in a new member through signedInCart, which stores the member id
 * and returns the server's cart map for that member; the tests both fill and read that map.
 */
package com.bratarel.life.ui.product;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.bratarel.life.AppTest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bigkoo.pickerview.lib.WheelView;
import com.bratarel.life.R;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.pickcity.PickCityActivity;
import com.bratarel.life.ui.address.EditAddressActivity;
import com.bratarel.life.ui.checkout.CheckoutActivity;
import com.bratarel.life.ui.goods.GoodsListTest;
import com.bratarel.life.ui.product.viewpager.VerticalViewPager;
import com.bratarel.life.ui.widget.CartView;
import com.bratarel.life.ui.widget.indicator.IndicatorPagerView;
import com.bratarel.life.webplugin.WebViewOuterActivity;
import com.bratarel.loginlib.LoginEntryActivity;
import com.bratarel.loginlib.LoginLibrary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Catalogue;

/** The product screen: what it shows, its dialogs and pages, add to cart and buy now. */
public class ProductDetailTest extends AppTest {
    /**
     * Set by signedInCart; the buy-now test uses it to save an address for the signed-in member.
     */
    private long memberId;

    @Test
    public void detailShowsTheProductItsMarksCoinPriceAndStockInThePickedRegion() {
        Catalogue.Product tea = server().store().catalogue().product(101);
        // A stock of 0 in Chaoyang makes the product read out of stock once that region is picked,
        // while the default region shows 120.
        tea.regionStock.put(districtId("Chaoyang"), 0);
        // The finally clears the region stock even when an assertion fails.
        try {
            ProductDetailActivity detail = open(101);
            snapshot(detail, "detail-101");
            assertTrue(texts(detail.getWindow().getDecorView()).containsAll(
                    Arrays.asList("Green tea 250 g", "¥39", "250 g", "In stock: 120", "Official Store")));

            // dialog finds any DialogFragment whose dialog exists, so the marks dialog is
            // dismissed and time advanced before the price dialog opens; otherwise the old dialog
            // could be found instead.
            detail.findViewById(R.id.fl_mask).performClick();
            waitFor("the marks", () -> dialog(detail) != null);
            assertTrue(dialogTexts(detail).containsAll(Arrays.asList("Genuine", "Return within 7 days without giving a reason.")));
            dialog(detail).dismiss();
            advance(100);
            detail.findViewById(R.id.bottom_label).performClick();
            advance(100);
            assertTrue(dialogTexts(detail).contains("Lowest daily price: ¥39"));
            dialog(detail).dismiss();

            ((View) detail.findViewById(R.id.tv_city).getParent()).performClick();
            // The city picker is started for a result, so the test starts it by hand here and
            // delivers its result back below.
            Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
            PickCityActivity city = start(pick);
            int[] fields = {R.id.field_province, R.id.field_city, R.id.field_prefecture};
            // Province, city and prefecture are picked in that order, each submitted before the
            // next field is opened; the indices 1, 0, 1 give the region named in the assertion
            // below.
            int[] picks = {1, 0, 1};
            for (int level = 0; level < 3; level++) {
                city.findViewById(fields[level]).performClick();
                waitFor("the region picker", () -> city.findViewById(R.id.btnSubmit) != null);
                ((WheelView) city.findViewById(R.id.options1)).setCurrentItem(picks[level]);
                city.findViewById(R.id.btnSubmit).performClick();
            }
            city.findViewById(R.id.btn_finish).performClick();
            // The picker's result code and Intent are delivered to the detail the way the system
            // would return them.
            shadowOf(detail).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
            waitFor("the region's stock", () -> "Out of stock".equals(text(detail, R.id.text_stock)));
            assertEquals("Beijing Beijing City Chaoyang", text(detail, R.id.tv_city));
            snapshot(detail, "detail-101-chaoyang");
        } finally {
            tea.regionStock.clear();
        }
    }

    @Test
    public void detailOpensItsPackageBigImagesTheGraphicPageAndCustomerService() {
        Catalogue.Product pan = server().store().catalogue().product(106);
        // Bundling products 101 and 103 into 106 gives a package of two, shown as "2 items". The
        // package screen must list those two and not the pan itself.
        pan.bundledIds.addAll(Arrays.asList(101L, 103L));
        try {
            ProductDetailActivity detail = open(106);
            assertEquals("2 items", text(detail, R.id.tv_num));
            detail.findViewById(R.id.layout_package).performClick();
            // The click only records the Intent, so the package screen is started from it here.
            Activity packages = start(nextStarted());
            assertTrue(packages instanceof PackageProductActivity);
            waitFor("the package's goods", () -> texts(packages.getWindow().getDecorView())
                    .containsAll(Arrays.asList("Green tea 250 g", "Butter cookies")));
            assertFalse(texts(packages.getWindow().getDecorView()).contains("Non-stick pan"));
            opensBigImagesTheGraphicPageAndService(detail);
        } finally {
            pan.bundledIds.clear();
        }
    }

    private static void opensBigImagesTheGraphicPageAndService(ProductDetailActivity detail) {
        IndicatorPagerView banner = (IndicatorPagerView) detail.findViewById(R.id.indicator_pager);
        waitFor("the banner image", () -> firstBannerImage(detail) != null);
        firstBannerImage(detail).performClick();
        Intent big = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The viewer's Intent carries the product's image list under product_detail; product 106
        // has three images.
        assertEquals(3, ((List<?>) big.getSerializableExtra("product_detail")).size());
        BigImageMonitorActivity monitor = start(big);
        ((IndicatorPagerView) monitor.findViewById(R.id.indicator_pager)).setCurrentItem(2);
        // The viewer is closed on image 2, and its result must move the detail's banner to the
        // same index, which is checked after advance.
        monitor.finish();
        shadowOf(detail).receiveResult(big, shadowOf(monitor).getResultCode(), shadowOf(monitor).getResultIntent());
        advance(100);
        assertEquals(2, banner.getCurrentItem());

        VerticalViewPager pager = (VerticalViewPager) detail.findViewById(R.id.viewpager);
        ((ScrollView) detail.findViewById(R.id.scroll_view_top)).scrollTo(0, 100000);
        // The top scroll view is scrolled to its end first; a drag of 400 pixels upward must then
        // turn the vertical pager to page 1, where the graphic web view appears.
        drag(pager, -400);
        waitFor("the graphic details", () -> detail.findViewById(R.id.webview) != null);
        assertEquals(1, pager.getCurrentItem());
        // The graphic page is loaded as HTML data with a base URL, so the last loadDataWithBaseURL
        // call holds the product's markup.
        String html = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>Non-stick pan</h3>"));

        detail.findViewById(R.id.kefu).performClick();
        assertEquals(WebViewOuterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bigImagesStillCloseOnATapAfterTheScreenIsRecreated() {
        ProductDetailActivity detail = open(106);
        waitFor("the banner image", () -> firstBannerImage(detail) != null);
        firstBannerImage(detail).performClick();
        Intent big = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The viewer is built from the captured Intent so that, once recreated, it has the same
        // extras and image list.
        ActivityController<BigImageMonitorActivity> controller = Robolectric.buildActivity(BigImageMonitorActivity.class, big).setup();
        controller.recreate();
        BigImageMonitorActivity monitor = controller.get();
        advance(100);
        View page = null;
        // The page == null check keeps the first BigImageMonitorFragment that has a view.
        for (Fragment f : monitor.getSupportFragmentManager().getFragments()) {
            if (f instanceof BigImageMonitorFragment && f.getView() != null && page == null) {
                page = f.getView();
            }
        }
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap; after recreation it must
        // still finish the viewer.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(monitor.isFinishing());
    }

    @Test
    public void bannerStillShowsAndOpensBigImagesAfterTheScreenIsRecreated() {
        // The detail is built with a controller instead of start, so that recreate can be called
        // on it.
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class,
                ProductDetailActivity.getIntent(RuntimeEnvironment.getApplication(), 106)).setup();
        waitFor("the banner image", () -> firstBannerImage(controller.get()) != null);
        controller.recreate();
        ProductDetailActivity detail = controller.get();
        waitFor("the banner image", () -> firstBannerImage(detail) != null && firstBannerImage(detail).isShown());
        // The recreated banner must have a Fresco controller set again, not just a view.
        assertNotNull(((SimpleDraweeView) firstBannerImage(detail)).getController());
        firstBannerImage(detail).performClick();
        Intent big = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(BigImageMonitorActivity.class.getName(), big.getComponent().getClassName());
    }

    @Test
    public void moreSpecificationsListTheProductsGroup() {
        ProductDetailActivity detail = open(101);
        waitFor("the more specifications entry", () -> detail.findViewById(R.id.text_more_specification).isShown());
        detail.findViewById(R.id.layout_size).performClick();
        Activity group = followStarted("the specifications");
        // Product 101's group lists both teas, in this order.
        waitFor("the group's goods", () -> GoodsListTest.names(group).equals(Arrays.asList("Jasmine tea 100 g", "Green tea 250 g")));
    }

    @Test
    public void addToCartGrowsTheServersCartAndTheBadge() {
        Map<Long, Integer> cart = signedInCart();
        // One item already sits in the server cart before the screen opens, so the badge starts at
        // 1.
        cart.put(103L, 1);
        ProductDetailActivity detail = open(101);
        waitFor("the badge", () -> "1".equals(text(detail, R.id.count)));
        detail.findViewById(R.id.increase).performClick();
        detail.findViewById(R.id.increase).performClick();
        assertEquals("3", text(detail, R.id.field_amount));
        detail.findViewById(R.id.add_to_shopping_cart).performClick();
        waitFor("the added toast", () -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", text(detail, R.id.count));
        assertEquals(Integer.valueOf(3), cart.get(101L));
        detail.findViewById(R.id.add_to_shopping_cart).performClick();
        waitFor("the cart to grow", () -> Integer.valueOf(6).equals(cart.get(101L)));
        waitFor("the badge to grow", () -> "7".equals(text(detail, R.id.count)));
    }

    @Test
    public void buyNowOpensTheAddressEditorWithoutAnAddressAndCheckoutWithTheDefaultOne() {
        Map<Long, Integer> cart = signedInCart();
        ProductDetailActivity detail = open(105);
        // One increase gives a quantity of 2, which the checkout line must carry.
        detail.findViewById(R.id.increase).performClick();
        detail.findViewById(R.id.buy).performClick();
        // With no address saved, buy opens the address editor instead of checkout.
        assertEquals(EditAddressActivity.class.getName(), nextStarted().getComponent().getClassName());

        server().store().addresses().save(memberId, 0, "Ann", "13900001111", districtId("Futian"), "3 Bay Road");
        detail.findViewById(R.id.buy).performClick();
        Intent checkout = nextStarted();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        List<CartListModel.CartProductDetail> lines = checkout.getParcelableArrayListExtra("shopping_cart_data");
        assertEquals(1, lines.size());
        assertEquals(105, lines.get(0).productId);
        assertEquals(2, lines.get(0).cartQuantity);
        // Buy now hands the line straight to checkout, so the server cart stays empty.
        assertTrue(cart.isEmpty());
    }

    @Test
    public void guestIsAskedToSignInBeforeAddingBuyingOrOpeningTheCart() {
        // Clearing the saved sign-in data leaves the app as a guest.
        LoginLibrary.getInstance().saveSignInResponseData(null);
        ProductDetailActivity detail = open(101);
        // Each of the three buttons must start the login entry instead of its own action.
        for (int id : new int[] {R.id.add_to_shopping_cart, R.id.buy, R.id.img_cart}) {
            detail.findViewById(id).performClick();
            assertEquals(LoginEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void addToCartOverTheServersLimitIsRefusedAndLeavesTheCart() {
        Map<Long, Integer> cart = signedInCart();
        Catalogue.Product stand = server().store().catalogue().product(109);
        // With a limit of 2, the requested 3 (1 plus two increases) is over it. The server refuses
        // with its message, and neither the cart nor the badge may change.
        stand.restrictions = 2;
        try {
            ProductDetailActivity detail = open(109);
            // The stock line shows the per-person limit once restrictions is set.
            assertEquals("In stock: 150, limit 2 per person", text(detail, R.id.text_stock));
            detail.findViewById(R.id.increase).performClick();
            detail.findViewById(R.id.increase).performClick();
            detail.findViewById(R.id.add_to_shopping_cart).performClick();
            waitFor("the refusal", () -> "At most 2 of Phone stand per member".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(cart.isEmpty());
            assertEquals(0, ((CartView) detail.findViewById(R.id.img_cart)).getCount());
        } finally {
            stand.restrictions = 0;
        }
    }

    private Map<Long, Integer> signedInCart() {
        String mobile = newMember("pass123");
        signIn(mobile, "pass123");
        memberId = server().store().member(mobile).id;
        return server().store().cart(memberId);
    }

    private static View firstBannerImage(ProductDetailActivity detail) {
        // Returns the first banner fragment that has a view, or null while none does, so waitFor
        // can poll it.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductDetailBannerFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** A finger drag of dy pixels through the middle of the view. */
    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        // The drag runs through the centre of the view, computed from its laid-out size.
        int x = view.getWidth() / 2;
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth of dy each, 10 ms apart, then the up at the full offset 120 ms
        // after the down; for dy = -400 the finger rises 40 pixels per step.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static DialogFragment dialog(ProductDetailActivity detail) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // Only fragments whose Dialog exists count, so a DialogFragment without a dialog is
            // skipped.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private static List<String> dialogTexts(ProductDetailActivity detail) {
        return texts(dialog(detail).getDialog().getWindow().getDecorView());
    }

    private static ProductDetailActivity open(long id) {
        ProductDetailActivity detail = start(ProductDetailActivity.getIntent(RuntimeEnvironment.getApplication(), id));
        // Waits until the product name view exists, so callers get the detail with its layout in
        // place.
        waitFor("the detail", () -> detail.findViewById(R.id.product_name) != null);
        return detail;
    }
}
