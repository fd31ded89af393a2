/*
 * Supplies HelpCenterSessionCache to Dagger by calling
 * StorageModule.provideHelpCenterSessionCache, which takes no inputs, on every get(). A null
 * result is turned into a NullPointerException; the static proxy calls the same module method
 * without that check.
 */
package com.zendesk.sdk.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageModule_ProvideHelpCenterSessionCacheFactory implements Factory<HelpCenterSessionCache> {
  private final StorageModule module;

  public StorageModule_ProvideHelpCenterSessionCacheFactory(StorageModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public HelpCenterSessionCache get() {
    return Preconditions.checkNotNull(
        module.provideHelpCenterSessionCache(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HelpCenterSessionCache> create(StorageModule module) {
    return new StorageModule_ProvideHelpCenterSessionCacheFactory(module);
  }

  /**
   * Proxies {@link StorageModule#provideHelpCenterSessionCache()}.
   */
  public static HelpCenterSessionCache proxyProvideHelpCenterSessionCache(StorageModule instance) {
    return instance.provideHelpCenterSessionCache();
  }
}
