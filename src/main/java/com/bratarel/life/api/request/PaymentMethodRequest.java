package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.PaymentsResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class PaymentMethodRequest extends SessionIdHeaderRequest<PaymentsResponse>{
    /**
     * This is computed once at class load and shared by every request.
     */
    private static final String paymentConfigsUrl = ApiClient.getAbsoluteUrl("/Api/PaymentConfigs");

	/**
	 * A null param requests the bare configs URL. Otherwise param is joined after "?" unchanged, as the query.
	 */
	public PaymentMethodRequest(Object tag,String param, ApiCallback<PaymentsResponse> callback) {
		super(Method.GET, param == null ? paymentConfigsUrl : paymentConfigsUrl+"?"+param, null, PaymentsResponse.class, callback);
		setTag(tag);
	}
}
