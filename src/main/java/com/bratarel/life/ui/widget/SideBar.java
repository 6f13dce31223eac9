/*
 * Draws a vertical column of index letters ("#" then A to Z) and reports which letter a finger is
 * over. When the parent does not fix a dimension, onMeasure sizes the view from the bounds of the
 * first letter, the letter count and the gap setting. onDraw splits the padded height into one
 * slot per letter and highlights the entry at selectedIndex. dispatchTouchEvent maps the touch y
 * to an index, updates selectedIndex, notifies the listener and shows the letter in the linked
 * TextView. Lifting or cancelling clears the selection.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bratarel.life.R;

public class SideBar extends View {

    /**
     * Drawn in array order; the count and the bounds of the first entry size every slot. If this
     * is empty, both sizes are 0 and nothing is drawn.
     */
    public String[] mIndex = {"#", "A", "B", "C", "D", "E", "F", "G", "H", 
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 means no letter is selected. It is written by touch handling and read by onDraw to choose
     * the highlight colour.
     */
    private int selectedIndex = -1;// 选中索引
    private Paint paint = new Paint();
    private TextView textView;
    private Rect textBounds;
    private int textSize;
    /**
     * Gap in pixels between neighbouring letters, counted only when onMeasure derives the height;
     * onDraw just divides whatever height it is given.
     */
    private int textHeightSpace;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 关联一个textview，显示选中的字母
     *
     * @param textView
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }
    /**
     * Every constructor calls this, so the paint and textBounds exist before the first measure or
     * draw. An alpha of 100 out of 255 makes the background partly see-through.
     */
    private void init() {
        setBackgroundResource(R.drawable.sidebar_background);
        getBackground().setAlpha(100);
        textHeightSpace = getResources().getDimensionPixelSize(R.dimen.side_bar_text_height_space);
        textSize = getResources().getDimensionPixelSize(R.dimen.side_bar_text_size);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        textBounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int mw = widthSize;
        int mh = heightSize;

        // Under AT_MOST or UNSPECIFIED the size from the spec is ignored and the width becomes the
        // padding plus the width of one letter.
        if (widthMode != MeasureSpec.EXACTLY) {

            mw = getPaddingLeft() + getCharSize(0) + getPaddingRight();
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            // Example with 27 letters, a letter 20 px high, a 4 px gap and no padding: 20*27 +
            // 26*4 = 644 px.
            mh = (getPaddingTop() + getCharSize(1) * mIndex.length + getPaddingBottom() + getTextSpace());
        }

        setMeasuredDimension(mw, mh);
    }

    /**
     * Measures the first index character.
     *
     * @param type 0 for the width, any other value for the height
     * @return the measured size in pixels, 0 if there is no index
     */
    private int getCharSize(int type) {
        int total = 0;
        int charCount = mIndex.length;
        if (charCount > 0) {
            // Only the ink bounds of the first entry are measured, and they stand in for every
            // letter, using the bold typeface and text size set in init.
            paint.getTextBounds(getOneText(), 0, 1, textBounds);
            if (type == 0) {
                total = textBounds.width();
            } else {
                total = textBounds.height();
            }
        }
        return total;
    }

    private String getOneText() {
        String oneText = "";
        if (mIndex.length >= 1) {
            oneText = mIndex[0];
        }
        return oneText;
    }

    /**
     * n letters have n-1 gaps between them; zero or one letter gives no gap.
     */
    private int getTextSpace() {
        int textSpace = 0;
        if (mIndex.length > 1) {
            textSpace = (mIndex.length - 1) * textHeightSpace;
        }
        return textSpace;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();

        int count = mIndex.length;
        if (count >= 1) {
            int paddingTop = getPaddingTop();
            // Integer division. For example, 644 px with no padding and 27 letters gives 23 px
            // slots, leaving 23 px unused at the bottom.
            int singleHeight = (height - getPaddingBottom() - paddingTop) / count;

            // drawText uses x as the left edge, so subtracting half a letter width centres the
            // column.
            int xName = width / 2 - getCharSize(0) / 2;// x坐标

            for (int i = 0; i < count; i++) {

                if (i == selectedIndex) {
                    paint.setColor(Color.parseColor("#3399ff"));
                } else {
                    paint.setColor(getContext().getResources().getColor(R.color.bg_content_white));
                }

                // The baseline sits at the bottom of slot i, so each letter is drawn inside its
                // own slot. With 23 px slots, letter 0 has its baseline at paddingTop + 23.
                float yName = paddingTop + singleHeight * i + singleHeight;
                canvas.drawText(mIndex[i], xName, yName, paint);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        int action = event.getAction();
        OnTouchingLetterChangedListener listener = touchListener;
        float y = event.getY();
        int preSelectedIndex = selectedIndex;
        // The index is taken from the full height, without padding. For example, y = 300 on a 644
        // px view with 27 letters gives 12.57, which truncates to 12 ("L"). The cast rounds toward
        // zero, so a point just above the top still maps to 0.
        final int touchedIndex = (int) (y / getHeight() * mIndex.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only ACTION_UP and ACTION_CANCEL clear the selection. Every other action,
                // including DOWN and MOVE, goes to the default branch.
                selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Acts only when the touched letter changes, so dragging within one slot does not
                // repeat the callback. Indices outside the array are skipped.
                if (preSelectedIndex != touchedIndex && touchedIndex >= 0 && touchedIndex < mIndex.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(mIndex[touchedIndex]);
                    }

                    if (textView != null) {
                        textView.setText(mIndex[touchedIndex]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    selectedIndex = touchedIndex;
                    invalidate();
                }
                break;
        }
        // The superclass is never called, so onTouchEvent and any OnTouchListener never run.
        // Returning true claims the whole gesture for this view.
        return true;
    }
    private OnTouchingLetterChangedListener touchListener;

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        touchListener = listener;
    }

    /**
     * 返回touch到侧边栏的回调
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * 触摸事件发生时调用的回调
         *
         * @param s the touched letter
         */
        void onTouchingLetterChanged(String s);
    }
}
