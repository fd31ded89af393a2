/*
 * Builds the OkHttpClient for Dagger from six injected inputs: an unauthorized-response
 * interceptor, a request interceptor, a logging interceptor, a caching interceptor, a list of
 * connection specs and a cache. It hands them to RestModule.provideOkHttpClient. The constructor
 * or create stores the module and the six providers. Each get call resolves every provider and
 * calls the module again. The static proxy method reaches the same module method with values the
 * caller already has, skipping both the providers and the null check.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class RestModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final RestModule module;

  /**
   * Each field holds a provider rather than its value, so nothing is resolved until get runs. The
   * fields match the parameters of provideOkHttpClient one to one, in the same order.
   */
  private final Provider<DefaultZendeskUnauthorizedInterceptor>
      defaultZendeskUnauthorizedInterceptorProvider;

  private final Provider<ZendeskRequestInterceptor> zendeskRequestInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private final Provider<HelpCenterCachingInterceptor> helpCenterCachingInterceptorProvider;

  private final Provider<List<ConnectionSpec>> connectionSpecsProvider;

  private final Provider<Cache> cacheProvider;

  public RestModule_ProvideOkHttpClientFactory(
      RestModule module,
      Provider<DefaultZendeskUnauthorizedInterceptor> defaultZendeskUnauthorizedInterceptorProvider,
      Provider<ZendeskRequestInterceptor> zendeskRequestInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<HelpCenterCachingInterceptor> helpCenterCachingInterceptorProvider,
      Provider<List<ConnectionSpec>> connectionSpecsProvider,
      Provider<Cache> cacheProvider) {
    // These asserts run only when the JVM has assertions enabled. Without them a null argument is
    // stored and shows up as a NullPointerException on the first get.
    assert module != null;
    this.module = module;
    assert defaultZendeskUnauthorizedInterceptorProvider != null;
    this.defaultZendeskUnauthorizedInterceptorProvider = defaultZendeskUnauthorizedInterceptorProvider;
    assert zendeskRequestInterceptorProvider != null;
    this.zendeskRequestInterceptorProvider = zendeskRequestInterceptorProvider;
    assert httpLoggingInterceptorProvider != null;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    assert helpCenterCachingInterceptorProvider != null;
    this.helpCenterCachingInterceptorProvider = helpCenterCachingInterceptorProvider;
    assert connectionSpecsProvider != null;
    this.connectionSpecsProvider = connectionSpecsProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates arguments left to right, so the providers are resolved in the listed order
    // before the module runs. If the module returns null, checkNotNull throws NullPointerException
    // with the message below instead of passing null on. This factory caches nothing, so two get
    // calls make two module calls.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(
            defaultZendeskUnauthorizedInterceptorProvider.get(),
            zendeskRequestInterceptorProvider.get(),
            httpLoggingInterceptorProvider.get(),
            helpCenterCachingInterceptorProvider.get(),
            connectionSpecsProvider.get(),
            cacheProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor but returns the object typed as Factory<OkHttpClient>.
   */
  public static Factory<OkHttpClient> create(
      RestModule module,
      Provider<DefaultZendeskUnauthorizedInterceptor> defaultZendeskUnauthorizedInterceptorProvider,
      Provider<ZendeskRequestInterceptor> zendeskRequestInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<HelpCenterCachingInterceptor> helpCenterCachingInterceptorProvider,
      Provider<List<ConnectionSpec>> connectionSpecsProvider,
      Provider<Cache> cacheProvider) {
    return new RestModule_ProvideOkHttpClientFactory(
        module,
        defaultZendeskUnauthorizedInterceptorProvider,
        zendeskRequestInterceptorProvider,
        httpLoggingInterceptorProvider,
        helpCenterCachingInterceptorProvider,
        connectionSpecsProvider,
        cacheProvider);
  }

  /** Proxies {@link RestModule#provideOkHttpClient} */
  public static OkHttpClient proxyProvideOkHttpClient(
      RestModule instance,
      DefaultZendeskUnauthorizedInterceptor defaultZendeskUnauthorizedInterceptor,
      ZendeskRequestInterceptor zendeskRequestInterceptor,
      HttpLoggingInterceptor httpLoggingInterceptor,
      Object helpCenterCachingInterceptor,
      List<ConnectionSpec> connectionSpecs,
      Cache cache) {
    // The caching interceptor arrives as Object and is cast here, so passing any other type throws
    // ClassCastException. Unlike get, this path returns the module's result with no null check.
    return instance.provideOkHttpClient(
        defaultZendeskUnauthorizedInterceptor,
        zendeskRequestInterceptor,
        httpLoggingInterceptor,
        (HelpCenterCachingInterceptor) helpCenterCachingInterceptor,
        connectionSpecs,
        cache);
  }
}
