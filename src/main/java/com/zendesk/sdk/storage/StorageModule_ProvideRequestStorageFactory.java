/*
 * Supplies RequestStorage to Dagger by drawing a Context and a Gson from their providers and
 * passing them to StorageModule.provideRequestStorage. Nothing is cached here: every get() repeats
 * the provider and module calls. A null from the module is rejected with a NullPointerException
 * carrying the message shown.
 */
package com.zendesk.sdk.storage;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvideRequestStorageFactory implements Factory<RequestStorage> {
  private final StorageModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public StorageModule_ProvideRequestStorageFactory(
      StorageModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    // Runs only with assertions enabled; otherwise a null provider is stored and fails when get()
    // calls it.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public RequestStorage get() {
    return Preconditions.checkNotNull(
        module.provideRequestStorage(contextProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RequestStorage> create(
      StorageModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new StorageModule_ProvideRequestStorageFactory(module, contextProvider, gsonProvider);
  }

  /**
   * Proxies {@link StorageModule#provideRequestStorage(Context, Gson)}.
   */
  public static RequestStorage proxyProvideRequestStorage(
      StorageModule instance, Context context, Gson gson) {
    // Calls the module with caller-supplied arguments and returns the result without the null
    // check that get() performs.
    return instance.provideRequestStorage(context, gson);
  }
}
