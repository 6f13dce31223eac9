/*
 * A TextView that reports its laid-out line count to a registered listener after each measure
 * pass. The callback fires only when a listener is set and either the count differs from the last
 * one reported or the view is not VISIBLE, so a visible view whose count is stable stays silent.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class LineCountTextView extends TextView {

    /**
     * Starting at -1 means the first measure with a listener always reports, because getLineCount
     * never returns a negative value.
     */
    private int lineCount = -1;

    public LineCountTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineCountTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so that getLineCount reflects the layout built for the new
        // measured width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (listener != null) {
            int lc = getLineCount();
            if (lineCount != lc || getVisibility() != View.VISIBLE) {
                lineCount = lc;
                listener.lineCountCallback(lineCount);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private LineCountListener listener;

    public void setOnLineCountListener(LineCountListener listener) {
        this.listener = listener;
    }

    public interface LineCountListener {

        void lineCountCallback(int lineCount);
    }
}
