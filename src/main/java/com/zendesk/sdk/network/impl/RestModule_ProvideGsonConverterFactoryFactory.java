/*
 * Wraps a Gson instance into Retrofit's GsonConverterFactory: get() takes the Gson from its
 * provider and passes it to RestModule.provideGsonConverterFactory.
 */
package com.zendesk.sdk.network.impl;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

public final class RestModule_ProvideGsonConverterFactoryFactory implements Factory<GsonConverterFactory> {
  private final RestModule module;

  private final Provider<Gson> gsonProvider;

  public RestModule_ProvideGsonConverterFactoryFactory(
      RestModule module, Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public GsonConverterFactory get() {
    // The Gson provider is asked on every call, so the converter is built from whatever Gson that
    // provider returns at that moment. A null converter throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideGsonConverterFactory(gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GsonConverterFactory> create(
      RestModule module, Provider<Gson> gsonProvider) {
    return new RestModule_ProvideGsonConverterFactoryFactory(module, gsonProvider);
  }

  /** Proxies {@link RestModule#provideGsonConverterFactory(Gson)}. */
  public static GsonConverterFactory proxyProvideGsonConverterFactory(
      RestModule instance, Gson gson) {
    // Callers that already hold a Gson use this to reach the module directly, without the provider
    // and without the null check.
    return instance.provideGsonConverterFactory(gson);
  }
}
