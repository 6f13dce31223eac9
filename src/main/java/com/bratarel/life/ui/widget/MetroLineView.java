/*
 * Draws a horizontal row of circular stations joined by lines, with a label under each, and marks
 * progress up to a selected station. initView reads sizes, colours and fill mode from styled
 * attributes, with dp defaults. setStations stores the labels and selection, then requests a new
 * layout and a redraw. onDraw spreads the circles evenly across the measured width and colours
 * stations with the solid or line colour depending on the selection. After each circle it calls
 * the drawNum hook so subclasses can draw on top.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.bratarel.life.R;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DimenUtil;
import com.bratarel.loginlib.util.ListUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 地铁线路View
 */
public class MetroLineView extends View {

    /* 顶部外边距 */
    private int topMargin;
    /* 右边外边距 */
    private int rightMargin;
    /* 站间距 */
    private int stationGap;
    /* 半径 */
    private int radius;
    /* 直径 */
    private int diameter;
    /* 文字距圆距离 */
    private int textMargin;
    /* 文字画笔 */
    private TextPaint textPaint;

    /* 圆内填充色画笔 */
    private Paint solidPaint;
    /* 圆线条画笔 */
    private Paint strokePaint;

    /* 选择到第几个站 */
    private int selectedIndex;

    /* 线路标签站列表 */
    private List<String> stations;
    /* 是否填充过去的站点 */
    private boolean fillPassedStations;
    /* 达到指定字数换行 */
    private int newLineWhenReach = -1;

    /* 左边外边距 */
    private int leftMargin;

