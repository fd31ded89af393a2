/*
 * Supplies a RequestProvider by feeding seven dependencies to
 * ProviderModule.provideRequestProvider: a BaseProvider, identity storage, the request service,
 * request storage, a session cache, push registration response storage and a java.util.Locale. The
 * factory keeps one Provider per dependency and resolves them only when get runs, so construction
 * itself touches none of them. create builds the factory from the same arguments, and the proxy
 * method calls the module with resolved values.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.storage.IdentityStorage;
import com.zendesk.sdk.storage.PushRegistrationResponseStorage;
import com.zendesk.sdk.storage.RequestSessionCache;
import com.zendesk.sdk.storage.RequestStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Locale;

import javax.inject.Provider;

public final class ProviderModule_ProvideRequestProviderFactory implements Factory<RequestProvider> {
  private final ProviderModule module;

  private final Provider<BaseProvider> baseProvider;

  private final Provider<IdentityStorage> identityStorageProvider;

  private final Provider<ZendeskRequestService> requestServiceProvider;

  private final Provider<RequestStorage> requestStorageProvider;

  private final Provider<RequestSessionCache> requestSessionCacheProvider;

  private final Provider<PushRegistrationResponseStorage> pushStorageProvider;

  /**
   * Resolved on each get, so the Locale used is whatever this provider returns at that moment
   * rather than at construction time.
   */
  private final Provider<Locale> localeProvider;

  public ProviderModule_ProvideRequestProviderFactory(
      ProviderModule module,
      Provider<BaseProvider> baseProvider,
      Provider<IdentityStorage> identityStorageProvider,
      Provider<ZendeskRequestService> requestServiceProvider,
      Provider<RequestStorage> requestStorageProvider,
      Provider<RequestSessionCache> requestSessionCacheProvider,
      Provider<PushRegistrationResponseStorage> pushStorageProvider,
      Provider<Locale> localeProvider) {
    // These null checks are active only with assertions enabled; otherwise a null Provider is
    // stored and causes a NullPointerException when get calls it.
    assert module != null;
    this.module = module;
    assert baseProvider != null;
    this.baseProvider = baseProvider;
    assert identityStorageProvider != null;
    this.identityStorageProvider = identityStorageProvider;
    assert requestServiceProvider != null;
    this.requestServiceProvider = requestServiceProvider;
    assert requestStorageProvider != null;
    this.requestStorageProvider = requestStorageProvider;
    assert requestSessionCacheProvider != null;
    this.requestSessionCacheProvider = requestSessionCacheProvider;
    assert pushStorageProvider != null;
    this.pushStorageProvider = pushStorageProvider;
    assert localeProvider != null;
    this.localeProvider = localeProvider;
  }

  @Override
  public RequestProvider get() {
    // The seven providers are queried left to right in the order listed, and an exception from any
    // of them stops the rest and skips the module call. A null RequestProvider from the module is
    // rejected with a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideRequestProvider(
            baseProvider.get(),
            identityStorageProvider.get(),
            requestServiceProvider.get(),
            requestStorageProvider.get(),
            requestSessionCacheProvider.get(),
            pushStorageProvider.get(),
            localeProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RequestProvider> create(
      ProviderModule module,
      Provider<BaseProvider> baseProvider,
      Provider<IdentityStorage> identityStorageProvider,
      Provider<ZendeskRequestService> requestServiceProvider,
      Provider<RequestStorage> requestStorageProvider,
      Provider<RequestSessionCache> requestSessionCacheProvider,
      Provider<PushRegistrationResponseStorage> pushStorageProvider,
      Provider<Locale> localeProvider) {
    // Passes its arguments straight to the constructor in the same order, so the two ways of
    // building the factory yield identical instances.
    return new ProviderModule_ProvideRequestProviderFactory(
        module,
        baseProvider,
        identityStorageProvider,
        requestServiceProvider,
        requestStorageProvider,
        requestSessionCacheProvider,
        pushStorageProvider,
        localeProvider);
  }

  /** Proxies {@link ProviderModule#provideRequestProvider(BaseProvider,IdentityStorage,ZendeskRequestService,RequestStorage,RequestSessionCache,PushRegistrationResponseStorage,Locale)}. */
  public static RequestProvider proxyProvideRequestProvider(
      ProviderModule instance,
      BaseProvider baseProvider,
      IdentityStorage identityStorage,
      Object requestService,
      RequestStorage requestStorage,
      RequestSessionCache requestSessionCache,
      PushRegistrationResponseStorage pushStorage,
      Locale locale) {
    // requestService is cast from Object to ZendeskRequestService, so any other type throws
    // ClassCastException; the result is returned without the null check that get applies.
    return instance.provideRequestProvider(
        baseProvider,
        identityStorage,
        (ZendeskRequestService) requestService,
        requestStorage,
        requestSessionCache,
        pushStorage,
        locale);
  }
}
