/*
 * Supplies a BlipsProvider to Dagger: get() resolves seven dependencies (the base provider, blips
 * service, locale, identity storage, serializer, device info and app id string) and hands them to
 * ProviderModule.provideZendeskBlipsProvider. The factory keeps only the module and the providers
 * it was built with, so every get() asks each provider afresh. create wraps the constructor. The
 * static proxy lets code with values already in hand call the module without the providers.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.storage.IdentityStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Locale;

import javax.inject.Provider;

public final class ProviderModule_ProvideZendeskBlipsProviderFactory implements Factory<BlipsProvider> {
  private final ProviderModule module;

  private final Provider<BaseProvider> baseProvider;

  private final Provider<BlipsService> blipsServiceProvider;

  private final Provider<Locale> localeProvider;

  private final Provider<IdentityStorage> identityStorageProvider;

  private final Provider<Serializer> serializerProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<String> appIdProvider;

  public ProviderModule_ProvideZendeskBlipsProviderFactory(
      ProviderModule module,
      Provider<BaseProvider> baseProvider,
      Provider<BlipsService> blipsServiceProvider,
      Provider<Locale> localeProvider,
      Provider<IdentityStorage> identityStorageProvider,
      Provider<Serializer> serializerProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<String> appIdProvider) {
    // These asserts are skipped unless JVM assertions are enabled, so with them off a null
    // argument is only noticed when get() dereferences it.
    assert module != null;
    this.module = module;
    assert baseProvider != null;
    this.baseProvider = baseProvider;
    assert blipsServiceProvider != null;
    this.blipsServiceProvider = blipsServiceProvider;
    assert localeProvider != null;
    this.localeProvider = localeProvider;
    assert identityStorageProvider != null;
    this.identityStorageProvider = identityStorageProvider;
    assert serializerProvider != null;
    this.serializerProvider = serializerProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert appIdProvider != null;
    this.appIdProvider = appIdProvider;
  }

  @Override
  public BlipsProvider get() {
    // Java evaluates the arguments left to right, so the providers are asked in the order listed
    // before the module method runs. A null return becomes a NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        module.provideZendeskBlipsProvider(
            baseProvider.get(),
            blipsServiceProvider.get(),
            localeProvider.get(),
            identityStorageProvider.get(),
            serializerProvider.get(),
            deviceInfoProvider.get(),
            appIdProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BlipsProvider> create(
      ProviderModule module,
      Provider<BaseProvider> baseProvider,
      Provider<BlipsService> blipsServiceProvider,
      Provider<Locale> localeProvider,
      Provider<IdentityStorage> identityStorageProvider,
      Provider<Serializer> serializerProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<String> appIdProvider) {
    return new ProviderModule_ProvideZendeskBlipsProviderFactory(
        module,
        baseProvider,
        blipsServiceProvider,
        localeProvider,
        identityStorageProvider,
        serializerProvider,
        deviceInfoProvider,
        appIdProvider);
  }

  /** Proxies {@link ProviderModule#provideZendeskBlipsProvider(BaseProvider, BlipsService, Locale, IdentityStorage, Serializer, DeviceInfo, String)}. */
  public static BlipsProvider proxyProvideZendeskBlipsProvider(
      ProviderModule instance,
      BaseProvider baseProvider,
      Object blipsService,
      Locale locale,
      IdentityStorage identityStorage,
      Object serializer,
      DeviceInfo deviceInfo,
      String appId) {
    // blipsService and serializer arrive as Object and are cast here, so passing any other type
    // throws ClassCastException at this call. The result is not null-checked.
    return instance.provideZendeskBlipsProvider(baseProvider, (BlipsService) blipsService, locale, identityStorage, (Serializer) serializer, deviceInfo, appId);
  }
}
