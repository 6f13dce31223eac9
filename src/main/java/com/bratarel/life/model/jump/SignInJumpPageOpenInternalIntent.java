/*
 * A sign-in jump that, after login, opens an in-app destination built from
 * InternalTargetParameters through OpenAdsIntent.openInternalIntent. setData has to run first, or
 * the call receives null parameters, false and 0. The constructor fixes the jump kind, so the base
 * switch routes to this override.
 */
package com.bratarel.life.model.jump;

import android.support.annotation.NonNull;

import com.bratarel.life.model.common.InternalTargetParameters;
import com.bratarel.life.util.OpenAdsIntent;

public class SignInJumpPageOpenInternalIntent extends SignInJumpPage {
    private String source;
    private InternalTargetParameters targetParameters;
    private boolean replaceTask;
    private int requestCode;

    public SignInJumpPageOpenInternalIntent() {
        super(JumpPage.OpenAdsIntent_openInternalIntent);
    }

    /**
     * The values are kept until the jump runs and are not checked here.
     */
    public void setData(String source, @NonNull InternalTargetParameters targetParameters, boolean replaceTask, int requestCode) {
        this.source = source;
        this.targetParameters = targetParameters;
        this.replaceTask = replaceTask;
        this.requestCode = requestCode;
    }

    @Override
    protected void subJumpPageAfterSignIn() {
        OpenAdsIntent.openInternalIntent(getActivity(), source, targetParameters, replaceTask, requestCode);
    }
}
