/*
 * Supplies BaseModule's list of OkHttp ConnectionSpec entries as a Factory, rejecting a null list.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import okhttp3.ConnectionSpec;

public final class BaseModule_ProvideConnectionSpecFactory implements Factory<List<ConnectionSpec>> {
  private final BaseModule module;

  public BaseModule_ProvideConnectionSpecFactory(BaseModule module) {
    // Effective only with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public List<ConnectionSpec> get() {
    // Calls provideConnectionSpec() on every get(). Only the list reference is checked for null,
    // not its contents, and a null list throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideConnectionSpec(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<List<ConnectionSpec>> create(BaseModule module) {
    return new BaseModule_ProvideConnectionSpecFactory(module);
  }

  /** Proxies {@link BaseModule#provideConnectionSpec()}. */
  public static List<ConnectionSpec> proxyProvideConnectionSpec(BaseModule instance) {
    // Calls the module directly, with no null check on the returned list.
    return instance.provideConnectionSpec();
  }
}
