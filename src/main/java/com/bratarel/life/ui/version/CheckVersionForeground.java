/*
 * Runs the version check in view of the user: a loading dialog opens in onCheckStart and closes on
 * either success or failure, and when the installed version already matches, an OK dialog with the
 * latest-version message is shown.
 */
package com.bratarel.life.ui.version;

import com.bratarel.life.R;
import com.bratarel.loginlib.ui.BaseActivity;
import com.bratarel.loginlib.util.DialogUtil;

public class CheckVersionForeground extends CheckVersion {

    public CheckVersionForeground(BaseActivity activity) {
        super(activity);
    }

    @Override
    void onCheckStart() {
        DialogUtil.showLoadingDialog(getActivity());
    }

    @Override
    void onCheckFailure() {
        DialogUtil.dismissLoadingDialog();
    }

    @Override
    void onCheckComplete() {
        DialogUtil.dismissLoadingDialog();
    }

    @Override
    void onLatestVersion() {
        DialogUtil.showDialogFragmentOk(getActivity().getSupportFragmentManager(), getActivity().getString(R.string.latest_version),
                getActivity()
                        .getString(R.string.dialog_play_phone_ok), true, null);
    }
}
