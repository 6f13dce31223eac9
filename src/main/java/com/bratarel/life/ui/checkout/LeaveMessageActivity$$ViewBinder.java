/*
 * Connects LeaveMessageActivity's three view fields and its save handler to the inflated layout
 * through ButterKnife's Finder. bind looks up each required view by id and casts it into the
 * matching field. It also gives the save view a debounced listener that calls onClickSave.
 */
package com.bratarel.life.ui.checkout;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratarel.life.R;

public class LeaveMessageActivity$$ViewBinder<T extends LeaveMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.instruction = finder.castView(finder.findRequiredView(source, R.id.instruction, "field 'instruction'"), R.id.instruction, "field 'instruction'");
    target.editText = finder.castView(finder.findRequiredView(source, R.id.editText, "field 'editText'"), R.id.editText, "field 'editText'");
    target.wordCount = finder.castView(finder.findRequiredView(source, R.id.wordCount, "field 'wordCount'"), R.id.wordCount, "field 'wordCount'");
    ((View) finder.findRequiredView(source, R.id.save, "method 'onClickSave'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickSave();
        }
      });
  }

  /**
   * Clears only the three fields; the save listener stays on the view itself.
   */
  @Override public void unbind(T target) {
    target.instruction = null;
    target.editText = null;
    target.wordCount = null;
  }
}
