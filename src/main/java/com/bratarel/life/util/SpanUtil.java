package com.bratarel.life.util;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bratarel.life.R;

/**
 * 文字局部着色
 */
public class SpanUtil {

    /**
     * Colours characters from start up to end (exclusive) in the main colour.
     */
    public static void setTextSpan(TextView textView, int start, int end) {
        setTextSpan(textView, start, end, R.color.common_main_color);
    }

    /**
     * Colours characters from start up to end (exclusive); both must lie within the text.
     */
    public static void setTextSpan(TextView textView, int start, int end, @ColorRes int colorRes) {
        SpannableString span = new SpannableString(textView.getText().toString());
        span.setSpan(new ForegroundColorSpan(textView.getResources().getColor(colorRes)),
                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    /**
     * Colours the first occurrence of part inside text; if part is not found the text stays plain.
     */
    public static CharSequence getTextSpan(@ColorInt int color, String text, String part) {
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
