/*
 * Supplies the app id string from BaseModule as a Factory, rejecting a null result.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvideAppIdFactory implements Factory<String> {
  private final BaseModule module;

  public BaseModule_ProvideAppIdFactory(BaseModule module) {
    // The assert runs only when the JVM has assertions enabled. Otherwise a null module is stored
    // and fails on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    // Calls provideAppId() on every get(), since this class caches nothing. A null result throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideAppId(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(BaseModule module) {
    return new BaseModule_ProvideAppIdFactory(module);
  }

  /** Proxies {@link BaseModule#provideAppId()}. */
  public static String proxyProvideAppId(BaseModule instance) {
    // Goes straight to the module, skipping the null check that get() applies.
    return instance.provideAppId();
  }
}
