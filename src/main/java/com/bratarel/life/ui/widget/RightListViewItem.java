/*
 * A ViewGroup that places one child per BaseCategoryMode in a single row and spreads the leftover
 * width as equal gaps. It assumes columnCount children, each as wide as the first child. onMeasure
 * computes each child's position and stores it in the custom LayoutParams, and onLayout only reads
 * those values back, so layout relies on measure running first. initChildView and
 * notifyDataChanged keep the child count equal to the model count. Each child carries a VH tag
 * that binds data and forwards clicks to the shared listener.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.R;
import com.bratarel.life.model.response.BaseCategoryMode;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.loginlib.util.StringUtils;

import java.util.List;

public class RightListViewItem extends ViewGroup {

    private Context context;
    private ChildrenClickListener childrenClickListener;
    private int columnCount;
    private int childSpacing;

    public RightListViewItem(Context context) {
        this(context, null);
    }

    public RightListViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightListViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Both attributes are optional. When unset, columnCount and childSpacing keep their field
        // default of 0, which makes getChildGap fall back to childSpacing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RightListViewItem);
        try {
            columnCount = typedArray.getInt(1, columnCount);
            childSpacing = typedArray.getDimensionPixelSize(0, childSpacing);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Reads this view's measured width, so it must run after super.onMeasure in the same pass.
     * Example: width 720, padding 20 on each side, columnCount 4 and a first child 150 wide leave
     * 720-40-600 = 80, split into three gaps of about 26.67. With no children the whole inner
     * width becomes the gap, and a negative remainder is clamped to 0.
     */
    private float getChildGap() {
        float childGap;
        int totalWidth = getMeasuredWidth();
        if (totalWidth == 0) {
            childGap = childSpacing;
        } else if (0 == columnCount) {
            childGap = childSpacing;
        } else {
            int sum = 0;
            if (getChildCount() > 0) {
                View view = getChildAt(0);
                sum = view.getMeasuredWidth() * columnCount;
            }
            childGap = Math.max(totalWidth - getPaddingLeft() - getPaddingRight() - sum, 0);
            if (columnCount > 1) {
                childGap = childGap / (columnCount - 1);
            }
        }
        return childGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a provisional measured size from the specs, which getChildGap reads
        // before the final setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int currentHeight = getPaddingTop();
        int childMaxHeight = 0;
        int childWidth = getPaddingLeft();
        float childGap = getChildGap();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Each child starts after the widths of all earlier children plus i gaps. All children
            // share the top padding, so they form one row as tall as the tallest child.
            lp.left = (int) (childWidth + i * childGap);
            lp.top = currentHeight;
            childMaxHeight = Math.max(childMaxHeight, child.getMeasuredHeight());
            childWidth += child.getMeasuredWidth();
        }
        currentHeight += childMaxHeight;

        childWidth += getPaddingRight();
        currentHeight += getPaddingBottom();

        // The requested width is the children's widths plus padding, which resolveSize then
        // reconciles with the parent's spec.
        setMeasuredDimension(resolveSize(childWidth, widthMeasureSpec),
                resolveSize(currentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.left, lp.top, lp.left + child.getMeasuredWidth(), lp.top + child.getMeasuredHeight());
        }
    }

    /**
     * Creates one empty child per model, then binds them through notifyDataChanged, whose size
     * check now passes. A null list clears all children and stops there.
     */
    public void initChildView(List<BaseCategoryMode> models) {
        removeAllViews();
        if (models != null) {
            for (int i = 0; i < models.size(); i++) {
                addView(createChildView());
            }
            notifyDataChanged(models);
        }
    }

    private View createChildView() {
        View view = LayoutInflater.from(context).inflate(R.layout.category_right_listview_item_child, this, false);
        view.setTag(new VH(view));
        return view;
    }

    /**
     * A different model count triggers a full rebuild through initChildView. An equal count
     * rebinds each existing child in place through its VH tag, index by index.
     */
    public void notifyDataChanged(List<BaseCategoryMode> models) {
        int size = models.size();
        int childCount = getChildCount();
        if (size != childCount) {
            initChildView(models);
        } else {
            for (int i = 0; i < childCount; i++) {
                VH vh = (VH) getChildAt(i).getTag();
                vh.setData(models.get(i));
            }
        }
    }

    public void setChildrenClickListener(ChildrenClickListener listener) {
        childrenClickListener = listener;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Children inflated with plain ViewGroup.LayoutParams fail checkLayoutParams when added, and
     * addView converts them here, keeping only width and height.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        int left;
        int top;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * A non-static inner class, so the click handler reads the enclosing view's listener field at
     * click time. A listener set after binding is still used.
     */
    public class VH implements View.OnClickListener {
        private BaseCategoryMode data;
        private SimpleDraweeView icon;
        private TextView title;

        public VH(View itemView) {
            icon = (SimpleDraweeView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);
        }

        public void setData(BaseCategoryMode data) {
            this.data = data;
            title.setText(data.name);
            // With an empty iconUrl the image is cleared, so a reused child does not keep its
            // previous icon.
            if (StringUtils.isNotEmpty(data.iconUrl)) {
                ImageLoader.displayImage(icon, this.data.iconUrl);
            } else {
                icon.setImageURI((Uri) null);
            }
        }

        @Override
        public void onClick(View v) {
            if (childrenClickListener != null) {
                childrenClickListener.childrenClicked(data);
            }
        }
    }

    public interface ChildrenClickListener {
        void childrenClicked(BaseCategoryMode menuModel);
    }
}
