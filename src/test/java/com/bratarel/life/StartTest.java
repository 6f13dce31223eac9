/*
 * Drives the app from its launch through the splash screen, the guide and the main screen, using
 * the AppDriver helpers against the stub server, and checks what a second launch shows. The first
 * test runs in order: the first launch shows the guide, entering it opens MainActivity with its
 * tabs and content from the server, and a later launch in the same test skips the guide for the
 * ad. The second test holds the server's store monitor while the clock moves past launch, and
 * checks that the guide keeps its adapter and page once the ad arrives.
 */
package com.bratarel.life;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.SplashActivity;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;

/** The start: launcher → splash (guide on a first run, the ad later) → MainActivity's five tabs. */
public class StartTest extends AppTest {
    @Test
    public void startShowsGuideOrAdThenMainTabsFromTheServer() {
        Activity splash = launchApp();
        assertTrue(splash instanceof SplashActivity);
        snapshot(splash, "01-splash");
        waitFor("the guide", () -> splash.findViewById(R.id.indicator_pager).isShown());
        snapshot(splash, "02-guide");
        ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_splash_container);
        // Jumps straight to the last guide page; false turns off the scroll animation, so no
        // further clock time is needed to settle on it.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        advance(100);
        // The pager's children are not guaranteed to follow page order, so this keeps whichever
        // ViewGroup child comes last and treats it as the shown last page.
        ViewGroup lastPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ViewGroup) {
                lastPage = (ViewGroup) pager.getChildAt(i);
            }
        }
        snapshot(splash, "03-guide-enter");
        // The second child of that page is clicked to leave the guide; the test relies on it being
        // the enter button.
        lastPage.getChildAt(1).performClick();

        MainActivity main = followStarted("the main screen");
        // Opening the main screen must finish the splash, so pressing back cannot return to it.
        assertTrue(splash.isFinishing());
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        // These tags, including "invalid_2", are used exactly as the app registers them; each of
        // the five must have a tab spec.
        for (String tab : new String[] {"MainTabFragmentH5", "CategoryTabFragment", "invalid_2", "CartFragment", "MeTabFragment"}) {
            assertNotNull(tab, shadowOf(tabHost).getSpecByTag(tab));
        }

        // String.valueOf turns a missing URL into "null", so the check keeps polling until the web
        // view has loaded a page under the server's shop index.
        waitFor("the home page", () -> String.valueOf(shadowOf(findWebView(main)).getLastLoadedUrl())
                .startsWith(server().url() + "/shop/index.html"));
        snapshot(main, "04-home");

        tabHost.setCurrentTab(MainActivity.TAB_INDEX_GOODS);
        // The categories view may not exist yet when the tab switches, and its adapter fills only
        // after the server answers, so each step is null-checked; the server serves 4 categories.
        waitFor("the categories", () -> {
            ListView left = (ListView) main.findViewById(R.id.left_listview);
            return left != null && left.getAdapter() != null && left.getAdapter().getCount() == 4;
        });
        snapshot(main, "05-categories");
        assertTrue(texts(main.findViewById(R.id.left_listview)).contains("Food & Drink"));

        // Later starts skip the guide and show the server's splash ad with its skip countdown.
        Activity again = launchApp();
        waitFor("the splash ad", () -> again.findViewById(R.id.skip).isShown());
        snapshot(again, "06-splash-ad");
        again.findViewById(R.id.skip).performClick();
        assertTrue(followStarted("the main screen") instanceof MainActivity);
    }

    @Test
    public void anAdThatComesAfterTheWaitLeavesTheGuideWhereTheUserIs() throws Exception {
        Activity splash;
        // Any server code that locks this same store object must wait until the launch and the 3.1
        // s clock advance are done, so the ad's answer comes in after the wait.
        synchronized (server().store()) {
            splash = launchApp();
            advance(3100);
        }
        waitFor("the guide", () -> splash.findViewById(R.id.indicator_pager).isShown());
        ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_splash_container);
        PagerAdapter guide = pager.getAdapter();
        pager.setCurrentItem(2, false);

        // Waits for the Volley queue to drain so the late ad answer has been handled before the
        // checks below.
        settleRequests();
        SimpleDraweeView ad = (SimpleDraweeView) splash.findViewById(R.id.drawee_view);
        // No controller means no ad image was requested; otherwise this waits for the hierarchy to
        // hold the loaded image.
        waitFor("the ad image, if it was asked for", () -> !ad.hasController()
                || ((GenericDraweeHierarchy) ad.getHierarchy()).hasImage());
        // Advances the clock past the ad's arrival, then checks the guide still has the same
        // adapter and still shows page 2.
        advance(600);
        assertSame(guide, pager.getAdapter());
        assertEquals(2, pager.getCurrentItem());
    }

    private static WebView findWebView(Activity activity) {
        return findFirst(activity.findViewById(R.id.status_layout), WebView.class);
    }
}
