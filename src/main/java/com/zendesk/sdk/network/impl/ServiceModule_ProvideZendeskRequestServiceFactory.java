/*
 * Supplies a ZendeskRequestService to the graph. Each get call reads a RequestService from the
 * provider, passes it to ServiceModule.provideZendeskRequestService and rejects a null result.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.RequestService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideZendeskRequestServiceFactory implements Factory<ZendeskRequestService> {
  private final ServiceModule module;
  private final Provider<RequestService> requestServiceProvider;

  /**
   * Both arguments are only kept for later and nothing is resolved here; the provider is first
   * read when get runs.
   */
  public ServiceModule_ProvideZendeskRequestServiceFactory(ServiceModule module, Provider<RequestService> requestServiceProvider) {
    assert module != null;
    this.module = module;
    assert requestServiceProvider != null;
    this.requestServiceProvider = requestServiceProvider;
  }

  @Override
  public ZendeskRequestService get() {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideZendeskRequestService(requestServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ZendeskRequestService> create(ServiceModule module, Provider<RequestService> requestServiceProvider) {
    return new ServiceModule_ProvideZendeskRequestServiceFactory(module, requestServiceProvider);
  }

  public static ZendeskRequestService proxyProvideZendeskRequestService(ServiceModule instance, RequestService requestService) {
    return instance.provideZendeskRequestService(requestService);
  }
}
