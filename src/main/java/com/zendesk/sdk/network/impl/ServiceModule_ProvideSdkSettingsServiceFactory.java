/*
 * Supplies SdkSettingsService by taking a Retrofit from its provider and passing it to
 * ServiceModule.provideSdkSettingsService. Nothing is stored between calls, so each get asks the
 * provider and the module again.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.SdkSettingsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideSdkSettingsServiceFactory
    implements Factory<SdkSettingsService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideSdkSettingsServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    // Null checks apply only when JVM assertions are switched on.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SdkSettingsService get() {
    // A null settings service from the module raises NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideSdkSettingsService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SdkSettingsService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideSdkSettingsServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#provideSdkSettingsService} */
  public static SdkSettingsService proxyProvideSdkSettingsService(
      ServiceModule instance, Retrofit retrofit) {
    // Bypasses the provider and the null check; the caller supplies the Retrofit.
    return instance.provideSdkSettingsService(retrofit);
  }
}
