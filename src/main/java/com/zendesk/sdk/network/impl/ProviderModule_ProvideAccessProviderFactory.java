/*
 * Builds an AccessProvider from an IdentityStorage and a ZendeskAccessService, each pulled from
 * its own Provider, by delegating to ProviderModule.provideAccessProvider. The constructor stores
 * the module and both providers, and get performs the lookup and the call on every request. The
 * static proxy offers the same call to callers that already hold resolved instances.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.AccessProvider;
import com.zendesk.sdk.storage.IdentityStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderModule_ProvideAccessProviderFactory implements Factory<AccessProvider> {
  private final ProviderModule module;

  private final Provider<IdentityStorage> identityStorageProvider;

  private final Provider<ZendeskAccessService> zendeskAccessServiceProvider;

  public ProviderModule_ProvideAccessProviderFactory(
      ProviderModule module,
      Provider<IdentityStorage> identityStorageProvider,
      Provider<ZendeskAccessService> zendeskAccessServiceProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null argument is
    // stored here and fails later, inside get, when its get method is called.
    assert module != null;
    this.module = module;
    assert identityStorageProvider != null;
    this.identityStorageProvider = identityStorageProvider;
    assert zendeskAccessServiceProvider != null;
    this.zendeskAccessServiceProvider = zendeskAccessServiceProvider;
  }

  @Override
  public AccessProvider get() {
    // The identity storage is resolved before the access service because Java evaluates arguments
    // left to right, and a null from the module becomes a NullPointerException carrying the
    // message below.
    return Preconditions.checkNotNull(
        module.provideAccessProvider(identityStorageProvider.get(), zendeskAccessServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccessProvider> create(
      ProviderModule module,
      Provider<IdentityStorage> identityStorageProvider,
      Provider<ZendeskAccessService> zendeskAccessServiceProvider) {
    return new ProviderModule_ProvideAccessProviderFactory(
        module,
        identityStorageProvider,
        zendeskAccessServiceProvider);
  }

  /** Proxies {@link ProviderModule#provideAccessProvider(IdentityStorage,ZendeskAccessService)}. */
  public static AccessProvider proxyProvideAccessProvider(
      ProviderModule instance,
      IdentityStorage identityStorage,
      Object zendeskAccessService) {
    // The service arrives as Object and is cast here, so anything that is not a
    // ZendeskAccessService throws ClassCastException at this call; unlike get, a null result is
    // returned unchecked.
    return instance.provideAccessProvider(identityStorage, (ZendeskAccessService) zendeskAccessService);
  }
}
