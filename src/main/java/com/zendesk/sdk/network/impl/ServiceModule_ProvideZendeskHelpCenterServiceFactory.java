/*
 * Produces a ZendeskHelpCenterService on every get call by fetching a HelpCenterService from its
 * provider, passing it to ServiceModule.provideZendeskHelpCenterService and rejecting a null
 * result.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.HelpCenterService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideZendeskHelpCenterServiceFactory implements Factory<ZendeskHelpCenterService> {
  private final ServiceModule module;
  private final Provider<HelpCenterService> helpCenterServiceProvider;

  public ServiceModule_ProvideZendeskHelpCenterServiceFactory(ServiceModule module, Provider<HelpCenterService> helpCenterServiceProvider) {
    // These asserts only run when the JVM has assertions enabled. Without them, a null module or
    // provider is stored as is and fails later, on the first get.
    assert module != null;
    this.module = module;
    assert helpCenterServiceProvider != null;
    this.helpCenterServiceProvider = helpCenterServiceProvider;
  }

  @Override
  public ZendeskHelpCenterService get() {
    return Preconditions.checkNotNull(
        module.provideZendeskHelpCenterService(helpCenterServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ZendeskHelpCenterService> create(ServiceModule module, Provider<HelpCenterService> helpCenterServiceProvider) {
    return new ServiceModule_ProvideZendeskHelpCenterServiceFactory(module, helpCenterServiceProvider);
  }

  /**
   * Skips the provider and the null check, so a null from the module reaches the caller unchanged.
   */
  public static ZendeskHelpCenterService proxyProvideZendeskHelpCenterService(ServiceModule instance, HelpCenterService helpCenterService) {
    return instance.provideZendeskHelpCenterService(helpCenterService);
  }
}
