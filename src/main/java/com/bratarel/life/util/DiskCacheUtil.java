/*
 * Resolves directories for cached images, downloaded update files and uploads. getCacheRoot
 * prefers the app's external cache, then a cache folder on a secondary storage mount listed in
 * /system/etc/vold.fstab, then internal cache. Mount paths from that file are scanned once and
 * kept in a static list. Getters create subfolders on demand and return absolute paths, except
 * getUploadImage, which has no internal fallback and returns an empty string without external
 * storage.
 */
package com.bratarel.life.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 手机缓存的领域
 */
public class DiskCacheUtil {


    /**
     * 保存WEB一次性获取的图片到本地
     */
    public final static String DEFAULT_IMAGE_CACHE_DIR = "photos";
    /** 保存更新新版本APK文件索引 */
    public final static String DEFAULT_UPDATE_CACHE_DIR = "versions";

    /**
     * Returns the path whether or not mkdirs succeeded, and mkdirs does nothing if the folder
     * exists.
     */
    public static String getFrescoImageCache(Context context) {
        File file = new File(getFrescoImageCacheParrent(context), DEFAULT_IMAGE_CACHE_DIR);
        file.mkdirs();
        return file.getAbsolutePath();
    }

    public static File getFrescoImageCacheParrent(Context context) {
        return getCacheRoot(context);
    }

    private static File getCacheRoot(Context context) {
        File root = getExternalCacheOrNull(context);
        // Internal cache is used only when no external or secondary storage folder was found.
        if (root == null) root = context.getCacheDir();
        return root;
    }


    /**
     * Returns null only when there is no external cache and no secondary storage path whose cache
     * folder exists or can be made.
     */
    private static File getExternalCacheOrNull(Context context) {
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            List<String> paths = findStoragePaths();
            if (paths != null) {
                for (String s : paths) {
                    // For a mount at /mnt/sdcard2 the candidate is
                    // /mnt/sdcard2/Android/<package>/cache.
                    File candidate = new File(s, "Android" + File.separator + context.getPackageName() + File.separator + "cache");
                    // The first path whose folder exists or can be created wins; later paths are
                    // not tried.
                    if (candidate.exists() || candidate.mkdirs()) {
                        cache = candidate;
                        break;
                    }
                }
            }
        }
        return cache;
    }

    /**
     * Static cache of the mount scan; it stays null when the file is missing or lists nothing
     * usable, so those scans run again on the next call.
     */
    private static List<String> storagePaths;

    private static List<String> findStoragePaths() {
        if (storagePaths != null) return storagePaths;//don't read and scan the entire file again for every Download instance
        Scanner scanner = null;
        try {
            scanner = new Scanner(new File("/system/etc/vold.fstab"));
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                // Only dev_mount lines are used, and the third space-separated field is taken as
                // the mount point, e.g. "dev_mount sdcard /mnt/sdcard auto" gives /mnt/sdcard.
                if (line.startsWith("dev_mount")) {
                    String[] fields = line.split(" ");
                    String path = fields[2];
                    // Any text from the first colon on is cut, so /mnt/sdcard:auto becomes
                    // /mnt/sdcard.
                    if (path.contains(":")) path = path.substring(0, path.indexOf(":"));
                    // Skips paths containing "usb" and the primary external storage, which
                    // getExternalCacheDir already covers.
                    if (!path.contains("usb") && !path.equals(Environment.getExternalStorageDirectory().getPath())) {//either usb or some other exotic, ignore usb because we don't need it
                        if (storagePaths == null) storagePaths = new ArrayList<>(4);
                        storagePaths.add(path);
                    }
                }
            }
        } catch (Exception ignored) {
            // Any exception, such as a missing file or a line with fewer than three fields, ends
            // the scan; paths added before it are kept and returned.
            ignored.printStackTrace();
            /* this is just an extended cache directory anyway, if we cant find it we just ignore it */
        } finally {
            // Closed in finally whether the scan finished or threw.
            if (scanner != null) scanner.close();
        }
        return storagePaths;
    }

    /**
     * 返回本地新版本APK资源的目录
     */
    public static String getDownloadUpdateApk(Context context) {

        // Placed under the same root as the image cache, so it may be in internal storage.
        File updateApkDir = new File(getCacheRoot(context), DEFAULT_UPDATE_CACHE_DIR);
        if(!updateApkDir.exists()){
            if(updateApkDir.mkdirs()){
                // Read and execute for all users are set only when this call created the folder,
                // not on an existing one.
                updateApkDir.setReadable(true,false);
                updateApkDir.setExecutable(true,false);
            }
        }

        return updateApkDir.getAbsolutePath();
    }

    /**
     * 返回SDCARD是否可用
     */
    public static boolean isSdcardEnable(Context context){
        // True when external cache or a usable secondary storage folder exists; creating that
        // folder is a side effect.
        return getExternalCacheOrNull(context) != null;
    }

    /**
     * 返回SDCARD上的Upload目录
     * 如果SD卡不存在则返回空字符串
     */
    public static String getUploadImage(Context context){
        // No internal fallback here; the empty string tells callers storage is missing.
        File file = getExternalCacheOrNull(context);
        if(file == null){
            return "";
        }else{
            File upload = new File(file, "upload");
            upload.mkdirs();
            return upload.getAbsolutePath();
        }
    }

}
