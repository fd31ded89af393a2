/*
 * Supplies the Retrofit instance by resolving a base URL string, a Gson converter factory and an
 * OkHttpClient from their providers and passing them to RestModule.provideRestAdapter. Every get
 * call repeats that resolution, so the client used is whatever the OkHttpClient provider yields at
 * that moment, such as the OkHttpClient factory above.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RestModule_ProvideRestAdapterFactory implements Factory<Retrofit> {
  private final RestModule module;

  private final Provider<String> urlProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public RestModule_ProvideRestAdapterFactory(
      RestModule module,
      Provider<String> urlProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    // Checked only when assertions are enabled; otherwise a null here fails later, inside get.
    assert module != null;
    this.module = module;
    assert urlProvider != null;
    this.urlProvider = urlProvider;
    assert gsonConverterFactoryProvider != null;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // A null Retrofit from the module becomes a NullPointerException carrying the message below,
    // rather than being returned.
    return Preconditions.checkNotNull(
        module.provideRestAdapter(
            urlProvider.get(), gsonConverterFactoryProvider.get(), okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      RestModule module,
      Provider<String> urlProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new RestModule_ProvideRestAdapterFactory(
        module, urlProvider, gsonConverterFactoryProvider, okHttpClientProvider);
  }

  /** Proxies {@link RestModule#provideRestAdapter} */
  public static Retrofit proxyProvideRestAdapter(
      RestModule instance,
      String url,
      GsonConverterFactory gsonConverterFactory,
      OkHttpClient client) {
    // Passes the values straight through and returns the result without a null check.
    return instance.provideRestAdapter(url, gsonConverterFactory, client);
  }
}
