/*
 * Supplies HelpCenterService by resolving a Retrofit from its provider and handing it to
 * ServiceModule.provideHelpCenterService. No instance is kept, so each get call goes back to both
 * the provider and the module.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.HelpCenterService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideHelpCenterServiceFactory
    implements Factory<HelpCenterService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideHelpCenterServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    // Null arguments are caught here only under enabled assertions; otherwise they surface as
    // NullPointerException in get.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public HelpCenterService get() {
    // A null result from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideHelpCenterService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HelpCenterService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideHelpCenterServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#provideHelpCenterService} */
  public static HelpCenterService proxyProvideHelpCenterService(
      ServiceModule instance, Retrofit retrofit) {
    // Returns the module's result as is, without the null check done by get.
    return instance.provideHelpCenterService(retrofit);
  }
}
