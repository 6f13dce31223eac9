/*
 * Stand-in for the PhotoDraweeView library (me.relex.photodraweeview): told of a single tap on the
 * photo, with x and y as fractions (0..1) of the view's width and height.
 */
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
