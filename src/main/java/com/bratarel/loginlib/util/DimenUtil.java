/*
 * Converts dp to pixels using display density; for example 1dp at density 1.5 rounds from 1.5 to
 * 2.
 */
package com.bratarel.loginlib.util;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtil {

    /**
     * dp 转换为像素，结果四舍五入。
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
