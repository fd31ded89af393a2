/*
 * Supplies OkHttp's HttpLoggingInterceptor for Dagger by calling the argument-free
 * RestModule.provideHttpLoggingInterceptor, holding only the module.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class RestModule_ProvideHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final RestModule module;

  public RestModule_ProvideHttpLoggingInterceptorFactory(RestModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // No instance is kept here, so each get() calls the module again. A null return throws
    // NullPointerException, while proxyProvideHttpLoggingInterceptor returns the module's value
    // unchecked.
    return Preconditions.checkNotNull(
        module.provideHttpLoggingInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpLoggingInterceptor> create(RestModule module) {
    return new RestModule_ProvideHttpLoggingInterceptorFactory(module);
  }

  /** Proxies {@link RestModule#provideHttpLoggingInterceptor()}. */
  public static HttpLoggingInterceptor proxyProvideHttpLoggingInterceptor(RestModule instance) {
    return instance.provideHttpLoggingInterceptor();
  }
}
