/*
 * Dagger factory for the UserProvider binding: each get fetches a BaseProvider and a
 * ZendeskUserService from their providers, in that order, then calls the module method.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.UserProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProviderModule_InjectUserProviderFactory implements Factory<UserProvider> {
  private final ProviderModule module;

  private final Provider<BaseProvider> baseProvider;
  private final Provider<ZendeskUserService> zendeskUserServiceProvider;

  public ProviderModule_InjectUserProviderFactory(ProviderModule module, Provider<BaseProvider> baseProvider, Provider<ZendeskUserService> zendeskUserServiceProvider) {
    this.module = module;
    this.baseProvider = baseProvider;
    this.zendeskUserServiceProvider = zendeskUserServiceProvider;
  }

  @Override
  public UserProvider get() {
    // Both dependency providers are asked anew on every get, so with unscoped bindings each
    // UserProvider gets its own BaseProvider; a null result from the module throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.injectUserProvider(baseProvider.get(), zendeskUserServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserProvider> create(ProviderModule module, Provider<BaseProvider> baseProvider, Provider<ZendeskUserService> zendeskUserServiceProvider) {
    return new ProviderModule_InjectUserProviderFactory(module, baseProvider, zendeskUserServiceProvider);
  }
}
