/*
 * Supplies the ZendeskLocaleConverter from BaseModule as a Factory;
 * BaseModule_ProvideZendeskLocaleTagFactory can take such a factory as its converterProvider.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvideZendeskLocaleConverterFactory implements Factory<ZendeskLocaleConverter> {
  private final BaseModule module;

  public BaseModule_ProvideZendeskLocaleConverterFactory(BaseModule module) {
    // Only checked when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public ZendeskLocaleConverter get() {
    // Every get() asks the module again. Whether it returns one shared converter or a new one each
    // time is up to BaseModule. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideZendeskLocaleConverter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ZendeskLocaleConverter> create(BaseModule module) {
    return new BaseModule_ProvideZendeskLocaleConverterFactory(module);
  }

  /** Proxies {@link BaseModule#provideZendeskLocaleConverter()}. */
  public static ZendeskLocaleConverter proxyProvideZendeskLocaleConverter(BaseModule instance) {
    // Calls the module directly, without get()'s null check.
    return instance.provideZendeskLocaleConverter();
  }
}
