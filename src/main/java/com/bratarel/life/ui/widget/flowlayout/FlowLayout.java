/*
 * Arranges visible children in rows from left to right, starting a new row when the next child
 * plus horizontal spacing would pass the width inside the padding, up to a maximum row count.
 * onMeasure fills the shared rowViews map, keyed by row number from 1, and onLayout reads it back,
 * so layout depends on a measure pass having run first. Children that would need a row past the
 * limit are removed from the layout during measuring. A nonzero order setting lays out each row's
 * children in reverse order, still packed from the left.
 */
package com.bratarel.life.ui.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bratarel.life.R;
import com.bratarel.life.util.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowLayout extends android.view.ViewGroup {

    /** 垂直间隔 **/
    private int verticalSpacing;
    /** 水平间隔 **/
    private int horizontalSpacing;
    /** 填充方式 **/
    private int reverseOrder;

    /** 最大行数 **/
    private int maxRows = Integer.MAX_VALUE;
    /**
     * Not used by measuring or layout; TagFlowLayout caps its tag count with it through
     * getMaxColumn.
     */
    private int maxColumn = Integer.MAX_VALUE;

    /** 每行的view集合 **/
    Map<Integer, List<View>> rowViews = new HashMap<Integer, List<View>>();

    /**
     * Attributes are read by styleable index. Both branches default the spacing to 15dp horizontal
     * and 11dp vertical, and without attributes both limits stay at Integer.MAX_VALUE.
     */
    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, 0, 0);
            horizontalSpacing = typedArray.getDimensionPixelSize(0, Helper.dpToPx(15.0F, context));
            verticalSpacing = typedArray.getDimensionPixelSize(1, Helper.dpToPx(11.0F, context));
            reverseOrder = typedArray.getInteger(2, 0);
            maxRows = typedArray.getInteger(4, maxRows);
            maxColumn = typedArray.getInteger(3, maxColumn);
            typedArray.recycle();
        } else {
            verticalSpacing = Helper.dpToPx(11.0F, context);
            horizontalSpacing = Helper.dpToPx(15.0F, context);
        }
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    /**
     * A row's list is created on first use, so rowViews only has keys for rows that hold a child.
     */
    private void addViewToRow(int row, View v) {
        List<View> vs = rowViews.get(row);
        if (vs == null) {
            vs = new ArrayList<View>();
            rowViews.put(row, vs);
        }
        vs.add(v);
    }

    /**
     * Example: width 300 with 10 padding per side gives a line width of 280. With 15 spacing,
     * three 100-wide children give row widths 100, then 215, then 330 > 280, so the third child
     * starts row 2. Height grows by each new row's first child plus the vertical spacing, and
     * within a row only by how much a taller child exceeds the row's height so far.
     */
    private void measureRows(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int measuredMaxRows = 1;
        int rowWidth = 0;
        int rowHeight = 0;
        int maxRowHeights = 0;

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();

        int lineWidth = sizeWidth - horizontalPadding;

        // cached removed views
        List<Integer> removedIndex = new ArrayList<>();

        //clear maps
        rowViews.clear();

        // GONE children never enter rowViews, so they take no space and get no layout call.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            if (child.getVisibility() != GONE) {
                if (rowWidth == 0) { // first view
                    rowWidth = width;
                    rowHeight = height;
                    maxRowHeights = height;
                    addViewToRow(measuredMaxRows, child);
                } else if ((rowWidth + horizontalSpacing + width) > lineWidth) {
                    // Once maxRows rows exist, a child that does not fit the last row is queued
                    // for removal, while a later, narrower child that does fit is still appended
                    // to that row.
                    if (measuredMaxRows < maxRows) {
                        measuredMaxRows++;
                        rowWidth = width;
                        maxRowHeights += height + verticalSpacing;
                        rowHeight = height;
                        addViewToRow(measuredMaxRows, child);
                    } else {
                        //超出限制, 删除View
                        removedIndex.add(i);
                    }
                } else {
                    rowWidth += width + horizontalSpacing;
                    addViewToRow(measuredMaxRows, child);
                    int dHeight = height - rowHeight;
                    if (dHeight > 0) {
                        rowHeight = height;
                        maxRowHeights += dHeight;
                    }
                }
            }
        }

        //remove all views beyond maxRows
        for (int i = removedIndex.size() - 1; i >= 0; i--) {
            // Removal runs from the highest index down, so earlier removals do not shift indexes
            // still in the queue; removeView detaches these children from the layout itself, not
            // just from this pass.
            int index = removedIndex.get(i);
            removeView(getChildAt(index));
        }

        int calculatedHeight = maxRowHeights + getPaddingTop() + getPaddingBottom();
        // One row reports its content width plus padding, and two or more rows report the full
        // spec width. An EXACTLY spec overrides both computed sizes.
        int measureWidth = (measuredMaxRows == 1) ? (rowWidth + getPaddingLeft() + getPaddingRight())
                : sizeWidth;
        int measuredWidth = (widthSpecMode == MeasureSpec.EXACTLY) ? sizeWidth : measureWidth;
        int measuredHeight = (heightSpecMode == MeasureSpec.EXACTLY) ? sizeHeight
                : calculatedHeight;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureRows(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns a new reversed list when the order setting is nonzero, leaving the list in rowViews
     * unchanged.
     */
    private List<View> reverseIfNeeded(List<View> lineViews) {
        if (reverseOrder == 0) {
            return lineViews;
        }

        if (lineViews == null) {
            return null;
        }

        List<View> reversed_lineViews = new ArrayList<View>();

        for (View child : lineViews) {
            reversed_lineViews.add(0, child);
        }

        return reversed_lineViews;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows();
    }

    /**
     * Row keys 1 to the row count match what measureRows stored; the bounds given to onLayout are
     * not used.
     */
    private void layoutRows() {

        int lines = rowViews.size();
        if (lines <= 0) {
            return;
        }

        int ypos = getPaddingTop();
        for (int i = 1; i <= lines; i++) {
            List<View> lineViews = reverseIfNeeded(rowViews.get(i));
            if (lineViews == null) {
                continue;
            }

            int xpos = 0;
            int line_height = 0;
            View prev = null;
            int count = lineViews.size();
            for (int j = 0; j < count; j++) {
                View child = lineViews.get(j);

                if (child == null || child.getVisibility() == GONE) {
                    continue;
                }

                // Each row starts at the left padding, and each later child starts horizontal
                // spacing past the previous child's right edge.
                if (prev == null) {
                    xpos = getPaddingLeft();
                } else {
                    xpos = prev.getRight() + horizontalSpacing;
                }

                child.layout(xpos, ypos, xpos + child.getMeasuredWidth(), ypos + child.getMeasuredHeight());
                line_height = Math.max(line_height, child.getMeasuredHeight());
                prev = child;
                // After a row's last child, the next row starts below this row's tallest child
                // plus the vertical spacing.
                if (j == count - 1) {
                    ypos += verticalSpacing + line_height;
                }
            }

        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    public int getMaxColumn() {
        return maxColumn;
    }
}
