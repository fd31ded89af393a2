/*
 * Supplies the Android application Context held by BaseModule as a Factory, refusing null.
 */
package com.zendesk.sdk.network.impl;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvideApplicationContextFactory implements Factory<Context> {
  private final BaseModule module;

  public BaseModule_ProvideApplicationContextFactory(BaseModule module) {
    // Guarded only when assertions are enabled; without them, a null module surfaces later as a
    // NullPointerException inside get().
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    // Asks the module afresh on each get(). Preconditions.checkNotNull throws NullPointerException
    // with the given message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(BaseModule module) {
    return new BaseModule_ProvideApplicationContextFactory(module);
  }

  /** Proxies {@link BaseModule#provideApplicationContext()}. */
  public static Context proxyProvideApplicationContext(BaseModule instance) {
    // Unlike get(), this passes a null result through unchecked.
    return instance.provideApplicationContext();
  }
}
