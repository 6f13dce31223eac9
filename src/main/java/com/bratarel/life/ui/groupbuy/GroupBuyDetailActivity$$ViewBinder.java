/*
 * Binds GroupBuyDetailActivity's view fields for ButterKnife: bind looks up each of five ids in
 * source and casts each view into the matching field. unbind sets the same five fields back to
 * null.
 */
package com.bratarel.life.ui.groupbuy;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.linearlistview.LinearListView;
import com.bratarel.life.R;
import com.bratarel.life.ui.widget.NumMetroLineView;

public class GroupBuyDetailActivity$$ViewBinder<T extends GroupBuyDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // missing one of these views surfaces at bind time rather than as a later null field.
    view = finder.findRequiredView(source, R.id.metro_line_view, "field 'metroLineView'");
    target.metroLineView = (NumMetroLineView) finder.castView(view, R.id.metro_line_view, "field 'metroLineView'");
    view = finder.findRequiredView(source, R.id.member_list, "field 'memberList'");
    target.memberList = (LinearListView) finder.castView(view, R.id.member_list, "field 'memberList'");
    view = finder.findRequiredView(source, R.id.goods_list, "field 'goodsList'");
    target.goodsList = (LinearListView) finder.castView(view, R.id.goods_list, "field 'goodsList'");
    view = finder.findRequiredView(source, R.id.tv_groupbuydetail, "field 'tvGroupBuyDetail'");
    target.tvGroupBuyDetail = (TextView) finder.castView(view, R.id.tv_groupbuydetail, "field 'tvGroupBuyDetail'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = (TextView) finder.castView(view, R.id.tv_time, "field 'tvTime'");
  }

  /**
   * Clearing the fields stops the activity from holding the views after unbinding, so any later
   * use of them sees null.
   */
  @Override public void unbind(T target) {
    target.metroLineView = null;
    target.memberList = null;
    target.goodsList = null;
    target.tvGroupBuyDetail = null;
    target.tvTime = null;
  }
}
