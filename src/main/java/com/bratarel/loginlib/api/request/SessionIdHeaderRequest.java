/*
 * Adds session and credential headers to an ApiRequest. At construction the stored session id is
 * put in the SessionId header unless skipSessionId is true. makeCredentialRequestId, called by
 * ApiRequest before a timeout re-send, rebuilds the Credential header for non-GET methods and
 * resets SessionId from the current login state.
 */
package com.bratarel.loginlib.api.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.Credential;
import com.bratarel.loginlib.model.request.RequestModel;
import com.bratarel.loginlib.model.request.SignIn;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DeviceUtil;
import com.bratarel.loginlib.util.JSONParser;

public class SessionIdHeaderRequest<T extends ResponseModel> extends ApiRequest<T> {

    /**
     * The header name that ApiRequest also reads on a 402 to compare against the stored session
     * id.
     */
    public static final String KEY_SESSION_ID = "SessionId";

    public SessionIdHeaderRequest(int method, String url, RequestModel model, Class<T> clazz, ApiCallback<T> callback) {
        this(method,url,model,clazz,callback,false);
    }

    public SessionIdHeaderRequest(int method, String url, RequestModel model, Class<T> clazz, ApiCallback<T> callback,boolean skipSessionId) {
        super(method, url, model, clazz, callback);
        if (!skipSessionId)
            addSessionIdToHeader();
    }

    /**
     * A non-empty id is set in the header; otherwise any existing SessionId header is removed from
     * the current header map.
     */
    private void addSessionIdToHeader() {
        String sessionId = LoginLibrary.getInstance().getSessionId();
        try {
            if (!TextUtils.isEmpty(sessionId)) {
                super.addHeader(KEY_SESSION_ID, sessionId);
            } else
                super.getHeaders().remove(KEY_SESSION_ID);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    /**
     * Only non-GET requests get a Credential header, chosen in this order: the account in a
     * sign-in model, the signed-in mobile with kind "Mobile", else the device id with kind
     * "DeviceSN".
     */
    public void makeCredentialRequestId(int method) {
        if (method != Method.GET) {
            Credential credential = Credential.newCredentialDefault();
            //登录请求时，以请求中的账号作为凭证
            if (null != model && model instanceof SignIn && ((SignIn) model).isSignIn()) {
                credential.kind = ((SignIn) model).credential.kind.name();
                credential.id = ((SignIn) model).credential.code;
            } else if (LoginLibrary.getInstance().isUserSignedIn()) {
                //以已登录的手机号作为凭证
                credential.kind = "Mobile";
                credential.id = LoginLibrary.getInstance().getUserLoginMobile();
            } else {
                //以设备号作为凭证
                credential.kind = "DeviceSN";
                credential.id = DeviceUtil.getUniqueId();
            }
            try {
                addHeader("Credential", JSONParser.toJson(credential));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for every method; if the stored session id is now empty, addHeader removes the
        // SessionId header.
        addHeader(KEY_SESSION_ID, LoginLibrary.getInstance().getSessionId());
    }
}
