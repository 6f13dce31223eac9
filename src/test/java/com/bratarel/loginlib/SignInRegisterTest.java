/*
 * Exercises the login library's sign-in, sign-up, password recovery and article screens inside the
 * app. The flows are entered either from the Me tab buttons or from LoginLibrary's goSignIn and
 * goRegister. The steps of sign-up and recovery are fragments in LoginEntryActivity, found by tag
 * through fragmentView, which waits until each fragment has a view. The tests type into fields,
 * click, and wait for toasts, dialogs or the next fragment. Verification codes are read from the
 * stub server's Store, results are checked in its member and session records, and
 * setPasswordAndFinish covers the shared last step.
 */
package com.bratarel.loginlib;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bratarel.life.AppTest;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.loginlib.ui.article.SDKArticleActivity;
import com.bratarel.loginlib.ui.widget.PasswordLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Sign in, sign up and password recovery, started from the Me tab or the login library. */
public class SignInRegisterTest extends AppTest {
    @Test
    public void signInFromTheMeTabShowsTheMember() {
        String mobile = newMember("pass123");
        Store.Member member = server().store().member(mobile);
        MainActivity main = meTab();
        main.findViewById(com.bratarel.life.R.id.login).performClick();
        LoginEntryActivity entry = followStarted("the sign-in screen");
        ((EditText) entry.findViewById(R.id.mobileField)).setText(mobile);
        ((EditText) entry.findViewById(R.id.passwordLayout)).setText("pass123");
        entry.findViewById(R.id.loginClick).performClick();
        waitFor("the sign-in screen to close", entry::isFinishing);
        waitFor("the member's nickname", () -> member.nickname.equals(nickname(main)));
        // After sign-in the server binds the current session to the member's id.
        assertEquals(member.id, server().store().session(LoginLibrary.getInstance().getSessionId()).memberId);
    }

