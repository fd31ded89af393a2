/*
 * Produces a locale tag string by handing a ZendeskLocaleConverter and a Locale to
 * BaseModule.provideZendeskLocaleTag. Both inputs come from other providers, so the tag follows
 * whatever those providers return at the moment get() is called.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Locale;

import javax.inject.Provider;

public final class BaseModule_ProvideZendeskLocaleTagFactory implements Factory<String> {
  private final BaseModule module;
  private final Provider<ZendeskLocaleConverter> converterProvider;
  private final Provider<Locale> localeProvider;

  public BaseModule_ProvideZendeskLocaleTagFactory(BaseModule module, Provider<ZendeskLocaleConverter> converterProvider, Provider<Locale> localeProvider) {
    // Each of the three asserts applies only when assertions are enabled. A null provider would
    // otherwise fail on the first get().
    assert module != null;
    this.module = module;
    assert converterProvider != null;
    this.converterProvider = converterProvider;
    assert localeProvider != null;
    this.localeProvider = localeProvider;
  }

  @Override
  public String get() {
    // The converter is fetched first and then the locale, fresh on every call, so a change in the
    // locale provider's output shows up in the next tag. A null tag throws NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(
        module.provideZendeskLocaleTag(converterProvider.get(), localeProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(BaseModule module, Provider<ZendeskLocaleConverter> converterProvider, Provider<Locale> localeProvider) {
    return new BaseModule_ProvideZendeskLocaleTagFactory(module, converterProvider, localeProvider);
  }

  /** Proxies {@link BaseModule#provideZendeskLocaleTag(ZendeskLocaleConverter, Locale)}. */
  public static String proxyProvideZendeskLocaleTag(BaseModule instance, Object converter, Locale locale) {
    // The converter arrives as Object and is cast, so a value that is not a ZendeskLocaleConverter
    // throws ClassCastException. The returned tag is not null-checked here.
    return instance.provideZendeskLocaleTag((ZendeskLocaleConverter) converter, locale);
  }
}
