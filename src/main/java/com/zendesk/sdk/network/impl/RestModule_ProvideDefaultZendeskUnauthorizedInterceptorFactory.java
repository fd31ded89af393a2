/*
 * Builds the DefaultZendeskUnauthorizedInterceptor for Dagger from two dependencies, an SdkStorage
 * and an OkHttp Cache, by passing them to RestModule.provideDefaultZendeskUnauthorizedInterceptor.
 * get() resolves the storage first and the cache second, then calls the module. The static proxy
 * takes both values directly instead of through providers.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.storage.SdkStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class RestModule_ProvideDefaultZendeskUnauthorizedInterceptorFactory implements Factory<DefaultZendeskUnauthorizedInterceptor> {
  private final RestModule module;

  private final Provider<SdkStorage> sdkStorageProvider;

  private final Provider<Cache> cacheProvider;

  public RestModule_ProvideDefaultZendeskUnauthorizedInterceptorFactory(
      RestModule module,
      Provider<SdkStorage> sdkStorageProvider,
      Provider<Cache> cacheProvider) {
    // Null checks here are assertions, active only when the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
    assert sdkStorageProvider != null;
    this.sdkStorageProvider = sdkStorageProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public DefaultZendeskUnauthorizedInterceptor get() {
    // Nothing is cached on this factory, so each get() asks both providers again and calls the
    // module anew. A null interceptor causes a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideDefaultZendeskUnauthorizedInterceptor(
            sdkStorageProvider.get(),
            cacheProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DefaultZendeskUnauthorizedInterceptor> create(
      RestModule module,
      Provider<SdkStorage> sdkStorageProvider,
      Provider<Cache> cacheProvider) {
    return new RestModule_ProvideDefaultZendeskUnauthorizedInterceptorFactory(
        module,
        sdkStorageProvider,
        cacheProvider);
  }

  /** Proxies {@link RestModule#provideDefaultZendeskUnauthorizedInterceptor(SdkStorage, Cache)}. */
  public static DefaultZendeskUnauthorizedInterceptor proxyProvideDefaultZendeskUnauthorizedInterceptor(
      RestModule instance,
      SdkStorage sdkStorage,
      Cache cache) {
    // No null check is applied to this result.
    return instance.provideDefaultZendeskUnauthorizedInterceptor(sdkStorage, cache);
  }
}
