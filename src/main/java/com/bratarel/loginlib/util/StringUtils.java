/*
 * Text checks for login input. Emptiness goes through Android's TextUtils, and mobile number and
 * password format are matched against regular expressions compiled once. A mobile number can also
 * be masked for display.
 */
package com.bratarel.loginlib.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtils {
    /**
     * 11 位手机号，以 1 开头，第二位为 3-9。
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 6-16 位，不含空格的可见 ASCII 字符。
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[\\x21-\\x7E]{6,16}$");

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isMobileNO(String mobile) {
        // Pattern.matcher throws on null input, so the null check comes first and null counts as
        // invalid.
        return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
    }

    public static boolean isValidPassword(String password) {
        // The range 0x21 to 0x7E leaves out the space (0x20), so any password with a space fails.
        return password != null && PASSWORD_PATTERN.matcher(password).matches();
    }

    /**
     * 隐藏手机号中间四位，如 13812345678 显示为 138****5678。
     */
    public static String getSafeMobileNumber(String mobile) {
        // The input needs at least seven characters, or substring throws. It keeps indexes 0 to 2
        // and everything from index 7 on.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
