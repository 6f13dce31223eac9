/*
 * Starts the second main screen on a chosen tab and checks its bottom bar: the labels in order,
 * the category tab's list filling from the server, and the coins tab opening a separate screen.
 * The second test recreates the screen on the category tab and counts fragments by tag, so a
 * restored fragment that is added again beside a new one fails it.
 */
package com.bratarel.life.ui.main;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.ui.YetAnotherMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The second main screen: its bottom bar switches the home and category tabs and opens the coins screen. */
public class YetAnotherMainTest extends AppTest {
    @Test
    public void startsOnHomeAndItsBarSwitchesTabs() {
        // Tab index 0 is home; the bar's child at position 1 below is Categories, matching the
        // label order asserted here.
        YetAnotherMainActivity main = start(YetAnotherMainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), 0));
        assertEquals(Arrays.asList("Home", "Categories", "Cart", "Coins", "Me"), texts(main.findViewById(R.id.tab_widget)));
        waitFor("the home tab", () -> main.getSupportFragmentManager().findFragmentByTag("MainTabFragmentH5") != null);

        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
        // The list counts as loaded only once it exists, is visible and its adapter has at least
        // one row.
        waitFor("the categories", () -> {
            ListView left = (ListView) main.findViewById(R.id.left_listview);
            return left != null && left.isShown() && left.getAdapter() != null && left.getAdapter().getCount() > 0;
        });
        snapshot(main, "yet-another-main-categories");
        assertTrue(texts(main.findViewById(R.id.left_listview)).contains("Food & Drink"));

        // Coins is fourth in the bar, index 3, and clicking it starts CoinActivity.
        main.findViewById(R.id.tab_3).performClick();
        assertEquals(CoinActivity.class, followStarted("the coins screen").getClass());
    }

    @Test
    public void aRecreatedScreenHoldsEachTabOnce() {
        ActivityController<YetAnotherMainActivity> controller = Robolectric.buildActivity(YetAnotherMainActivity.class,
                YetAnotherMainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), 1)).setup();
        waitFor("the categories tab", () -> controller.get().getSupportFragmentManager().findFragmentByTag("CategoryTabFragment") != null);

        // recreate runs the save and restore cycle, so the fragment manager comes back with
        // whatever fragments were saved.
        YetAnotherMainActivity main = controller.recreate().get();
        waitFor("the categories", () -> {
            ListView left = (ListView) main.findViewById(R.id.left_listview);
            return left != null && left.isShown() && left.getAdapter() != null && left.getAdapter().getCount() > 0;
        });
        int categoryTabs = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if ("CategoryTabFragment".equals(fragment.getTag())) categoryTabs++;
        }
        assertEquals(1, categoryTabs);
    }
}
