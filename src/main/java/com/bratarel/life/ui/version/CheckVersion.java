/*
 * Asks the server for the current app version and, while the activity that started the check is
 * still alive, compares it with the installed version name: a different version opens the update
 * dialog, a matching one calls onLatestVersion. The activity is held weakly, and every callback
 * first checks isActivityFinishing, so a closed screen gets no dialog or toast. Subclasses fill in
 * four hooks: onCheckStart before the request, onCheckComplete on a successful response before the
 * comparison, onCheckFailure after an error toast, and onLatestVersion.
 */
package com.bratarel.life.ui.version;

import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentTransaction;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.VersionResponse;
import com.bratarel.life.ui.dialog.DialogFragmentCheckVersion;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class CheckVersion {
    protected WeakReference<BaseActivity> activityWeakReference;

    /**
     * A null activity is rejected at once with a NullPointerException rather than failing later
     * inside a callback.
     */
    public CheckVersion(BaseActivity activity) {
        if (activity == null) {
            throw new NullPointerException("BaseActivity is null");
        }
        this.activityWeakReference = new WeakReference<BaseActivity>(activity);
    }

    //等待网络请求返回时，Activity结束;不再执行后续步骤.
    protected boolean isActivityFinishing() {
        return (null == activityWeakReference || getActivity() == null || getActivity().isFinishing());
    }

    protected BaseActivity getActivity() {
        return activityWeakReference.get();
    }

    /**
     * getActivity() is dereferenced while the request is built, so the activity must still be
     * alive when this is called.
     */
    public void checkVersion() {
        onCheckStart();
        ApiClient.requestCheckVersion(
                getActivity().toString(), new ApiCallback() {

                    @Override
                    public void onSuccess(Map map, ResponseModel model) {
                        handleResponse(map, (VersionResponse) model);
                    }

                    public void handleResponse(Map<String, String> headers, final VersionResponse response) {
                        if (!isActivityFinishing()) {
                            // Runs before the comparison so a subclass can close any progress UI
                            // before the update dialog or the up-to-date message appears.
                            onCheckComplete();
                            VersionResponse.Version newVersion = response.data;
                            // Any mismatch counts as a new version, whether the server's is higher
                            // or lower; a null version in the response is treated as up to date.
                            if (isNewVersion(newVersion)) {
                                showUpdateDialog(newVersion);
                            } else {
                                onLatestVersion();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map headers, Throwable throwable, String content) {
                        if (!isActivityFinishing()) {
                            ResponseErrorHandler.showNetworkFailureToast(statusCode, throwable);
                            onCheckFailure();
                        }
                    }

                    @Override
                    public void onApiStatusCode(int statusCode, Map headers, String errorMessage) {
                        if (!isActivityFinishing()) {
                            ResponseErrorHandler.showApiStatusToast(statusCode, errorMessage);
                            onCheckFailure();
                        }
                    }
                }, buildParams());
    }

    private String buildParams() {
        return StringUtil.mapToString(LifeApplication.getApplication().getAdsParamsMap());
    }

    abstract void onCheckStart();

    abstract void onCheckFailure();

    abstract void onCheckComplete();

    abstract void onLatestVersion();

    private void showUpdateDialog(VersionResponse.Version version) {
        DialogFragmentCheckVersion dialog = DialogFragmentCheckVersion.instance(version);
        try {
            // show() can throw, for example once the activity has saved its state; the fallback
            // adds the dialog through a transaction committed with commitAllowingStateLoss, and
            // only when the activity is not finishing.
            dialog.show(getActivity().getSupportFragmentManager(), "DialogFragmentCheckVersion");
        } catch (Exception e) {
            if (!getActivity().isFinishing()) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(dialog, "DialogFragmentCheckVersion");
                ft.commitAllowingStateLoss();
            }
        }

    }

    private boolean isNewVersion(VersionResponse.Version newVersion) {
        // Example: installed "1.2.0" against server "1.2.0" gives false; installed "1.2.0" against
        // "1.3.0", or an installed version that could not be read, gives true.
        return !(newVersion == null || versionCodeEquals(getAppVersion(), newVersion.code));
    }

    /**
     * 缓存app的版本好，如果获取失败，下次再获取
     */
    private static String cachedAppVersion = null;

    /**
     * Returns the installed versionName rather than the numeric version code, or null when the
     * package lookup threw.
     */
    public static String getAppVersion() {
        if (cachedAppVersion == null) {
            try {
                PackageInfo pi = LifeApplication.getApplication().getPackageManager().getPackageInfo(LifeApplication.getApplication().getPackageName(), 0);
                cachedAppVersion = pi.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedAppVersion;
    }

    /**
     * 比较版本号
     *
     * @param localVersion 本地版本号
     * @param otherVersion 外部提供的版本号
     * @return 是否相同
     */
    public static boolean versionCodeEquals(String localVersion, String otherVersion) {
        // Plain string equality, so "1.2" and "1.2.0" differ; a null or empty local version never
        // matches.
        return !StringUtil.isEmpty(localVersion) && localVersion.equals(otherVersion);
    }
}
