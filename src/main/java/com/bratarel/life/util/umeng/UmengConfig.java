/*
 * Sets up the Umeng social SDK for Sina Weibo, WeChat and WeChat Moments, and builds and posts
 * shares to them. The constructor configures the social service and registers Sina SSO and two
 * WeChat handlers. performShare builds a platform-specific content object, filling in a default
 * title or the app icon when none is given, and posts it through shareToPlatform with a
 * ShareResultCallback holding this config and the caller's result callback. Static accessors
 * expose the stored context and success callback. Owners forward onActivityResult for SSO and call
 * cleanResources to detach the WeChat APIs.
 */
package com.bratarel.life.util.umeng;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bratarel.life.R;
import com.bratarel.life.ui.widget.GuessShare;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import unnamed.ShareResultCallback;

public class UmengConfig {

    /**
     * Each config takes its social service from UMServiceFactory under a fixed descriptor; all
     * configuration, media setting and posting below go through it.
     */
    public UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private UMWXHandler wxHandler, wxCircleHandler;
    private Context context;
    private ShareSuccessCallback callback;

    public static Context contextOf(UmengConfig config) {
        return config.context;
    }

    /**
     * Returns null for configs built with the one-argument constructor.
     */
    public static ShareSuccessCallback successCallbackOf(UmengConfig config) {
        return config.callback;
    }

    public UmengConfig(Context context, ShareSuccessCallback callback) {
        this.context = context;
        this.callback = callback;
        // Platform order, Sina callback and Sina SSO handler are set before initSdk, so the SSO
        // handler is already registered when onActivityResult looks it up.
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN);
        mController.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com/sina2/callback");
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        initSdk();
    }

    public UmengConfig(Context context) {
        this(context, null);
    }

    private void initSdk() {
        initWxHandlers();
        mController.getConfig().closeToast();
    }

    /**
     * Two handlers share one app id; only the second is marked for the Moments circle, giving
     * separate WeChat and Moments entries.
     */
    private void initWxHandlers() {
        String wechatAppId = "WX_APP_ID_PLACEHOLDER";
        wxHandler = new UMWXHandler(context, wechatAppId);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        wxCircleHandler = new UMWXHandler(context, wechatAppId);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * Only request codes that map to a registered SSO handler are handled; any other result is
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
           ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }

    /**
     * Each handler is detached and its SSO entry removed separately, and the null checks make this
     * harmless on a config whose handlers were never created.
     */
    public void cleanResources() {
        if (wxHandler != null) {
            // 释放内存资源
            wxHandler.getWXApi().detach();
            mController.getConfig().removeSsoHandler(SHARE_MEDIA.WEIXIN);
        }
        if (wxCircleHandler != null) {
            // 释放内存资源
            wxCircleHandler.getWXApi().detach();
            mController.getConfig().removeSsoHandler(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    }

    public void performShare(SHARE_MEDIA platform, String imgUrl, String title, String content, String targetUrl,
                             String wechatTitle, String wechatContent, GuessShare.IShareResultCallback callback) {
        // A null title becomes the share_title string; an empty title is kept as it is.
        String realTitle = title;
        if (title == null) {
            realTitle = context.getString(R.string.share_title);
        }

        Bitmap bmp = null;
        // The app icon is decoded only when no image URL is given, and each platform branch uses
        // it in that case.
        if (imgUrl == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_for_share);
        }
        // Only the three handled platforms share; any other value skips every branch, so nothing
        // is posted and no callback is involved.
        switch (platform) {
            case WEIXIN_CIRCLE:
                CircleShareContent circleMedia = new CircleShareContent();
                if (imgUrl != null) {
                    circleMedia.setShareImage(new UMImage(context, imgUrl));
                } else {
                    circleMedia.setShareImage(new UMImage(context, bmp));
                }
                circleMedia.setTargetUrl(targetUrl);
                // WeChat-specific title and text take precedence, falling back to the general
                // title and content when null.
                circleMedia.setTitle(wechatTitle != null ? wechatTitle : realTitle);
                circleMedia.setShareContent(wechatContent != null ? wechatContent : content);// 设置朋友圈分享内容
                mController.setShareMedia(circleMedia);

                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, content, callback);
                break;
            case WEIXIN:
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                UMImage uminImage = null;
                if (imgUrl != null) {
                    uminImage = new UMImage(context, imgUrl);
                    // Unlike the other branches, WeChat also sets the image on the controller
                    // itself, besides on the content object.
                    mController.setShareImage(uminImage);
                } else {
                    uminImage = new UMImage(context, bmp);
                    mController.setShareImage(uminImage);
                }

                weixinContent.setTitle(wechatTitle != null ? wechatTitle : realTitle);
                weixinContent.setShareContent(wechatContent != null ? wechatContent : content);
                weixinContent.setTargetUrl(targetUrl);
                weixinContent.setShareImage(uminImage);
                mController.setShareMedia(weixinContent);

                shareToPlatform(SHARE_MEDIA.WEIXIN, content, callback);
                break;
            case SINA:
                SinaShareContent sinaContent = new SinaShareContent();
                if (imgUrl != null) {
                    sinaContent.setShareImage(new UMImage(context, imgUrl));
                } else {
                    sinaContent.setShareImage(new UMImage(context, bmp));
                }
                // 微博内容中附带链接
                String sinaText = content != null && targetUrl != null ? (content.contains(targetUrl) ? content : content + " " + targetUrl) :
                    content;
                sinaContent.setShareContent(sinaText);
                // Weibo ignores the WeChat-specific title and text and always uses the general
                // title and content.
                sinaContent.setTitle(realTitle);
                sinaContent.setAppWebSite("abs");
                mController.setShareMedia(sinaContent);

                shareToPlatform(SHARE_MEDIA.SINA, content, callback);
                break;
        }
    }

    private void shareToPlatform(SHARE_MEDIA shareMedia, String content,
                                 final GuessShare.IShareResultCallback callback) {
        // The plain content is set on the controller as well, then the post is made with a
        // ShareResultCallback holding this config and the caller's result callback, which may be
        // null.
        mController.setShareContent(content);

        mController.postShare(context, shareMedia, new ShareResultCallback(this, callback));
    }

    public interface ShareSuccessCallback {

        void sharedSuccess();
    }
}
