/*
 * Invite screen that shows a QR image and a share button. The button opens a GuessShare panel at
 * the bottom of the window with the share text and a download address. Only one panel is kept at a
 * time, it is released on destroy, and activity results are forwarded to the panel's SSO handler
 * so that third-party sign-in started from the share can finish.
 */
package com.bratarel.life.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.ui.widget.GuessShare;
import com.bratarel.life.util.NavigationBarUtil;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 我推荐的
 */
public class ActivityInvitationFriends extends BaseUiActivity implements View.OnClickListener {


    private ImageView qrCodeView;
    private LinearLayout friendsLayout;
    private GuessShare guessShare;
    /**
     * Download address sent along with the share text.
     */
    private String shareUrl = "http://mobile.shop.example/download.html";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_friends);
        initView();
        NavigationBarUtil.setTitleText(this,R.string.item_me_tab_invite);
    }


    protected void initView() {
        qrCodeView = (ImageView) findViewById(R.id.iv_code);
        findViewById(R.id.btn_next).setOnClickListener(this);
        friendsLayout = (LinearLayout) findViewById(R.id.ll_friends);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                String shareContent = getString(R.string.share_content);
                friendsLayout.setAlpha(40f);
                // The previous panel is released before a new one replaces it.
                if (guessShare != null) {
                    guessShare.cleanResources();
                }
                guessShare = new GuessShare(this);
                guessShare.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0,shareContent,shareUrl);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(guessShare != null){
            guessShare.cleanResources();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (guessShare != null) {
            // Finds the SSO handler registered for this request code in the share controller's
            // config; a result with no matching handler is ignored.
            UMSsoHandler ssoHandler = guessShare.mController.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }
}
