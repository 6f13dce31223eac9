/*
 * Abstract fragment that inflates a shared layout with a navigation bar, a top progress bar and a
 * content frame, and keeps them in public fields. Subclasses call super.onCreateView first, then
 * inflate their own content into containerView.
 */
package com.bratarel.loginlib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bratarel.loginlib.R;
import com.bratarel.loginlib.ui.widget.NavigationBar;

public abstract class BaseUiFragment extends BaseFragment {

    public FrameLayout containerView;
    public NavigationBar navigationBar;
    public ProgressBar topProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View rootView = inflater.inflate(R.layout.llloginsdk_ui_base, container, false);
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        topProgressBar = (ProgressBar) rootView.findViewById(R.id.topProgressBar);
        containerView = (FrameLayout) rootView.findViewById(R.id.llloginsdk_content);

        return rootView;
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    public ProgressBar getTopProgressBar() {
        return topProgressBar;
    }
}
