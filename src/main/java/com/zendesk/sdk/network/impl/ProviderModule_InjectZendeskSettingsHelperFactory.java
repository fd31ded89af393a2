/*
 * Supplies a SettingsHelper on demand by passing the BaseProvider obtained from its Provider to
 * ProviderModule.injectZendeskSettingsHelper and rejecting a null result. The static create method
 * builds an instance, and the static proxy calls the module method directly without the null
 * check.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.SettingsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderModule_InjectZendeskSettingsHelperFactory implements Factory<SettingsHelper> {
  private final ProviderModule module;

  private final Provider<BaseProvider> baseProvider;

  public ProviderModule_InjectZendeskSettingsHelperFactory(
      ProviderModule module, Provider<BaseProvider> baseProvider) {
    assert module != null;
    this.module = module;
    assert baseProvider != null;
    this.baseProvider = baseProvider;
  }

  @Override
  public SettingsHelper get() {
    // Each call asks baseProvider again and re-runs the module method, since nothing is cached
    // here. Preconditions.checkNotNull throws a NullPointerException with this message if the
    // module returns null.
    return Preconditions.checkNotNull(
        module.injectZendeskSettingsHelper(baseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SettingsHelper> create(
      ProviderModule module, Provider<BaseProvider> baseProvider) {
    return new ProviderModule_InjectZendeskSettingsHelperFactory(module, baseProvider);
  }

  /** Proxies {@link ProviderModule#injectZendeskSettingsHelper(BaseProvider)}. */
  public static SettingsHelper proxyInjectZendeskSettingsHelper(
      ProviderModule instance, BaseProvider baseProvider) {
    return instance.injectZendeskSettingsHelper(baseProvider);
  }
}
