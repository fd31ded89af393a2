package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.storage.StorageStore;

import javax.inject.Inject;

/**
 * The SDK's entry point. Until init, the providers and storages handed out are stubs that log
 * "Zendesk not initialised".
 */
public enum ZendeskConfig {

    INSTANCE;

    @Inject
    ZendeskConfigHelper zendeskConfigHelper;

    private ApplicationScope applicationScope;

    ZendeskConfig() {
        StubModule stubModule = new StubModule();
        zendeskConfigHelper = stubModule.injectStubZendeskConfigHelper(
                stubModule.provideStubProviderStore(), stubModule.provideStubStorageStore());
    }

    /**
     * @param url the support site, e.g. https://support.example
     * @param oauthClientId the mobile SDK client id the server knows this app by
     */
    public void init(Context context, String url, String applicationId, String oauthClientId) {
        init(new ApplicationScope.Builder(context.getApplicationContext(), url, applicationId, oauthClientId).build());
    }

    void init(ApplicationScope applicationScope) {
        this.applicationScope = applicationScope;
        DaggerSupportSdkProvidersComponent.builder()
                .baseModule(new BaseModule(applicationScope))
                .build()
                .inject(this);
    }

    public boolean isInitialized() {
        return applicationScope != null;
    }

    public ProviderStore provider() {
        return zendeskConfigHelper.getProviderStore();
    }

    public StorageStore storage() {
        return zendeskConfigHelper.getStorageStore();
    }

    /**
     * The settings last fetched from the server, or null.
     */
    public SafeMobileSettings getMobileSettings() {
        return storage().sdkSettingsStorage().getStoredSettings();
    }

    public boolean isCoppaEnabled() {
        return applicationScope != null && applicationScope.isCoppaEnabled();
    }

    /**
     * The next call signs in as this identity (its access token is dropped).
     */
    public void setIdentity(Identity identity) {
        storage().identityStorage().storeIdentity(identity);
    }
}
