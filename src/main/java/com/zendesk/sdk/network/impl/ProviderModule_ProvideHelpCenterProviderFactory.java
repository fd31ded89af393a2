/*
 * Dagger factory for the help center binding, holding one Provider per argument of the module
 * method. Each get resolves all four dependencies, left to right, and hands them to the module
 * method; create builds the factory for the component.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.storage.HelpCenterSessionCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProviderModule_ProvideHelpCenterProviderFactory implements Factory<HelpCenterProvider> {
  private final ProviderModule module;

  private final Provider<BaseProvider> baseProvider;
  private final Provider<ZendeskHelpCenterService> zendeskHelpCenterServiceProvider;
  private final Provider<HelpCenterSessionCache> helpCenterSessionCacheProvider;
  /**
   * Kept and called even though the returned help center provider stores nothing, so every get
   * still builds a BlipsProvider and whatever that needs.
   */
  private final Provider<BlipsProvider> blipsProvider;

  public ProviderModule_ProvideHelpCenterProviderFactory(ProviderModule module, Provider<BaseProvider> baseProvider, Provider<ZendeskHelpCenterService> zendeskHelpCenterServiceProvider, Provider<HelpCenterSessionCache> helpCenterSessionCacheProvider, Provider<BlipsProvider> blipsProvider) {
    this.module = module;
    this.baseProvider = baseProvider;
    this.zendeskHelpCenterServiceProvider = zendeskHelpCenterServiceProvider;
    this.helpCenterSessionCacheProvider = helpCenterSessionCacheProvider;
    this.blipsProvider = blipsProvider;
  }

  @Override
  public HelpCenterProvider get() {
    // A failure while building any dependency surfaces here before the module method runs; a null
    // return throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideHelpCenterProvider(baseProvider.get(), zendeskHelpCenterServiceProvider.get(), helpCenterSessionCacheProvider.get(), blipsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HelpCenterProvider> create(ProviderModule module, Provider<BaseProvider> baseProvider, Provider<ZendeskHelpCenterService> zendeskHelpCenterServiceProvider, Provider<HelpCenterSessionCache> helpCenterSessionCacheProvider, Provider<BlipsProvider> blipsProvider) {
    return new ProviderModule_ProvideHelpCenterProviderFactory(module, baseProvider, zendeskHelpCenterServiceProvider, helpCenterSessionCacheProvider, blipsProvider);
  }
}
