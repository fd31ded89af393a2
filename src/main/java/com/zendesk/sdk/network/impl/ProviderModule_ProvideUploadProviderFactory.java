/*
 * Dagger factory for the upload provider binding; get pulls a BaseProvider and a
 * ZendeskUploadService, in that order, and passes them to the module method, while create builds
 * the factory.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.UploadProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProviderModule_ProvideUploadProviderFactory implements Factory<UploadProvider> {
  private final ProviderModule module;

  private final Provider<BaseProvider> baseProvider;
  private final Provider<ZendeskUploadService> zendeskUploadServiceProvider;

  public ProviderModule_ProvideUploadProviderFactory(ProviderModule module, Provider<BaseProvider> baseProvider, Provider<ZendeskUploadService> zendeskUploadServiceProvider) {
    this.module = module;
    this.baseProvider = baseProvider;
    this.zendeskUploadServiceProvider = zendeskUploadServiceProvider;
  }

  @Override
  public UploadProvider get() {
    // Each get repeats the full lookup, so callers get a new UploadProvider per call; checkNotNull
    // rejects a null module result with NullPointerException.
    return Preconditions.checkNotNull(
        module.provideUploadProvider(baseProvider.get(), zendeskUploadServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UploadProvider> create(ProviderModule module, Provider<BaseProvider> baseProvider, Provider<ZendeskUploadService> zendeskUploadServiceProvider) {
    return new ProviderModule_ProvideUploadProviderFactory(module, baseProvider, zendeskUploadServiceProvider);
  }
}
