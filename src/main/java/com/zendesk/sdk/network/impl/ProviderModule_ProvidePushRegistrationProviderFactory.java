/*
 * Produces a PushRegistrationProvider by combining a BaseProvider, a
 * ZendeskPushRegistrationService, an IdentityStorage and a PushRegistrationResponseStorage through
 * ProviderModule.providePushRegistrationProvider. Each dependency is held as a Provider and
 * resolved at call time in get, which also refuses a null result. create wraps the constructor,
 * and the static proxy invokes the module with plain instances.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.PushRegistrationProvider;
import com.zendesk.sdk.storage.IdentityStorage;
import com.zendesk.sdk.storage.PushRegistrationResponseStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderModule_ProvidePushRegistrationProviderFactory implements Factory<PushRegistrationProvider> {
  private final ProviderModule module;

  private final Provider<BaseProvider> baseProvider;

  /**
   * Typed with the concrete ZendeskPushRegistrationService class from this package, while the
   * proxy method below receives the same dependency as Object.
   */
  private final Provider<ZendeskPushRegistrationService> pushRegistrationServiceProvider;

  private final Provider<IdentityStorage> identityStorageProvider;

  private final Provider<PushRegistrationResponseStorage> pushRegistrationResponseStorageProvider;

  public ProviderModule_ProvidePushRegistrationProviderFactory(
      ProviderModule module,
      Provider<BaseProvider> baseProvider,
      Provider<ZendeskPushRegistrationService> pushRegistrationServiceProvider,
      Provider<IdentityStorage> identityStorageProvider,
      Provider<PushRegistrationResponseStorage> pushRegistrationResponseStorageProvider) {
    // All five arguments are checked only when assertions are enabled, so without them a null
    // slips in and fails later in get.
    assert module != null;
    this.module = module;
    assert baseProvider != null;
    this.baseProvider = baseProvider;
    assert pushRegistrationServiceProvider != null;
    this.pushRegistrationServiceProvider = pushRegistrationServiceProvider;
    assert identityStorageProvider != null;
    this.identityStorageProvider = identityStorageProvider;
    assert pushRegistrationResponseStorageProvider != null;
    this.pushRegistrationResponseStorageProvider = pushRegistrationResponseStorageProvider;
  }

  @Override
  public PushRegistrationProvider get() {
    // Every call resolves all four providers afresh, in argument order, and re-runs the module
    // method; this class keeps no result between calls. A null from the module becomes a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.providePushRegistrationProvider(
            baseProvider.get(),
            pushRegistrationServiceProvider.get(),
            identityStorageProvider.get(),
            pushRegistrationResponseStorageProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PushRegistrationProvider> create(
      ProviderModule module,
      Provider<BaseProvider> baseProvider,
      Provider<ZendeskPushRegistrationService> pushRegistrationServiceProvider,
      Provider<IdentityStorage> identityStorageProvider,
      Provider<PushRegistrationResponseStorage> pushRegistrationResponseStorageProvider) {
    return new ProviderModule_ProvidePushRegistrationProviderFactory(
        module,
        baseProvider,
        pushRegistrationServiceProvider,
        identityStorageProvider,
        pushRegistrationResponseStorageProvider);
  }

  /** Proxies {@link ProviderModule#providePushRegistrationProvider(BaseProvider,ZendeskPushRegistrationService,IdentityStorage,PushRegistrationResponseStorage)}. */
  public static PushRegistrationProvider proxyProvidePushRegistrationProvider(
      ProviderModule instance,
      BaseProvider baseProvider,
      Object registrationService,
      IdentityStorage identityStorage,
      PushRegistrationResponseStorage registrationResponseStorage) {
    // The registrationService argument is cast from Object, so a value of the wrong type throws
    // ClassCastException here. The other three are passed through unchanged, and nothing checks
    // what the module returns for null.
    return instance.providePushRegistrationProvider(
        baseProvider,
        (ZendeskPushRegistrationService) registrationService,
        identityStorage,
        registrationResponseStorage);
  }
}
