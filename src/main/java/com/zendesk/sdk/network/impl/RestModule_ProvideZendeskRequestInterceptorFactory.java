/*
 * Builds the ZendeskRequestInterceptor from three string providers (an OAuth token, a user agent
 * header and a locale tag) through RestModule.provideZendeskRequestInterceptor. Each get call
 * reads all three strings again and calls the module again, so the strings handed over are the
 * providers' values at that moment.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RestModule_ProvideZendeskRequestInterceptorFactory
    implements Factory<ZendeskRequestInterceptor> {
  private final RestModule module;

  /**
   * All three providers have the same type, Provider<String>, so only their position tells them
   * apart. Swapping arguments in the constructor or in create still compiles but mixes up the
   * token, the header and the locale.
   */
  private final Provider<String> oauthTokenProvider;

  private final Provider<String> userAgentHeaderProvider;

  private final Provider<String> localeTagProvider;

  public RestModule_ProvideZendeskRequestInterceptorFactory(
      RestModule module,
      Provider<String> oauthTokenProvider,
      Provider<String> userAgentHeaderProvider,
      Provider<String> localeTagProvider) {
    // Enforced only with JVM assertions on; a null provider otherwise throws NullPointerException
    // on the first get.
    assert module != null;
    this.module = module;
    assert oauthTokenProvider != null;
    this.oauthTokenProvider = oauthTokenProvider;
    assert userAgentHeaderProvider != null;
    this.userAgentHeaderProvider = userAgentHeaderProvider;
    assert localeTagProvider != null;
    this.localeTagProvider = localeTagProvider;
  }

  @Override
  public ZendeskRequestInterceptor get() {
    // Strings are fetched in token, header, locale order, and a null interceptor from the module
    // is turned into a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideZendeskRequestInterceptor(
            oauthTokenProvider.get(), userAgentHeaderProvider.get(), localeTagProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ZendeskRequestInterceptor> create(
      RestModule module,
      Provider<String> oauthTokenProvider,
      Provider<String> userAgentHeaderProvider,
      Provider<String> localeTagProvider) {
    return new RestModule_ProvideZendeskRequestInterceptorFactory(
        module, oauthTokenProvider, userAgentHeaderProvider, localeTagProvider);
  }

  /** Proxies {@link RestModule#provideZendeskRequestInterceptor} */
  public static ZendeskRequestInterceptor proxyProvideZendeskRequestInterceptor(
      RestModule instance,
      String oauthToken,
      String userAgentHeader,
      String localeTag) {
    // Direct call with given strings; the result is not null-checked.
    return instance.provideZendeskRequestInterceptor(oauthToken, userAgentHeader, localeTag);
  }
}
