package com.zendesk.sdk.network.impl;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

/**
 * A callback whose errors go on to the wrapped callback (of any result type), when there is one.
 */
abstract class PassThroughErrorZendeskCallback<E> extends ZendeskCallback<E> {

    private final ZendeskCallback<?> callback;

    PassThroughErrorZendeskCallback(ZendeskCallback<?> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ErrorResponse error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
