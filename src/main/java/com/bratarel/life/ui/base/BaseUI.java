/*
 * FrameLayout that either hosts content directly or, when navigation is enabled, inflates a layout
 * holding a navigation bar, top progress bar and content frame and routes content into that frame.
 * initViews picks the content container once at construction. Both setContentView overloads
 * replace whatever the container held. The accessors for the holder and the content view throw
 * when navigation is off.
 */
package com.bratarel.life.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bratarel.life.R;
import com.bratarel.loginlib.ui.widget.NavigationBar;

public class BaseUI extends FrameLayout {
    private ViewGroup contentContainer;
    private NavigationHolder navigationHolder;
    /**
     * Only the two-argument constructor sets this; the AttributeSet constructors leave it false,
     * so those instances host content directly.
     */
    private boolean navigationEnabled;

    public BaseUI(Context context, boolean navigationEnabled) {
        super(context);
        // Must be set before initViews, which reads it to choose the container.
        this.navigationEnabled = navigationEnabled;
        initViews();
    }

    public BaseUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseUI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public View getContentView() {
        ensureNavigation();
        return contentContainer;
    }

    public NavigationHolder getNavigationHolder() {
        ensureNavigation();
        return navigationHolder;
    }

    private void ensureNavigation() {
        if (!navigationEnabled) {
            throw new RuntimeException("the ui has not navigation");
        }
    }

    private void initViews() {
        if (!navigationEnabled) {
            // Without navigation, content goes straight into this FrameLayout, so setContentView
            // clears this view's own children.
            contentContainer = this;
            return;
        }
        navigationHolder = new NavigationHolder(getContext());
        contentContainer = navigationHolder.containerView;
        // The navigation root was inflated without a parent, so it is attached here as this view's
        // child.
        addView(navigationHolder.rootView);
    }

    public void setContentView(@LayoutRes int layoutRes) {
        contentContainer.removeAllViews();
        // Inflating with a root attaches the inflated views to the container.
        LayoutInflater.from(getContext()).inflate(layoutRes, contentContainer);
    }

    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    class NavigationHolder {
        @Bind(R.id.navigationBar)
        public NavigationBar navigationBar;
        @Bind(R.id.topProgressBar)
        public ProgressBar topProgressBar;
        @Bind(R.id.llloginsdk_content)
        public FrameLayout containerView;
        private Context context;
        private View rootView;

        NavigationHolder(Context context) {
            this.context = context;
            rootView = LayoutInflater.from(context).inflate(R.layout.llloginsdk_ui_base, null);

            ButterKnife.bind(this, rootView);
        }

    }
}
