/*
 * Builds a ZendeskConfigHelper for the stub graph by resolving a ProviderStore and a StorageStore
 * from their providers and handing both to StubModule.injectStubZendeskConfigHelper. The graph
 * obtains this factory through create. The static proxy makes the same module call with already
 * resolved stores and no null check.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.storage.StorageStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StubModule_InjectStubZendeskConfigHelperFactory implements Factory<ZendeskConfigHelper> {
  private final StubModule module;
  private final Provider<ProviderStore> stubProviderStoreProvider;
  private final Provider<StorageStore> stubStorageStoreProvider;

  public StubModule_InjectStubZendeskConfigHelperFactory(StubModule module,
      Provider<ProviderStore> stubProviderStoreProvider, Provider<StorageStore> stubStorageStoreProvider) {
    assert module != null;
    this.module = module;
    assert stubProviderStoreProvider != null;
    this.stubProviderStoreProvider = stubProviderStoreProvider;
    assert stubStorageStoreProvider != null;
    this.stubStorageStoreProvider = stubStorageStoreProvider;
  }

  @Override
  public ZendeskConfigHelper get() {
    // The ProviderStore is resolved before the StorageStore, following Java's left-to-right
    // argument order. Both providers are asked again on each get, and a null result throws with
    // this message.
    return Preconditions.checkNotNull(
        module.injectStubZendeskConfigHelper(stubProviderStoreProvider.get(), stubStorageStoreProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ZendeskConfigHelper> create(StubModule module, Provider<ProviderStore> stubProviderStoreProvider,
      Provider<StorageStore> stubStorageStoreProvider) {
    return new StubModule_InjectStubZendeskConfigHelperFactory(module, stubProviderStoreProvider, stubStorageStoreProvider);
  }

  public static ZendeskConfigHelper proxyInjectStubZendeskConfigHelper(StubModule instance, ProviderStore stubProviderStore,
      StorageStore stubStorageStore) {
    return instance.injectStubZendeskConfigHelper(stubProviderStore, stubStorageStore);
  }
}
