/*
 * Binds DialogFragmentUD's main button field and its two click handlers. The main_button view is
 * looked up once, cast into mMainButton and given a debounced listener that calls
 * onClickMainButton. The close view only gets a listener for onClickClose. unbind clears just the
 * field, since the listeners live on the views.
 */
package com.bratarel.life.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratarel.life.R;

public class DialogFragmentUD$$ViewBinder<T extends DialogFragmentUD> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_button, "field 'mMainButton' and method 'onClickMainButton'");
    target.mMainButton = finder.castView(view, R.id.main_button, "field 'mMainButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMainButton();
      }
    });
    ((View) finder.findRequiredView(source, R.id.close, "method 'onClickClose'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickClose();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mMainButton = null;
  }
}
