/*
 * Thin layer over the Retrofit access interface: each method enqueues the call asynchronously and
 * adapts Retrofit's callback to the given ZendeskCallback.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.network.AccessService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

import java.util.Map;

class ZendeskAccessService {

    private final AccessService accessService;

    ZendeskAccessService(AccessService accessService) {
        this.accessService = accessService;
    }

    /**
     * enqueue returns at once; on Android, Retrofit delivers the result on the main thread by
     * default.
     */
    void getAuthTokenForAnonymous(Map<String, String> identity, ZendeskCallback<AccessToken> callback) {
        accessService.getAuthTokenForAnonymous(identity).enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }

    void getAuthTokenForJwt(Map<String, String> identity, ZendeskCallback<AccessToken> callback) {
        accessService.getAuthTokenForJwt(identity).enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }
}
