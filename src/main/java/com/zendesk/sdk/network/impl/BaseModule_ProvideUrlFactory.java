/*
 * Supplies the URL string from BaseModule as a Factory, refusing a null value.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvideUrlFactory implements Factory<String> {
  private final BaseModule module;

  public BaseModule_ProvideUrlFactory(BaseModule module) {
    // Enforced only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    // Calls provideUrl() again on each get(). A null result throws NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        module.provideUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(BaseModule module) {
    return new BaseModule_ProvideUrlFactory(module);
  }

  /** Proxies {@link BaseModule#provideUrl()}. */
  public static String proxyProvideUrl(BaseModule instance) {
    // The direct call returns the module's value unchecked.
    return instance.provideUrl();
  }
}
