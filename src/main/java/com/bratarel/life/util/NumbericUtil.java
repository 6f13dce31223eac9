/*
 * Formats money and decimal values as strings and parses ints with a fallback. BigDecimal inputs
 * are first rounded half up to two places and turned into a double, then passed to a DecimalFormat
 * that either trims trailing zeros or always shows two decimals.
 */
package com.bratarel.life.util;

import android.support.annotation.NonNull;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumbericUtil {
    /**
     * Examples: 12.345 gives "12.35", 12.10 gives "12.1" and 12.00 gives "12".
     */
    public static String showPrice(BigDecimal price) {
       return doubleRemovedTrailZero(price);
    }

    public static String showPriceZero() {
        return "0";
    }

    public static String doubleWithTwoTrailZero(BigDecimal bigDecimal){
        String str = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        double value = Double.valueOf(str);
        return doubleWithTwoTrailZero(value);
    }


    /**
     * With grouping disabled the commas in the pattern never appear, so 1234567.8 gives
     * "1234567.80". FLOOR rounding cuts extra decimals, so 3.149 gives "3.14".
     */
    public static String doubleWithTwoTrailZero(double value){
        DecimalFormat df;
        df = new DecimalFormat("#,###,##0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        df.setGroupingUsed(false);
        return df.format(value);
    }

    /**
     * Returns returnByErr for any input Integer.parseInt rejects, including null.
     */
    public static int parseInt(String str,int returnByErr){
        int re = returnByErr;

        try{
            re = Integer.parseInt(str);
        }catch (NumberFormatException e){
        }

        return re;
    }


    /**
     * Uses DecimalFormat's default half-even rounding and drops zero decimals: 3.14159 gives
     * "3.14", 2.5 gives "2.5" and 7.0 gives "7".
     */
    public static String doubleRemovedTrailZero(double value){
        DecimalFormat df;
        df = new DecimalFormat("#,###,##0.##");
        df.setGroupingUsed(false);
        return df.format(value);
    }

    public static String doubleRemovedTrailZero(BigDecimal bigDecimal){
        String str = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        double value = Double.valueOf(str);

        return doubleRemovedTrailZero(value);
    }

    @Deprecated
    public static String getNegativeOrZeroMoney(long amount) {
        if (amount > 0) {
            return String.format("\uffe5-%d", amount);
        } else {
            return String.format("\uffe5%d", amount);
        }
    }

    public static String getNegativeOrZeroMoney(@NonNull BigDecimal amount, @Deprecated boolean showFormat) {
        String str =showPrice(amount);
        // The sign test uses doubleValue, while the text comes from showPrice, so 12.50 gives the
        // currency sign followed by "-12.5".
        if (amount.doubleValue() > 0) {
            return String.format("\uffe5-%s", str);
        } else {
            return String.format("\uffe5%s", str);
        }
    }
}
