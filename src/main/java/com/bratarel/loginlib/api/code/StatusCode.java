/*
 * Turns a business status code into a message by building a resource name from the code and
 * looking it up at run time.
 */
package com.bratarel.loginlib.api.code;

import android.content.Context;

import com.bratarel.loginlib.LoginLibrary;

/**
 * 业务状态码对应的本地提示文字，取自字符串资源 llloginsdk_error_code_&lt;code&gt;。
 */
public class StatusCode {

    /**
     * 没有对应的字符串资源时抛出 Resources.NotFoundException。
     */
    public static String getErrorMessageByCode(int code) {
        Context context = LoginLibrary.getInstance().getApplicationContext();
        // getIdentifier returns 0 when no string has that name, for example code 9999 without
        // llloginsdk_error_code_9999.
        int resId = context.getResources().getIdentifier("llloginsdk_error_code_" + code, "string",
                context.getPackageName());
        return context.getResources().getString(resId);
    }
}
