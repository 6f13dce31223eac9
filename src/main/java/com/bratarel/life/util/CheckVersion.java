/*
 * Asks the server for the current app version and shows an update dialog. checkVersionInForeground
 * first shows a non-cancelable checking-version toast dialog and hands it to its callback, while
 * checkVersionInBackground requests without any dialog. Both send the application's ads parameters
 * as a string. The version name and channel are read from the package manager once and cached in
 * static fields. The static showVersionDialog and isNewVersion wrappers give outside code access
 * to the private instance methods.
 */
package com.bratarel.life.util;

import android.content.pm.PackageManager;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.EventBus.CheckVersionEvent;
import com.bratarel.life.model.response.VersionResponse;
import com.bratarel.life.ui.dialog.DialogFragmentCheckVersion;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.ui.BaseActivity;
import com.bratarel.loginlib.ui.widget.DialogToast;
import com.bratarel.loginlib.util.DialogUtil;

import unnamed.CheckVersionBackgroundCallback;
import unnamed.CheckVersionForegroundCallback;

public class CheckVersion {

    private static String appVersion = null;

    private static String appChannel = null;

    /**
     * Holds the most recently shown dialog, and each showVersionDialog call replaces it.
     */
    DialogFragmentCheckVersion dialogFragment;

    public static void showVersionDialog(CheckVersion checkVersion, VersionResponse.Version versionInfo,
                                         BaseActivity activity) {
        checkVersion.showVersionDialog(versionInfo, activity);
    }

    public static boolean isNewVersion(CheckVersion checkVersion, String newVersion) {
        return checkVersion.isNewVersion(newVersion);
    }

    /**
     * The callback receives the dialog along with this instance and the activity.
     * setCancelable(false) keeps the user from dismissing the dialog while the request runs.
     */
    public void checkVersionInForeground(final BaseActivity activity) {
        final DialogToast dialog = DialogUtil.showToastDialog(activity,
                activity.getString(R.string.checking_version));
        dialog.setCancelable(false);

        ApiClient.requestCheckVersion(activity, new CheckVersionForegroundCallback(this, dialog, activity),
                getAdsParams());
    }

    public void checkVersionInBackground(final BaseActivity activity) {
        requestVersion(activity, new CheckVersionBackgroundCallback(this, activity));
    }

    private void requestVersion(BaseActivity activity,
                                ApiCallback<VersionResponse> callback) {
        ApiClient.requestCheckVersion(activity, callback, getAdsParams());
    }

    /**
     * Shows the dialog through the activity's support fragment manager under the tag
     * "DialogFragmentCheckVersion".
     */
    private void showVersionDialog(final VersionResponse.Version versionInfo,
                                   final BaseActivity activity) {

        dialogFragment = new DialogFragmentCheckVersion();
        dialogFragment.setVersion(versionInfo);
        dialogFragment.show(activity.getSupportFragmentManager(), "DialogFragmentCheckVersion");

    }

    /**
     * Any difference counts as new, not only a higher version. With the app at "1.2", both "1.3"
     * and "1.1" give true, and "1.2" in any letter case gives false. A null app version throws
     * NullPointerException, which is caught and gives false.
     */
    private boolean isNewVersion(String newVersion) {
        boolean isNew = false;
        try {
            if (!getAppVersion().equalsIgnoreCase(newVersion))
                isNew = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNew;
    }

    /**
     * If the lookup fails, appVersion stays null, so this call returns null and the next call
     * tries again.
     */
    public static String getAppVersion() {
        if (null == appVersion) {
            try {
                appVersion = LifeApplication.getApplication().getPackageManager().
                        getPackageInfo(LifeApplication.getApplication().getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appVersion;
    }

    /**
     * Reads the UMENG_CHANNEL meta-data value. A missing meta-data bundle throws, and that is
     * caught and returns null. An absent key also leaves the cache null, so the lookup repeats on
     * the next call.
     */
    public static String getAppChannel() {
        if (null == appChannel) {
            try {
                appChannel = LifeApplication.getApplication().getPackageManager().
                        getApplicationInfo(LifeApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return appChannel;
    }

    /**
     * Converts the application's ads parameter map to a string anew on every request.
     */
    private String getAdsParams() {
        return StringUtil.mapToString(LifeApplication.getApplication().getAdsParamsMap());
    }

    /**
     * Posts a CheckVersionEvent on the SDK's default event bus.
     */
    public static void postCheckVersionEventBus() {
        SDKEventBus.getDefault().post(new CheckVersionEvent());
    }
}
