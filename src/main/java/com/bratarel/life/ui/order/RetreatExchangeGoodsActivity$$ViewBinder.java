/*
 * Binds the three views that RetreatExchangeGoodsActivity annotates, des_et, wordCount and tvTip,
 * looking each one up by id in the given source. unbind clears those same fields.
 */
package com.bratarel.life.ui.order;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratarel.life.R;

// Generated code from Butter Knife. Do not modify!
public class RetreatExchangeGoodsActivity$$ViewBinder<T extends RetreatExchangeGoodsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if the id is missing from the source. The quoted field name is the one
   * reported in the error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.retreat_goods_des_et, "field 'des_et'");
    target.des_et = (EditText) finder.castView(view, R.id.retreat_goods_des_et, "field 'des_et'");
    view = finder.findRequiredView(source, R.id.wordCount, "field 'wordCount'");
    target.wordCount = (TextView) finder.castView(view, R.id.wordCount, "field 'wordCount'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = (TextView) finder.castView(view, R.id.tv_tip, "field 'tvTip'");
  }

  /**
   * Drops the view references so that the activity stops holding them.
   */
  @Override public void unbind(T target) {
    target.des_et = null;
    target.wordCount = null;
    target.tvTip = null;
  }
}
