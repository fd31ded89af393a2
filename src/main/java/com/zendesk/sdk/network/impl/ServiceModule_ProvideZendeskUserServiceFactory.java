/*
 * Supplies a ZendeskUserService on each get call by resolving a UserService from its provider and
 * passing it to ServiceModule.provideZendeskUserService.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideZendeskUserServiceFactory implements Factory<ZendeskUserService> {
  private final ServiceModule module;
  private final Provider<UserService> userServiceProvider;

  public ServiceModule_ProvideZendeskUserServiceFactory(ServiceModule module, Provider<UserService> userServiceProvider) {
    assert module != null;
    this.module = module;
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public ZendeskUserService get() {
    // A null from the module throws a NullPointerException carrying this message rather than
    // reaching the code that asked for the service.
    return Preconditions.checkNotNull(
        module.provideZendeskUserService(userServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ZendeskUserService> create(ServiceModule module, Provider<UserService> userServiceProvider) {
    return new ServiceModule_ProvideZendeskUserServiceFactory(module, userServiceProvider);
  }

  /**
   * Skips the provider and the null check; the caller supplies the resolved UserService.
   */
  public static ZendeskUserService proxyProvideZendeskUserService(ServiceModule instance, UserService userService) {
    return instance.provideZendeskUserService(userService);
  }
}
