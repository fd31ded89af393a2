/*
 * Creates a support request in two asynchronous steps: configureSdk supplies an SdkConfiguration,
 * whose bearer authorization header then goes with the request to ZendeskRequestService. On
 * success, the new request's id is remembered in RequestStorage before the caller's callback, if
 * any, gets the created request. Failures at either step are left to
 * PassThroughErrorZendeskCallback, which is given the caller's callback.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.storage.RequestStorage;
import com.zendesk.service.ZendeskCallback;

class ZendeskRequestProvider implements RequestProvider {

    private final BaseProvider baseProvider;
    private final ZendeskRequestService requestService;
    private final RequestStorage requestStorage;

    ZendeskRequestProvider(BaseProvider baseProvider, ZendeskRequestService requestService, RequestStorage requestStorage) {
        this.baseProvider = baseProvider;
        this.requestService = requestService;
        this.requestStorage = requestStorage;
    }

    /**
     * The created request's id is kept in the request storage.
     */
    @Override
    public void createRequest(final CreateRequest request, final ZendeskCallback<CreateRequest> callback) {
        baseProvider.configureSdk(new PassThroughErrorZendeskCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration sdkConfiguration) {
                // The create call is sent only after configuration succeeded, because the header
                // comes from that result.
                requestService.createRequest(sdkConfiguration.getBearerAuthorizationHeader(), request,
                        new PassThroughErrorZendeskCallback<CreateRequest>(callback) {
                            @Override
                            public void onSuccess(CreateRequest created) {
                                // The response and its id may both be missing; nothing is stored
                                // then, but the caller still receives whatever came back, possibly
                                // null.
                                if (created != null && created.getId() != null) {
                                    requestStorage.storeRequestId(created.getId());
                                }
                                if (callback != null) {
                                    callback.onSuccess(created);
                                }
                            }
                        });
            }
        });
    }
}
