/*
 * Sign-in request model built through three factories that differ in kind and in which optional
 * field they set. A code and password give SignIn with a credential. No arguments give
 * AnonymousSignIn with neither a credential nor a session id. A single string gives Renew and is
 * stored as the session id. Each factory creates a fresh Device and reads the application name
 * from LoginLibrary.
 */
package com.bratarel.loginlib.model.request;

import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.model.Device;
import com.bratarel.loginlib.model.enums.SignInKind;

/**
 * 登录请求
 */
public class SignIn implements RequestModel {
    // ////////////////////////////////////////////////////////
    // 字段 //
    // ////////////////////////////////////////////////////////
    public SignInKind kind;
    public Device device;
    public MemberCredential credential;
    public String application;
    public String sessionId;

    public static SignIn newInstance(String code, String password) {
        final Device device = Device.newInstance();
        final MemberCredential credential = new MemberCredential(code, password);
        return new SignIn(SignInKind.SignIn, device, credential, LoginLibrary.getInstance().sApplication, null);
    }

    public static SignIn newInstance() {
        final Device device = Device.newInstance();
        return new SignIn(SignInKind.AnonymousSignIn, device, null, LoginLibrary.getInstance().sApplication, null);
    }

    /**
     * The lone string is treated as a session id, not a login code, so passing a mobile number
     * here still yields a Renew request.
     */
    public static SignIn newInstance(String sessionId) {
        final Device device = Device.newInstance();
        return new SignIn(SignInKind.Renew, device, null, LoginLibrary.getInstance().sApplication, sessionId);
    }

    private SignIn() {

    }

    private SignIn(SignInKind kind,
                   Device device, MemberCredential credential, String application, String sessionId) {
        this.kind = kind;
        this.device = device;
        this.credential = credential;
        this.application = application;
        this.sessionId = sessionId;
    }

    public boolean isSignIn() {
        // kind must be non-null. Every public factory sets it.
        return this.kind.equals(SignInKind.SignIn);
    }

}
