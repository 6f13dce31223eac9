/*
 * Wraps each subclass screen in a shared base layout that holds a navigation bar and a top
 * progress bar. onCreate installs that layout, and both setContentView overrides then add the
 * subclass's content inside the frame container instead of replacing the whole window, so
 * subclasses must call setContentView only after super.onCreate.
 */
package com.bratarel.life;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bratarel.loginlib.ui.widget.NavigationBar;

public class BaseUiActivity extends LifeBaseActivity {

    public NavigationBar navigationBar;
    protected ProgressBar topProgressBar;
    public FrameLayout containerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly because the overrides below add views into containerView,
        // which is still null at this point.
        super.setContentView(R.layout.llloginsdk_ui_base);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        topProgressBar = (ProgressBar) findViewById(R.id.topProgressBar);
        containerView = (FrameLayout) findViewById(R.id.llloginsdk_content);
    }

    @Override
    public void setContentView(int layoutResID) {
        View.inflate(getContext(), layoutResID, containerView);
    }

    @Override
    public void setContentView(View view) {
        containerView.addView(view);
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    /**
     * 
     * @return the top progress bar
     */
    public ProgressBar getTopProgressBar() {
        return topProgressBar;
    }
}