    @Test
    public void signInRefusesEmptyFieldsWrongPasswordAndOffersSignUpForAnUnknownMobile() {
        String mobile = newMember("pass123");
        LoginLibrary.getInstance().goSignIn();
        LoginEntryActivity entry = followStarted("the sign-in screen");
        EditText mobileField = (EditText) entry.findViewById(R.id.mobileField);
        EditText password = (EditText) entry.findViewById(R.id.passwordLayout);
        View login = entry.findViewById(R.id.loginClick);
        password.setText("pass123");
        // Login stays disabled while either field is empty; first the mobile is empty, then the
        // password.
        assertFalse(login.isEnabled());
        mobileField.setText(mobile);
        password.setText("");
        assertFalse(login.isEnabled());

        // A known mobile with a wrong password gets the server's message and keeps the screen
        // open.
        password.setText("wrong1");
        login.performClick();
        waitFor("the server's message", () -> "Wrong mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(entry.isFinishing());

        // An unknown mobile gets a dialog offering sign-up instead of an error toast.
        String unknown = unregisteredMobile();
        mobileField.setText(unknown);
        login.performClick();
        waitFor("the sign-up offer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.okBtn) != null);
        assertEquals(entry.getString(R.string.llloginsdk_register_tip3),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // Accepting the offer opens the first sign-up step with the typed mobile carried over.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        View register = fragmentView(entry, "RegisterFirstStepFragment");
        assertEquals(unknown, ((EditText) register.findViewById(R.id.mobileField)).getText().toString());
        assertTrue(texts(register.getRootView()).contains(entry.getString(R.string.llloginsdk_register)));
    }

    @Test
    public void registerWithTheServersCodeThenSignIn() {
        MainActivity main = meTab();
        main.findViewById(com.bratarel.life.R.id.register).performClick();
        LoginEntryActivity entry = followStarted("the sign-up screen");
        String mobile = unregisteredMobile();
        View first = fragmentView(entry, "RegisterFirstStepFragment");
        ((EditText) first.findViewById(R.id.mobileField)).setText(mobile);
        // Next asks the server to send a code to this mobile.
        first.findViewById(R.id.nextClick).performClick();

        View code = fragmentView(entry, "VeriCodeFragment");
        waitFor("the code sent", () -> entry.getString(R.string.llloginsdk_vercode_tip0).equals(ShadowToast.getTextOfLatestToast()));
        // This is the code the server last issued. The wrong one typed next is any six digits that
        // differ: "000000", or "111111" when the real code happens to be "000000".
        String real = server().store().lastVeriCode(mobile);
        ((EditText) code.findViewById(R.id.veriCodeField)).setText(real.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.nextClick).performClick();
        // A wrong code is refused and the step stays, so the same field can be retyped.
        waitFor("the refusal", () -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) code.findViewById(R.id.veriCodeField)).setText(real);
        code.findViewById(R.id.nextClick).performClick();
        setPasswordAndFinish(entry, "newpass1", R.string.llloginsdk_success_register);
        Store.Member member = server().store().member(mobile);
        assertEquals("newpass1", member.password);
        // The new member shows on the Me tab, so finishing sign-up also signed the member in.
        waitFor("the new member on the Me tab", () -> member.nickname.equals(nickname(main)));

        signIn(mobile, "newpass1");
        assertEquals(member.id, server().store().session(LoginLibrary.getInstance().getSessionId()).memberId);
    }

    @Test
    public void userAgreementLinkShowsTheServersArticle() {
        SDKArticleActivity article = openUserAgreement();
        // The article arrives through loadDataWithBaseURL, so its HTML is read from the WebView
        // shadow rather than from a URL.
        waitFor("the article", () -> shadowOf(findWebView(article)).getLastLoadDataWithBaseURL() != null);
        assertTrue(texts(article.getWindow().getDecorView()).contains("User Agreement"));
        assertTrue(shadowOf(findWebView(article)).getLastLoadDataWithBaseURL().data
                .contains("By registering you agree to shop fairly"));
    }

    @Test
    public void articleLinkThatNoAppOpensLeavesTheArticleShown() {
        SDKArticleActivity article = openUserAgreement();
        WebView web = findWebView(article);
        waitFor("the article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // With checkActivities(true), Robolectric throws when an Intent resolves to no activity,
        // which is what a mailto link meets here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The client must report the link as handled and leave the article open even though no app
        // can take it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:service@shop.example"));
        assertFalse(article.isFinishing());
    }

    /** The user agreement, opened from its link on the sign-up screen. */
    private static SDKArticleActivity openUserAgreement() {
        LoginLibrary.getInstance().goRegister();
        LoginEntryActivity entry = followStarted("the sign-up screen");
        fragmentView(entry, "RegisterFirstStepFragment").findViewById(R.id.licenseView).performClick();
        SDKArticleActivity article = followStarted("the user agreement");
        return article;
    }

    @Test
    public void recoverThePasswordOfAKnownMobile() {
        String mobile = newMember("oldpass1");
        LoginLibrary.getInstance().goSignIn();
        LoginEntryActivity entry = followStarted("the sign-in screen");
        ((EditText) entry.findViewById(R.id.mobileField)).setText(mobile);
        entry.findViewById(R.id.forgetPassword).performClick();
        // Recovery reuses the first sign-up step with the mobile already filled in, so Next goes
        // straight on to sending the code.
        fragmentView(entry, "RegisterFirstStepFragment").findViewById(R.id.nextClick).performClick();

        View code = fragmentView(entry, "VeriCodeFragment");
        waitFor("the code sent", () -> entry.getString(R.string.llloginsdk_vercode_tip0).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) code.findViewById(R.id.veriCodeField)).setText(server().store().veriCode(mobile, "PasswordRecovery"));
        code.findViewById(R.id.nextClick).performClick();
        setPasswordAndFinish(entry, "newpass2", R.string.llloginsdk_success_reset_password);

        assertEquals("newpass2", server().store().member(mobile).password);
        signIn(mobile, "newpass2");
        assertTrue(LoginLibrary.getInstance().isUserSignedIn());
    }

    @Test
    public void aMobileCheckAnsweredAfterLeavingTheStepIsDropped() throws Exception {
        LoginLibrary.getInstance().goSignIn();
        LoginEntryActivity entry = followStarted("the sign-in screen");
        entry.findViewById(R.id.forgetPassword).performClick();
        View first = fragmentView(entry, "RegisterFirstStepFragment");
        ((EditText) first.findViewById(R.id.mobileField)).setText(unregisteredMobile());
        // Holding the store's lock keeps the mobile check unanswered while back leaves the step.
        synchronized (server().store()) {
            first.findViewById(R.id.nextClick).performClick();
            entry.onBackPressed();
            advance(100);
        }
        // Once the lock is released the answer arrives; settleRequests lets it complete, and
        // advance runs what it posts on the main looper.
        settleRequests();
        advance(100);
        // The late answer must not bring the step back: its fragment stays gone and the sign-in
        // form is shown.
        assertNull(entry.getSupportFragmentManager().findFragmentByTag("RegisterFirstStepFragment"));
        assertNotNull(entry.findViewById(R.id.loginClick));
    }

    private static MainActivity meTab() {
        MainActivity main = start(MainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_ME));
        waitFor("the sign-in entry", () -> main.findViewById(com.bratarel.life.R.id.login) != null);
        return main;
    }

    private static String nickname(MainActivity main) {
        return ((TextView) main.findViewById(com.bratarel.life.R.id.text_nick_name)).getText().toString();
    }

    /** A mobile the server doesn't know yet. */
    private static String unregisteredMobile() {
        String mobile;
        do {
            // Builds "136" plus the last eight digits of the microsecond clock; for example
            // 9876543210 µs gives 76543210, so "13676543210". It retries while the store already
            // has that mobile.
            mobile = String.format("136%08d", (System.nanoTime() / 1000) % 100000000);
        } while (server().store().member(mobile) != null);
        return mobile;
    }

    private static View fragmentView(FragmentActivity activity, String tag) {
        // A one-element array lets the lambda hand back the fragment it found.
        Fragment[] found = new Fragment[1];
        // Waits for both the fragment and its view, because a fragment can be found by tag before
        // its view exists.
        waitFor(tag, () -> (found[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getView() != null);
        return found[0].getView();
    }

    /** Sets the password on the last step; the success page shows its text, then closes the screen. */
    private static void setPasswordAndFinish(Activity entry, String password, int successText) {
        // Shared by sign-up and recovery; the success text tells which flow ended.
        View step = fragmentView((FragmentActivity) entry, "InputPasswordFragment");
        ((PasswordLayout) step.findViewById(R.id.passwordLayout)).getEditText().setText(password);
        step.findViewById(R.id.finishClick).performClick();
        View success = fragmentView((FragmentActivity) entry, "SuccessFragment");
        assertEquals(entry.getString(successText),
                ((TextView) success.findViewById(R.id.llloginsdk_success_text)).getText().toString());
        waitFor("the success page to close", entry::isFinishing);
    }

    private static WebView findWebView(Activity activity) {
        return (WebView) activity.getWindow().getDecorView().findViewById(R.id.webView);
    }
}
