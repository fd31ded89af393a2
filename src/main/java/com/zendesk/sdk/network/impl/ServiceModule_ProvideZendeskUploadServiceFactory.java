/*
 * Wraps the UploadService from the injected provider in a ZendeskUploadService through
 * ServiceModule.provideZendeskUploadService, and checks the result for null before handing it to
 * the graph.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.UploadService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideZendeskUploadServiceFactory implements Factory<ZendeskUploadService> {
  private final ServiceModule module;
  private final Provider<UploadService> uploadServiceProvider;

  public ServiceModule_ProvideZendeskUploadServiceFactory(ServiceModule module, Provider<UploadService> uploadServiceProvider) {
    assert module != null;
    this.module = module;
    assert uploadServiceProvider != null;
    this.uploadServiceProvider = uploadServiceProvider;
  }

  @Override
  public ZendeskUploadService get() {
    // No instance is cached here: every get call invokes both the provider and the module method
    // again.
    return Preconditions.checkNotNull(
        module.provideZendeskUploadService(uploadServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ZendeskUploadService> create(ServiceModule module, Provider<UploadService> uploadServiceProvider) {
    return new ServiceModule_ProvideZendeskUploadServiceFactory(module, uploadServiceProvider);
  }

  /**
   * Used for direct calls with a resolved service; no null check is applied.
   */
  public static ZendeskUploadService proxyProvideZendeskUploadService(ServiceModule instance, UploadService uploadService) {
    return instance.provideZendeskUploadService(uploadService);
  }
}
