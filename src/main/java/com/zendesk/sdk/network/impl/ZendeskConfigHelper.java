package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.storage.StorageStore;

/**
 * Holds what ZendeskConfig hands out: the providers and the storages of one component (or the stubs).
 */
class ZendeskConfigHelper {

    private final ProviderStore providerStore;
    private final StorageStore storageStore;

    ZendeskConfigHelper(ProviderStore providerStore, StorageStore storageStore) {
        this.providerStore = providerStore;
        this.storageStore = storageStore;
    }

    ProviderStore getProviderStore() {
        return providerStore;
    }

    StorageStore getStorageStore() {
        return storageStore;
    }
}
