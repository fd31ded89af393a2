/*
 * Supplies the stub graph's StorageStore from StubModule.provideStubStorageStore, needing only the
 * module, and rejects a null result in get.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.storage.StorageStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StubModule_ProvideStubStorageStoreFactory implements Factory<StorageStore> {
  private final StubModule module;

  public StubModule_ProvideStubStorageStoreFactory(StubModule module) {
    // This check is only enforced when JVM assertions are enabled; otherwise a null module fails
    // later, when get calls it.
    assert module != null;
    this.module = module;
  }

  @Override
  public StorageStore get() {
    return Preconditions.checkNotNull(
        module.provideStubStorageStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StorageStore> create(StubModule module) {
    return new StubModule_ProvideStubStorageStoreFactory(module);
  }

  public static StorageStore proxyProvideStubStorageStore(StubModule instance) {
    return instance.provideStubStorageStore();
  }
}
