/*
 * Turns failed API calls into user feedback: toasts through ToastUtil, state changes on a
 * RequestStatusLayout, or both. The mode argument is a bit mask of UX_MODE_TOAST and
 * UX_MODE_LAYOUT. The handleApiStatusError and showApiStatusToast pair covers error codes returned
 * by the API. The handleNetworkFailureError and showNetworkFailureToast pair covers HTTP status
 * codes and thrown errors. Every toast gets its context from LoginLibrary.getInstance(), so
 * LoginLibrary.init must already have run.
 */
package com.bratarel.loginlib.api;

import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.R;
import com.bratarel.loginlib.api.code.StatusCode;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.ToastUtil;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class ResponseErrorHandler {
    /**
     * Distinct bits, so they can be OR'ed together: mode 3 turns on both toast and layout
     * handling.
     */
    public static final int UX_MODE_TOAST = 1;
    public static final int UX_MODE_LAYOUT = 2;

    /*
    在 UX_MODE_LAYOUT 模式：
    1. 对于 3xx, 4xx (除404), Xxx 的错误码，显示对应的错误 Toast
    2. 对于 5xx 的错误码，显示服务器异常的页面元素
    3. 对于 404 错误码，显示页面无法访问的页面元素
     */
    public static void handleApiStatusError(int code, String message, int mode, @Nullable RequestStatusLayout statusLayout) {
        // Examples: mode 2 with code 400 sets the normal state and then shows the toast from the
        // else branch. Mode 2 with code 503 shows the 5xx state and no toast. Mode 3 with code 400
        // toasts once, here, and not again below.
        if ((mode & UX_MODE_TOAST) == UX_MODE_TOAST) {
            showApiStatusToast(code, message);
        }
        if ((mode & UX_MODE_LAYOUT) == UX_MODE_LAYOUT) {
            if (statusLayout == null) {
                Log.w("ResponseErrorHandler", "RequestStatusLayout should not be null at mode UX_MODE_LAYOUT.");
            } else {
                // Integer division puts every code from 500 to 599 in this branch, for example 503
                // / 100 == 5.
                if (code / 100 == 5) {
                    statusLayout.setState5xx();
                } else if (code == 404) {
                    statusLayout.setState404();
                } else {
                    statusLayout.setStateNormal();
                    if ((mode & UX_MODE_TOAST) != UX_MODE_TOAST) {
                        showApiStatusToast(code, message);
                    }
                }
            }
        }
    }

    public static void showApiStatusToast(int code, String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.w("ResponseErrorHandler", "[onApiStatusCode] code: " + code + ", message: " + message);
        }
        // 403, 424, 426 and 427 show the server's message word for word, 408 and 425 stay silent,
        // 400 shows the message when there is one, 401 stays silent, and every other code shows
        // text looked up by StatusCode.
        switch (code) {
            /*
                特殊异常
             */
            case 424:
            case 427:
            case 403:
            case 426:
                ToastUtil.showToast(LoginLibrary.getInstance().getApplicationContext(), message);
                break;

            case 425:
            case 408:
                break;
            default:
                // A 400 with an empty message falls through to the StatusCode lookup.
                if (code == 400 && !TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(LoginLibrary.getInstance().getApplicationContext(), message);
                } else if (code != 401) {
                    try {
                        String errorMessage = StatusCode.getErrorMessageByCode(code);
                        ToastUtil.showToast(LoginLibrary.getInstance().getApplicationContext(), errorMessage);
                    } catch (Resources.NotFoundException e) {
                        // When no text exists for the code, the fallback formats the code itself
                        // into a generic unknown-code message.
                        DebugLog.w(Log.getStackTraceString(e));
                        String errorMessage = LoginLibrary.getInstance().getApplicationContext().getResources()
                                .getString(R.string.llloginsdk_error_code_unknown, code);
                        ToastUtil.showToast(LoginLibrary.getInstance().getApplicationContext(), errorMessage);
                    }
                }
                break;
        }
    }

    /*
    在 UX_MODE_LAYOUT 模式：
    1. 对于404错误码，显示页面无法访问的页面元素
    2. 对于5xx错误码，显示服务器异常的页面元素
    3. 其余网络错误，显示网络连接失败的页面元素
     */
    public static void handleNetworkFailureError(int statusCode, Throwable throwable, int mode, @Nullable RequestStatusLayout statusLayout) {
        if ((mode & UX_MODE_TOAST) == UX_MODE_TOAST) {
            showNetworkFailureToast(statusCode, throwable);
        }
        if ((mode & UX_MODE_LAYOUT) == UX_MODE_LAYOUT) {
            if (statusLayout == null) {
                Log.w("ResponseErrorHandler", "RequestStatusLayout should not be null at mode UX_MODE_LAYOUT.");
            } else {
                // Only the listed 5xx values get the server-error state; for example 506, or 0
                // when no HTTP response arrived, falls to the network-failure state.
                switch (statusCode) {
                    case 404:
                        statusLayout.setState404();
                        break;
                    case 500:
                    case 501:
                    case 502:
                    case 503:
                    case 504:
                    case 505:
                    case 507:
                        statusLayout.setState5xx();
                        break;
                    default:
                        statusLayout.setStateNetworkFailure();
                        break;
                }
            }
        }
    }

    public static void showNetworkFailureToast(int statusCode, Throwable throwable) {
        // Any positive HTTP status takes priority over the throwable's type and is shown as a
        // number. Otherwise the throwable's class picks the message, and a null throwable matches
        // no instanceof check and gets the generic failure toast.
        if (statusCode > 0) {
            ToastUtil.showToast(LoginLibrary.getInstance().getApplicationContext(),
                    LoginLibrary.getInstance().getApplicationContext().getResources()
                            .getString(R.string.llloginsdk_toast_http_status_code_format, statusCode));
        } else if (throwable instanceof SocketTimeoutException || throwable instanceof TimeoutError) {
            /*
              SocketTimeoutException 和 TimeoutError 对应的错误都是连接超时
             */
            ToastUtil.showToast(LoginLibrary.getInstance().getApplicationContext(),
                    R.string.llloginsdk_toast_socket_timeout_exception);
        } else if (throwable instanceof UnknownHostException || throwable instanceof NoConnectionError) {
            /*
             UnknownHostException, NoConnectionError => Connect to server ERROR !
             指定主机不存在/无法连接
             */
            ToastUtil.showToast(LoginLibrary.getInstance().getApplicationContext(),
                    R.string.llloginsdk_toast_unknown_host_exception);
        } else if (throwable instanceof JSONException || throwable instanceof ParseError) {
            /*
             JSONException, ParseError => 数据解析错误
             */
            ToastUtil.showToast(LoginLibrary.getInstance().getApplicationContext(),
                    R.string.llloginsdk_toast_json_exception);
        } else {
            /*
             请求失败
             */
            ToastUtil.showToast(LoginLibrary.getInstance().getApplicationContext(),
                    R.string.llloginsdk_toast_request_failure);
        }
    }
}
