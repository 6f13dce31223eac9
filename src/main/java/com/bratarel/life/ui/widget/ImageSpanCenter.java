/*
 * An image span that reserves its drawable's width in the text and centres the drawable vertically
 * on the line. getSize spreads the line metrics around the drawable's middle, and draw shifts the
 * canvas to place the drawable halfway between the line's top and bottom.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ImageSpanCenter extends ImageSpan {
    public ImageSpanCenter(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // The metrics span the drawable's midpoint plus and minus a quarter of the font
            // height. For example, a 40 px drawable with 20 px font gives top 15 and bottom 25, so
            // ascent is -25 and descent is 15.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // The reserved width is the bounds' right edge, which equals the drawable width when its
        // bounds start at x 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        int transY;

        // Example: line top 0, bottom 50, drawable bottom 40 gives transY = 0 + (50 - 40) / 2 = 5.
        transY = top + (bottom - top - b.getBounds().bottom) / 2;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
