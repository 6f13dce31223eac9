/*
 * GET request to "/Api/Members/LotteryRecords". The caller's query is joined after the built-in
 * query with "&", and the response is parsed into LotteryRecordResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.LotteryRecordResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetLotteryRecordRequest extends SessionIdHeaderRequest<LotteryRecordResponse> {
    public GetLotteryRecordRequest(Object tag, ApiCallback<LotteryRecordResponse> apiCallback, String queryStr) {
        super(Method.GET, ApiClient.getAbsoluteUrlWithQuery("/Api/Members/LotteryRecords") + "&" + queryStr, null, LotteryRecordResponse.class, apiCallback);
        setTag(tag);
    }
}
