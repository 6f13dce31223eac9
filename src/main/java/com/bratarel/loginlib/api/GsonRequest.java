/*
 * Volley request that always issues a GET and maps the response body onto a given class with Gson.
 * parseNetworkResponse runs off the main thread: it decodes the bytes with the charset named in
 * the response headers, parses them, and attaches a cache entry built from those headers. Encoding
 * and JSON syntax errors become ParseError, which goes to the error listener. A successfully
 * parsed object reaches successListener through deliverResponse.
 */
package com.bratarel.loginlib.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> responseClass;
    private final Map<String, String> headers;
    private final Response.Listener<T> successListener;

    public GsonRequest(String url, Class<T> responseClass, Map<String, String> headers, Response.Listener<T> successListener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.responseClass = responseClass;
        this.headers = headers;
        this.successListener = successListener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Passing null headers falls back to Volley's default header map.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        successListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // parseCacheHeaders builds the entry that Volley's cache uses to decide whether this
            // response can be reused.
            return Response.success(gson.fromJson(json, responseClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failure kinds become ParseError, which showNetworkFailureToast maps to its
            // parse-error toast when no status code is given.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
