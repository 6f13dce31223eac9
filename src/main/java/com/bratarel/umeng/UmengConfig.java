/*
 * Builds a ShareAction for one platform, fills in a default title, image and member id, and
 * reports the outcome through a shared listener. The sharing flag blocks a second share until the
 * listener reports success, error or cancel, and each of those clears it. The context must be an
 * Activity because it is cast to one for ShareAction.
 */
package com.bratarel.umeng;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class UmengConfig {

    private Context context;

    private ShareSuccessCallback successCallback;

    private GuessShare.IShareResultCallback resultCallback;

    private boolean sharing;

    public UmengConfig(Context context) {
        // No success callback, so a successful share only shows the toast and notifies the
        // per-share result callback.
        this(context, null);
    }

    public UmengConfig(Context context, ShareSuccessCallback successCallback) {
        this.context = context;
        this.successCallback = successCallback;
    }

    public void performShare(SHARE_MEDIA medium, String imageUrl, String title, String content,
                             String url, String extraTitle, String extraText, GuessShare.IShareResultCallback resultCallback, long memberId) {
        if (sharing) return;

        sharing = true;
        // Stored in a field so the listener, which has no other link to this call, can report the
        // result; each share overwrites it.
        this.resultCallback = resultCallback;

        if (title == null) {
            title = context.getString(R.string.share_title);
        }
        // With url "page?id=3" and memberId 42 the result is "page?id=3&memId=42"; with "page" it
        // is "page?memId=42"; a memberId of zero or below leaves the url unchanged.
        if (memberId > 0 && url != null) {
            if (url.contains("?")) {
                url += "&memId=" + memberId;
            } else {
                url += "?memId=" + memberId;
            }
        }

        Bitmap defaultImageBitmap = null;
        if (imageUrl == null) {
            defaultImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_for_share);
        }

        // A context that is not an Activity makes this cast throw ClassCastException.
        ShareAction shareAction = new ShareAction((Activity)context);
        shareAction.setPlatform(medium);
        shareAction.setCallback(shareListener);

        UMImage image;
        if (imageUrl != null) {
            image = new UMImage(context, imageUrl);
        } else {
            image = new UMImage(context, defaultImageBitmap);
        }
        // When the extra values are set they override title and content, so the title and content
        // swap done by GuessShare has no effect on them.
        shareAction.withTitle(extraTitle != null ? extraTitle : title);
        shareAction.withText(extraText != null ? extraText : content);
        shareAction.withMedia(image);
        shareAction.withTargetUrl(url);
        Config.dialogSwitch = false;		// 禁止出现授权加载条
        shareAction.share();
    }

    /**
     * Success notifies both callbacks, while error and cancel report false to the result callback
     * only and never call sharedSuccess.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA medium) {
            Toast.makeText(context, " 分享成功！", Toast.LENGTH_SHORT).show();

            if (successCallback != null) {
                successCallback.sharedSuccess();
            }
            if (resultCallback != null) {
                resultCallback.onResult(true);
            }

            // Clearing the flag here lets the next performShare call go through.
            sharing = false;
        }

        @Override
        public void onError(SHARE_MEDIA medium, Throwable throwable) {
            Toast.makeText(context, " 分享失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            if(throwable != null)
                Log.d("throw", "throw:" + throwable.getMessage());
            if (resultCallback != null) {
                resultCallback.onResult(false);
            }

            sharing = false;
        }

        @Override
        public void onCancel(SHARE_MEDIA medium) {
            Toast.makeText(context, " 分享已取消！", Toast.LENGTH_SHORT).show();
            if (resultCallback != null) {
                resultCallback.onResult(false);
            }
            sharing = false;
        }
    };

    public interface ShareSuccessCallback {
        void sharedSuccess();
    }

}
