/*
 * A ProgressBar that draws a text string centred over the bar. The string is either fixed from XML
 * or, when enabled, the current percentage rebuilt on each setProgress. Paint, colour, size and
 * the enable flag all come from initAttributes. Only attributes can turn the flag on, so a view
 * built in code without attributes never draws text.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.bratarel.life.R;

public class ProgressBarCenterText extends ProgressBar {

    private String centerString;
    private Paint paint;
    private int textColor;
    private float textSize;
    private boolean centerTextEnabled;

    public ProgressBarCenterText(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ProgressBarCenterText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ProgressBarCenterText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    public void setProgress(int progress) {
        if (centerTextEnabled) {
            // The percentage is truncated toward zero: progress 37 with max 120 gives 30.83, shown
            // as 30%.
            setCenterString(String.valueOf((int) ((progress * 1.0f / getMax()) * 100)) + "%");
        }
        super.setProgress(progress);
    }

    public void setCenterString(String centerString) {
        this.centerString = centerString;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Text bounds are measured from the baseline origin, so subtracting their centre from the
        // view centre centres the glyphs. For example, width 200, height 40 and bounds from 1,-20
        // to 51,0 give x 74 and y 30.
        if (centerTextEnabled && centerString != null && centerString.length() > 0) {
            Rect rect = new Rect();
            paint.getTextBounds(centerString, 0, centerString.length(), rect);
            int textX = getWidth() / 2 - rect.centerX();
            int textY = getHeight() / 2 - rect.centerY();
            canvas.drawText(centerString, textX, textY, paint);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.CenterTextProgressBar, 0, 0);
            if (typedArray != null) {
                try {
                    // The numeric indices are positions within the CenterTextProgressBar styleable
                    // array. Colour and size fall back to the paint's defaults when unset.
                    centerTextEnabled = typedArray.getBoolean(3, false);
                    textColor = typedArray.getColor(1, paint.getColor());
                    textSize = typedArray.getDimension(2, paint.getTextSize());
                    centerString = typedArray.getString(0);
                    paint.setColor(textColor);
                    paint.setTextSize(textSize);
                } finally {
                    typedArray.recycle();
                }
            }
        }
    }
}
