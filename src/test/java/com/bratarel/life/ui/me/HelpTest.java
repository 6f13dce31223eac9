/*
 * Exercises three help paths against the stub server. The FAQ screen lists categories and opens a
 * second screen of articles, whose rows expand to an answer when clicked. The Me tab's customer
 * service row asks in a dialog and then starts a phone call. The product screen's service button
 * chooses between a QQ app intent and a web chat page, depending on whether that package is
 * installed. The rowTexts helper reads every row of a list through its adapter.
 */
package com.bratarel.life.ui.me;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.product.ProductDetailActivity;
import com.bratarel.life.webplugin.WebViewOuterActivity;
import com.bratarel.life.webplugin.WebViewParametersConfig;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** FAQ from the server's categories and articles, the customer service call and the online service. */
public class HelpTest extends AppTest {
    @Test
    public void faqListsTheServersCategoriesThenOpensTheArticlesOfOne() {
        Activity faq = start(new Intent(app(), ActivityCommonProblem.class));
        // The pull-to-refresh view wraps a ListView; rows are read from that inner list's adapter.
        ListView categories = ((PullToRefreshListView) faq.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        waitFor("the categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 1);
        List<String> shown = rowTexts(categories);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Orders", "Account")));
        assertTrue(texts(faq.getWindow().getDecorView()).contains("FAQ"));

        shadowOf(categories).clickFirstItemContainingText("Orders");
        Activity articles = followStarted("the Orders articles");
        assertTrue(articles instanceof ActivityCommonProblemArticles);
        ListView list = ((PullToRefreshListView) articles.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // Exactly two articles are expected in the Orders category, in the order asserted next.
        waitFor("the articles", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("How do I pay?", "Can I cancel an order?"), rowTexts(list));
        // The answer then shows among the same list's rows, so the click expands a row rather than
        // starting a screen.
        shadowOf(list).clickFirstItemContainingText("How do I pay?");
        advance(50);
        assertTrue(rowTexts(list).contains("Choose a payment method at checkout and confirm."));
    }

    @Test
    public void customerServiceFromTheMeTabAsksThenCallsTheServiceLine() {
        // CALL_PHONE is granted before the start so a permission check in the app passes.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = start(MainActivity.getMainActivityIntent(app(), MainActivity.TAB_INDEX_ME));
        waitFor("the Me tab", () -> main.findViewById(R.id.layout_customer) != null);
        main.findViewById(R.id.layout_customer).performClick();
        advance(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Call customer service at 400-000-0000?"));
        // Draining the queue makes the next read below return the intent started by the dialog's
        // confirm button.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // drop what the start itself opened
        }
        dialog.findViewById(R.id.llloginsdk_ok).performClick();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialed is the same one the dialog showed.
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void onlineServiceOpensQqWhenInstalledElseTheWebChat() {
        long productId = server().store().catalogue().products.get(0).id;
        ProductDetailActivity detail = start(ProductDetailActivity.getIntent(app(), productId));
        detail.findViewById(R.id.kefu).performClick();
        // With no QQ package known to the package manager, the button falls back to the web chat
        // page.
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewOuterActivity.class.getName(), web.getComponent().getClassName());
        WebViewParametersConfig config = (WebViewParametersConfig) web.getSerializableExtra("INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG");
        assertEquals("http://wpa.qq.com/msgrd?v=3&uin=800000000&site=qq&menu=yes", config.getUrl());

        // Registering a package under that name in the shadow package manager is enough to switch
        // the next click to an ACTION_VIEW intent aimed at it.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app().getPackageManager()).installPackage(qq);
        detail.findViewById(R.id.kefu).performClick();
        Intent chat = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.tencent.mobileqq", chat.getPackage());
    }

    /** The rows' texts; Html.fromHtml leaves a paragraph's line breaks after its text. */
    private static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a new row for every position, so rows off
            // screen are read too.
            for (String text : texts(list.getAdapter().getView(i, null, list))) {
                out.add(text.trim());
            }
        }
        return out;
    }
}
