/*
 * Binds the four views of SysNoticeDetailActivity by id into its fields; each lookup is followed
 * by a cast to the field's type, with the field name passed for error messages. unbind sets the
 * same four fields back to null.
 */
package com.bratarel.life.ui.notice;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratarel.life.R;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

// ButterKnife 生成的视图绑定类

public class SysNoticeDetailActivity$$ViewBinder<T extends com.bratarel.life.ui.notice.SysNoticeDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * ButterKnife's findRequiredView throws when an id is absent from source, so the layout must
   * contain all four views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.requestLayout, "field 'mRequestStatusLayout'");
    target.mRequestStatusLayout = finder.castView(view, R.id.requestLayout, "field 'mRequestStatusLayout'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvTime = null;
    target.tvContent = null;
    target.mRequestStatusLayout = null;
  }
}
