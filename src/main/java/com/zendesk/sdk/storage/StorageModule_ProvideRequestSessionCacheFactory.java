/*
 * Supplies RequestSessionCache to Dagger by calling StorageModule.provideRequestSessionCache,
 * which takes no inputs, on every get(). A null result is turned into a NullPointerException; the
 * static proxy makes the same module call without that check.
 */
package com.zendesk.sdk.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageModule_ProvideRequestSessionCacheFactory implements Factory<RequestSessionCache> {
  private final StorageModule module;

  public StorageModule_ProvideRequestSessionCacheFactory(StorageModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public RequestSessionCache get() {
    return Preconditions.checkNotNull(
        module.provideRequestSessionCache(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RequestSessionCache> create(StorageModule module) {
    return new StorageModule_ProvideRequestSessionCacheFactory(module);
  }

  /**
   * Proxies {@link StorageModule#provideRequestSessionCache()}.
   */
  public static RequestSessionCache proxyProvideRequestSessionCache(StorageModule instance) {
    return instance.provideRequestSessionCache();
  }
}
