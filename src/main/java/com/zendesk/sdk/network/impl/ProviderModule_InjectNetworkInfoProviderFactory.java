/*
 * Dagger factory that gets a Context and passes it to the module's network info binding each time
 * get is called; create is the static entry point that builds the factory.
 */
package com.zendesk.sdk.network.impl;

import android.content.Context;
import com.zendesk.sdk.network.NetworkInfoProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProviderModule_InjectNetworkInfoProviderFactory implements Factory<NetworkInfoProvider> {
  private final ProviderModule module;

  private final Provider<Context> contextProvider;

  public ProviderModule_InjectNetworkInfoProviderFactory(ProviderModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkInfoProvider get() {
    // checkNotNull throws a NullPointerException carrying this message if the module method
    // returns null.
    return Preconditions.checkNotNull(
        module.injectNetworkInfoProvider(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkInfoProvider> create(ProviderModule module, Provider<Context> contextProvider) {
    return new ProviderModule_InjectNetworkInfoProviderFactory(module, contextProvider);
  }
}
