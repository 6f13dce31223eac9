/*
 * Reads a channel name from the installed APK by finding the first zip entry whose name starts
 * with the channel prefix in META-INF, then returns the text after its first underscore. A read
 * failure or a missing entry falls back to a fixed default name.
 */
package com.bratarel.loginlib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bratarel.loginlib.LoginLibrary;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    public static String getChannelFromMetaInf() {
        return getChannelFromMetaInf(LoginLibrary.getInstance().getApplicationContext());
    }

    public static String getChannelFromMetaInf(Context context) {
        String channel = "";

        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipFile = null;

        try {
            // sourceDir is the path of the installed APK, opened as a zip to list its entries.
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/CHANNEL_")) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            channel = "";
        } finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // the channel name is the part after the first '_' of the entry name
        String[] split = channel.split("_");
        // An empty name or a bare prefix splits into one piece, since trailing empty strings are
        // dropped, and so takes the default.
        if (split != null && split.length >= 2) {
            // For the entry META-INF/CHANNEL_abc_def the first piece is 16 characters, so the
            // substring starts at 17 and yields abc_def; later underscores are kept.
            channel = channel.substring(split[0].length() + 1);
        } else {
            channel = "ExampleApp.Android";
        }

        return channel;
    }

    @Deprecated
    public static String getChannelFromManifest() {
        return DeviceUtil.getStringFromMetaData("UMENG_CHANNEL");
    }
}
