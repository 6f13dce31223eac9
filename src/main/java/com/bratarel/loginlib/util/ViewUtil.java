/*
 * View lookup helpers. The result is cast to whatever View type the caller assigns it to. Child
 * lookups are cached per view in its tag, and one visibility can be set on many views at once.
 */
package com.bratarel.loginlib.util;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        // The cast is unchecked, so a wrong target type only fails with ClassCastException where
        // the result is assigned.
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * ViewHolder 写法：子 View 查找一次后缓存在 view 的 tag 中，之后直接取出。
     * view 的 tag 不能再作他用。
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T hold(View view, int id) {
        // Any tag that is not a SparseArray of views makes this cast fail.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        // A child that was not found is stored as null, so the next call searches for it again.
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
}
