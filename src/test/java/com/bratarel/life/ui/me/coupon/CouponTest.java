/*
 * Drives the coupon screens against the stub server and checks both what is shown and what the
 * server stored. Each test first calls signInWithCoupons, which creates a new member, gives that
 * member one coupon in each of four states and signs in. The test then starts a screen and polls
 * with waitFor until the server's data is on screen. Tests that read the coupon list go through
 * openCoupons. It waits for the tabs built from the server and then selects Usable, so tab counts
 * and tab switches are only read after that setup.
 */
package com.bratarel.life.ui.me.coupon;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.CouponResponse;
import com.bratarel.life.ui.dialog.DialogFragmentCoupon;
import com.bratarel.life.ui.me.CouponActivity;
import com.bratarel.life.ui.me.GetCouponActivity;
import com.bratarel.loginlib.api.callback.base.ApiCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Coupons;

/** Coupons: the list by tab, a tab of its own, redeeming a code, the priority, the checkout's coupon dialog. */
public class CouponTest extends AppTest {
    @Test
    public void couponScreenShowsTheUsableTabItsCountsAndThePriority() {
        signInWithCoupons();
        CouponActivity screen = openCoupons();
        // texts gathers every text under the window, and passing shown.toString() as the message
        // prints all of them when the check fails.
        List<String> shown = texts(screen.getWindow().getDecorView());
        // Ten off is Usable and Five off is UseSoon, so both belong on the first tab. The Used
        // coupon must stay off it.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Ten off", "Five off", "Used first: 先使用金额大的")));
        assertFalse(shown.contains("Old two"));
        TabHost tabHost = (TabHost) screen.findViewById(android.R.id.tabhost);
        // The count in brackets comes from the seeds: Usable plus UseSoon gives 2, and Used and
        // Expired give 1 each.
        assertEquals("Usable(2)", tabText(tabHost, "Usable"));
        assertEquals("Used(1)", tabText(tabHost, "Used"));
        assertEquals("Expired(1)", tabText(tabHost, "Expired"));
    }

    @Test
    public void anotherTabLoadsItsOwnCoupons() {
        signInWithCoupons();
        CouponActivity screen = openCoupons();
        ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Expired");
        waitFor("the expired tab", () -> {
            Fragment tab = screen.getSupportFragmentManager().findFragmentByTag("Expired");
            return tab != null && tab.getView() != null && texts(tab.getView()).contains("Lapsed three");
        });
        // The expired tab must hold only expired coupons, not the usable list repeated.
        assertFalse(texts(screen.getSupportFragmentManager().findFragmentByTag("Expired").getView()).contains("Ten off"));
    }

