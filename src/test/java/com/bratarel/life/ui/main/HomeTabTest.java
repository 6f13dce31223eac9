/*
 * Drives the home tab's web page through MainActivity with Robolectric's WebView shadow. It checks
 * the server-supplied tab strip and URLs, reloading by pull-to-refresh, and the calls a page makes
 * on the JavaScript interface registered as proxyBridge. Each bridge method is called directly on
 * the object the shadow holds. Its answer to the page is read back as the web view's last loaded
 * javascript: URL. Location tests grant permissions, then either simulate a fix or let the clock
 * run out. The @After hook resets a static field of LocationService between tests.
 */
package com.bratarel.life.ui.main;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.event.GoodsFiltrate;
import com.bratarel.life.model.response.ProductDetailResponse;
import com.bratarel.life.service.LocationService;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.goods.GoodsListActivity;
import com.bratarel.life.ui.goods.GoodsListTest;
import com.bratarel.life.ui.goods.SimilarToGoodsListActivity;
import com.bratarel.life.webplugin.ProxyBridge;
import com.bratarel.life.webplugin.WebViewOuterActivity;
import com.bratarel.loginlib.LoginEntryActivity;
import com.bratarel.loginlib.LoginLibrary;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The home tab: the server's page and tab strip, pull to refresh, and the page's calls into proxyBridge. */
public class HomeTabTest extends AppTest {
    /** LocationService keeps the first LocationManager it gets, for the process's life; each test has its own app. */
    @After
    public void forgetTheLocationManager() throws ReflectiveOperationException {
        Field manager = LocationService.class.getDeclaredField("locationManager");
        manager.setAccessible(true);
        // The field is static, so it is cleared by passing null for both the instance and the
        // value.
        manager.set(null, null);
    }

    @Test
    public void homeLoadsTheServersTabsAndPageAndPullReloadsIt() {
        MainActivity main = startHome();
        WebView web = webView(main);
        // Both tab names come from the stub server.
        assertEquals(Arrays.asList("Home", "Deals"), texts(main.findViewById(R.id.smart_tab_layout)));

        // From here the web view reports each load as finished, as a real one would.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // Tapping "Deals" loads the shop index with tab=deals.
        findText(main.findViewById(R.id.smart_tab_layout), "Deals").performClick();
        waitFor("the deals page", () -> shadowOf(web).getLastLoadedUrl()
                .startsWith(server().url() + "/shop/index.html?tab=deals&App=Life") && web.isShown());
        snapshot(main, "home-deals");

        // Takes the count before the pull, so the check asks for exactly one more reload.
        int reloads = shadowOf(web).getReloadInvocations();
        GoodsListTest.pull(refreshView(main), true);
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        // Without a refresh delegate, a pull reloads the page and ends refreshing at once.
        assertFalse(refreshView(main).isRefreshing());
    }

    @Test
    public void pageCallsToTheBridgeReachTheirNativeResults() {
        MainActivity main = startHome();
        WebView web = webView(main);
        ProxyBridge bridge = bridge(web);

        // "Products" with categoryId 11 must start a goods list whose filter carries 11, and then
        // answer the page's "shown" callback with success true.
        bridge.showNativePage(nativePage("Products", "{\"categoryId\":11}"));
        Intent goods = nextStarted();
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        GoodsFiltrate filtrate = goods.getBundleExtra(GoodsListActivity.INTENT_KEY_BUNDLE).getParcelable("goodsfilter");
        assertEquals(11, filtrate.categoryId);
        assertEquals("javascript:shown({\"success\":\"true\"})", shadowOf(web).getLastLoadedUrl());

        // "ProductDetails" with similarTo starts the similar-goods screen carrying the detail of
        // product 105.
        bridge.showNativePage(nativePage("ProductDetails", "{\"similarTo\":{\"productId\":105}}"));
        Intent similar = nextStarted();
        assertEquals(SimilarToGoodsListActivity.class.getName(), similar.getComponent().getClassName());
        assertEquals("Chef knife", ((ProductDetailResponse.ProductDetail) similar.getParcelableExtra("product_detail")).name);

        String session = LoginLibrary.getInstance().getSessionId();
        // The @token placeholder in the URL is replaced by the current session id, as the loaded
        // URL shows.
        bridge.openPage("{\"url\":\"" + server().url() + "/shop/product.html?id=101&token=@token\",\"title\":\"Green tea\",\"header\":true}");
        Intent page = nextStarted();
        assertEquals(WebViewOuterActivity.class.getName(), page.getComponent().getClassName());
        WebViewOuterActivity outer = start(page);
        waitFor("the opened page", () -> webViewIn(outer) != null);
        assertEquals(server().url() + "/shop/product.html?id=101&token=" + session, shadowOf(webViewIn(outer)).getLastLoadedUrl());
        assertTrue(texts(outer.findViewById(R.id.navigationBar)).contains("Green tea"));

        // The content goes to the clipboard, and the callback is called with 1.
        bridge.addToClipBoard("{\"callback\":\"copied\",\"content\":\"LIFE2017\"}");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LIFE2017", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("javascript:copied(1)", shadowOf(web).getLastLoadedUrl());

        bridge.getUserToken("{\"callback\":\"token\"}");
        // The second argument is 0 when signed in and 1 otherwise. It is worked out the same way
        // here, so the check holds in either case.
        int valid = LoginLibrary.getInstance().isUserSignedIn() ? 0 : 1;
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .startsWith("javascript:token(\"" + session + "\", " + valid + ", \"android\""));
        // The page's own token, still current, is renewed with the server first.
        bridge.getUserToken("{\"token\":\"" + session + "\",\"callback\":\"renewed\"}");
        waitFor("the renewed session", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:renewed(\"" + session + "\""));

