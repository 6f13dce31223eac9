/*
 * Bottom popup share board with Weibo, WeChat and WeChat Moments buttons, one of which can be
 * hidden at construction. A showAtLocation overload displays the popup and stores the title,
 * content, link, image and result callback. A later button click hands these, plus any WeChat text
 * from shareContentForWX, to the owned UmengConfig's performShare. The board registers itself as
 * that config's success callback and dismisses itself on success. Owners forward onActivityResult
 * for Sina SSO and call cleanResources when done.
 */
package com.bratarel.life.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bratarel.life.R;
import com.bratarel.life.util.umeng.UmengConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class GuessShare extends PopupWindow implements View.OnClickListener, UmengConfig.ShareSuccessCallback {
    private String title;
    private String content;
    private String wechatTitle;
    private String wechatContent;
    private String imageUrl;
    private String targetUrl;
    /**
     * Set on each show and passed unchanged into every performShare call; the two-string show
     * overload leaves it null.
     */
    private IShareResultCallback resultCallback;
    private UmengConfig umengConfig;
    /**
     * When true, only the Moments button exchanges title and content; Weibo and WeChat keep them
     * as given.
     */
    private boolean swapTitleContent;

    public GuessShare(Activity context) {
        this(context, null);
    }

    /**
     * The media value names a platform whose entry is hidden; null or any value other than the
     * three handled keeps all three entries visible.
     */
    public GuessShare(Activity context, SHARE_MEDIA middleMediaID) {
        super(context);
        initView(context, middleMediaID);
        umengConfig = new UmengConfig(context, this);
    }

    private void initView(Context context, SHARE_MEDIA middleMediaID) {
        View mShareView = LayoutInflater.from(context).inflate(R.layout.share_board, null);
        mShareView.findViewById(R.id.share_board_sweibo).setOnClickListener(this);
        mShareView.findViewById(R.id.share_board_wx).setOnClickListener(this);
        mShareView.findViewById(R.id.share_board_wxzone).setOnClickListener(this);
        setContentView(mShareView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(context.getResources().getDimensionPixelOffset(R.dimen.share_board_height));
        setFocusable(true);
        // Giving the focusable popup a non-null background lets it be dismissed by outside touches
        // and the back key.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setAnimationStyle(R.style.ShareBoardAnimation);

        // 隐藏指定平台的入口
        if (middleMediaID != null) {
            switch (middleMediaID) {
                case SINA:
                    mShareView.findViewById(R.id.layout_weibo).setVisibility(View.GONE);
                    break;
                case WEIXIN_CIRCLE:
                    mShareView.findViewById(R.id.layout_pyq).setVisibility(View.GONE);
                    break;
                case WEIXIN:
                    mShareView.findViewById(R.id.layout_weixi).setVisibility(View.GONE);
                    break;
            }
        }


    }

    /**
     * Releases the WeChat handlers held by the UmengConfig; call this when the board is no longer
     * needed.
     */
    public void cleanResources() {
        umengConfig.cleanResources();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_board_sweibo:
                umengConfig.performShare(SHARE_MEDIA.SINA, imageUrl, title, content, targetUrl, wechatTitle,
                    wechatContent, resultCallback);
                break;

            case R.id.share_board_wx:
                umengConfig.performShare(SHARE_MEDIA.WEIXIN, imageUrl, title, content, targetUrl, wechatTitle,
                    wechatContent, resultCallback);
                break;

            case R.id.share_board_wxzone:
                // With swapping on, title "A" and content "B" are shared to Moments as title "B",
                // content "A"; a null title then goes to UmengConfig as null and is replaced by
                // the default share title.
                String realTitle = null, realContent = null;
                if (swapTitleContent) {
                    realTitle = this.content;
                    realContent = this.title;

                } else {
                    realTitle = this.title;
                    realContent = this.content;
                }
                umengConfig.performShare(SHARE_MEDIA.WEIXIN_CIRCLE, imageUrl, realTitle, realContent, targetUrl,
                    wechatTitle, wechatContent, resultCallback);
                break;
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y, String content, String targetUrl) {
        // Passes null title, image and callback, so UmengConfig falls back to its default title
        // and the bundled app icon.
        showAtLocation(parent, gravity, x, y, null, content, targetUrl, null, null);
    }

    public void showAtLocation(View parent, int gravity, int x, int y, String shareTitle, String content,
                               String targetUrl,
                               String imageUrl, IShareResultCallback resultCallback) {
        showAtLocation(parent, gravity, x, y, shareTitle, content, targetUrl, imageUrl, resultCallback, false);
    }

    public void showAtLocation(View parent, int gravity, int x, int y, String shareTitle, String content,
                               String targetUrl,
                               String imageUrl, IShareResultCallback resultCallback, boolean swapTitleContent) {
        // The popup is shown before the fields are stored, but share data is read only on a button
        // click, which comes after both steps.
        super.showAtLocation(parent, gravity, x, y);
        this.content = content;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.resultCallback = resultCallback;
        this.title = shareTitle;
        this.swapTitleContent = swapTitleContent;


    }

    public interface IShareResultCallback {

        void onResult(boolean successful);
    }

    @Override
    public void sharedSuccess() {
        // Reached through the ShareSuccessCallback passed to UmengConfig; closes the board once a
        // share succeeds.
        dismiss();
    }

    /**
     * Must be forwarded from the host activity so a Sina SSO login can finish through UmengConfig.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        /** 使用SSO授权必须添加如下代码 */
        umengConfig.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These values are not cleared by showAtLocation, so they stay in effect for later shows until
     * replaced; only the WeChat and Moments paths use them.
     */
    public void shareContentForWX(String content, String title) {
        this.wechatContent = content;
        this.wechatTitle = title;
    }

}
