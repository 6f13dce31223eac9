/*
 * Downloads an update APK in the background and hands it to the system installer.
 * showLoadingDialog starts this IntentService with the version to fetch, and onHandleIntent passes
 * it to startDownload, which runs the HTTP copy on its own thread so the service's worker returns
 * at once. The static downloading flag is shared by all these paths: it lets one download run at a
 * time, and finishDownload and the thread's finally block reset it. Progress goes out as
 * ProgressEvent percentages on SDKEventBus, and on success finishDownload opens the file through
 * update on the UI thread.
 */
package com.bratarel.life.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.event.ProgressEvent;
import com.bratarel.life.model.response.VersionResponse;
import com.bratarel.life.ui.version.CheckVersion;
import com.bratarel.life.util.DiskCacheUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.util.DebugLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class CheckUpdate extends IntentService {
    public static final int STATUS_LATEST = 0;
    public static final int STATUS_NEED = 1;
    public static final int STATUS_MANDERY = 2;
    public static int sCurrentStatus = STATUS_LATEST;
    /**
     * Set by compareAndSet when a download starts and cleared when it ends; showLoadingDialog
     * reads it to refuse a second request while one is in flight.
     */
    private static AtomicBoolean downloading = new AtomicBoolean(false);
    public static String sDownloadUrl;

    public CheckUpdate() {
        super("CheckUpdate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // An "exit" extra clears the downloading flag through finishDownload with success
            // false, so the delayed runnable does nothing, and the download path is skipped.
            boolean needToExit = intent.getBooleanExtra("exit", false);
            if (needToExit) {
                finishDownload(false, 3000);
                return;
            }
        } catch (Exception e) {
            //ignore the exception
        }
        // A true checkNow leads to no action here; without it (as in the intent built by
        // showLoadingDialog), a version with a non-empty url starts the download.
        boolean checkNow = intent.getBooleanExtra("checkNow", false);
        if (!checkNow) {
            VersionResponse.Version version = (VersionResponse.Version) intent.getParcelableExtra("new_version_info");
            if (version != null && !StringUtil.isEmpty(version.url)) {
                startDownload(version);

            }
        }


    }

    private void startDownload(final VersionResponse.Version version) {
        // Atomically claims the flag; if another download already holds it, this call returns
        // without starting a thread.
        if (!downloading.compareAndSet(false, true)) {
            return;
        }
        new Thread() {

            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {

                    URL url = new URL(version.url);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    inputStream = conn.getInputStream();
                    // getContentLength gives -1 when the server sends no length; the length check
                    // in the loop below then never fires, and the copy ends at end of stream.
                    long fileLength = conn.getContentLength();
                    if (inputStream != null) {
                        File file = new File(DiskCacheUtil.getDownloadUpdateApk(LifeApplication.getApplication()), "lianlianlife.apk");
                        // A file left from an earlier run is reused when its packaged version
                        // matches version.code: the installer is opened and progress jumps to 100
                        // without downloading; otherwise the file is deleted and fetched again.
                        if (file.exists()) {
                            if (isApkAlreadyLoaded(version.code, CheckUpdate.this)) {
                                finishDownload(true, 0);
                                SDKEventBus.getDefault().post(new ProgressEvent(100.0F));
                                return;
                            } else {
                                file.delete();
                            }
                        }
                        if (file.createNewFile()) {
                            // Marks the file readable by all users, not only its owner, so the
                            // installer started by update can open it from this app's storage.
                            file.setReadable(true, false);
                        }

                        fileOutputStream = new FileOutputStream(file);

                        byte[] buffer = new byte[1024];
                        int offset = 0;
                        float current = 0;
                        // Copies in 1 KB chunks and posts cumulative progress after each write;
                        // e.g. with fileLength 4096 and full reads, the events read 25, 50, 75 and
                        // 100. Once current reaches a known length, the loop stops without waiting
                        // for end of stream.
                        while ((offset = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, offset);
                            current += offset;
                            SDKEventBus.getDefault().post(new ProgressEvent(100 * current / fileLength));
                            if (fileLength > 0 && fileLength <= current) {
                                break;
                            }
                        }

                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }

                    finishDownload(true, 0);
                } catch (Exception e) {
                    // Any failure (bad url, timeout, I/O error) clears the flag and schedules no
                    // install.
                    finishDownload(false, 0);
                    e.printStackTrace();
                } finally {
                    // These closes also cover the error path, and the flag is released whichever
                    // way the thread ends.
                    closeQuietly(fileOutputStream);
                    closeQuietly(inputStream);
                    if (conn != null) {
                        conn.disconnect();
                    }
                    downloading.set(false);
                }

            }
        }.start();

    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                //ignore the exception
            }
        }
    }

    /**
     * Reads the package info stored inside the downloaded APK and compares the server's version
     * code string with the archive's versionName via CheckVersion.versionCodeEquals; a missing or
     * unreadable file gives null info and false.
     */
    public static boolean isApkAlreadyLoaded(String newVersioncode, Context mContext) {
        File file = new File(DiskCacheUtil.getDownloadUpdateApk(LifeApplication.getApplication()), "lianlianlife.apk");
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {

            return CheckVersion.versionCodeEquals(newVersioncode, packageInfo.versionName);
        }
        return false;
    }

    /**
     * Clears the flag first, then queues the UI-thread step after delay ms through the
     * application's runOnUiThread; the runnable launches the installer only when success is true.
     */
    private void finishDownload(final boolean success, final int delay) {
        downloading.set(false);
        LifeApplication.getApplication().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    update(CheckUpdate.this);
                }
            }
        }, delay);
    }

    public static void update(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(DiskCacheUtil.getDownloadUpdateApk(LifeApplication.getApplication()), "lianlianlife.apk");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because update is called with the service as context, and starting an activity
        // from a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows no dialog itself: it starts this service with the version as a parcelable extra,
     * unless the downloading flag says a download is already running.
     */
    public static void showLoadingDialog(Context con, VersionResponse.Version version) {
        if (downloading.get()) {
            DebugLog.d("already loading, please wait...");
            return;
        }

        Intent intent = new Intent(con, CheckUpdate.class);
        intent.putExtra("new_version_info", version);
        con.startService(intent);
    }

    public interface updateCheckResult {
        void isCheck(int status);
    }
}
