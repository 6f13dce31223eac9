/*
 * Opens the settings screen fresh in each test and drives one entry. These are the version check
 * against the stub's latest version, cache cleaning, the about screen's agreement article and the
 * rate entry's store link. For cache cleaning the click only starts CleanCacheService, which
 * Robolectric records without running, so the test finds that start and runs the service itself
 * before reading the toast. dialogTexts gathers text from the dialogs still showing.
 */
package com.bratarel.life.ui.me;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.service.CleanCacheService;
import com.bratarel.life.util.DiskCacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Settings (the Me tab's settings entry): version check, clean cache, about, rate the app. */
public class SetupTest extends AppTest {
    private static ActivitySetup openSetup() {
        return start(new Intent(app(), ActivitySetup.class));
    }

    @Test
    public void checkVersionSaysLatestWhenTheServerHasThisVersion() {
        // Precondition: the stub's latest version equals the app's own, so the check must find
        // nothing newer.
        assertEquals(Store.APP_VERSION, server().store().latestVersion().code);
        ActivitySetup setup = openSetup();
        setup.findViewById(R.id.text_check_version).performClick();
        waitFor("the up-to-date dialog", () -> dialogTexts().contains(setup.getString(R.string.latest_version)));
        // No update dialog fragment is added when the version is current.
        assertNull(setup.getSupportFragmentManager().findFragmentByTag("DialogFragmentCheckVersion"));
    }

    @Test
    public void cleanCacheDeletesTheCachesAndShowsTheSizeFreed() throws Exception {
        // Exactly 3 MiB, 3 × 1024 × 1024 bytes, is written into the Fresco image cache so the
        // cleaning has something measurable to free.
        File cached = new File(DiskCacheUtil.getFrescoImageCache(app()), "image.cnt");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        ActivitySetup setup = openSetup();
        setup.findViewById(R.id.text_clean_cache).performClick();
        Intent service;
        // Other services may be started too; the loop skips them until the cleaning service's
        // intent comes up.
        do {
            service = shadowOf(app()).getNextStartedService();
        } while (!CleanCacheService.class.getName().equals(service.getComponent().getClassName()));
        // Creating the service and delivering one start command runs the cleaning the click asked
        // for.
        Robolectric.buildService(CleanCacheService.class, service).create().startCommand(0, 1);

        waitFor("the cleaned toast", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Cleared "));
        String toast = ShadowToast.getTextOfLatestToast();
        // The 3 MiB fixes the integer part; the pattern only requires three decimals after it,
        // whatever their digits.
        assertTrue(toast, toast.matches("Cleared 3\\.\\d{3}MB of cache"));
        assertFalse(cached.exists());
    }

    @Test
    public void aboutShowsTheServersAgreementArticle() {
        ActivitySetup setup = openSetup();
        setup.findViewById(R.id.text_about).performClick();
        Activity about = followStarted("the about screen");
        assertTrue(about instanceof AboutActivity);
        about.findViewById(R.id.layout_about_agreement).performClick();
        waitFor("the article", () -> {
            WebView web = (WebView) about.findViewById(R.id.webview);
            return web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null;
        });
        WebView web = (WebView) about.findViewById(R.id.webview);
        // The article is loaded as HTML data with a base URL rather than by URL, so its text is
        // checked in that data.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("By registering you agree to shop fairly"));
        assertTrue(texts(about.getWindow().getDecorView()).contains("User agreement"));
    }

    @Test
    public void rateTheAppOpensTheStorePage() {
        ActivitySetup setup = openSetup();
        setup.findViewById(R.id.text_give_evaluation).performClick();
        Intent market = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("http://www.company.example", market.getDataString());
    }

    private static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs shown earlier and since dismissed are skipped here.
            if (d.isShowing()) {
                out.addAll(texts(d.getWindow().getDecorView()));
            }
        }
        return out;
    }
}
