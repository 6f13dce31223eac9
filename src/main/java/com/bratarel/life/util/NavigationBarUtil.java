/*
 * Sets the navigation bar title of a BaseUiFragment or BaseUiActivity, either as plain text or
 * with one range coloured green. Each span overload resolves a resource id to a string, fills in
 * the end as the text length when none is given, and hands off to applyTitleSpan. An invalid range
 * falls back to the plain title.
 */
package com.bratarel.life.util;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.ui.widget.NavigationBar;
import com.bratarel.loginlib.util.DebugLog;

public class NavigationBarUtil {

    public static void setTitleText(BaseUiFragment fragment, CharSequence text) {
        fragment.getNavigationBar().setTitleText(text);
    }

    public static void setTitleText(BaseUiFragment fragment, @StringRes int resId) {
        fragment.getNavigationBar().setTitleText(resId);
    }

    public static void setTitleText(BaseUiActivity activity, CharSequence text) {
        activity.getNavigationBar().setTitleText(text);
    }

    public static void setTitleText(BaseUiActivity activity, @StringRes int resId) {
        activity.getNavigationBar().setTitleText(resId);
    }



    public static void setTitleTextSpan(BaseUiFragment fragment, @StringRes int resId, int start) {
        String text = fragment.getResources().getString(resId);
        setTitleTextSpan(fragment, text, start, text.length());
    }

    public static void setTitleTextSpan(BaseUiFragment fragment, @StringRes int text, int start, int end) {
        String title = fragment.getResources().getString(text);
        setTitleTextSpan(fragment, title, start, end);
    }

    /**
     * Colours from start to the end of the text, so "Hello World" with start 6 colours "World".
     */
    public static void setTitleTextSpan(BaseUiFragment fragment, @NonNull String text, int start) {
        setTitleTextSpan(fragment, text, start, text.length());
    }

    public static void setTitleTextSpan(BaseUiFragment fragment, @NonNull String text, int start, int end) {
        NavigationBar navigationBar = fragment.getNavigationBar();
        applyTitleSpan(navigationBar, text, start, end);
    }


    public static void setTitleTextSpan(BaseUiActivity activity, @StringRes int resId, int start) {
        String text = activity.getResources().getString(resId);
        setTitleTextSpan(activity, text, start, text.length());
    }

    public static void setTitleTextSpan(BaseUiActivity activity, @StringRes int text, int start, int end) {
        String title = activity.getResources().getString(text);
        setTitleTextSpan(activity, title, start, end);
    }

    public static void setTitleTextSpan(BaseUiActivity activity, @NonNull String text, int start) {
        setTitleTextSpan(activity, text, start, text.length());
    }

    public static void setTitleTextSpan(BaseUiActivity activity, @NonNull String text, int start, int end) {
        NavigationBar navigationBar = activity.getNavigationBar();
        applyTitleSpan(navigationBar, text, start, end);
    }

    /**
     * The range is start inclusive and end exclusive. A negative start, an end past the text
     * length or an end before start throws IndexOutOfBoundsException. That case is logged as a
     * warning and the uncoloured text is shown instead.
     */
    private static void applyTitleSpan(@NonNull NavigationBar navigationBar, @NonNull String text, int start, int end) {
        ForegroundColorSpan span = new ForegroundColorSpan(navigationBar.getResources().getColor(R.color.text_green));
        SpannableString spanText = new SpannableString(text);
        try {
            spanText.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            navigationBar.setTitleText(spanText);
        } catch (IndexOutOfBoundsException e) {
            DebugLog.w(Log.getStackTraceString(e));
            navigationBar.setTitleText(text);
        }
    }

}
