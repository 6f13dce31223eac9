package com.bratarel.life.api.callback;

import com.bratarel.life.api.event.ResponseEvent;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 对ApiCallback再进行一层封装，将失败的结果通过EventBus Post出来
 */
public abstract class BaseApiCallback<T extends ResponseModel> extends ApiCallback<T> {
    private EventBus eventBus;

    private int mode;

    private Object subscriber;

    private Object tag;

    public BaseApiCallback(int mode, Object subscriber, Object tag) {
        this.mode = mode;
        this.subscriber = subscriber;
        this.tag = tag;

        this.eventBus = EventBus.getDefault();

        this.eventBus.register(subscriber);
    }

    public void onFinish() {

    }

    @Override
    public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String responseString) {
        eventBus.post(new ResponseEvent(mode, statusCode, responseString, headers, tag, throwable));
        eventBus.unregister(subscriber);

        onFinish();
    }

    @Override
    public void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String responseMsg) {
        eventBus.post(new ResponseEvent(mode, apiStatusCode, responseMsg, headers, tag, null));
        eventBus.unregister(subscriber);
        
        onFinish();
    }

    @Override
    public void onSuccess(Map<String, String> headers, T response) {
        eventBus.unregister(subscriber);
        onSuccessImpl(headers, response);

        onFinish();
    }

    public abstract void onSuccessImpl(Map<String, String> headers, T response);
}
