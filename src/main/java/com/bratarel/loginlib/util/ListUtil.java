/*
 * Collection helpers that accept null. A null collection counts as empty, getFirst and getLast
 * return null instead of throwing, and clear does nothing when given null.
 */
package com.bratarel.loginlib.util;

import java.util.Collection;
import java.util.List;

public class ListUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 列表为空时返回 null。
     */
    public static <T> T getFirst(List<T> list) {
        return isEmpty(list) ? null : list.get(0);
    }

    /**
     * 列表为空时返回 null。
     */
    public static <T> T getLast(List<T> list) {
        // size() - 1 is only evaluated for a non-empty list, so the index is at least 0.
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }

    public static void clear(Collection<?> collection) {
        if (collection != null) {
            collection.clear();
        }
    }
}