    public MetroLineView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public MetroLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public MetroLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Attributes are read by index into the MetroLineView styleable: 0 left margin, 1 top, 2
     * right, 3 station gap, 4 radius, 5 stroke width, 6 text colour, 7 text size, 8 text margin, 9
     * solid colour, 10 line colour, 11 fill passed stations.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MetroLineView, defStyleAttr, 0);
        int solidColor = 0;
        int lineColor = 0;
        int strokeWidth = 0;
        int textColor = 0;
        int textSize = 0;
        try {
            topMargin = ta.getDimensionPixelSize(1, DimenUtil.dpToPx(context, 30f));
            rightMargin = ta.getDimensionPixelSize(2, DimenUtil.dpToPx(context, 30f));
            stationGap = ta.getDimensionPixelSize(3, DimenUtil.dpToPx(context, 25f));
            radius = ta.getDimensionPixelSize(4, DimenUtil.dpToPx(context, 12f));
            // Derived once here. onDraw uses both radius and diameter, so they must change
            // together.
            diameter = radius * 2;
            strokeWidth = ta.getDimensionPixelSize(5, DimenUtil.dpToPx(context, 4.5f));
            textColor = ta.getColor(6, getResources().getColor(R.color.level_2_black));
            textSize = ta.getDimensionPixelSize(7, DimenUtil.dpToPx(context, 14f));
            textMargin = ta.getDimensionPixelOffset(8, DimenUtil.dpToPx(context, 8f));
            solidColor = ta.getColor(9, getResources().getColor(R.color.btn_green_normal));
            lineColor = ta.getColor(10, getResources().getColor(R.color.line));
            fillPassedStations = ta.getBoolean(11, false);


            leftMargin = ta.getDimensionPixelSize(0, DimenUtil.dpToPx(context, 30f));
        } catch (Exception e) {
            // If reading fails, the values read so far are kept, and any colour still at 0 (fully
            // transparent) is used for the paints.
            DebugLog.e(e.getMessage());
        } finally {
            // The TypedArray is recycled on success and on failure alike.
            ta.recycle();
        }

        solidPaint = new Paint();
        solidPaint.setAntiAlias(true);
        solidPaint.setColor(solidColor);
        solidPaint.setStrokeWidth(strokeWidth);
        // The stroke paint copies anti-aliasing and stroke width from the solid paint and differs
        // only in colour. onDraw sets the style per station.
        strokePaint = new Paint(solidPaint);
        strokePaint.setColor(lineColor);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);


    }

    /**
     * Left empty; all geometry is recomputed from the measured width on every draw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int heightSize = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // For AT_MOST the content height is used, capped at the parent's limit. EXACTLY and
        // UNSPECIFIED keep the computed size.
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.AT_MOST:
                // With defaults at 1 px per dp, this gives 30 + 25 + 24 + 8 + 14 = 101 px, unless
                // the parent allows less.
                heightSize = Math.min(heightSize, topMargin + stationGap + 24 + textMargin + (int) textPaint.getTextSize());
                break;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without stations nothing visible is drawn, since transparent with SRC_OVER leaves the
        // canvas unchanged.
        if (ListUtil.isEmpty(stations)) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC_OVER);
            return;
        }

        int step = stations.size();
        int visualWidth = getMeasuredWidth() - getPaddingLeft() - leftMargin - getPaddingRight() - rightMargin;
        // Spare width is split across step - 1 gaps, so the first circle starts at the left margin
        // and the last ends at the right margin. Example: width 400, no padding, margins 30 and
        // 30, diameter 24, three stations gives visualWidth 340, gap (340 - 72) / 2 = 134, and
        // circles at x 30, 188 and 346. A single station gets a gap of 0.
        float stationGapX = step > 1 ? ((float) visualWidth - diameter * step) / (step - 1) : 0f;

        float left = getPaddingLeft() + leftMargin;
        float top = getPaddingTop() + topMargin;
        float right = left + diameter;
        float bottom = top + diameter;
        // The label baseline sits one text size plus textMargin below the circle's bottom, and
        // connectors run through the circles' vertical centre.
        float textY = bottom + textPaint.getTextSize() + textMargin;
        float lineY = top + radius;

        // 绘制图形
        RectF f = new RectF(left, top, right, bottom);

        for (int i = 0; i < step; i++) {
            Paint circlePaint;
            // Stations up to and including the selection use the solid colour; later ones use the
            // line colour.
            if (i <= selectedIndex) {
                circlePaint = solidPaint;
            } else {
                circlePaint = strokePaint;
            }

            boolean isFill;
            // The selected station is filled, passed stations are filled only when
            // fillPassedStations is set, and later stations are outlines.
            if (i < selectedIndex) {
                isFill = fillPassedStations;
            } else isFill = i == selectedIndex;

            // The style is set on every pass because both paints are shared across stations and
            // were changed by earlier iterations.
            circlePaint.setStyle(isFill ? Paint.Style.FILL : Paint.Style.STROKE);

            left = getPaddingLeft() + leftMargin + i * (diameter + stationGapX);
            right = left + diameter;
            f.left = left;
            f.right = right;
            canvas.drawOval(f, circlePaint);
            // Called after the circle is drawn, so the subclass's drawing lands on top of it.
            drawNum(canvas, selectedIndex, i, f);

            if (i > 0) {
                // The connector runs from the previous circle's right edge to this circle's left
                // edge and uses this station's paint. Segments leading into passed or selected
                // stations therefore use the solid colour.
                canvas.drawLine(left - stationGapX, lineY, left, lineY, circlePaint);
            }

            // 绘制文字
            String text = stations.get(i);
            if (newLineWhenReach > 0) {
                // 需要换行时
                canvas.save();
                // A label shorter than newLineWhenReach uses its whole length.
                String firstSubstring = text.substring(0, Math.min(newLineWhenReach, text.length()));
                // The wrap width is the measured width of the first newLineWhenReach characters,
                // so each line holds about that many. The block is centred by starting half that
                // width left of the circle's centre.
                float textRight = left + radius - textPaint.measureText(firstSubstring) / 2;
                StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) textPaint.measureText(firstSubstring),
                        Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
                // Moving up by one text size puts the layout's first line near the textY baseline
                // used for unwrapped labels.
                canvas.translate(textRight, textY - textPaint.getTextSize());
                staticLayout.draw(canvas);
                canvas.restore();
                // A wrapped label takes the place of the single-line drawText below.
                continue;
            }
            // Unwrapped labels are centred on the circle's centre x.
            canvas.drawText(text, left + radius - textPaint.measureText(text) / 2, textY, textPaint);
        }
    }

    /**
     * 达到指定字数换行
     */
    public void setNewLineWhenReach(int newLineWhenReach) {
        this.newLineWhenReach = newLineWhenReach;
    }

    /**
     * Empty hook called once per station with the selected index, the station index and the
     * circle's bounds.
     */
    public void drawNum(Canvas canvas, int selected, int currentindex, RectF f) {

    }

    public void setStations(@NonNull String[] stationArray, int selectedIndex) {
        // Arrays.asList wraps the array without copying, so later writes to the array show up in
        // the stored list.
        List<String> stationList = Arrays.asList(stationArray);
        applyStations(stationList, selectedIndex);
    }

    private void applyStations(@NonNull List<String> stations, int selectedIndex) {
        this.stations = stations;
        this.selectedIndex = selectedIndex;
        // An out-of-range selection, such as -1, falls back to the first station, so one station
        // is always marked.
        if (selectedIndex < 0 || selectedIndex >= stations.size()) {
            this.selectedIndex = 0;
        }
        // requestLayout re-runs measurement, and invalidate redraws with the new stations.
        requestLayout();
        invalidate();
    }
}