    @Test
    public void aCodeIsRedeemedOnceAndAnUnknownOneGetsTheServersMessage() {
        long member = signInWithCoupons();
        // The member id is padded with X and cut to 16 characters; for member 42, "GIFT42" plus 12
        // X is 18 characters, which cuts to GIFT42XXXXXXXXXX.
        String code = ("GIFT" + member + "XXXXXXXXXXXX").substring(0, 16);
        server().store().coupons().offer(code, "Gift twenty", new BigDecimal("20"));
        GetCouponActivity screen = start(new Intent(RuntimeEnvironment.getApplication(), GetCouponActivity.class));
        EditText input = (EditText) screen.findViewById(R.id.edt);
        // One character short of the full code keeps the redeem button disabled.
        input.setText(code.substring(0, 15));
        assertFalse(screen.findViewById(R.id.btn).isEnabled());

        // A 16-character code the server does not know enables the button and reaches the server,
        // and the server's refusal text comes back as the toast.
        input.setText("NOSUCHCODE000000");
        screen.findViewById(R.id.btn).performClick();
        waitFor("the server's message", () -> "This code is not valid or has been used".equals(ShadowToast.getTextOfLatestToast()));

        input.setText(code);
        screen.findViewById(R.id.btn).performClick();
        // getLatestDialog is null until a dialog opens, so it is null-checked before its texts are
        // read.
        waitFor("the redeemed coupon", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Gift twenty"));
        // Redeeming must also add the coupon to the member's coupons on the server, not only show
        // it.
        assertTrue(names(server().store().coupons().of(member)).contains("Gift twenty"));
    }

    @Test
    public void priorityDialogSavesTheChoiceOnTheServer() {
        long member = signInWithCoupons();
        CouponActivity screen = openCoupons();
        // text_modify opens the priority dialog as a fragment, and advance(100) lets that
        // transaction run before the fragment is looked up by its tag.
        screen.findViewById(R.id.text_modify).performClick();
        advance(100);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CouponPriorityDialog");
        // A new member starts with the text_top option checked.
        assertTrue(((RadioButton) dialog.getView().findViewById(R.id.text_top)).isChecked());
        // Clicking the other option is the whole action: no confirm button follows before the
        // server stores Coupons.TO_EXPIRE and the screen's text changes.
        dialog.getView().findViewById(R.id.text_bottom).performClick();
        waitFor("the saved priority", () -> Coupons.TO_EXPIRE.equals(server().store().coupons().priorityOf(member)));
        waitFor("the new priority shown", () -> "Used first: 先使用快到期的".equals(
                ((TextView) screen.findViewById(R.id.text_coupon)).getText().toString()));
        assertEquals("Priority saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkoutCouponDialogListsTheCouponsAndLeadsToMyCoupons() {
        signInWithCoupons();
        GetCouponActivity host = start(new Intent(RuntimeEnvironment.getApplication(), GetCouponActivity.class));
        // A one-element array lets the anonymous callback hand the response back, because it may
        // only capture effectively final locals.
        CouponResponse[] got = new CouponResponse[1];
        // The API is called directly with GetCouponActivity serving only as the host, to obtain
        // the coupon list that DialogFragmentCoupon.instance takes.
        ApiClient.requestGetCoupons(host, new ApiCallback<CouponResponse>() {
            @Override
            public void onSuccess(Map<String, String> headers, CouponResponse response) {
                got[0] = response;
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String message) {
                // The test expects only onSuccess, so either failure callback throws with the
                // message it got.
                throw new AssertionError(message);
            }

            @Override
            public void onApiStatusCode(int code, Map<String, String> headers, String message) {
                throw new AssertionError(message);
            }
        }, "pageNumber=1&pageSize=10&isInitial=true");
        waitFor("the coupons", () -> got[0] != null);

        // The dialog is built from the items of the response's first page of ten.
        DialogFragmentCoupon dialog = DialogFragmentCoupon.instance(got[0].data.coupons.items);
        dialog.show(host.getSupportFragmentManager(), "coupons");
        // show commits a fragment transaction, and getDialog is only filled in once it has run.
        advance(100);
        Dialog shown = dialog.getDialog();
        waitFor("the coupon rows", () -> texts(shown.getWindow().getDecorView()).containsAll(Arrays.asList("Ten off", "Five off")));
        shown.findViewById(R.id.go_my_coupon).performClick();
        // go_my_coupon starts the coupon screen and also removes the dialog, so it is no longer
        // added.
        assertEquals(CouponActivity.class, followStarted("my coupons").getClass());
        assertFalse(dialog.isAdded());
    }

    /** A signed-in member holding two usable coupons, a used one and an expired one; returns the member id. */
    private static long signInWithCoupons() {
        // The member id from the server's store lets tests query that member's coupons and
        // priority afterwards.
        String mobile = newMember("pass123");
        long id = server().store().member(mobile).id;
        Coupons coupons = server().store().coupons();
        // The four states Usable, UseSoon, Used and Expired produce the tab counts 2, 1 and 1 that
        // the first test checks.
        coupons.give(id, "Ten off", new BigDecimal("10"), "Usable");
        coupons.give(id, "Five off", new BigDecimal("5"), "UseSoon");
        coupons.give(id, "Old two", new BigDecimal("2"), "Used");
        coupons.give(id, "Lapsed three", new BigDecimal("3"), "Expired");
        signIn(mobile, "pass123");
        return id;
    }

    /**
     * Opens the coupon screen and, once the server's tabs are there, picks the first one
     * (Robolectric's TabHost keeps the placeholder tab that clearAllTabs drops on a device).
     */
    private static CouponActivity openCoupons() {
        CouponActivity screen = start(new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class));
        TabHost tabHost = (TabHost) screen.findViewById(android.R.id.tabhost);
        // The Expired tab's spec existing is taken as the sign that the tabs from the server are
        // in place.
        waitFor("the tabs", () -> shadowOf(tabHost).getSpecByTag("Expired") != null);
        tabHost.setCurrentTabByTag("Usable");
        // Waiting for Ten off makes sure the Usable list has loaded before the screen is returned.
        waitFor("the coupons", () -> texts(screen.getWindow().getDecorView()).contains("Ten off"));
        return screen;
    }

    private static String tabText(TabHost tabHost, String tag) {
        // TabSpec has no public getter for its indicator, so the label's view is reached through
        // Robolectric's shadows and then by R.id.tab_text.
        return ((TextView) shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getIndicatorAsView().findViewById(R.id.tab_text))
                .getText().toString();
    }

    /**
     * Reduces the server's coupons to their names so that a contains check can be made by name.
     */
    private static List<String> names(List<Coupons.Coupon> coupons) {
        List<String> out = new ArrayList<>();
        for (Coupons.Coupon c : coupons) {
            out.add(c.name);
        }
        return out;
    }
}
