/*
 * Treats each direct child as an option and uses the child's selected state, keeping at most one
 * child selected. After inflation each child gets this group as its click listener and the first
 * child is selected. Clicks, select and clearSelect all go through select, which clears the old
 * child, marks the new one and reports the index to the listener. -1 stands for no selection.
 */
package com.bratarel.life.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class YetAnotherRadioGroup extends LinearLayout implements View.OnClickListener {

    private OnSelectedChangeListener listener;
    private int selectedIndex = -1;

    public YetAnotherRadioGroup(Context context) {
        super(context);

    }

    public YetAnotherRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public YetAnotherRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YetAnotherRadioGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only children present at inflation get this listener; children added later do not
        // respond to clicks.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }

        // 默认选中第一个
        if (getChildCount() > 0) {
            selectedIndex = 0;
            setItemSelected(selectedIndex, true);
            setSelectedIndex(selectedIndex);
        }
    }

    public void select(int index) {
        // Reselecting the current index returns without notifying. -1 always passes, so
        // clearSelect notifies even when nothing was selected.
        if (index != -1 && index == selectedIndex) {
            return;
        }
        if (selectedIndex != -1) {
            setItemSelected(selectedIndex, false);
        }
        if (index != -1) {
            setItemSelected(index, true);
        }
        setSelectedIndex(index);
    }

    /**
     * the selected button index, -1 if none is selected.
     */
    public int getSelectedRadioButtonIndex() {
        return selectedIndex;
    }

    public void clearSelect() {
        select(-1);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedChangeListener {
        /**
         * 选中改变
         *
         * @param group RadioGroup
         * @param seletedIndex the selected button index, -1 if none is selected.
         */
        void onSelectedChanged(YetAnotherRadioGroup group, int seletedIndex);
    }

    @Override
    public void onClick(View v) {
        // Ignores a child that is already selected and any view that is not a direct child of this
        // group.
        if (v.isSelected() || v.getParent() != this) {
            // click on selected item or not a item, just ignore it.
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (v == getChildAt(i)) {
                select(i);
                return;
            }
        }
    }

    private void setSelectedIndex(int index) {
        selectedIndex = index;

        if (listener != null) {
            listener.onSelectedChanged(this, selectedIndex);
        }
    }

    private void setItemSelected(int index, boolean selected) {
        // An index outside the children is skipped here, though select still stores it and reports
        // it to the listener.
        if (index >= 0 && getChildCount() > index) {
            getChildAt(index).setSelected(selected);
        }
    }
}
