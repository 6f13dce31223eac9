/*
 * Shows the invite-friends screen, whose next button opens a share popup with the share text, a
 * download link and the signed-in member id. While the popup is open, the parent view is dimmed to
 * 20% opacity, and the popup's dismiss listener restores it. The popup is built on the first click
 * and reused after that, so the dismiss listener is attached only once. onDestroy and
 * onActivityResult only call through to the superclass.
 */
package com.bratarel.life.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.umeng.GuessShare;

public class ActivityInvitationFriends extends BaseUiActivity implements View.OnClickListener {

    private GuessShare shareDialog;
    private View      parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_friends);
        initView();
        NavigationBarUtil.setTitleText(this,R.string.item_me_tab_invite);
    }

    protected void initView() {
        findViewById(R.id.btn_next).setOnClickListener(this);
        // parentView is the view that is dimmed while the share popup is open.
        parentView = findViewById(R.id.llloginsdk_parent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                String shareMessage = getString(R.string.share_content);
                String defaultURL = "http://mobile.app.example/download.html";
                LoginLibrary loginLibrary = LoginLibrary.getInstance();
                long name = loginLibrary.getMemberIdIfSignedIn();
                // Dimming happens before the popup is shown, and only the dismiss listener undoes
                // it.
                parentView.setAlpha(0.2f);

                if (shareDialog == null) {
                    shareDialog = new GuessShare(this);
                    shareDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            parentView.setAlpha(1f);
                        }
                    });
                }
                // The popup is anchored at the bottom of the window's decor view with no offset.
                shareDialog.showAtLocation(
                        getWindow().getDecorView(),
                        Gravity.BOTTOM,
                        0,
                        0,
                        shareMessage,
                        defaultURL,
                        name);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
