/*
 * Registers and unregisters a push identifier with the server in two asynchronous steps. First,
 * baseProvider.configureSdk yields an SdkConfiguration. Then its bearer authorization header goes
 * with the identifier to ZendeskPushRegistrationService. A successful registration stores the
 * server's response in the push storage, and a successful unregistration removes it, so the
 * storage holds the response of the last registration that worked. Only success paths are written
 * here; failures are left to PassThroughErrorZendeskCallback, which is handed the caller's
 * callback at each step.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.push.PushRegistrationResponse;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.PushRegistrationProvider;
import com.zendesk.sdk.storage.PushRegistrationResponseStorage;
import com.zendesk.service.ZendeskCallback;

/**
 * Registers the device's push identifier; the server's answer is kept until unregistering.
 */
class ZendeskPushRegistrationProvider implements PushRegistrationProvider {

    private final BaseProvider baseProvider;
    private final ZendeskPushRegistrationService pushService;
    private final PushRegistrationResponseStorage pushStorage;

    ZendeskPushRegistrationProvider(BaseProvider baseProvider, ZendeskPushRegistrationService pushService,
                                    PushRegistrationResponseStorage pushStorage) {
        this.baseProvider = baseProvider;
        this.pushService = pushService;
        this.pushStorage = pushStorage;
    }

    @Override
    public void registerDeviceWithIdentifier(final String identifier, final ZendeskCallback<PushRegistrationResponse> callback) {
        // The service call is made only inside onSuccess, so no registration request is sent
        // unless configuration succeeds first.
        baseProvider.configureSdk(new PassThroughErrorZendeskCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                pushService.registerDevice(configuration.getBearerAuthorizationHeader(), identifier,
                        new PassThroughErrorZendeskCallback<PushRegistrationResponse>(callback) {
                            @Override
                            public void onSuccess(PushRegistrationResponse response) {
                                // The response is stored before the caller is told, so code run in
                                // the caller's onSuccess already sees it in the storage.
                                pushStorage.storePushRegistrationResponse(response);
                                // A null callback is allowed: the response is still stored, and
                                // nobody is notified.
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void unregisterDevice(final String identifier, final ZendeskCallback<Void> callback) {
        baseProvider.configureSdk(new PassThroughErrorZendeskCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                pushService.unregisterDevice(configuration.getBearerAuthorizationHeader(), identifier,
                        new PassThroughErrorZendeskCallback<Void>(callback) {
                            @Override
                            public void onSuccess(Void result) {
                                // Removes the stored response whatever identifier was sent, since
                                // the storage holds a single response under one key.
                                pushStorage.removePushRegistrationResponse();
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        });
            }
        });
    }
}
