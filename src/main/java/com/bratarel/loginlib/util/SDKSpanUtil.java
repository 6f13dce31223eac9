/*
 * Colors part of a TextView's text with the library's green.
 */
package com.bratarel.loginlib.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bratarel.loginlib.R;

/**
 * Util class for Span implementations
 */
public class SDKSpanUtil {

    public static void setTextSpan(TextView textView, int start, int end) {
        if (textView != null) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    textView.getResources().getColor(R.color.text_green)
            );
            // Copies the text as a plain string, so any spans already on it are dropped and only
            // this color span remains.
            SpannableString subTitleSpan = new SpannableString(textView.getText().toString());
            // start and end index into that text; values outside it, or start greater than end,
            // make setSpan throw IndexOutOfBoundsException.
            subTitleSpan.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(subTitleSpan);
        }
    }
}
