/*
 * Supplies the user agent header string from BaseModule as a Factory, rejecting null.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvideUserAgentHeaderFactory implements Factory<String> {
  private final BaseModule module;

  public BaseModule_ProvideUserAgentHeaderFactory(BaseModule module) {
    // This guard exists only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    // Recomputed through the module on every get(), with no caching in this class. A null header
    // throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideUserAgentHeader(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(BaseModule module) {
    return new BaseModule_ProvideUserAgentHeaderFactory(module);
  }

  /** Proxies {@link BaseModule#provideUserAgentHeader()}. */
  public static String proxyProvideUserAgentHeader(BaseModule instance) {
    // Skips the null check, so a null header reaches the caller as is.
    return instance.provideUserAgentHeader();
  }
}
