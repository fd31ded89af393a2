/*
 * Supplies SdkStorage to Dagger by calling StorageModule.provideSdkStorage, which takes no inputs,
 * on every get(). A null result becomes a NullPointerException; the static proxy makes the same
 * call without that check.
 */
package com.zendesk.sdk.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageModule_ProvideSdkStorageFactory implements Factory<SdkStorage> {
  private final StorageModule module;

  public StorageModule_ProvideSdkStorageFactory(StorageModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public SdkStorage get() {
    return Preconditions.checkNotNull(
        module.provideSdkStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SdkStorage> create(StorageModule module) {
    return new StorageModule_ProvideSdkStorageFactory(module);
  }

  /**
   * Proxies {@link StorageModule#provideSdkStorage()}.
   */
  public static SdkStorage proxyProvideSdkStorage(StorageModule instance) {
    return instance.provideSdkStorage();
  }
}
