/*
 * A TextView whose maximum width is capped at 40 percent of the value returned by
 * getScreenWithPixels, applied once in every constructor.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.bratarel.life.LifeApplication;

public class PercentTextView extends TextView {

    public PercentTextView(Context context) {
        super(context);
        adjustMaxWidth();
    }

    public PercentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adjustMaxWidth();
    }

    public PercentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adjustMaxWidth();
    }

    private void adjustMaxWidth() {
        // The product is truncated to int, so 1080 gives 432. If the lookup throws, the error is
        // logged and no maximum width is set.
        try {
            int rightMaxWidth = (int) (LifeApplication.getApplication().getScreenWithPixels() * 0.4);
            setMaxWidth(rightMaxWidth);
        } catch (Exception e) {
            Log.e("PercentTextView", e.getMessage());
        }
    }

}
