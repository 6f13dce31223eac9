package com.bratarel.loginlib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * View switcher that shows only one of its children at the same time.
 */
public class MultiViewSwitcher extends FrameLayout
{
    // displayed child position
    int displayedChild = 0;

    public MultiViewSwitcher(Context context)
    {
        super(context);
        initSwitcher(context, null);
    }

    public MultiViewSwitcher(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initSwitcher(context, attrs);
    }

    private void initSwitcher(Context context, AttributeSet attrs)
    {
        // This runs before any child is added, so the index ends up at 0.
        setDisplayedChild(0);
    }

    /**
     * Set current visible child by child view index.
     *
     * @param index child view index
     */
    public void setDisplayedChild(int index)
    {
        // Out-of-range indexes wrap around: past the end goes to 0 and below 0 goes to the last
        // child. With no children, -1 stays -1 and getCurrentView() returns null.
        displayedChild = index;
        if (index >= getChildCount())
            displayedChild = 0;
        else if (index < 0)
            displayedChild = getChildCount() - 1;

        // Focus is checked before the old child is hidden, so it can move forward into the newly
        // shown child.
        boolean hadFocus = getFocusedChild() != null;
        updateChildVisibility(displayedChild);
        if (hadFocus)
            requestFocus(FOCUS_FORWARD);
    }

    private void updateChildVisibility(int index)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (i == index)
                child.setVisibility(VISIBLE);
            else
                child.setVisibility(INVISIBLE);
        }
    }

    /**
     * Return the index of the child that's visible in the switcher.
     */
    public int getDisplayedChild()
    {
        return displayedChild;
    }

    public void showNext()
    {
        // After the last child this wraps back to 0.
        setDisplayedChild(displayedChild + 1);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        super.addView(child, index, params);
        // Only the first child starts visible. setDisplayedChild below then uses INVISIBLE, not
        // GONE, for the hidden ones.
        if (getChildCount() == 1)
            child.setVisibility(VISIBLE);
        else
            child.setVisibility(GONE);

        // Inserting at or before the shown position shifts that child one place right, so the
        // index follows it. An index of -1 means appended and needs no shift.
        if (index >= 0 && displayedChild >= index)
            setDisplayedChild(displayedChild + 1);
    }

    @Override
    public void removeAllViews()
    {
        super.removeAllViews();
        // Reset directly, because setDisplayedChild would wrap against zero children.
        displayedChild = 0;
    }

    /**
     * Returns the View corresponding to the currently displayed child.
     */
    public View getCurrentView()
    {
        return getChildAt(displayedChild);
    }
}
