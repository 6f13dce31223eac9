/*
 * A concrete ApiCallback for QueryGuideResponse whose three callbacks do nothing, so subclasses
 * override only what they need. It also carries a string tag, set at construction and read through
 * getTag.
 */
package com.bratarel.life.api.callback;

import com.bratarel.life.model.response.QueryGuideResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;

import java.util.Map;

public class GuideApiCallback extends ApiCallback<QueryGuideResponse> {

    private String tag;

    public GuideApiCallback(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void onSuccess(Map<String, String> headers, QueryGuideResponse responseModel) {

    }

    public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String responseString) {

    }

    public void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String responseMsg) {

    }
}
