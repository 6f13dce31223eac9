/*
 * An AmountView variant for exchange quantities that tightens the input padding and hides the
 * piece view. It acts as its own toast listener, reporting the maximum or minimum allowed count
 * through formatted toasts.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bratarel.life.R;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.util.DimenUtil;
import com.bratarel.loginlib.util.ToastUtil;

public class RetreatGoodsAmountView extends AmountView implements AmountView.AmountToastListener{

  public RetreatGoodsAmountView(Context context) {
    super(context);
  }

  public RetreatGoodsAmountView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RetreatGoodsAmountView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override protected void afterInitView() {
    // 6dp is converted to pixels so the horizontal padding scales with screen density; top and
    // bottom padding are set to zero.
    int padding = DimenUtil.dpToPx(getContext(), 6.0F);
    mEditText.setPadding(padding, 0, padding, 0);
    setPieceVisible(GONE);
    setOnToastCriticalValueListener(this);
  }

  /**
   * The message comes from at_most_exchange_count with the current maximum filled in.
   */
  @Override public void showMaxAmountToast() {
    ToastUtil.showToast(getContext(), StringUtil.formatString(getContext(), R.string.at_most_exchange_count,
        getMaxGoodsAmount()));
  }

  @Override public void showMinAmountToast() {
    ToastUtil.showToast(getContext(), StringUtil.formatString(getContext(), R.string.at_least_exchange_count,
        getMinGoodsAmount()));
  }
}
