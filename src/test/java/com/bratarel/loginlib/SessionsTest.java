/*
 * Checks how the login library obtains and repairs its session id in three cases: on a first start
 * with nothing stored, when the stored id is unknown to the server, and when the server has marked
 * the session expired. Each test prepares state through LoginLibrary or the stub server's Store
 * and starts MainActivity on a tab. It then compares the library's current session id with the
 * Store's session records.
 */
package com.bratarel.loginlib;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;

import com.bratarel.life.AppTest;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.loginlib.model.response.SignInResponse;
import com.bratarel.loginlib.ui.changepassword.ChangePasswordActivity;
import com.bratarel.loginlib.ui.widget.PasswordLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Sessions: the anonymous first start, a session the server forgot (401) and an expired one (402). */
public class SessionsTest extends AppTest {
    @Test
    public void firstStartSignsInAnonymously() {
        // Nothing is saved yet, so starting the app has to fetch an anonymous session.
        assertNull(LoginLibrary.getInstance().getSignInResponseData());
        start(MainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_ME));
        assertFalse(LoginLibrary.getInstance().isUserSignedIn());
        Store.Session session = server().store().session(LoginLibrary.getInstance().getSessionId());
        assertNotNull(session);
        // 0 means the session belongs to no member.
        assertEquals(0, session.memberId);
    }

    @Test
    public void aStoredSessionTheServerForgotIsReplacedAndTheRequestSentAgain() {
        // Only a sessionId is saved, and the stub server never issued it.
        LoginLibrary.getInstance().saveSignInResponseData(
                new Gson().fromJson("{\"sessionId\":\"forgotten-session\"}", SignInResponse.Data.class));
        // The goods tab loads categories, a request made with the saved session; categories appear
        // only if the library got a new session and sent the request again.
        MainActivity main = start(MainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_GOODS));
        waitFor("the categories", () -> {
            ListView left = (ListView) main.findViewById(com.bratarel.life.R.id.left_listview);
            return left != null && left.getAdapter() != null && left.getAdapter().getCount() > 0;
        });
        assertTrue(texts(main.findViewById(com.bratarel.life.R.id.left_listview)).contains("Food & Drink"));
        String sessionId = LoginLibrary.getInstance().getSessionId();
        // The forgotten id was replaced by an anonymous session the server knows.
        assertNotEquals("forgotten-session", sessionId);
        assertEquals(0, server().store().session(sessionId).memberId);
    }

    @Test
    public void anExpiredSessionIsRenewedAndTheRequestSentAgain() {
        String mobile = newMember("oldpass1");
        Store.Member member = server().store().member(mobile);
        start(MainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_ME));
        signIn(mobile, "oldpass1");
        Store.Session session = server().store().session(LoginLibrary.getInstance().getSessionId());
        // The member's session is marked expired under the store's lock, so the next request on it
        // meets the expired state.
        synchronized (server().store()) {
            session.expired = true;
        }

        // Changing the password is the request made on the expired session.
        LoginLibrary.getInstance().goChangePassword();
        ChangePasswordActivity screen = followStarted("the change-password screen");
        waitFor("the form", () -> screen.findViewById(R.id.changePasswordClick) != null);
        field(screen, R.id.passwordOldLayout).setText("oldpass1");
        field(screen, R.id.passwordLayout).setText("newpass3");
        field(screen, R.id.newPasswordLayout).setText("newpass3");
        screen.findViewById(R.id.changePasswordClick).performClick();
        waitFor("the changed password", screen::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass3", member.password);
        // The flag is cleared on the same session object, so that session was renewed rather than
        // swapped for another.
        assertFalse(session.expired);
    }

    /**
     * The ids name PasswordLayout wrappers; the text goes into their inner EditText.
     */
    private static EditText field(ChangePasswordActivity screen, int id) {
        return ((PasswordLayout) screen.findViewById(id)).getEditText();
    }
}
