package com.bratarel.life.ui.product.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {
    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks whether the web view can scroll vertically in the given direction.
     * @param direction negative to check scrolling up, otherwise scrolling down
     * @return true if it can scroll in that direction
     */
    public boolean canScrollVertical(int direction) {
        final int offset = computeVerticalScrollOffset();
        // range is the distance the content can scroll: total content height minus the visible
        // height. A range of 0 means the content fits, so neither direction can scroll.
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0) {
            return false;
        }
        if (direction < 0) {
            return offset > 0;
        } else {
            // The "- 1" counts the last pixel as the bottom, so an offset of range - 1 already
            // reports that it cannot scroll down.
            return offset < range - 1;
        }
    }
}
