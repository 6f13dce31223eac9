/*
 * Empties the app's disk caches on request and reports how many bytes that freed. startActionCache
 * sends the clear action; onHandleIntent starts a plain thread, which calls computeTotalCacheSize
 * and posts the sum as a CleanCache event on SDKEventBus. measureDirectory measures and deletes
 * each location in one pass, except the Volley request cache, which is measured and then emptied
 * through its own clear call.
 */
package com.bratarel.life.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.android.volley.toolbox.DiskBasedCache;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.event.CleanCache;
import com.bratarel.life.util.DiskCacheUtil;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.util.DebugLog;

import java.io.File;

public class CleanCacheService extends IntentService {
    private static final String ACTION_CLEAR_CACHE = "com.bratarel.life.taskservice.action.CLEARCACHE";

    public static void startActionCache(Context context) {
        Intent intent = new Intent(context, CleanCacheService.class);
        intent.setAction(ACTION_CLEAR_CACHE);
        context.startService(intent);
    }

    public CleanCacheService() {
        super("CleanCacheService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CLEAR_CACHE.equals(action)) {
                clearCacheAsync();
            }
        }
    }

    private void clearCacheAsync() {
        new Thread() {
            @Override
            public void run() {
                LifeApplication application = LifeApplication.getApplication();
                // Runs off the service worker thread, so onHandleIntent returns before the sizes
                // are known; the event is the only result.
                long size = computeTotalCacheSize(application);
                SDKEventBus.getDefault().post(new CleanCache(size));
            }
        }.start();
    }

    private long computeTotalCacheSize(Context context) {
        long cacheSize = 0;
        cacheSize += getFrescoCacheSize(context);
        cacheSize += deleteAndMeasure(new File(DiskCacheUtil.getDownloadUpdateApk(context)));
        // The upload image directory is touched only when DiskCacheUtil reports the sdcard usable.
        if (DiskCacheUtil.isSdcardEnable(context)) {
            cacheSize += deleteAndMeasure(new File(DiskCacheUtil.getUploadImage(context)));
        }
        cacheSize += getInternalCacheSize(context);
        cacheSize += clearVolleyCache();
        return cacheSize;
    }

    private long clearVolleyCache() {
        long fileDiff = 0;
        try {
            DiskBasedCache volleyCache = (DiskBasedCache) SDKApiClient.getInstance().getmRequestQueue().getCache();

            // Only the parent of this per-key file path is used: it is the cache's root directory,
            // which is measured without deleting anything.
            File request = volleyCache.getFileForKey("");
            File dir = request.getParentFile();

            long dirDiff = dir.length();
            long dirFullSize = measureDirectory(dir, false);
            // Subtracts the root directory's own length so that only its contents count; e.g.
            // 12288 bytes measured with a 4096-byte directory entry gives 8192. A negative
            // difference is clamped to 0.
            fileDiff = Math.max(0, dirFullSize - dirDiff);

            volleyCache.clear();
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
        }
        // Runs even after an exception in the try, so the request cache is cleared although its
        // size then counts as 0.
        SDKApiClient.getInstance().getmRequestQueue().getCache().clear();
        return fileDiff;
    }

    private long getInternalCacheSize(Context context) {
        long size = 0;

        File cacheDir = context.getCacheDir();
        File photosCacheDir = new File(cacheDir, "photos");
        if (photosCacheDir.exists()) {
            size += deleteAndMeasure(photosCacheDir);
        }
        File versionsFile = new File(cacheDir, "versions");
        if (versionsFile.exists()) {
            size += deleteAndMeasure(versionsFile);
        }
        return size;
    }

    /**
     * Recursively sums file lengths plus each directory's own length. With delete true, each child
     * is removed after being counted, and a subdirectory is removed once its contents are gone;
     * the root passed in is deleted only if it was already empty. A missing path or an unreadable
     * listing counts as 0.
     */
    private long measureDirectory(File dir, boolean delete) {
        if (dir == null || !dir.exists()) {
            return 0;
        }

        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return size;
        }
        if (files.length == 0) {
            if (delete) {
                dir.delete();
            }
            return size + dir.length();
        }

        for (File file : files) {
            if (file.isDirectory()) {
                size += measureDirectory(file, delete);
            } else {
                size += file.length();
            }
            if (delete) {
                file.delete();
            }
        }
        size += dir.length();
        return size;
    }

    private long deleteAndMeasure(File dir) {
        long size = measureDirectory(dir, true);
        return size;
    }

    private long getFrescoCacheSize(Context context) {
        return deleteAndMeasure(new File(DiskCacheUtil.getFrescoImageCache(context)));
    }
}
