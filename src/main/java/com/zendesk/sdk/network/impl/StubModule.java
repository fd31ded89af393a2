/*
 * Dagger bindings for the state before init: a ProviderStore and a StorageStore filled from
 * StubProviderFactory and three concrete stub storage classes, joined by a ZendeskConfigHelper.
 * Because it binds ProviderStore, as ProviderModule does, the two modules cannot sit in one
 * component without Dagger reporting a duplicate binding.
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
import com.zendesk.sdk.storage.PushRegistrationResponseStorage;
import com.zendesk.sdk.storage.RequestStorage;
import com.zendesk.sdk.storage.SdkSettingsStorage;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.sdk.storage.StorageStore;

import dagger.Module;
import dagger.Provides;

/**
 * What ZendeskConfig hands out before init: providers that answer every call with a "not
 * initialised" error, and storages that keep nothing.
 */
@Module
class StubModule {

    @Provides
    ProviderStore provideStubProviderStore() {
        // Arguments follow ProviderStore's constructor order; each stub is requested by the
        // interface class it must implement.
        return new ProviderStore(
                StubProviderFactory.getStubProvider(UserProvider.class),
                StubProviderFactory.getStubProvider(HelpCenterProvider.class),
                StubProviderFactory.getStubProvider(PushRegistrationProvider.class),
                StubProviderFactory.getStubProvider(RequestProvider.class),
                StubProviderFactory.getStubProvider(UploadProvider.class),
                StubProviderFactory.getStubProvider(SdkSettingsProvider.class),
                StubProviderFactory.getStubProvider(NetworkInfoProvider.class),
                StubProviderFactory.getStubProvider(SettingsHelper.class));
    }

    @Provides
    StorageStore provideStubStorageStore() {
        // Identity storage, help center session cache and article vote storage use dedicated stub
        // classes instead of the factory; the rest come from StubProviderFactory.
        return new StorageStore(
                StubProviderFactory.getStubProvider(SdkStorage.class),
                new StubIdentityStorage(),
                StubProviderFactory.getStubProvider(RequestStorage.class),
                StubProviderFactory.getStubProvider(SdkSettingsStorage.class),
                new StubHelpCenterSessionCache(),
                StubProviderFactory.getStubProvider(PushRegistrationResponseStorage.class),
                new StubArticleVoteStorage());
    }

    @Provides
    ZendeskConfigHelper injectStubZendeskConfigHelper(ProviderStore providerStore, StorageStore storageStore) {
        // The helper receives whatever store bindings the component supplies, here the two stub
        // stores above.
        return new ZendeskConfigHelper(providerStore, storageStore);
    }
}
