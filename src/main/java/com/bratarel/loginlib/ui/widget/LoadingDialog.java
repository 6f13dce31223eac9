/*
 * A DialogToast that is not cancelled by touches outside it.
 */
package com.bratarel.loginlib.ui.widget;

import android.content.Context;

/**
 * 请求进行中显示的加载框。
 */
public class LoadingDialog extends DialogToast {

    public LoadingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }
}
