package com.bratarel.loginlib.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

    /**
     * 隐藏 view 所在窗口的软键盘。
     */
    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passing 0 as the flags means the hide is not limited to a keyboard that was shown
        // implicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
