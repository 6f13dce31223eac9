/*
 * Connects PickCityActivity's three region text fields and five click handlers to views found in
 * the given source. bind must run before any of those fields or handlers are used, and unbind then
 * clears the field references.
 */
package com.bratarel.life.pickcity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratarel.life.R;

// Generated code from Butter Knife. Do not modify!
public class PickCityActivity$$ViewBinder<T extends PickCityActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing any of these ids fails here; the quoted
   * description names the field and method involved for that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.field_province, "field 'textProvince' and method 'field_provinceClick'");
    target.textProvince = finder.castView(view, R.id.field_province, "field 'textProvince'");
    // Debouncing listeners ignore a click that comes too soon after another, so a double tap does
    // not open two pickers or confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.field_provinceClick();
      }
    });
    view = finder.findRequiredView(source, R.id.field_city, "field 'textCity' and method 'field_cityClick'");
    target.textCity = finder.castView(view, R.id.field_city, "field 'textCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.field_cityClick();
      }
    });
    view = finder.findRequiredView(source, R.id.field_prefecture, "field 'textPrefecture' and method 'field_prefectureClick'");
    target.textPrefecture = finder.castView(view, R.id.field_prefecture, "field 'textPrefecture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.field_prefectureClick();
      }
    });
    // The finish and clear buttons only get a click handler; no field keeps a reference to them.
    view = finder.findRequiredView(source, R.id.btn_finish, "method 'confirmClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.confirmClick();
      }
    });
    view = finder.findRequiredView(source, R.id.clear_address, "method 'deleteAllClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.deleteAllClick();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set on the views stay attached.
   */
  @Override public void unbind(T target) {
    target.textProvince = null;
    target.textCity = null;
    target.textPrefecture = null;
  }
}
