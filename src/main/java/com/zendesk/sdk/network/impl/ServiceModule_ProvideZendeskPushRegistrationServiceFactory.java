/*
 * Turns a PushRegistrationService from the injected provider into a ZendeskPushRegistrationService
 * through ServiceModule.provideZendeskPushRegistrationService. The graph builds the factory with
 * create, and the static proxy serves direct calls.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.PushRegistrationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideZendeskPushRegistrationServiceFactory implements Factory<ZendeskPushRegistrationService> {
  private final ServiceModule module;
  private final Provider<PushRegistrationService> serviceProvider;

  public ServiceModule_ProvideZendeskPushRegistrationServiceFactory(ServiceModule module, Provider<PushRegistrationService> serviceProvider) {
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ZendeskPushRegistrationService get() {
    // The provider is asked again on each call, so one instance is reused only if the provider
    // itself caches it. A null from the module throws with the message below.
    return Preconditions.checkNotNull(
        module.provideZendeskPushRegistrationService(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ZendeskPushRegistrationService> create(ServiceModule module,
      Provider<PushRegistrationService> serviceProvider) {
    return new ServiceModule_ProvideZendeskPushRegistrationServiceFactory(module, serviceProvider);
  }

  /**
   * Takes an already resolved service rather than a provider and does no null check.
   */
  public static ZendeskPushRegistrationService proxyProvideZendeskPushRegistrationService(ServiceModule instance,
      PushRegistrationService pushRegistrationService) {
    return instance.provideZendeskPushRegistrationService(pushRegistrationService);
  }
}
