/*
 * A sign-in jump that, after login, opens the stored JumpKindData through
 * OpenAdsIntent.openIntent. setData must be called before jumpPageAfterSignIn; otherwise every
 * field stays at its default of null, false or 0.
 */
package com.bratarel.life.model.jump;

import android.support.annotation.NonNull;

import com.bratarel.life.model.common.JumpKindData;
import com.bratarel.life.util.OpenAdsIntent;

public class SignInJumpPageAds extends SignInJumpPage {
    private String source;
    private JumpKindData jumpData;
    private boolean replaceTask;
    private int requestCode;

    public SignInJumpPageAds() {
        super(JumpPage.OpenAdsIntent);
    }

    /**
     * Stores the arguments as given. They are passed on unchanged when the jump runs.
     */
    public void setData(String source, @NonNull JumpKindData jumpData, boolean replaceTask, int requestCode) {
        this.jumpData = jumpData;
        this.source = source;
        this.replaceTask = replaceTask;
        this.requestCode = requestCode;
    }

    @Override
    protected void subJumpPageAfterSignIn() {
        OpenAdsIntent.openIntent(getActivity(), source, jumpData, replaceTask, requestCode);
    }
}
