/*
 * Builds InputFilters for text fields: numberAlphabetOnly accepts an edit only when the whole
 * resulting text is empty or made solely of ASCII letters and digits.
 */
package com.bratarel.loginlib.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputFilterFactory {
    public static InputFilter numberAlphabetOnly() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Judges the full text after the edit, not just the inserted characters.
                String test = buildFilteredText(source, start, end, dest, dstart, dend);
                if (!TextUtils.isEmpty(test)) {
                    Matcher matcher = Pattern.compile("[a-z0-9A-Z]+").matcher(test);
                    if (!matcher.matches()) {
                        // Returning the replaced part of dest cancels the edit. Example: dest "ab"
                        // with "-" typed at the end gives "ab-", which fails, so "" (dest 2..2) is
                        // inserted instead.
                        return dest.subSequence(dstart, dend);
                    }
                }
                // null tells the framework to accept the edit unchanged, including an edit that
                // empties the field.
                return null;
            }
        };
    }

    /**
     * Builds the text the field would hold after the edit.
     */
    private static String buildFilteredText(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: dest "abcd" with 1..3 replaced by source "X" gives "a" + "X" + "d" = "aXd".
        CharSequence beforeDeletion = dest.subSequence(0, dstart);
        CharSequence afterDeletion = dest.subSequence(dend, dest.length());
        CharSequence insertion = source.subSequence(start, end);

        return String.format("%s%s%s", beforeDeletion, insertion, afterDeletion);
    }
}
