/*
 * Holds process-wide state for the app: a static instance, the cached channel, the signed-in user,
 * a pending post-sign-in page, first-level categories and display metrics. onCreate records the
 * instance and main thread, initialises the login library, then sets up image loading, push,
 * sharing and the event bus in turn. Other screens read user and session state here and build
 * hybrid web URLs from the login library's application name and session id.
 */
package com.bratarel.life;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.bratarel.life.model.jump.SignInJumpPage;
import com.bratarel.life.model.response.CategoryResponse.Data.Category;
import com.bratarel.life.model.response.UserInfoResponse;
import com.bratarel.life.service.SendNotificationIdService;
import com.bratarel.life.util.DiskCacheUtil;
import com.bratarel.life.util.UserInfoManage;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.util.ChannelUtil;
import com.bratarel.loginlib.util.DebugLog;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifeApplication extends MultiDexApplication {
    /**
     * Set in onCreate, so it is null before the application has been created.
     */
    private static LifeApplication instance;
    /**
     * Filled lazily by getAppChannel; if the lookup yields null it is read again on the next call.
     */
    private static String appChannel = null;

    public static LifeApplication getApplication() {
        return instance;
    }

    private UserInfoResponse.UserInfo userInfo;
    private SignInJumpPage signInJumpPage;
    List<Category> firstCategoryList;

    public static final boolean DEBUG_LOG = BuildConfig.DEBUG;

    {
        // Instance initializer: registers the WeChat share credentials with the share library when
        // the application object is constructed, before onCreate.
        PlatformConfig.setWeixin("WX_APP_ID_PLACEHOLDER", ""); //微信 appid appsecret
    }

    public static String getAppChannel() {
        if (appChannel == null) {
            appChannel = ChannelUtil.getChannelFromMetaInf();
        }
        return appChannel;
    }

    private DisplayMetrics displayMetrics;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // onCreate runs on the main thread, so this reference is what runOnUiThread compares
        // against.
        mainThread = Thread.currentThread();
        LoginLibrary.getInstance().init(this);

        initFresco();
        initPush();
        initReservedA();
        initReservedB();
        initUmengShare();
        registerEventBus();
    }

    private void registerEventBus() {
        SDKEventBus.getDefault().register(new UserInfoManage());
    }

    private void initUmengShare() {
        UMShareAPI.get(this);
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

    }

    /**
     * 保留接口
     */
    private void initReservedA() {

    }

    /**
     * 保留接口
     */
    private void initReservedB() {

    }

    /**
     * 推送初始化
     */
    private void initPush() {
        JPushInterface.init(this);
    }

    /**
     * 初始化Fresco图片加载库
     * 配置缓存位置
     */
    private void initFresco() {
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(DiskCacheUtil.getFrescoImageCacheParrent(this))
                .setBaseDirectoryName("photos")
                .build();
        ImagePipelineConfig pipelineConfig = ImagePipelineConfig.newBuilder(this)
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();
        Fresco.initialize(this, pipelineConfig);
    }

    /**
     * Created during construction on the main thread, so posts through it run on the main looper.
     */
    private final Handler mainHandler = new Handler();

    public Handler getMainHandler() {
        return mainHandler;
    }

    private Thread mainThread;

    /**
     * @return 广告参数:application, channel , platform
     */
    public Map<String, Object> getAdsParamsMap() {
        // A new map is built on each call, so callers may change it freely.
        Map<String, Object> adsMap = new HashMap<>();
        adsMap.put("application", LoginLibrary.getInstance().sApplication);
        adsMap.put("channel", getAppChannel());
        adsMap.put("platform", "android");
        return adsMap;
    }

    /**
     * Off the main thread the runnable is posted with the delay; on the main thread it runs at
     * once and the delay is ignored, for example 500 from a worker runs about 500 ms later, from
     * the main thread immediately.
     */
    public final void runOnUiThread(Runnable runnable, int delay) {
        if (Thread.currentThread() != mainThread) {
            mainHandler.postDelayed(runnable, delay);
        } else {
            runnable.run();
        }
    }

    public UserInfoResponse.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setSession(UserInfoResponse.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean hasUserInfo() {
        return userInfo != null;
    }

    public void clearSession() {
        userInfo = null;
        // Re-binds the push alias after the user is cleared.
        setJPushMember();
    }

    public String getAppCodeName() {
        String appCodeName = null;
        try {
            // Returns the versionName, or null when the package lookup fails; a null ends up as
            // the text "null" in the hybrid query string.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appCodeName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return appCodeName;
    }

    public String getExtraForHybridParameters(boolean queryFlag) {
        // queryFlag picks the separator: true gives "?App=...", false gives "&App=..."; a null
        // session id becomes an empty value.
        return (queryFlag ? "?" : "&") + "App=" + LoginLibrary.getInstance().sApplication
                + "&from=" + LoginLibrary.getInstance().sApplication
                + "&AppVersion=" + getAppCodeName()
                + "&SessionId=" + (LoginLibrary.getInstance().getSessionId() == null ? "" : LoginLibrary.getInstance().getSessionId())
                + "&OS=Android"
                + "&OSVersion=" + android.os.Build.VERSION.RELEASE
                + "&Channel=" + LifeApplication.getAppChannel();
    }

    /**
     * 规范 url 中参数拼接
     */
    public String appendExtraParams(String url) {
        int pos = url.indexOf("#");
        if (pos > 0) {
            return new StringBuilder().append(url.substring(0, pos))
                    .append(getExtraForHybridParameters(!url.contains("?")))
                    .append(url.substring(pos)).toString();
        }

        return new StringBuilder().append(url)
                .append(getExtraForHybridParameters(!url.contains("?"))).toString();
    }

    public final void setJPushMember() {
        SendNotificationIdService.bindAlias();
    }

    public List<Category> getFirstCategoryData() {
        // When no list was set, a new empty list is returned, so items added to it are not kept.
        return firstCategoryList == null ? new ArrayList<Category>() : firstCategoryList;
    }

    public void setFirstCategoryList(List<Category> list) {
        firstCategoryList = list;
    }

    public int getScreenWithPixels() {
        return getDisplayMetrics().widthPixels;
    }

    public int getScreenHeightPixels() {
        return getDisplayMetrics().heightPixels;
    }

    private DisplayMetrics getDisplayMetrics() {
        // there has been a displayMetrics
        if (displayMetrics != null) return displayMetrics;

        // Fetched once and cached; later calls return the same object.
        displayMetrics = getResources().getDisplayMetrics();
        DebugLog.d(displayMetrics.toString());
        return displayMetrics;
    }


    /**
     * @param signInJumpPage
     */
    public void goSignIn(SignInJumpPage signInJumpPage) {
        // Stores the page to open after login, then starts the login flow.
        this.signInJumpPage = signInJumpPage;
        LoginLibrary.getInstance().goSignIn();
    }
    public void jumpPageAfterSignIn() {
        // Runs the stored jump at most once, then clears it so a later sign-in does not repeat it.
        if (signInJumpPage != null)
            signInJumpPage.jumpPageAfterSignIn();
        signInJumpPage = null;
    }
}
