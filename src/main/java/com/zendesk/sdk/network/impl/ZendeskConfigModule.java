/*
 * Dagger module that pairs the component's ProviderStore and StorageStore into the
 * ZendeskConfigHelper that ZendeskConfig gets injected.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.storage.StorageStore;

import dagger.Module;
import dagger.Provides;

@Module
class ZendeskConfigModule {

    @Provides
    ZendeskConfigHelper provideZendeskConfigHelper(ProviderStore providerStore, StorageStore storageStore) {
        return new ZendeskConfigHelper(providerStore, storageStore);
    }
}
