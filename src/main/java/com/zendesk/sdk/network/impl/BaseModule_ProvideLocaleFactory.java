/*
 * Supplies the Locale from BaseModule as a Factory; BaseModule_ProvideZendeskLocaleTagFactory can
 * take such a factory as its localeProvider.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Locale;

public final class BaseModule_ProvideLocaleFactory implements Factory<Locale> {
  private final BaseModule module;

  public BaseModule_ProvideLocaleFactory(BaseModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Locale get() {
    // Asks the module for the locale on each get(). A null result throws NullPointerException with
    // the message below.
    return Preconditions.checkNotNull(
        module.provideLocale(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Locale> create(BaseModule module) {
    return new BaseModule_ProvideLocaleFactory(module);
  }

  /** Proxies {@link BaseModule#provideLocale()}. */
  public static Locale proxyProvideLocale(BaseModule instance) {
    // Returns whatever the module gives, null included.
    return instance.provideLocale();
  }
}
