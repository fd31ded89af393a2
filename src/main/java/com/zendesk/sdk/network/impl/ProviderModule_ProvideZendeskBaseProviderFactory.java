/*
 * Supplies a BaseProvider to Dagger by holding a ProviderModule and four dependency providers, and
 * on each get() resolving those dependencies and passing them to the module's
 * provideZendeskBaseProvider. The factory keeps no other state. create is a static shortcut for
 * the constructor. The proxy method calls the module directly with values the caller already
 * holds, skipping both the providers and the null check.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.AccessProvider;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.storage.IdentityStorage;
import com.zendesk.sdk.storage.SdkSettingsStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderModule_ProvideZendeskBaseProviderFactory implements Factory<BaseProvider> {
  private final ProviderModule module;

  private final Provider<AccessProvider> accessProvider;

  private final Provider<SdkSettingsStorage> sdkSettingsStorageProvider;

  private final Provider<IdentityStorage> identityStorageProvider;

  private final Provider<SdkSettingsProvider> sdkSettingsProvider;

  public ProviderModule_ProvideZendeskBaseProviderFactory(
      ProviderModule module,
      Provider<AccessProvider> accessProvider,
      Provider<SdkSettingsStorage> sdkSettingsStorageProvider,
      Provider<IdentityStorage> identityStorageProvider,
      Provider<SdkSettingsProvider> sdkSettingsProvider) {
    // The asserts run only when the JVM has assertions enabled; otherwise a null module or
    // provider is stored here and fails only later, as a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert accessProvider != null;
    this.accessProvider = accessProvider;
    assert sdkSettingsStorageProvider != null;
    this.sdkSettingsStorageProvider = sdkSettingsStorageProvider;
    assert identityStorageProvider != null;
    this.identityStorageProvider = identityStorageProvider;
    assert sdkSettingsProvider != null;
    this.sdkSettingsProvider = sdkSettingsProvider;
  }

  @Override
  public BaseProvider get() {
    // Each call resolves all four providers in argument order (access, settings storage, identity
    // storage, settings provider) and then calls the module. Nothing is cached here, so whether
    // callers share one BaseProvider depends on the module and the providers. A null result throws
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideZendeskBaseProvider(
            accessProvider.get(),
            sdkSettingsStorageProvider.get(),
            identityStorageProvider.get(),
            sdkSettingsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BaseProvider> create(
      ProviderModule module,
      Provider<AccessProvider> accessProvider,
      Provider<SdkSettingsStorage> sdkSettingsStorageProvider,
      Provider<IdentityStorage> identityStorageProvider,
      Provider<SdkSettingsProvider> sdkSettingsProvider) {
    return new ProviderModule_ProvideZendeskBaseProviderFactory(
        module,
        accessProvider,
        sdkSettingsStorageProvider,
        identityStorageProvider,
        sdkSettingsProvider);
  }

  /** Proxies {@link ProviderModule#provideZendeskBaseProvider(AccessProvider, SdkSettingsStorage, IdentityStorage, SdkSettingsProvider)}. */
  public static BaseProvider proxyProvideZendeskBaseProvider(
      ProviderModule instance,
      AccessProvider accessProvider,
      SdkSettingsStorage sdkSettingsStorage,
      IdentityStorage identityStorage,
      SdkSettingsProvider sdkSettingsProvider) {
    // Unlike get(), a null return here is passed back to the caller unchecked.
    return instance.provideZendeskBaseProvider(accessProvider, sdkSettingsStorage, identityStorage, sdkSettingsProvider);
  }
}
