/*
 * Issues the Retrofit settings request for an application id and enqueues it asynchronously,
 * converting Retrofit's callback into a ZendeskCallback<MobileSettings> through
 * RetrofitZendeskCallbackAdapter.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.network.SdkSettingsService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

class ZendeskSdkSettingsService {

    private final SdkSettingsService sdkSettingsService;

    ZendeskSdkSettingsService(SdkSettingsService sdkSettingsService) {
        this.sdkSettingsService = sdkSettingsService;
    }

    public void getSettings(String applicationId, ZendeskCallback<MobileSettings> callback) {
        this.sdkSettingsService
                .getSettings(applicationId)
                .enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }
}
