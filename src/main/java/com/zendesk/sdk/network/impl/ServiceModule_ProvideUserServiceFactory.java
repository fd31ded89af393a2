/*
 * Supplies UserService by giving the Retrofit from its provider to
 * ServiceModule.provideUserService. Every get call repeats the lookup and the module call.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideUserServiceFactory implements Factory<UserService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideUserServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    // These asserts guard against null only when the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserService get() {
    // If the module returns null, NullPointerException is thrown with the message below instead.
    return Preconditions.checkNotNull(
        module.provideUserService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideUserServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#provideUserService} */
  public static UserService proxyProvideUserService(ServiceModule instance, Retrofit retrofit) {
    // Direct module call with the given Retrofit; the result is not null-checked.
    return instance.provideUserService(retrofit);
  }
}
