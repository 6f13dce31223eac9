/*
 * Response fields common to API replies: status code, message, timestamp and HTTP headers.
 */
package com.bratarel.loginlib.model.response;

import java.util.Map;

public class ResponseModel {

    public int statusCode;
    public String message;
    public long timestamp;
    public Map<String, String> headers;
}
