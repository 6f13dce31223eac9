/*
 * Runs the version check silently: every hook is empty, so the user sees only the base class's
 * error toasts or its update dialog.
 */
package com.bratarel.life.ui.version;

import com.bratarel.loginlib.ui.BaseActivity;

public class CheckVersionBackground extends CheckVersion {

    public CheckVersionBackground(BaseActivity activity) {
        super(activity);
    }

    @Override
    void onCheckStart() {

    }

    @Override
    void onCheckFailure() {

    }

    @Override
    void onCheckComplete() {

    }

    @Override
    void onLatestVersion() {

    }
}
