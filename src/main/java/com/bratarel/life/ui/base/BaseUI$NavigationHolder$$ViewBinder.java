/*
 * ButterKnife binder that fills the NavigationHolder's navigation bar, top progress bar and
 * content frame from the inflated root view, and clears them again on unbind.
 */
package com.bratarel.life.ui.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.bratarel.life.R;
import com.bratarel.loginlib.ui.widget.NavigationBar;

public class BaseUI$NavigationHolder$$ViewBinder<T extends BaseUI.NavigationHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an exception naming the field when the id is absent, so the
        // layout must contain all three ids.
        view = (View) finder.findRequiredView(source, R.id.navigationBar, "field 'navigationBar'");
        target.navigationBar = (NavigationBar) finder.castView(view, R.id.navigationBar, "field 'navigationBar'");
        view = (View) finder.findRequiredView(source, R.id.topProgressBar, "field 'topProgressBar'");
        target.topProgressBar = (ProgressBar) finder.castView(view, R.id.topProgressBar, "field 'topProgressBar'");
        view = (View) finder.findRequiredView(source, R.id.llloginsdk_content, "field 'containerView'");
        target.containerView = (FrameLayout) finder.castView(view, R.id.llloginsdk_content, "field 'containerView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the references to the views after unbind.
        target.navigationBar = null;
        target.topProgressBar = null;
        target.containerView = null;
    }
}
