/*
 * Measures the RecyclerView directly from its measure specs without measuring any items, then
 * widens the result by the horizontal spacing between columns. Spacing defaults to 1 pixel and may
 * be replaced from dimension resources through setSpaceing; only the horizontal value affects
 * measuring here.
 */
package com.bratarel.life.ui.recyclerview;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratarel.loginlib.util.DebugLog;

/**
 * 
 * {@link GridLayoutManager} which measures itself from the measure specs
 * plus the horizontal spacing between its columns.
 *
 */
public class NormalGridLayoutManager extends GridLayoutManager {

    private Context context;

    private int verticalSpacing = 1;
    private int horizontalSpacing = 1;

    private final int spanCount;

    public NormalGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.context = context;
        this.spanCount = spanCount;
    }

    public NormalGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.context = context;
        this.spanCount = spanCount;
    }

    /**
     * A resource id of 0 leaves that spacing unchanged, and failures are logged while keeping the
     * earlier value.
     */
    public void setSpaceing(@DimenRes int vItemSpacingId, @DimenRes int hItemSpacingId) {
        try {
            if (vItemSpacingId != 0) {
                this.verticalSpacing = context.getResources().getDimensionPixelSize(vItemSpacingId);
            }
            if (hItemSpacingId != 0) {
                this.horizontalSpacing = context.getResources().getDimensionPixelSize(hItemSpacingId);
            }
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Replaces GridLayoutManager measuring entirely, so the size never depends on how many
        // items the adapter holds.
        applyMeasuredSize(widthSpec, heightSpec);
    }

    private void applyMeasuredSize(int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        // An EXACTLY or AT_MOST spec keeps its size, while an UNSPECIFIED spec gives 0. For
        // example, a vertical ScrollView parent measures its child's height as unspecified, which
        // yields a height of 0.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
            case View.MeasureSpec.AT_MOST:
                break;
            default:
                widthSize = 0;
                break;
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
            case View.MeasureSpec.AT_MOST:
                break;
            default:
                heightSize = 0;
                break;
        }
        setMeasuredDimension(getAllHorizontalSpacing() + widthSize, heightSize);
    }

    protected int getAllHorizontalSpacing() {
        // With 3 columns and spacing 4 this adds 8 pixels; a single column adds none.
        return horizontalSpacing * (spanCount - 1);
    }
}
