/*
 * Hands Dagger an OkHttp Cache by resolving a Context from its provider and passing it to
 * RestModule.provideCache on every get().
 */
package com.zendesk.sdk.network.impl;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class RestModule_ProvideCacheFactory implements Factory<Cache> {
  private final RestModule module;

  private final Provider<Context> contextProvider;

  public RestModule_ProvideCacheFactory(
      RestModule module, Provider<Context> contextProvider) {
    // Assertions guard against a null module or provider only when enabled in the JVM.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Cache get() {
    // A null Cache from the module throws NullPointerException here; the proxy below returns the
    // module's value without this check.
    return Preconditions.checkNotNull(
        module.provideCache(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Cache> create(
      RestModule module, Provider<Context> contextProvider) {
    return new RestModule_ProvideCacheFactory(module, contextProvider);
  }

  /** Proxies {@link RestModule#provideCache(Context)}. */
  public static Cache proxyProvideCache(RestModule instance, Context context) {
    return instance.provideCache(context);
  }
}
