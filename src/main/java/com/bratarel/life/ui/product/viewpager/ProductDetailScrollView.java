/*
 * Converts the vertical scroll position into an alpha value from 0 to 255 and reports it to a
 * single registered listener. Each scroll change is divided by the screen width, so alpha reaches
 * its maximum once the content has scrolled one screen width. The width is read once, at
 * construction, from the application object.
 */
package com.bratarel.life.ui.product.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

import com.bratarel.life.LifeApplication;

public class ProductDetailScrollView extends ScrollView{

    public static final float MAX_ALPHA = 255;
    private OnTouchEventMoveListener slideListener;

    private int screenWidth;

    public ProductDetailScrollView(Context context) {
        super(context);
        initScreenWidth();
    }

    public ProductDetailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreenWidth();
    }

    public ProductDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenWidth();
    }

    private void initScreenWidth(){
        try {
            // If this lookup throws, screenWidth stays at its default of 0 and the error is only
            // logged.
            screenWidth = LifeApplication.getApplication().getScreenWithPixels();
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Positions past screenWidth are not dispatched, except the event that crosses it from
        // below, which reports full alpha.
        if (t <= screenWidth || oldt < screenWidth){
            float scrollRatio = computeScrollRatio(t);
            dispatchSlide(scrollRatio);
        }
    }

    private float computeScrollRatio(int scrollY){
        float ratio = (float)scrollY / screenWidth;
        // Clamps the ratio so that positions beyond one screen width give 1 rather than more.
        if (ratio > 1){
            ratio = 1;
        }
        return ratio;
    }

    private void dispatchSlide(float scrollRatio) {
        if (slideListener != null) {
            // The cast truncates toward zero, so ratio 0.5 gives 127.5 and is reported as 127. The
            // next two lines keep alpha within 0..255, even for negative scroll offsets.
            int alpha = (int)(MAX_ALPHA * scrollRatio);
            alpha = alpha <= 255 ? alpha : 255;
            alpha = alpha < 0 ? 0 : alpha;
            slideListener.onSlide(alpha);
        }
    }

    public void setOnTouchEventMoveListener(OnTouchEventMoveListener listener) {
        this.slideListener = listener;
    }

    public interface OnTouchEventMoveListener {
        void onSlide(int alpha);
    }
}
