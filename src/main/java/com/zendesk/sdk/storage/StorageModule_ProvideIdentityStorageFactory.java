/*
 * Supplies IdentityStorage to Dagger by drawing a Context and a Gson from their providers on each
 * get() and passing them to StorageModule.provideIdentityStorage. Nothing is cached here, so
 * repeated get() calls repeat the module call. A null from the module is rejected with a
 * NullPointerException carrying the message shown.
 */
package com.zendesk.sdk.storage;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvideIdentityStorageFactory implements Factory<IdentityStorage> {
  private final StorageModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public StorageModule_ProvideIdentityStorageFactory(
      StorageModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    // Runs only with assertions enabled; otherwise a null provider is kept and fails when get()
    // calls it.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public IdentityStorage get() {
    return Preconditions.checkNotNull(
        module.provideIdentityStorage(contextProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IdentityStorage> create(
      StorageModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new StorageModule_ProvideIdentityStorageFactory(module, contextProvider, gsonProvider);
  }

  /**
   * Proxies {@link StorageModule#provideIdentityStorage(Context, Gson)}.
   */
  public static IdentityStorage proxyProvideIdentityStorage(
      StorageModule instance, Context context, Gson gson) {
    // Same module call as get(), but the Context and Gson come from the caller and a null result
    // is not checked.
    return instance.provideIdentityStorage(context, gson);
  }
}
