/*
 * Mutable carrier that BaseApiCallback posts on EventBus when a request fails, bundling the
 * caller's mode and tag with the failure details.
 */
package com.bratarel.life.api.event;

import java.util.Map;

public class ResponseEvent {
    public int mode;

    /**
     * Holds the HTTP status code for network failures or the API status code for status errors;
     * throwable is null in the latter case.
     */
    public int responseCode;

    public String responseMessage;

    public Object tag;

    public Map<String, String> headers;

    public Throwable throwable;

    public ResponseEvent(int mode, int responseCode, String responseMessage, Map<String, String> headers, Object tag, Throwable throwable) {
        this.mode = mode;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;

        this.headers = headers;
        this.throwable = throwable;

        this.tag = tag;
    }
}
