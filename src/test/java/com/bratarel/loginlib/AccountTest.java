/*
 * Drives the app under Robolectric against a stub server to check changing the password and
 * signing out. Each test first calls signedInMeTab, which creates a member, opens the Me tab and
 * signs in, and stores that member in a field the test reads later. The test then walks the real
 * screens by clicks and followStarted. It checks both what the user sees, such as toasts and
 * activities finishing, and what the server's Store holds afterwards.
 */
package com.bratarel.loginlib;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratarel.life.AppTest;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.me.ActivitySetup;
import com.bratarel.life.ui.me.UserInfoActivity;
import com.bratarel.loginlib.ui.changepassword.ChangePasswordActivity;
import com.bratarel.loginlib.ui.widget.PasswordLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** A member changes the password from user info and signs out in settings. */
public class AccountTest extends AppTest {
    /**
     * The server's own record, set by signedInMeTab; the asserts read its password after a change,
     * so they rely on the store updating this same object.
     */
    private Store.Member member;

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneSignsIn() {
        MainActivity main = signedInMeTab();
        main.findViewById(com.bratarel.life.R.id.img_user).performClick();
        UserInfoActivity info = followStarted("user info");
        info.findViewById(com.bratarel.life.R.id.layout_psd).performClick();
        ChangePasswordActivity screen = followStarted("the change-password screen");
        waitFor("the form", () -> screen.findViewById(R.id.changePasswordClick) != null);

        // A wrong current password must be refused three ways: the toast appears, the stored
        // password is unchanged and the screen stays open.
        fill(screen, "wrongold", "newpass4");
        waitFor("the refusal", () -> "The current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("oldpass1", member.password);
        assertFalse(screen.isFinishing());

        fill(screen, "oldpass1", "newpass4");
        waitFor("the screen to close", screen::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass4", member.password);
        // Signing in again with the new password shows that the server accepts it.
        signIn(member.mobile, "newpass4");
    }

    @Test
    public void signOutInSettingsEndsTheMembersSessionAndAnAnonymousOneFollows() {
        MainActivity main = signedInMeTab();
        // Kept so that after sign-out the test can check that this session lost its member and
        // that a different one replaced it.
        String memberSession = LoginLibrary.getInstance().getSessionId();
        main.findViewById(com.bratarel.life.R.id.layout_my_settings).performClick();
        ActivitySetup settings = followStarted("settings");
        View logout = settings.findViewById(com.bratarel.life.R.id.btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        waitFor("settings to close", settings::isFinishing);
        // Both conditions are needed; hasSessionId alone is still true with the member's old id
        // before the sign-out reply arrives.
        waitFor("an anonymous session", () -> LoginLibrary.getInstance().hasSessionId()
                && !memberSession.equals(LoginLibrary.getInstance().getSessionId()));
        assertFalse(LoginLibrary.getInstance().isUserSignedIn());
        // A memberId of 0 marks a session bound to no member, here both the ended one and its
        // anonymous successor.
        assertEquals(0, server().store().session(memberSession).memberId);
        assertEquals(0, server().store().session(LoginLibrary.getInstance().getSessionId()).memberId);
    }

    private MainActivity signedInMeTab() {
        // newMember creates a member with this password and returns the mobile, which is the key
        // for the store lookup.
        member = server().store().member(newMember("oldpass1"));
        MainActivity main = start(MainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_ME));
        signIn(member.mobile, "oldpass1");
        // The nickname appearing on the Me tab is the sign that the signed-in state reached the
        // UI.
        waitFor("the member's nickname", () -> member.nickname.equals(
                ((TextView) main.findViewById(com.bratarel.life.R.id.text_nick_name)).getText().toString()));
        return main;
    }

    /**
     * The same new password goes into both the new and the confirm field, so only the current
     * password can make the request fail.
     */
    private static void fill(ChangePasswordActivity screen, String oldPassword, String newPassword) {
        field(screen, R.id.passwordOldLayout).setText(oldPassword);
        field(screen, R.id.passwordLayout).setText(newPassword);
        field(screen, R.id.newPasswordLayout).setText(newPassword);
        screen.findViewById(R.id.changePasswordClick).performClick();
    }

    /**
     * The ids name PasswordLayout wrappers; the text has to go into their inner EditText.
     */
    private static EditText field(ChangePasswordActivity screen, int id) {
        return ((PasswordLayout) screen.findViewById(id)).getEditText();
    }
}
