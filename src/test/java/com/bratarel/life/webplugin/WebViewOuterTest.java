/*
 * Covers the web view screen: the navigation bar's menu dialog, the JavaScript bridges the page
 * calls, and the retry shown after a load error. The first test drives the copy, share and refresh
 * items through inMenu, which searches the latest dialog. It calls the ProxyBridge and
 * JavaScriptApp objects taken from the shadow WebView to set the title, header and share options,
 * and to step through history and close. The other tests check that a failed load offers Retry on
 * each failure and that an empty URL closes the screen with a toast.
 */
package com.bratarel.life.webplugin;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.util.IntentUtil;
import com.bratarel.loginlib.ui.widget.NavigationBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The web view screen: its menu (copy the URL, refresh, share) and what the page sets through its bridges. */
public class WebViewOuterTest extends AppTest {
    @Test
    public void menuCopiesRefreshesAndSharesAndThePageSetsTitleHeaderAndShare() {
        Context app = RuntimeEnvironment.getApplication();
        String url = server().url() + "/shop/product.html?id=103";
        // The page loaded first must be exactly the URL passed in.
        WebViewOuterActivity screen = start(IntentUtil.getWebViewIntent(app, url, true, true));
        WebView web = webViewIn(screen);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Fetches the object the screen registered under "proxyBridge", so the test can call it
        // the way the page's JavaScript would.
        ProxyBridge bridge = (ProxyBridge) shadowOf(web).getJavascriptInterface("proxyBridge");
        NavigationBar bar = (NavigationBar) screen.findViewById(R.id.navigationBar);

        bar.getRightView().performClick();
        // The menu opens as a dialog, and inMenu returns null until it is there, which is what the
        // wait polls for.
        waitFor("the menu", () -> inMenu(R.id.menu_item_copy_url) != null);
        inMenu(R.id.menu_item_copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy shows this toast text as well as filling the clipboard.
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // Time passes so the menu dialog can close before the next step.
        advance(100);

        bridge.setTitleForNativeHeader("{\"title\":\"Butter cookies\"}");
        assertTrue(texts(bar).contains("Butter cookies"));
        // configure applies the title "Cookies" with header false, so the bar is gone; the next
        // call with header true shows it again and keeps that title.
        bridge.configure("{\"callback\":\"configured\",\"data\":{\"title\":\"Cookies\",\"header\":false}}");
        assertEquals(View.GONE, bar.getVisibility());
        bridge.configure("{\"callback\":\"configured\",\"data\":{\"header\":true}}");
        assertTrue(bar.isShown());
        assertTrue(texts(bar).contains("Cookies"));
        // The bridge reports back by loading a javascript: URL that calls the named callback with
        // success "true".
        assertEquals("javascript:configured({\"success\":\"true\"})", shadowOf(web).getLastLoadedUrl());
        // The data field is itself a JSON string inside the outer JSON, hence the double escaping.
        bridge.setShareOptions("{\"callback\":\"shared\",\"data\":\"{\\\"enabled\\\":true,\\\"title\\\":\\\"Cookies\\\","
                + "\\\"description\\\":\\\"Crunchy\\\",\\\"url\\\":\\\"" + url + "\\\"}\"}");

        bar.getRightView().performClick();
        // Once share options are set, the menu shows share buttons, and the wait polls for
        // wx_friend.
        waitFor("the menu with its share buttons", () -> inMenu(R.id.wx_friend) != null);
        snapshot(screen, "web-view-menu");
        inMenu(R.id.wx_friend).performClick();
        // In this test, sharing to a friend is expected to show the share-failed toast, after
        // which the menu is cancelled.
        assertEquals(" 分享失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        inMenu(R.id.menu_item_cancel).performClick();
        advance(100);

        // Reloads are counted relative to the number before the tap, so earlier reloads do not
        // matter.
        int reloads = shadowOf(web).getReloadInvocations();
        bar.getRightView().performClick();
        advance(100);
        inMenu(R.id.menu_item_refresh).performClick();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());

        JavaScriptApp page = (JavaScriptApp) shadowOf(web).getJavascriptInterface("app");
        // Two history entries give back a page to return to and forward a page to return after
        // that.
        shadowOf(web).pushEntryToHistory("http://a/1");
        shadowOf(web).pushEntryToHistory("http://a/2");
        page.getNavigator().back();
        page.getNavigator().forward();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, shadowOf(web).getGoForwardInvocations());

        // The bridge's back call finishes the screen.
        bridge.back();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void retryReloadsThePageEachTimeItFails() {
        String url = server().url() + "/shop/product.html?id=103";
        WebViewOuterActivity screen = start(IntentUtil.getWebViewIntent(app(), url, true, true));
        WebView web = webViewIn(screen);
        WebViewClient client = shadowOf(web).getWebViewClient();
        View decor = screen.getWindow().getDecorView();
        // Two rounds check that Retry comes back after a reload that failed again, not just the
        // first time.
        for (int attempt = 1; attempt <= 2; attempt++) {
            // An error reported before the page finishes is what brings up the Retry view.
            client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
            client.onPageFinished(web, url);
            View retry = findText(decor, "Retry");
            assertNotNull("the retry button, attempt " + attempt, retry);
            retry.performClick();
            // Tapping Retry hides it straight away; the later onPageFinished with no error ends
            // the reload before the next round.
            assertNull("the retry of attempt " + attempt + " reloads", findText(decor, "Retry"));
            client.onPageFinished(web, url);
        }
    }

    @Test
    public void aLinkWithoutAddressSaysSoAndCloses() {
        // An empty URL gives the "wrong link" toast and finishes the screen at once.
        WebViewOuterActivity screen = start(IntentUtil.getWebViewIntent(app(), "", true, true));
        assertEquals("链接地址错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /**
     * Returns null when no dialog has been shown yet or the latest dialog lacks the id.
     */
    private static View inMenu(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.findViewById(id);
    }
}