        // Two history entries let the web view go back, and back must call goBack once.
        shadowOf(web).pushEntryToHistory("http://a/1");
        shadowOf(web).pushEntryToHistory("http://a/2");
        bridge.back();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // With a delegate named pageRefresh, a pull calls that page function instead of reloading.
        // The view then stays refreshing until endRefreshing.
        bridge.setRefreshDelegate("{\"callback\":\"set\",\"data\":{\"name\":\"pageRefresh\",\"timeout\":30000}}");
        GoodsListTest.pull(refreshView(main), true);
        assertEquals("javascript:pageRefresh()", shadowOf(web).getLastLoadedUrl());
        assertTrue(refreshView(main).isRefreshing());
        bridge.endRefreshing("{\"callback\":\"ended\"}");
        assertFalse(refreshView(main).isRefreshing());

        // userLogin opens sign-in. After signing in, the callback gets the new session id with 0
        // as the flag.
        bridge.userLogin("{\"callback\":\"signedIn\"}");
        assertEquals(LoginEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
        signIn(newMember("pass123"), "pass123");
        waitFor("the session handed back", () -> shadowOf(web).getLastLoadedUrl()
                .startsWith("javascript:signedIn(\"" + LoginLibrary.getInstance().getSessionId() + "\", 0, \"android\""));
    }

    @Test
    public void aPagesShareHearsTheShareEnd() {
        MainActivity main = startHome();
        WebView web = webView(main);
        ProxyBridge bridge = bridge(web);
        bridge.doShare("{\"callback\":\"shared\",\"url\":\"" + server().url() + "/shop/index.html\",\"title\":\"Deals\",\"desp\":\"Today\"}");
        // Idling the main looper runs the posted work that shows the share board before the board
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        board.getContentView().findViewById(com.bratarel.umeng.R.id.share_board_wx).performClick();
        // No share app is here, so the share ends in an error and the page hears it failed.
        assertEquals("javascript:shared(0)", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPagesLocationRequestGetsTheFix() {
        MainActivity main = startHome();
        WebView web = webView(main);
        ProxyBridge bridge = bridge(web);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        bridge.getCoords("{\"callback\":\"coords\"}");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The fix is simulated on the activity's LocationManager, and the idle delivers it. The
        // answer lists longitude before latitude.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:coords({\"longitude\":121.4737,\"latitude\":31.2304})", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPagesLocationRequestThatGetsNoFixGetsTheFallbackInTime() {
        MainActivity main = startHome();
        WebView web = webView(main);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        bridge(web).getCoords("{\"callback\":\"coords\"}");
        // Thirty seconds pass with no fix, after which the bridge answers with these fallback
        // coordinates.
        advance(30000);
        assertEquals("javascript:coords({\"longitude\":121.558057,\"latitude\":31.214509})", shadowOf(web).getLastLoadedUrl());
    }

    private static MainActivity startHome() {
        MainActivity main = start(MainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_MAIN));
        // Ready once the web view exists and has loaded the shop index with App=Life, and the tab
        // strip holds two tabs.
        waitFor("the home tabs", () -> webView(main) != null && String.valueOf(shadowOf(webView(main)).getLastLoadedUrl())
                .startsWith(server().url() + "/shop/index.html?App=Life")
                && texts(main.findViewById(R.id.smart_tab_layout)).size() == 2);
        return main;
    }

    /** What the page passes to showNativePage: {callback, data} with data itself JSON text. */
    private static String nativePage(String target, String parameters) {
        // The target and parameters form one JSON object, which is escaped and embedded as a
        // string value. For example, "Products" with {"categoryId":11} gives data
        // {"target":"Products","parameters":{"categoryId":11}}, with every quote then escaped.
        String data = "{\"target\":\"" + target + "\",\"parameters\":" + parameters + "}";
        return "{\"callback\":\"shown\",\"data\":\"" + data.replace("\"", "\\\"") + "\"}";
    }

    private static ProxyBridge bridge(WebView web) {
        // The shadow keeps each object added with addJavascriptInterface under its name.
        return (ProxyBridge) shadowOf(web).getJavascriptInterface("proxyBridge");
    }

    private static WebView webView(Activity main) {
        // Both the web view and its pull-to-refresh wrapper are found as the first view of their
        // class under status_layout.
        return findFirst(main.findViewById(R.id.status_layout), WebView.class);
    }

    private static PullToRefreshWebView refreshView(Activity main) {
        return findFirst(main.findViewById(R.id.status_layout), PullToRefreshWebView.class);
    }
}
