/*
 * Adapts the Retrofit RequestService: builds the create call with the authorization header and
 * request body, enqueues it asynchronously, and routes the outcome to the given ZendeskCallback.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.RequestService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

class ZendeskRequestService {

    private final RequestService requestService;

    ZendeskRequestService(RequestService requestService) {
        this.requestService = requestService;
    }

    void createRequest(String authorization, CreateRequest request, ZendeskCallback<CreateRequest> callback) {
        requestService.createRequest(authorization, request).enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }
}
