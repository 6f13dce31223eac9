/*
 * Serializable set of options for WebViewOuterFragment, carried in the fragment arguments under
 * INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG. The fields are plain getter and setter pairs. The static
 * factories set every field to give fixed presets for a URL, ranging from fully featured to bare.
 * The fragment uses either url or the local base and index pair; when url is non-empty, the local
 * pair is ignored.
 */
package com.bratarel.life.webplugin;

import java.io.Serializable;

public class WebViewParametersConfig implements Serializable {

    /**
     * A fixed value lets a config serialized into a Bundle read back after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = -5390932162043027979L;

    /**
     * Bundle key under which the fragment reads this object.
     */
    public static final String INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG = "INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG";

    private String url;

    private String localBasePath;

    /**
     * 本地 index.html 文件路径，实际上可以是一段包含所有文本的 html 代码
     */
    private String localIndexHtmlPath;

    private boolean showBottomBar;

    private boolean showBottomCloseBtn;

    private boolean useUserId;

    private boolean useUserTokean;

    private boolean setCookie;

    /**
     * Controls the header; showBackView and showRightView take effect only when this is true,
     * because hiding the header skips them.
     */
    private boolean showTitleBar;

    private boolean showBackView;

    private boolean showRightView;

    /**
     * When false the pull wrapper is disabled; every factory here sets it to false.
     */
    private boolean pullToRefreshEnabled;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setLocalBasePath(String localBasePath) {
        this.localBasePath = localBasePath;
    }

    public String getLocalBasePath() {
        return localBasePath;
    }

    public void setLocalIndexHtmlPath(String localIndexHtmlPath) {
        this.localIndexHtmlPath = localIndexHtmlPath;
    }

    public String getLocalIndexHtmlPath() {
        return localIndexHtmlPath;
    }

    public void setSetCookie(boolean setCookie) {
        this.setCookie = setCookie;
    }

    public boolean isSetCookie() {
        return setCookie;
    }

    public void setShowBottomBar(boolean showBottomBar) {
        this.showBottomBar = showBottomBar;
    }

    public boolean isShowBottomBar() {
        return showBottomBar;
    }

    public void setShowBottomCloseBtn(boolean showBottomCloseBtn) {
        this.showBottomCloseBtn = showBottomCloseBtn;
    }

    public boolean isShowBottomCloseBtn() {
        return showBottomCloseBtn;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public boolean isShowBackView() {
        return showBackView;
    }

    public void setShowBackView(boolean showBackView) {
        this.showBackView = showBackView;
    }

    public boolean isShowRightView() {
        return showRightView;
    }

    public void setShowRightView(boolean showRightView) {
        this.showRightView = showRightView;
    }

    public boolean isPullToRefreshEnabled() {
        return pullToRefreshEnabled;
    }

    public void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
        this.pullToRefreshEnabled = pullToRefreshEnabled;
    }

    public void setUseUserId(boolean useUserId) {
        this.useUserId = useUserId;
    }

    public boolean isUseUserId() {
        return useUserId;
    }

    public boolean isUseUserTokean() {
        return useUserTokean;
    }

    public void setUseUserTokean(boolean useUserTokean) {
        this.useUserTokean = useUserTokean;
    }

    /**
     * Header with back and menu icons; no bottom bar, and user id, token and cookie options off.
     */
    public static WebViewParametersConfig getDefaultConfigWithTitleBar(String url) {
        WebViewParametersConfig config = new WebViewParametersConfig();
        config.setUrl(url);
        config.setLocalBasePath(null);
        config.setLocalIndexHtmlPath(null);
        config.setShowBottomBar(false);
        config.setShowBottomCloseBtn(false);
        config.setUseUserId(false);
        config.setUseUserTokean(false);
        config.setSetCookie(false);
        config.setShowTitleBar(true);
        config.setShowBackView(true);
        config.setShowRightView(true);
        config.setPullToRefreshEnabled(false);
        return config;
    }

    /**
     * No header, no bottom bar and every option off, so the page fills the screen.
     */
    public static WebViewParametersConfig getDefaultConfigWithOutBottomBarAndTitleBar(String url) {
        WebViewParametersConfig config = new WebViewParametersConfig();
        config.setUrl(url);
        config.setLocalBasePath(null);
        config.setLocalIndexHtmlPath(null);
        config.setShowBottomBar(false);
        config.setShowBottomCloseBtn(false);
        config.setUseUserId(false);
        config.setUseUserTokean(false);
        config.setSetCookie(false);
        config.setShowTitleBar(false);
        config.setShowBackView(false);
        config.setShowRightView(false);
        config.setPullToRefreshEnabled(false);
        return config;
    }

    /**
     * Bottom bar with a close button instead of a header; user id, token and cookie options off.
     */
    public static WebViewParametersConfig getDefaultConfigWithoutTitleBar(String url) {
        WebViewParametersConfig config = new WebViewParametersConfig();
        config.setUrl(url);
        config.setLocalBasePath(null);
        config.setLocalIndexHtmlPath(null);
        config.setShowBottomBar(true);
        config.setShowBottomCloseBtn(true);
        config.setUseUserId(false);
        config.setUseUserTokean(false);
        config.setSetCookie(false);
        config.setShowTitleBar(false);
        config.setShowBackView(false);
        config.setShowRightView(false);
        config.setPullToRefreshEnabled(false);
        return config;
    }

    /**
     * Every option on except pull-to-refresh, with no local content.
     */
    public static WebViewParametersConfig getDefaultConfig(String url) {
        WebViewParametersConfig config = new WebViewParametersConfig();
        config.setUrl(url);
        config.setLocalBasePath(null);
        config.setLocalIndexHtmlPath(null);
        config.setShowBottomBar(true);
        config.setShowBottomCloseBtn(true);
        config.setUseUserId(true);
        config.setUseUserTokean(true);
        config.setSetCookie(true);
        config.setShowTitleBar(true);
        config.setShowBackView(true);
        config.setShowRightView(true);
        config.setPullToRefreshEnabled(false);
        return config;
    }

    /**
     * Full preset with the header kept but its back and menu icons removed; because it builds on
     * getDefaultConfig, user id, token, cookie and bottom bar stay on.
     */
    public static WebViewParametersConfig getDefaultConfigWithoutBackViewAndRightView(String url) {
        WebViewParametersConfig config = getDefaultConfig(url);
        config.setShowBackView(false);
        config.setShowRightView(false);
        return config;
    }
}
