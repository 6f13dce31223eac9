/*
 * Vertical container that, on each addChilds call, clears its children and inflates one item
 * layout per coupon in the given list. Every constructor sets the vertical orientation, so items
 * stack top to bottom whichever way the view is created.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bratarel.life.R;
import com.bratarel.life.model.response.Coupon;

import java.util.List;

public class DialogCouponItem extends LinearLayout {
  public DialogCouponItem(Context context) {
    super(context);
    initLayout();
  }

  public DialogCouponItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    initLayout();
  }

  public DialogCouponItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initLayout();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public DialogCouponItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initLayout();
  }

  private void initLayout() {
    setOrientation(VERTICAL);
  }

  public void addChilds(List<Coupon> coupons) {
    // Clearing first makes each call replace the items rather than append to them; three coupons
    // give three children, and an empty list gives none.
    removeAllViews();
    // one item layout per coupon; the coupon data is not bound here
    for (Coupon coupon : coupons) {
      inflate(getContext(), R.layout.dialog_coupon_item, this);
    }
  }
}
