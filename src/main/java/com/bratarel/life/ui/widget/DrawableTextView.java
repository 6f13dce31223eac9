/*
 * Focusable TextView that swaps its right-hand compound drawable and its text colour when focus
 * changes, and treats gaining focus as a click. A styled flag chooses whether focus uses the
 * primary or the alternate focused drawable. While focused, notifyAppearanceChanged toggles
 * between those two. currentDrawable records which drawable is set so the toggle can compare by
 * identity.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bratarel.life.R;

/**
 * 可聚焦、右侧图标和文字颜色随焦点变化
 */
public class DrawableTextView extends TextView {

  /**
   * Last drawable set through the one-argument helper; it is compared by reference, not by
   * content.
   */
  private Drawable currentDrawable;

  private ColorStateList normalTextColor;
  private ColorStateList focusedTextColor;

  private Drawable normalDrawable;
  private Drawable focusedDrawable;
  private Drawable alternateFocusedDrawable;

  private boolean focusUsesPrimary = true;

  public DrawableTextView(Context context) {
    super(context);
    initAttributes(context, null);
  }

  public DrawableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }


  private void initAttributes(final Context context, AttributeSet attrs) {
    setFocusable(true);
    setFocusableInTouchMode(true);

    // Attributes are read by index in styleable order: drawables at 0 to 2, the primary flag at 3,
    // and colours at 4 and 5.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
    try {
      normalDrawable = a.getDrawable(0);
      focusedDrawable = a.getDrawable(1);
      alternateFocusedDrawable = a.getDrawable(2);

      normalTextColor = a.getColorStateList(4);
      focusedTextColor = a.getColorStateList(5);
      // If the attribute is missing, the default true is kept and the primary focused drawable is
      // used.
      focusUsesPrimary = a.getBoolean(3, focusUsesPrimary);
    } finally {
      if (normalTextColor == null) {
        normalTextColor = ColorStateList.valueOf(Color.BLACK);
      }

      if (focusedTextColor == null) {
        focusedTextColor = normalTextColor;
      }

      a.recycle();
    }
    applyAppearance(normalDrawable, normalTextColor);

    this.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          if (focusUsesPrimary) {
            applyAppearance(focusedDrawable, focusedTextColor);
          } else {
            applyAppearance(alternateFocusedDrawable, focusedTextColor);
          }
          // Above ICE_CREAM_SANDWICH, callOnClick runs the click listener directly; performClick
          // also plays the click sound and sends an accessibility event.
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.callOnClick();
          } else {
            view.performClick();
          }
        } else {
          applyAppearance(normalDrawable, normalTextColor);
        }
      }
    });
  }

  private void applyAppearance(Drawable drawable, ColorStateList textColor) {
    setTextColor(textColor);
    setCompoundDrawablesWithIntrinsicBounds(drawable);
  }

  private void setCompoundDrawablesWithIntrinsicBounds(Drawable drawable) {
    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    currentDrawable = drawable;
  }

  public void notifyAppearanceChanged() {
    if (hasFocus()) {
      if (currentDrawable == focusedDrawable) {
        // Only the drawable changes; the text keeps the focused colour.
        setCompoundDrawablesWithIntrinsicBounds(alternateFocusedDrawable);
      } else {
        setCompoundDrawablesWithIntrinsicBounds(focusedDrawable);
      }
    } else {
      // When not focused, it requests focus instead, and the focus listener then applies the
      // focused look and fires the click.
      requestFocus();
    }
  }

}
