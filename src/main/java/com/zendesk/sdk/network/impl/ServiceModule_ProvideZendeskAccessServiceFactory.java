/*
 * Builds a ZendeskAccessService for the dependency graph by taking an AccessService from the
 * injected provider and handing it to ServiceModule.provideZendeskAccessService. The graph gets
 * this factory through the static create method. The static proxy calls the same module method
 * directly, skipping both the provider and the null check.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.AccessService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideZendeskAccessServiceFactory implements Factory<ZendeskAccessService> {
  private final ServiceModule module;
  private final Provider<AccessService> accessServiceProvider;

  public ServiceModule_ProvideZendeskAccessServiceFactory(ServiceModule module, Provider<AccessService> accessServiceProvider) {
    assert module != null;
    this.module = module;
    assert accessServiceProvider != null;
    this.accessServiceProvider = accessServiceProvider;
  }

  @Override
  public ZendeskAccessService get() {
    // If the module method returns null, checkNotNull throws a NullPointerException with this
    // message instead of returning null.
    return Preconditions.checkNotNull(
        module.provideZendeskAccessService(accessServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ZendeskAccessService> create(ServiceModule module, Provider<AccessService> accessServiceProvider) {
    return new ServiceModule_ProvideZendeskAccessServiceFactory(module, accessServiceProvider);
  }

  public static ZendeskAccessService proxyProvideZendeskAccessService(ServiceModule instance, AccessService accessService) {
    return instance.provideZendeskAccessService(accessService);
  }
}
