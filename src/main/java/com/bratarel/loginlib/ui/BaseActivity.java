/*
 * Base Activity that cleans up when destroyed: requests tagged with its toString() are cancelled,
 * and the instance is handed to LoginLibrary.watchObject.
 */
package com.bratarel.loginlib.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.SDKApiClient;

/**
 * 所有 Activity 的基类。
 */
public class BaseActivity extends ClearFocusActivity {

    public Context getContext() {
        return this;
    }

    /**
     * 清空 Fragment 回退栈
     */
    public void clearFragmentBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving the stack empty.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消以本 Activity 的 toString() 为 tag 的请求
        SDKApiClient.getInstance().cancelAll(this.toString());
        LoginLibrary.getInstance().watchObject(this);
    }
}
