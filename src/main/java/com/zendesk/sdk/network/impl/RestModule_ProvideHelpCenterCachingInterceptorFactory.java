/*
 * Supplies the HelpCenterCachingInterceptor for Dagger straight from
 * RestModule.provideHelpCenterCachingInterceptor, which takes no arguments, so the only state held
 * is the module.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RestModule_ProvideHelpCenterCachingInterceptorFactory implements Factory<HelpCenterCachingInterceptor> {
  private final RestModule module;

  public RestModule_ProvideHelpCenterCachingInterceptorFactory(RestModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public HelpCenterCachingInterceptor get() {
    // Calls the module on every get() and throws NullPointerException with the message below if it
    // returns null; the proxy skips that check.
    return Preconditions.checkNotNull(
        module.provideHelpCenterCachingInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HelpCenterCachingInterceptor> create(RestModule module) {
    return new RestModule_ProvideHelpCenterCachingInterceptorFactory(module);
  }

  /** Proxies {@link RestModule#provideHelpCenterCachingInterceptor()}. */
  public static HelpCenterCachingInterceptor proxyProvideHelpCenterCachingInterceptor(
      RestModule instance) {
    return instance.provideHelpCenterCachingInterceptor();
  }
}
