/*
 * Stand-in for the Umeng social SDK's share image. The share reaches no app, so the image is not
 * kept.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
