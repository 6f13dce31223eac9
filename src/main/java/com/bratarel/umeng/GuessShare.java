/*
 * Shows a popup share board with two buttons, one sharing to WeChat and one to the WeChat circle,
 * and hands the actual share to UmengConfig. The showAtLocation overloads display the popup and
 * store the share data in fields, which onClick reads when a button is tapped, so a show call must
 * come before any click. shareContentForWX sets an extra title and text that UmengConfig prefers
 * over the stored title and content. UmengConfig calls sharedSuccess back only on a successful
 * share, which dismisses the board.
 */
package com.bratarel.umeng;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class GuessShare extends PopupWindow implements View.OnClickListener, UmengConfig.ShareSuccessCallback {

    private IShareResultCallback resultCallback;

    private String content;

    private String title;

    private String targetUrl;

    private String imageUrl;

    private long memberId;

    private boolean swapTitleAndContent;

    private UmengConfig shareConfig;

    public GuessShare(Activity context) {
        super(context);

        initView(context);

        // Passing this as the success callback lets UmengConfig close the popup once a share
        // succeeds.
        shareConfig = new UmengConfig(context, this);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View shareBoard = inflater.inflate(R.layout.share_board, null);
        shareBoard.findViewById(R.id.share_board_wx).setOnClickListener(this);
        shareBoard.findViewById(R.id.share_board_wxzone).setOnClickListener(this);

        setContentView(shareBoard);

        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);

        setHeight(context.getResources().getDimensionPixelOffset(R.dimen.share_board_height));

        setFocusable(true);

        setBackgroundDrawable(new BitmapDrawable());

        setTouchable(true);

        setAnimationStyle(R.style.ShareBoardAnimation);
    }

    @Deprecated
    public void cleanResources() {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_board_wx) {
            shareConfig.performShare(SHARE_MEDIA.WEIXIN, imageUrl, title, content, targetUrl,
                    extraTitle, extraText, resultCallback, memberId);
        } else if (id == R.id.share_board_wxzone) {
            String tempTitle,tempContent;
            // The swap applies only to the circle button; with title "A" and content "B" and the
            // flag set, the circle post gets title "B" and text "A".
            if (swapTitleAndContent) {
                tempTitle = content;
                tempContent = title;
            } else {
                tempTitle = title;
                tempContent = content;
            }
            shareConfig.performShare(SHARE_MEDIA.WEIXIN_CIRCLE, imageUrl,
                    tempTitle, tempContent, targetUrl, extraTitle, extraText, resultCallback, memberId);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y, String content,
                                String targetUrl, long memberId) {
        // Title, image URL and result callback are null here, so UmengConfig falls back to the
        // share_title string and the app icon, and no result is reported.
        showAtLocation(parent, gravity, x, y, null, content, targetUrl, null, null, memberId);
    }

    public void showAtLocation(View parent, int gravity, int x, int y, String title, String content,
                               String targetUrl, String imageUrl, IShareResultCallback resultCallback, long memberId) {
        showAtLocation(parent, gravity, x, y, title, content, targetUrl, imageUrl, resultCallback, false,
                memberId);
    }


    /** isProductDetail swaps title and content when sharing to the WeChat circle */
    public void showAtLocation(View parent, int gravity, int x, int y, String title, String content,
                               String targetUrl, String imageUrl, IShareResultCallback resultCallback,
                               boolean isProductDetail, long memberId) {
        // The fields are assigned after the popup is shown; a button click is handled only after
        // this method has returned, so onClick sees the new values.
        super.showAtLocation(parent, gravity, x, y);

        this.content = content;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.resultCallback = resultCallback;
        this.title = title;
        this.swapTitleAndContent = isProductDetail;
        this.memberId = memberId;
    }

    @Override
    public void sharedSuccess() {
        // Only success dismisses the board; on error or cancel it stays open for another try.
        this.dismiss();
    }

    /**
     * These are not reset by showAtLocation, so once set they stay in effect for every later share
     * from this instance.
     */
    private String extraTitle, extraText;

    public void shareContentForWX(String content, String title) {
        this.extraText = content;
        this.extraTitle = title;
    }

    public interface IShareResultCallback {
        void onResult(boolean success);
    }
}
