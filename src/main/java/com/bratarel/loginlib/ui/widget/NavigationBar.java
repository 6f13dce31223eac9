/*
 * Title bar that inflates a navigation layout into itself, holding a back button, an optional left
 * view in a left container, an optional right view added straight to this frame, and a center
 * area. Every constructor runs initViews, which looks up the child views and wires the back button
 * to the host activity's back action; the other methods rely on those lookups. Each add method
 * removes the view it tracks first, so at most one left and one right view are held. After
 * removeCenterView the title setters do nothing, because titleView is cleared.
 */
package com.bratarel.loginlib.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratarel.loginlib.R;
import com.bratarel.loginlib.util.DimenUtil;
import com.bratarel.loginlib.util.InputMethodUtil;

public class NavigationBar extends FrameLayout
{
    /**
     * Inflated on the first addCenterView call; its result becomes centerContainer.
     */
    private ViewStub centerStub;
    /**
     * Title from the inflated layout; null after removeCenterView.
     */
    private View titleView;
    private TextView backButton;
    private LinearLayout leftButtonContainer;
    private View leftView;
    /**
     * Set by either addRightView overload; null when none is shown.
     */
    private TextView rightView;
    /**
     * Null until the stub is inflated, then reused by later addCenterView calls, since a ViewStub
     * inflates only once.
     */
    private LinearLayout centerContainer;

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public NavigationBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public NavigationBar(Context context)
    {
        super(context);
        initViews(context);
    }

    public View getLeftView()
    {
        return leftView;
    }

    public View getRightView()
    {
        return rightView;
    }

    /**
     * INVISIBLE keeps the button's space in the layout, unlike GONE.
     */
    public void hideBackView()
    {
        backButton.setVisibility(INVISIBLE);
    }
    public void showBackView()
    {
        backButton.setVisibility(VISIBLE);
    }

    public void setTitleText(CharSequence text)
    {
        // Only a TextView title takes text; a null or other title is ignored.
        if (titleView instanceof TextView)
            ((TextView) titleView).setText(text);
    }

    public void setTitleText(@StringRes int resId)
    {
        if (titleView instanceof TextView)
            ((TextView) titleView).setText(resId);
    }

    public void setOnBackClickListener(OnClickListener listener)
    {
        backButton.setOnClickListener(listener);
    }

    private void initViews(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.llloginsdk_navigation_bar, this);
        titleView = findViewById(R.id.llloginsdk_nav_title);
        leftButtonContainer = (LinearLayout) findViewById(R.id.llloginsdk_nav_left_button_container);
        backButton = (TextView) findViewById(R.id.llloginsdk_nav_back);
        centerStub = (ViewStub) findViewById(R.id.layout_center);
        backButton.setOnClickListener(new OnClickListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v)
            {
                // Only a view inside an Activity context goes back; in any other context a click
                // does nothing.
                Context context = v.getContext();
                if (context instanceof Activity)
                {
                    ((Activity)context).onBackPressed();
                    // The keyboard is hidden after the back action has run.
                    InputMethodUtil.hideSoftKeyboard(NavigationBar.this);
                }
            }
        });
    }

    public void addLeftView(View view, OnClickListener listener)
    {
        // A null view is ignored and leaves the existing left view in place.
        if (view == null)
            return;
        removeLeftView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        leftButtonContainer.addView(view, params);
        // A null listener clears any click listener the view already had.
        view.setOnClickListener(listener);
        leftView = view;
    }

    public TextView addRightView(@DrawableRes int resId, OnClickListener listener)
    {
        removeRightView();
        Context context = getContext();
        rightView = new TextView(context);
        // The drawable goes on the left of the text at its intrinsic size; a resId of 0 gives no
        // drawable.
        rightView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed in this frame rather than a container, so gravity pins it to the right edge,
        // centered vertically.
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.llloginsdk_common_horizontal_space);
        rightView.setOnClickListener(listener);
        addView(rightView, params);
        return rightView;
    }

    public TextView addRightView(String text, OnClickListener listener)
    {
        removeRightView();
        Context context = getContext();
        rightView = new TextView(context);
        // The padding enlarges the touch area and is subtracted from the right margin below, so
        // the text keeps the same edge distance as the icon version; e.g. a 16 px margin and 8 px
        // padding give an 8 px margin.
        int padding = DimenUtil.dpToPx(context, 4.0f);
        rightView.setPadding(padding, padding, padding, padding);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.llloginsdk_text_size_14));
        rightView.setTextColor(getResources().getColor(R.color.llloginsdk_text_color_666666));
        rightView.setText(text);
        // Full height makes the whole bar height clickable, while setGravity centers the text
        // inside it.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.llloginsdk_common_horizontal_space) - padding;
        rightView.setGravity(Gravity.CENTER);
        rightView.setOnClickListener(listener);
        addView(rightView, params);
        return rightView;
    }

    public void removeLeftView()
    {
        if (leftView == null)
            return;
        leftButtonContainer.removeView(leftView);
        leftView = null;
    }

    public void removeRightView()
    {
        if (rightView == null)
            return;
        rightView.setVisibility(GONE);
        removeView(rightView);
        rightView = null;
    }

    public void addCenterView(@LayoutRes int layoutResId)
    {
        // Clears old center content and the title first, so center views never stack.
        removeCenterView();
        if (centerContainer == null)
        {
            centerContainer = (LinearLayout) centerStub.inflate();
        }
        // Inflating with a parent attaches the new layout to centerContainer.
        View.inflate(getContext(), layoutResId, centerContainer);
    }

    public void removeCenterView()
    {
        // removeView affects titleView only if it is a direct child of this bar; the field is
        // cleared either way.
        if (titleView != null)
            removeView(titleView);
        titleView = null;
        if (centerContainer != null)
            centerContainer.removeAllViews();
    }
}
