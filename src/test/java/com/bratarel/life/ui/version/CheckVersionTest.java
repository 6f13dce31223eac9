/*
 * Checks the version check MainActivity runs on start when the stub server offers a newer version.
 * The test raises the store's latest version, waits for the dialog, and taps update. It then runs
 * the CheckUpdate service by hand from the intent that was sent. It checks that the service
 * downloads the server's file into the update cache, asks to install it with an ACTION_VIEW
 * intent, and fills the button's progress to 100. The finally block sets the store's version back,
 * so the offer of 3.2.0 is removed even when an assertion fails.
 */
package com.bratarel.life.ui.version;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.service.CheckUpdate;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.dialog.DialogFragmentCheckVersion;
import com.bratarel.life.ui.widget.ProgressBarCenterText;
import com.bratarel.life.util.DiskCacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.Store;

/** The version check MainActivity runs at the start, and the update it offers. */
public class CheckVersionTest extends AppTest {
    @Test
    public void newerVersionAtStartDownloadsTheServerFileWithProgressThenAsksToInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The offered version "3.2.0" and its note "Faster checkout." are the texts the dialog
        // must show.
        server().store().setLatestVersion("3.2.0", null, false, "Faster checkout.");
        try {
            MainActivity main = start(MainActivity.getMainActivityIntent(app, MainActivity.TAB_INDEX_MAIN));
            waitFor("the update dialog",
                    () -> main.getSupportFragmentManager().findFragmentByTag("DialogFragmentCheckVersion") != null);
            DialogFragmentCheckVersion dialog = (DialogFragmentCheckVersion)
                    main.getSupportFragmentManager().findFragmentByTag("DialogFragmentCheckVersion");
            assertTrue(texts(dialog.getDialog().getWindow().getDecorView())
                    .containsAll(Arrays.asList("New version 3.2.0", "Faster checkout.")));
            // Activities started by the launch itself are drained, so the later wait for the
            // install request only sees the intent sent after the download.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // drop what the start itself opened
            }

            ProgressBarCenterText update = (ProgressBarCenterText) dialog.getDialog().findViewById(R.id.btn_update);
            update.performClick();
            Intent service;
            // Started services are polled until one targets CheckUpdate; any other services are
            // skipped, and if none is left the loop throws on a null intent.
            do {
                service = shadowOf(app).getNextStartedService();
            } while (!CheckUpdate.class.getName().equals(service.getComponent().getClassName()));
            // The service is created and given its start command by hand with flags 0 and start id
            // 1, so the download runs inside the test.
            Robolectric.buildService(CheckUpdate.class, service).create().startCommand(0, 1);

            // A one-slot array lets the lambda store the intent it finds, since a captured local
            // must be effectively final.
            Intent[] install = new Intent[1];
            waitFor("the install request", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The intent's data URI carries the path of the downloaded file, which is compared
            // with the expected cache file and then read.
            File apk = new File(install[0].getData().getPath());
            assertEquals(new File(DiskCacheUtil.getDownloadUpdateApk(app), "lianlianlife.apk"), apk);
            // The bytes on disk must equal the store's update file exactly.
            assertArrayEquals(server().store().me().updateFile(), Files.readAllBytes(apk.toPath()));
            waitFor("the full progress bar", () -> update.getProgress() == 100);
        } finally {
            // The store is set back to Store.APP_VERSION with its download path and "Bug fixes."
            // note.
            server().store().setLatestVersion(Store.APP_VERSION, "/download/life.apk", false, "Bug fixes.");
        }
    }
}
