/*
 * Thin wrapper over the Retrofit PushRegistrationService. Each method builds the call with the
 * given authorization header and enqueues it to run asynchronously. The outcome reaches the
 * caller's ZendeskCallback through RetrofitZendeskCallbackAdapter.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.push.PushRegistrationResponse;
import com.zendesk.sdk.network.PushRegistrationService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

import java.util.Collections;

class ZendeskPushRegistrationService {

    private final PushRegistrationService pushService;

    ZendeskPushRegistrationService(PushRegistrationService pushService) {
        this.pushService = pushService;
    }

    void registerDevice(String authorization, String identifier, ZendeskCallback<PushRegistrationResponse> callback) {
        // The identifier is sent wrapped in an immutable one-entry map under the key identifier.
        pushService.registerDevice(authorization, Collections.singletonMap("identifier", identifier))
                .enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }

    void unregisterDevice(String authorization, String identifier, ZendeskCallback<Void> callback) {
        pushService.unregisterDevice(authorization, identifier).enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }
}
