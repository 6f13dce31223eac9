/*
 * Connects GroupBuyFragment's annotated view fields and click handlers to a layout. bind looks up
 * each view by id, casts it into the matching field of the target, and attaches click listeners
 * that call the target's handler methods. unbind clears those fields again, and bind must run
 * before any of the fields are read.
 */
package com.bratarel.life.ui.groupbuy;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratarel.life.R;

public class GroupBuyFragment$$ViewBinder<T extends com.bratarel.life.ui.groupbuy.GroupBuyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the given description when the id is absent from source,
   * so a layout missing any of these ids stops binding at that point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.groupbuyprogress, "field 'groupBuyProgress'");
    target.groupBuyProgress = finder.castView(view, R.id.groupbuyprogress, "field 'groupBuyProgress'");
    view = finder.findRequiredView(source, R.id.member_list, "field 'memberList'");
    target.memberList = finder.castView(view, R.id.member_list, "field 'memberList'");
    view = finder.findRequiredView(source, R.id.goods_list, "field 'goodsList'");
    target.goodsList = finder.castView(view, R.id.goods_list, "field 'goodsList'");
    view = finder.findRequiredView(source, R.id.tv_groupbuydetail, "field 'tvGroupBuyDetail'");
    target.tvGroupBuyDetail = finder.castView(view, R.id.tv_groupbuydetail, "field 'tvGroupBuyDetail'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    // vist_friend is both stored in a field and given a click listener, and the lookup message
    // names both uses.
    view = finder.findRequiredView(source, R.id.vist_friend, "field 'vist_friend' and method 'visitFriend'");
    target.vist_friend = finder.castView(view, R.id.vist_friend, "field 'vist_friend'");
    // The debouncing listener collapses rapid repeat clicks into one call of the target's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.visitFriend();
      }
    });
    // The rules and order-detail views are only wired to click handlers, so the target keeps no
    // field for them.
    view = finder.findRequiredView(source, R.id.view_groupbuy_rules, "method 'viewGroupBuyRules'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewGroupBuyRules();
      }
    });
    view = finder.findRequiredView(source, R.id.view_order_detail, "method 'viewOrderDetail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewOrderDetail();
      }
    });
  }

  /**
   * Only the six view fields are cleared; the click listeners attached in bind stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.groupBuyProgress = null;
    target.memberList = null;
    target.goodsList = null;
    target.tvGroupBuyDetail = null;
    target.tvTime = null;
    target.vist_friend = null;
  }
}
