/*
 * Binds BusinessProducer's promotion container and divider line to views looked up by id in the
 * inflated layout, and clears both fields again on unbind.
 */
package com.bratarel.life.ui.checkout;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.bratarel.life.R;

public class BusinessProducer$$ViewBinder<T extends BusinessProducer> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.activity_container, "field 'businessContainer'");
        // The found view is cast to ViewGroup so that promotion rows can later be added to it as
        // children.
        target.businessContainer = (ViewGroup) finder.castView(view, R.id.activity_container, "field 'businessContainer'");
        view = finder.findRequiredView(source, R.id.line, "field 'line'");
        target.line = view;
    }

    /**
     * Nulling both fields drops the target's references to the views.
     */
    @Override public void unbind(T target) {
        target.businessContainer = null;
        target.line = null;
    }
}
