/*
 * Supplies the stub graph's ProviderStore by calling StubModule.provideStubProviderStore on each
 * get; the factory needs nothing but the module.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StubModule_ProvideStubProviderStoreFactory implements Factory<ProviderStore> {
  private final StubModule module;

  public StubModule_ProvideStubProviderStoreFactory(StubModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ProviderStore get() {
    // Each get goes back to the module, so any reuse of one ProviderStore comes from the module
    // method, and a null return throws.
    return Preconditions.checkNotNull(
        module.provideStubProviderStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProviderStore> create(StubModule module) {
    return new StubModule_ProvideStubProviderStoreFactory(module);
  }

  public static ProviderStore proxyProvideStubProviderStore(StubModule instance) {
    return instance.provideStubProviderStore();
  }
}
