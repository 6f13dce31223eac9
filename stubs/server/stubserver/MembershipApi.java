package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Router.Access.MEMBER;
import static stubserver.Router.Access.PUBLIC;
import static stubserver.Router.Access.SESSION;

/** Login SDK endpoints (/membership) and the SDK articles (/system/Articles). */
final class MembershipApi {
    private static final String M = "/membership";

    private MembershipApi() {
    }

    static void register(Router router, Store store) {
        router.add("POST", M + "/Members/SignedIn", PUBLIC, r -> signIn(r, store))
                .add("POST|DELETE", M + "/Me/SignedOut", SESSION, live(r -> {
                    if (r.session != null) {
                        r.session.memberId = 0;
                    }
                    return null;
                }))
                .add("GET", M + "/MemberCredentials", SESSION, live(r -> store.member(r.q("code")) != null))
                .add("POST", M + "/VeriCodes", SESSION, live(r -> sendVeriCode(r, store)))
                .add("GET", M + "/VeriCodes", SESSION, live(r -> {
                    checkVeriCode(store, r.q("mobile"), r.q("businessKind"), r.q("veriCode"));
                    return null;
                }))
                .add("POST", M + "/Members", SESSION, live(r -> register(r, store)))
                .add("POST", M + "/PasswordRecoveries", SESSION, live(r -> recoverPassword(r, store)))
                .add("PUT|POST", M + "/Me/Password", MEMBER, live(MembershipApi::changePassword))
                .add("GET", M + "/Me/Profile", MEMBER, live(r -> profile(r.member)))
                .add("PUT|POST", M + "/Me/Profile", MEMBER, live(r -> {
                    String nickname = r.b("nickname");
                    String portrait = r.b("portrait", "headPicture");
                    if (nickname != null) {
                        r.member.nickname = nickname;
                    }
                    if (portrait != null) {
                        r.member.headPicture = portrait;
                    }
                    return profile(r.member);
                }));
        Router.Handler articles = r -> articles(r, store);
        router.add("GET", "/system/Articles", PUBLIC, articles)
                .add("GET", M + "/Articles", PUBLIC, articles);
    }

    /** A session marked expired gets 402 until a Renew sign-in clears the mark. */
    private static Router.Handler live(Router.Handler handler) {
        return r -> {
            if (r.session != null && r.session.expired) {
                throw new Router.ApiError(402, "Session expired");
            }
            return handler.handle(r);
        };
    }

    /** SignInResponse data: {sessionId, member:{profile:{...}}}; an anonymous session has no member. */
    static Map<String, Object> signInData(Store.Session s, Store.Member m) {
        return Json.obj("sessionId", s.id, "member", m == null ? null : Json.obj("profile", profile(m)));
    }

    static Map<String, Object> profile(Store.Member m) {
        return Json.obj("memberId", m.id, "mobile", m.mobile, "nickname", m.nickname,
                "portrait", m.headPicture, "headPicture", m.headPicture);
    }

    private static Object signIn(Req r, Store store) {
        JsonObject credential = r.bObj("credential");
        String kind = r.b("kind");
        if ("Renew".equals(kind)) {
            // Renew the session named in the body, else the one in the header; an unknown one
            // becomes a fresh anonymous session (a 401 here would make the client loop).
            Store.Session s = store.session(r.b("sessionId"));
            s = s != null ? s : r.session != null ? r.session : store.newSession(null);
            s.expired = false;
            return signInData(s, store.memberById(s.memberId));
        }
        if ("AnonymousSignIn".equals(kind) || (kind == null && credential.size() == 0)) {
            return signInData(store.newSession(null), null);
        }
        String mobile = str(credential, "code");
        Store.Member m = store.member(mobile);
        if (m == null) {
            throw new Router.ApiError(423, "This mobile number is not registered");
        }
        if (!m.password.equals(str(credential, "password"))) {
            throw new Router.ApiError(400, "Wrong mobile number or password");
        }
        return signInData(store.newSession(m), m);
    }

    private static Object sendVeriCode(Req r, Store store) {
        String mobile = r.b("mobile", "code");
        String businessKind = r.b("businessKind");
        if (mobile == null || !mobile.matches("\\d{11}")) {
            throw new Router.ApiError(400, "Please enter a valid mobile number");
        }
        boolean registered = store.member(mobile) != null;
        if ("SignUp".equals(businessKind) && registered) {
            throw new Router.ApiError(400, "This mobile number is already registered");
        }
        if ("PasswordRecovery".equals(businessKind) && !registered) {
            throw new Router.ApiError(400, "This mobile number is not registered");
        }
        store.makeVeriCode(mobile, businessKind);
        return null;
    }

    private static void checkVeriCode(Store store, String mobile, String businessKind, String code) {
        String expected = store.veriCode(mobile, businessKind);
        if (expected == null || !expected.equals(code)) {
            throw new Router.ApiError(400, "Wrong verification code");
        }
    }

    private static Object register(Req r, Store store) {
        String mobile = r.b("mobile");
        String password = r.b("password");
        if (store.member(mobile) != null) {
            throw new Router.ApiError(400, "This mobile number is already registered");
        }
        checkVeriCode(store, mobile, "SignUp", r.b("veriCode"));
        if (password == null || password.isEmpty()) {
            throw new Router.ApiError(400, "Please enter a password");
        }
        Store.Member m = store.addMember(mobile, password, "User" + mobile.substring(Math.max(0, mobile.length() - 4)));
        return signInData(store.newSession(m), m);
    }

    private static Object recoverPassword(Req r, Store store) {
        String mobile = r.b("mobile");
        Store.Member m = store.member(mobile);
        if (m == null) {
            throw new Router.ApiError(400, "This mobile number is not registered");
        }
        checkVeriCode(store, mobile, "PasswordRecovery", r.b("veriCode"));
        String password = r.b("password");
        if (password == null || password.isEmpty()) {
            throw new Router.ApiError(400, "Please enter a password");
        }
        m.password = password;
        return null;
    }

    /** Body {currentPassword, newPassword, conPassword}: 424 for a wrong current one. */
    private static Object changePassword(Req r) {
        if (!r.member.password.equals(r.b("currentPassword"))) {
            throw new Router.ApiError(424, "The current password is wrong");
        }
        String password = r.b("newPassword");
        if (password == null || password.isEmpty() || !password.equals(r.b("conPassword"))) {
            throw new Router.ApiError(400, "The new passwords do not match");
        }
        r.member.password = password;
        return null;
    }

    /** GET Articles?Code=UserAgreement|TermsAndConditions&Include=Bodys -> {count, items}. */
    static Object articles(Req r, Store store) {
        List<Store.Article> found = new ArrayList<>();
        String code = r.q("Code");
        long categoryId = r.qLong("CategoryId", 0);
        for (Store.Article a : store.articles) {
            if (code != null ? code.equalsIgnoreCase(a.code) : categoryId == 0 || a.categoryId == categoryId) {
                found.add(a);
            }
        }
        return Json.page(found, (int) r.qLong("skip", 0), (int) r.qLong("take", 0));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
}
