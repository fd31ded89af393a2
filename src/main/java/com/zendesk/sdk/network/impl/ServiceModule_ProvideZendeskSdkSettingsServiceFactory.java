/*
 * Builds a ZendeskSdkSettingsService by passing the SdkSettingsService from its provider to
 * ServiceModule.provideZendeskSdkSettingsService. The graph obtains this factory through create.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.SdkSettingsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideZendeskSdkSettingsServiceFactory implements Factory<ZendeskSdkSettingsService> {
  private final ServiceModule module;
  private final Provider<SdkSettingsService> serviceProvider;

  public ServiceModule_ProvideZendeskSdkSettingsServiceFactory(ServiceModule module, Provider<SdkSettingsService> serviceProvider) {
    // The null checks are assert statements, so they do nothing unless assertions are enabled at
    // run time.
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ZendeskSdkSettingsService get() {
    return Preconditions.checkNotNull(
        module.provideZendeskSdkSettingsService(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ZendeskSdkSettingsService> create(ServiceModule module, Provider<SdkSettingsService> serviceProvider) {
    return new ServiceModule_ProvideZendeskSdkSettingsServiceFactory(module, serviceProvider);
  }

  /**
   * Calls the module directly with a resolved service, bypassing the provider and the null check
   * in get.
   */
  public static ZendeskSdkSettingsService proxyProvideZendeskSdkSettingsService(ServiceModule instance, SdkSettingsService sdkSettingsService) {
    return instance.provideZendeskSdkSettingsService(sdkSettingsService);
  }
}
