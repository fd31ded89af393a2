/*
 * Supplies BlipsService, a type from this same package, by asking the Retrofit provider for an
 * instance and passing it to ServiceModule.provideBlipsService. Each get call does this anew.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideBlipsServiceFactory implements Factory<BlipsService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideBlipsServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    // Asserts only fire with assertions enabled; a null module or provider otherwise fails in get.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BlipsService get() {
    // If the module returns null, checkNotNull throws NullPointerException instead of returning
    // it.
    return Preconditions.checkNotNull(
        module.provideBlipsService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BlipsService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideBlipsServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#provideBlipsService} */
  public static BlipsService proxyProvideBlipsService(ServiceModule instance, Retrofit retrofit) {
    // No provider lookup and no null check on this path.
    return instance.provideBlipsService(retrofit);
  }
}
