/*
 * Supplies PushRegistrationService by passing the Retrofit from its provider to
 * ServiceModule.providePushRegistrationService. Each get call repeats this, so the service is
 * built over whatever Retrofit the provider returns at that time.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.PushRegistrationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvidePushRegistrationServiceFactory
    implements Factory<PushRegistrationService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvidePushRegistrationServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    // With assertions disabled these checks do nothing, and a null argument is only noticed when
    // get dereferences it.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PushRegistrationService get() {
    // The Retrofit is resolved before the module call. A null service is rejected with a
    // NullPointerException rather than handed to the caller.
    return Preconditions.checkNotNull(
        module.providePushRegistrationService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PushRegistrationService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvidePushRegistrationServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#providePushRegistrationService} */
  public static PushRegistrationService proxyProvidePushRegistrationService(
      ServiceModule instance, Retrofit retrofit) {
    // Calls the module with the caller's Retrofit and no null check.
    return instance.providePushRegistrationService(retrofit);
  }
}
