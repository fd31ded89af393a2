/*
 * Supplies RequestService by handing the Retrofit from its provider to
 * ServiceModule.provideRequestService. create wraps the constructor, and get repeats the lookup
 * and the module call each time.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.RequestService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideRequestServiceFactory implements Factory<RequestService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideRequestServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    // These asserts only take effect when assertions are enabled.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RequestService get() {
    // If the module yields null, checkNotNull throws NullPointerException with the message below,
    // so callers of get never receive null.
    return Preconditions.checkNotNull(
        module.provideRequestService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RequestService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideRequestServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#provideRequestService} */
  public static RequestService proxyProvideRequestService(
      ServiceModule instance, Retrofit retrofit) {
    // Same module call as get, but the result is not checked for null.
    return instance.provideRequestService(retrofit);
  }
}
