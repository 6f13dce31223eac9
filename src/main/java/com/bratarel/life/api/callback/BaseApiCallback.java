/*
 * Keeps each EventBus subscriber registered for exactly as long as it has callbacks of this type
 * still pending. It does this with a shared, identity-keyed reference count. The constructor
 * registers the subscriber on first use and increments the count. Every completion path (success,
 * network failure, API status) decrements the count, and the last one unregisters the subscriber.
 * The count is guarded by synchronizing on the map.
 */
package com.bratarel.life.api.callback;

import com.bratarel.life.api.event.ResponseEvent;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;

import de.greenrobot.event.EventBus;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 对ApiCallback再进行一层封装，将失败的结果通过EventBus Post出来
 */
public abstract class BaseApiCallback<T extends ResponseModel> extends ApiCallback<T> {
    /**
     * Keys compare by reference, so two subscribers that are equal() still get separate counts.
     * Example: two pending callbacks for one activity give count 2. The first to finish drops it
     * to 1. The second removes the entry and unregisters the subscriber.
     */
    private static final Map<Object, Integer> REGISTRATIONS = new IdentityHashMap<Object, Integer>();

    private EventBus eventBus;

    private int mode;

    private Object subscriber;

    private Object tag;

    public BaseApiCallback(int mode, Object subscriber, Object tag) {
        this.mode = mode;
        this.subscriber = subscriber;
        this.tag = tag;

        this.eventBus = EventBus.getDefault();

        synchronized (REGISTRATIONS) {
            Integer count = REGISTRATIONS.get(subscriber);
            if (count == null) {
                this.eventBus.register(subscriber);
                count = 0;
            }
            REGISTRATIONS.put(subscriber, count + 1);
        }
    }

    /**
     * A missing entry returns quietly, so a second completion after the final release changes
     * nothing.
     */
    private void releaseSubscriber() {
        synchronized (REGISTRATIONS) {
            Integer count = REGISTRATIONS.get(subscriber);
            if (count == null) {
                return;
            }
            if (count <= 1) {
                REGISTRATIONS.remove(subscriber);
                eventBus.unregister(subscriber);
            } else {
                REGISTRATIONS.put(subscriber, count - 1);
            }
        }
    }

    public void onFinish() {

    }

    @Override
    public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String responseString) {
        // The event is posted before releasing, so the subscriber is still registered when the
        // post is made.
        eventBus.post(new ResponseEvent(mode, statusCode, responseString, headers, tag, throwable));
        releaseSubscriber();

        onFinish();
    }

    @Override
    public void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String responseMsg) {
        eventBus.post(new ResponseEvent(mode, apiStatusCode, responseMsg, headers, tag, null));
        releaseSubscriber();
        
        onFinish();
    }

    @Override
    public void onSuccess(Map<String, String> headers, T response) {
        // On success nothing is posted; the subscriber is released before onSuccessImpl runs.
        releaseSubscriber();
        onSuccessImpl(headers, response);

        onFinish();
    }

    public abstract void onSuccessImpl(Map<String, String> headers, T response);
}
