/*
 * An image tab that shows one drawable, given at construction, centred without scaling; init
 * applies the stored resource id once.
 */
package com.bratarel.life.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

@SuppressLint("ViewConstructor")
public class TabView extends ImageView {

    private int imageResId;

    public TabView(Context context, @DrawableRes int resId) {
        super(context);
        imageResId = resId;
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.CENTER);
        setImageResource(imageResId);
    }

}
