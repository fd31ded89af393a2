/*
 * Supplies PushRegistrationResponseStorage to Dagger through
 * StorageModule.providePushDeviceIdStorage, feeding it a Context and a Gson drawn from their
 * providers on each get(). Nothing is cached here, so each get() repeats the provider and module
 * calls. A null from the module becomes a NullPointerException carrying the message shown.
 */
package com.zendesk.sdk.storage;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvidePushDeviceIdStorageFactory implements Factory<PushRegistrationResponseStorage> {
  private final StorageModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public StorageModule_ProvidePushDeviceIdStorageFactory(
      StorageModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    // Runs only with assertions enabled; without them a null provider is stored and fails when
    // get() dereferences it.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PushRegistrationResponseStorage get() {
    return Preconditions.checkNotNull(
        module.providePushDeviceIdStorage(contextProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PushRegistrationResponseStorage> create(
      StorageModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new StorageModule_ProvidePushDeviceIdStorageFactory(
        module, contextProvider, gsonProvider);
  }

  /**
   * Proxies {@link StorageModule#providePushDeviceIdStorage(Context, Gson)}.
   */
  public static PushRegistrationResponseStorage proxyProvidePushDeviceIdStorage(
      StorageModule instance, Context context, Gson gson) {
    // Takes the Context and Gson directly from the caller and skips the null check that get()
    // applies.
    return instance.providePushDeviceIdStorage(context, gson);
  }
}
