/*
 * A metro line view that writes each station's 1-based number inside its circle. Every constructor
 * sets label wrapping at four characters.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bratarel.life.R;

public class NumMetroLineView extends MetroLineView {
    public NumMetroLineView(Context context) {
        super(context);
        setNewLineWhenReach(4);
    }

    public NumMetroLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNewLineWhenReach(4);
    }

    public NumMetroLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNewLineWhenReach(4);
    }

    @Override
    public void drawNum(Canvas canvas, int selected, int currentindex, RectF f) {
        super.drawNum(canvas, selected, currentindex, f);

        Paint p = new Paint();
        p.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_10));
        // Numbers up to and including the selected station are white; later ones use the main
        // colour.
        p.setColor(selected >= currentindex ? Color.WHITE : getResources().getColor(R.color.common_main_color));
        Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
        // Centres the text's top-to-bottom extent in the circle. For example, a circle at 30..54
        // with font top -10 and bottom 3 gives (54 + 30 - 3 + 10) / 2 = 45.5, so the text spans
        // 35.5..48.5 around centre 42.
        float baseline = (f.bottom + f.top - fontMetrics.bottom - fontMetrics.top) / 2;
        p.setTextAlign(Paint.Align.CENTER);
        // Centre alignment makes f.centerX() the horizontal middle of the number.
        canvas.drawText(String.valueOf(currentindex + 1), f.centerX(), baseline, p);
    }
}
