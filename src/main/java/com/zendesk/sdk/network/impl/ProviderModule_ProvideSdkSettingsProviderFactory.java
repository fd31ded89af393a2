/*
 * Creates an SdkSettingsProvider from a ZendeskSdkSettingsService, a locale tag string,
 * SdkSettingsStorage and an app id string by delegating to
 * ProviderModule.provideSdkSettingsProvider. get resolves the four Providers on every call and
 * rejects a null result. create wraps the constructor, and the proxy calls the module with plain
 * values.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.storage.SdkSettingsStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderModule_ProvideSdkSettingsProviderFactory implements Factory<SdkSettingsProvider> {
  private final ProviderModule module;

  private final Provider<ZendeskSdkSettingsService> sdkSettingsServiceProvider;

  /**
   * This and appIdProvider are both Provider<String>, so the compiler cannot tell them apart;
   * swapping them in a constructor or create call compiles and passes the app id where the locale
   * tag is expected.
   */
  private final Provider<String> localeTagProvider;

  private final Provider<SdkSettingsStorage> sdkSettingsStorageProvider;

  private final Provider<String> appIdProvider;

  public ProviderModule_ProvideSdkSettingsProviderFactory(
      ProviderModule module,
      Provider<ZendeskSdkSettingsService> sdkSettingsServiceProvider,
      Provider<String> localeTagProvider,
      Provider<SdkSettingsStorage> sdkSettingsStorageProvider,
      Provider<String> appIdProvider) {
    assert module != null;
    this.module = module;
    assert sdkSettingsServiceProvider != null;
    this.sdkSettingsServiceProvider = sdkSettingsServiceProvider;
    assert localeTagProvider != null;
    this.localeTagProvider = localeTagProvider;
    assert sdkSettingsStorageProvider != null;
    this.sdkSettingsStorageProvider = sdkSettingsStorageProvider;
    assert appIdProvider != null;
    this.appIdProvider = appIdProvider;
  }

  @Override
  public SdkSettingsProvider get() {
    // Arguments go in as service, locale tag, storage and app id; position alone keeps the two
    // strings apart. A null result from the module is turned into a NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        module.provideSdkSettingsProvider(
            sdkSettingsServiceProvider.get(),
            localeTagProvider.get(),
            sdkSettingsStorageProvider.get(),
            appIdProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SdkSettingsProvider> create(
      ProviderModule module,
      Provider<ZendeskSdkSettingsService> sdkSettingsServiceProvider,
      Provider<String> localeTagProvider,
      Provider<SdkSettingsStorage> sdkSettingsStorageProvider,
      Provider<String> appIdProvider) {
    return new ProviderModule_ProvideSdkSettingsProviderFactory(
        module,
        sdkSettingsServiceProvider,
        localeTagProvider,
        sdkSettingsStorageProvider,
        appIdProvider);
  }

  /** Proxies {@link ProviderModule#provideSdkSettingsProvider(ZendeskSdkSettingsService,String,SdkSettingsStorage,String)}. */
  public static SdkSettingsProvider proxyProvideSdkSettingsProvider(
      ProviderModule instance,
      Object sdkSettingsService,
      String localeTag,
      SdkSettingsStorage sdkSettingsStorage,
      String appId) {
    // sdkSettingsService is cast from Object, so a value of another type throws
    // ClassCastException, and a null result from the module is returned unchecked.
    return instance.provideSdkSettingsProvider(
        (ZendeskSdkSettingsService) sdkSettingsService,
        localeTag,
        sdkSettingsStorage,
        appId);
  }
}
