/*
 * Crash handler that, once set as a thread's uncaught-exception handler, logs the throwable,
 * appends a report to a timestamped text file in the app's external CrashLog folder, finishes the
 * last created activity and then kills the process. The constructor registers activity lifecycle
 * callbacks that keep a weak reference to each newly created activity. uncaughtException reads
 * that reference only after the report has been written. Because the reference is weak, the
 * handler remembers an activity without keeping it alive.
 */
package com.bratarel.loginlib.crash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.bratarel.loginlib.util.AndroidVersionUtil;
import com.bratarel.loginlib.util.ChannelUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("DefaultLocale")
public class SDKUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Application application;

    public SDKUncaughtExceptionHandler(Context context) {
        application = (Application) context
                .getApplicationContext();
		/* Using a weak ref to retain last activity created */
        if (AndroidVersionUtil.hasIceCreamSandwich()) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Only creation updates the reference, since the other callbacks are empty.
                    // The value is therefore the activity created most recently, not necessarily
                    // the one on screen.
                    lastActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }

            });
        }
    }

    /**
     * Stores a weak-ref to the last activity created
     */
    private WeakReference<Activity> lastActivity = new WeakReference<>(
            null);

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // Logs the full stack trace to logcat under an empty tag before anything else, so the
        // trace is visible even if writing the file fails.
        Log.e("", Log.getStackTraceString(ex));
		/* Writing to the file */
        writeCrashLog(thread, ex);
		/* After writing */
        try {
            // Pauses 500 ms between writing the report and shutting down. An interruption is
            // ignored and shutdown continues.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // Ignore
        }

        // Finishes the remembered activity and clears the reference so it is not reached again. A
        // collected or never-set activity is skipped.
        Activity the = lastActivity.get();
        if (the != null) {
            the.finish();
            lastActivity.clear();
        }

		/* And killing the process */
        android.os.Process.killProcess(android.os.Process.myPid());
        // Exit status 10 applies only if killProcess has not already ended the process.
        System.exit(10);
    }

    @SuppressLint("DefaultLocale")
    private File writeCrashLog(Thread thread, Throwable ex) {
        // Returns one entry per storage volume, and an entry is null when its volume is
        // unavailable. Every non-null path is printed, but the report always goes to the first
        // entry.
        final File[] files = ContextCompat.getExternalFilesDirs(application, "CrashLog");
        for (File file : files) {
            if (file != null) {
                System.out.println("---------- " + file.getAbsolutePath() + " ----------");
            }
        }
        // The file name has one-second resolution, and the writer below opens in append mode. Two
        // crashes in the same second therefore share a file, divided by splitLine.
        final File log = new File(files[0], createLogFileName());
        final FileWriter fw;
        PrintWriter out = null;
        try {
            fw = new FileWriter(log, true);
            out = new PrintWriter(fw);

            final PackageInfo packageInfo = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0);

            final StringBuilder builder = new StringBuilder();
            // Builds the format template. Each placeholder is filled, in order, by the arguments
            // passed to String.format below.
            builder.append("%s").append("\r\n\r\n");
            builder.append("Thread: %d").append("\r\n\r\n");
            builder.append("Message: %s").append("\r\n\r\n");
            builder.append("Manufacturer: %s").append("\r\n");
            builder.append("Model: %s").append("\r\n");
            builder.append("Product: %s").append("\r\n\r\n");
            builder.append("Android Version: %s").append("\r\n");
            builder.append("API Level: %d").append("\r\n");
            builder.append("Heap Size: %sMB").append("\r\n\r\n");
            builder.append("Version Code: %s").append("\r\n");
            builder.append("Version Name: %s").append("\r\n\r\n");
            builder.append("Channel Code: %s").append("\r\n\r\n");
            builder.append("Stack Trace:");
            builder.append("\r\n\r\n%s");
            final String content = builder.toString();

            // Arguments must keep the template's placeholder order, and the %d slots take the
            // thread id and SDK_INT. A mismatch throws a format exception, which is caught below.
            // Heap size is maxMemory in bytes divided twice by 1024 with long division, so
            // 201326592 bytes gives 192.
            out.print(String.format(content, new Date(), thread.getId(),
                    ex.getMessage(), Build.MANUFACTURER, Build.MODEL, Build.PRODUCT,
                    Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Runtime
                            .getRuntime().maxMemory() / 1024 / 1024,
                    packageInfo.versionCode, packageInfo.versionName, ChannelUtil
                            .getChannelFromMetaInf(application), Log
                            .getStackTraceString(ex)));
            // Separates reports that are appended to the same file.
            final String splitLine = "\n\n---------------------------------------------------------------------------\n\n";
            out.print(splitLine);

            return log;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            // out is null when the FileWriter constructor threw. Closing the PrintWriter also
            // closes the FileWriter it wraps, flushing the report.
            if (out != null) {
                out.close();
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String createLogFileName() {
        // Produces names of the form yyyy-MM-dd_HH-mm-ss.txt in the device's default time zone,
        // which are safe as file names because they contain no colons.
        final SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss");
        final String time = sdf.format(new Date());
        final StringBuilder builder = new StringBuilder();
        builder.append(time).append(".txt");
        return builder.toString();
    }

    /**
     * Get the last activity created, if present.
     *
     * @return Activity - The last activity created, or null if none is found.
     */
    public Activity getLastActivityCreated() {
        // The field is initialised non-null, so this normally returns whatever the weak reference
        // still holds, or null once the activity is collected or cleared.
        return (lastActivity == null) ? null : lastActivity.get();
    }

}
