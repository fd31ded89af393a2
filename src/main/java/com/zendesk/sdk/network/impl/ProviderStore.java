/*
 * Immutable holder for the eight providers: each constructor argument goes into a final field and
 * comes back unchanged from its accessor. ProviderModule fills it with working providers, and
 * StubModule fills it with objects from StubProviderFactory. The package-private constructor means
 * only code in this package can build one, while anyone can read from it.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.NetworkInfoProvider;
import com.zendesk.sdk.network.PushRegistrationProvider;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.network.SettingsHelper;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.sdk.network.UserProvider;

/**
 * The SDK's providers, as ZendeskConfig hands them out.
 */
public class ProviderStore {

    private final UserProvider userProvider;
    private final HelpCenterProvider helpCenterProvider;
    private final PushRegistrationProvider pushRegistrationProvider;
    private final RequestProvider requestProvider;
    private final UploadProvider uploadProvider;
    private final SdkSettingsProvider sdkSettingsProvider;
    private final NetworkInfoProvider networkInfoProvider;
    private final SettingsHelper settingsHelper;

    /**
     * No argument is checked, so a null passed in is handed back as is by its accessor.
     */
    ProviderStore(UserProvider userProvider, HelpCenterProvider helpCenterProvider,
                  PushRegistrationProvider pushRegistrationProvider, RequestProvider requestProvider,
                  UploadProvider uploadProvider, SdkSettingsProvider sdkSettingsProvider,
                  NetworkInfoProvider networkInfoProvider, SettingsHelper settingsHelper) {
        this.userProvider = userProvider;
        this.helpCenterProvider = helpCenterProvider;
        this.pushRegistrationProvider = pushRegistrationProvider;
        this.requestProvider = requestProvider;
        this.uploadProvider = uploadProvider;
        this.sdkSettingsProvider = sdkSettingsProvider;
        this.networkInfoProvider = networkInfoProvider;
        this.settingsHelper = settingsHelper;
    }

    public UserProvider userProvider() {
        return userProvider;
    }

    public HelpCenterProvider helpCenterProvider() {
        return helpCenterProvider;
    }

    public PushRegistrationProvider pushRegistrationProvider() {
        return pushRegistrationProvider;
    }

    public RequestProvider requestProvider() {
        return requestProvider;
    }

    public UploadProvider uploadProvider() {
        return uploadProvider;
    }

    public SdkSettingsProvider sdkSettingsProvider() {
        return sdkSettingsProvider;
    }

    public NetworkInfoProvider networkInfoProvider() {
        return networkInfoProvider;
    }

    /**
     * Returns the same SettingsHelper the constructor received as its last argument.
     */
    public SettingsHelper uiSettingsHelper() {
        return settingsHelper;
    }
}
