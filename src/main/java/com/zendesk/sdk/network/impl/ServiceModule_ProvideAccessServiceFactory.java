/*
 * Supplies AccessService by taking a Retrofit from its provider and passing it to
 * ServiceModule.provideAccessService. Every get call repeats both steps, and create is shorthand
 * for the constructor.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.AccessService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideAccessServiceFactory implements Factory<AccessService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideAccessServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    // These null checks run only when JVM assertions are enabled.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccessService get() {
    // Resolves the Retrofit first. A null service from the module becomes a NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(
        module.provideAccessService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccessService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideAccessServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#provideAccessService} */
  public static AccessService proxyProvideAccessService(
      ServiceModule instance, Retrofit retrofit) {
    // Uses the caller's Retrofit directly and skips the null check that get applies.
    return instance.provideAccessService(retrofit);
  }
}
