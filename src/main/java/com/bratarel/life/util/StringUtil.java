package com.bratarel.life.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ArrayRes;
import android.support.annotation.StringRes;

import java.util.List;
import java.util.Map;

/**
 * 字符串工具: query building, formatting and small text clean-ups.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static String getNonNullString(String str) {
        return str == null ? "" : str;
    }

    public static String formatString(String format, Object... args) {
        return String.format(format, args);
    }

    public static String formatString(Context context, @StringRes int resId, Object... args) {
        return context.getString(resId, args);
    }

    /**
     * Joins the map as k=v&k=v in the map's iteration order. Values go through String.valueOf, so
     * null becomes "null"; nothing is URL-encoded.
     */
    public static String mapToString(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(String.valueOf(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * 数组参数: ["a", "b"] with name "labelIds" gives "labelIds=a&labelIds=b". An empty or null list
     * gives "".
     */
    public static String getArraryParams(List<?> list, String name) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (Object item : list) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(name).append("=").append(String.valueOf(item));
            }
        }
        return sb.toString();
    }

    /**
     * Pages start at 1. For example 25 items with page size 10 have a next page after pages 1 and
     * 2, but not after page 3.
     */
    public static boolean hasNextPage(long count, int pageNumber, int pageSize) {
        return (long) pageNumber * pageSize < count;
    }

    /**
     * 手机号脱敏: "13812345678" gives "138****5678". Null or numbers shorter than 7 come back as
     * they are.
     */
    public static String anonymityMobileNo(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    public static String replaceEnterKeyWithBlank(String str) {
        return str.replaceAll("\\r\\n|\\r|\\n", " ");
    }

    /**
     * A line break followed by blank lines becomes a single line break.
     */
    public static String removeDuplicatedLineBreaks(String str) {
        return str.replaceAll("(\\r?\\n)(\\s*\\r?\\n)+", "\n");
    }

    /**
     * Resource ids listed in an array resource, in order; an entry that is not a resource gives 0.
     */
    public static int[] getResIds(Context context, @ArrayRes int arrayRes) {
        TypedArray typedArray = context.getResources().obtainTypedArray(arrayRes);
        int[] ids = new int[typedArray.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return ids;
    }
}
