/*
 * Supplies UploadService by passing the Retrofit from its provider to
 * ServiceModule.provideUploadService. Each get call repeats this, and create merely calls the
 * constructor.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.UploadService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideUploadServiceFactory implements Factory<UploadService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideUploadServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    // Only effective with assertions on; otherwise a null fails later, in get.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UploadService get() {
    // The Retrofit is fetched first. A null from the module is turned into NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(
        module.provideUploadService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UploadService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideUploadServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#provideUploadService} */
  public static UploadService proxyProvideUploadService(ServiceModule instance, Retrofit retrofit) {
    // Returns the module's result with no null check.
    return instance.provideUploadService(retrofit);
  }
}
