/*
 * Drives the Me tab from a guest's view to a signed-in member's view. The @Before step resets the
 * login library's static instance so each test starts signed out. The single test then seeds a
 * fresh member's counts and balances on the stub server, signs that member in, checks the profile
 * the tab shows, and clicks each entry view to see which screen it starts.
 */
package com.bratarel.life.ui.main;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;

import android.widget.ViewSwitcher;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.address.AddressListActivity;
import com.bratarel.life.ui.me.UserInfoActivity;
import com.bratarel.life.ui.order.OrderListActivity;
import com.bratarel.loginlib.LoginEntryActivity;
import com.bratarel.loginlib.LoginLibrary;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** The Me tab: a guest's sign-in entry, a member's profile, counts and balances, and its entries. */
public class MeTabTest extends AppTest {
    /** A test is a fresh start of the app: the login library (a static) starts anew, no one signed in. */
    @Before
    public void freshLoginLibrary() throws Exception {
        // Clearing the static field through reflection discards any sign-in state an earlier test
        // left; null is a valid target only because the field is static.
        Field instance = LoginLibrary.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Init has to follow the reset, binding the fresh instance to the test application.
        LoginLibrary.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void guestSignsInThenSeesProfileCountsAndBalancesAndEntriesOpenTheirScreens() {
        MainActivity main = start(MainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_ME));
        waitFor("the Me tab", () -> main.findViewById(R.id.view_switcher) != null);
        ViewSwitcher switcher = (ViewSwitcher) main.findViewById(R.id.view_switcher);
        // Child 0 of the switcher is the guest view with the sign-in entry; child 1, awaited after
        // sign-in, is the profile.
        assertEquals(0, switcher.getDisplayedChild());
        main.findViewById(R.id.login).performClick();
        assertEquals(LoginEntryActivity.class.getName(), nextStarted().getComponent().getClassName());

        String mobile = newMember("pass123");
        Store.Member m = server().store().member(mobile);
        // These are seeded before sign-in so the profile the app fetches already carries them;
        // each value is distinct, so each number shown can be traced back to one field.
        m.needPaySaleOrdersCount = 2;
        m.needShipSaleOrdersCount = 1;
        m.needSignSaleOrdersCount = 3;
        m.afterSaleOrdersCount = 4;
        // BigDecimal keeps the scale it was written with, so these print as 12.5 and 3, matching
        // "Coins: 12.5" and "Frozen: 3" below.
        m.lbNormalAvailableAmount = new BigDecimal("12.5");
        m.lbNormalLockedAmount = new BigDecimal("3");
        signIn(mobile, "pass123");
        waitFor("the member's profile", () -> switcher.getDisplayedChild() == 1);
        snapshot(main, "me-tab-member");
        List<String> shown = texts(main.findViewById(R.id.scroll_view));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                m.nickname, "Coins: 12.5", "Frozen: 3", "2", "1", "3", "4 in progress", "View all orders")));
        assertTrue(String.valueOf(((SimpleDraweeView) main.findViewById(R.id.img_user)).getController())
                .contains(server().url() + m.headPicture));

        Object[][] entries = {{R.id.layout_address, AddressListActivity.class}, {R.id.img_user, UserInfoActivity.class},
                {R.id.layout_need_pay, OrderListActivity.class}, {R.id.layout_order, OrderListActivity.class}};
        for (Object[] entry : entries) {
            // The int ids are boxed in the Object table, hence the Integer cast.
            main.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), nextStarted().getComponent().getClassName());
        }
    }
}
