/*
 * A dependency-injection factory for the config helper, built on Dagger. Each get() call pulls a
 * ProviderStore and a StorageStore from the injected providers, passes them to the module's
 * provide method, and rejects a null result. The static create method wraps construction. The
 * proxy method calls the module directly with given stores, bypassing the providers.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.storage.StorageStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ZendeskConfigModule_ProvideZendeskConfigHelperFactory implements Factory<ZendeskConfigHelper> {
  private static final boolean assertionsOff;

  private final ZendeskConfigModule module;

  private final Provider<ProviderStore> providerStoreProvider;

  private final Provider<StorageStore> storageStoreProvider;

  static {
    // The constructor's null checks run only when assertions are enabled for this class. With them
    // off, a null dependency is stored and fails later, inside get().
    assertionsOff = !ZendeskConfigModule_ProvideZendeskConfigHelperFactory.class.desiredAssertionStatus();
  }

  public ZendeskConfigModule_ProvideZendeskConfigHelperFactory(
      ZendeskConfigModule module,
      Provider<ProviderStore> providerStoreProvider,
      Provider<StorageStore> storageStoreProvider) {
    if (!assertionsOff && module == null) {
      throw new AssertionError();
    }
    this.module = module;
    if (!assertionsOff && providerStoreProvider == null) {
      throw new AssertionError();
    }
    this.providerStoreProvider = providerStoreProvider;
    if (!assertionsOff && storageStoreProvider == null) {
      throw new AssertionError();
    }
    this.storageStoreProvider = storageStoreProvider;
  }

  @Override
  public ZendeskConfigHelper get() {
    // Keeps no instance of its own, so each call asks the providers and the module again. A null
    // result from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideZendeskConfigHelper(providerStoreProvider.get(), storageStoreProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ZendeskConfigHelper> create(
      ZendeskConfigModule module,
      Provider<ProviderStore> providerStoreProvider,
      Provider<StorageStore> storageStoreProvider) {
    return new ZendeskConfigModule_ProvideZendeskConfigHelperFactory(
        module, providerStoreProvider, storageStoreProvider);
  }

  /** Proxies {@link ZendeskConfigModule#provideZendeskConfigHelper(ProviderStore, StorageStore)}. */
  public static ZendeskConfigHelper proxyProvideZendeskConfigHelper(
      ZendeskConfigModule instance,
      ProviderStore providerStore,
      StorageStore storageStore) {
    // Unlike get(), no null check is applied to the module's result here.
    return instance.provideZendeskConfigHelper(providerStore, storageStore);
  }
}
