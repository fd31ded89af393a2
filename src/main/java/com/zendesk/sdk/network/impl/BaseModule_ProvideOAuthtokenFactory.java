/*
 * Supplies the OAuth token string from BaseModule as a Factory, refusing null.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvideOAuthtokenFactory implements Factory<String> {
  private final BaseModule module;

  public BaseModule_ProvideOAuthtokenFactory(BaseModule module) {
    // Has an effect only with assertions enabled; otherwise a null module fails at get().
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    // The module is called on every get(). A null token throws NullPointerException rather than
    // reaching callers.
    return Preconditions.checkNotNull(
        module.provideOAuthtoken(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(BaseModule module) {
    return new BaseModule_ProvideOAuthtokenFactory(module);
  }

  /** Proxies {@link BaseModule#provideOAuthtoken()}. */
  public static String proxyProvideOAuthtoken(BaseModule instance) {
    // No null check on this direct path.
    return instance.provideOAuthtoken();
  }
}
