/*
 * Supplies SdkSettingsStorage to Dagger by drawing a Context and a Gson from their providers and
 * handing them to StorageModule.provideSdkSettingsStorage. Nothing is cached here, so each get()
 * repeats the provider and module calls. A null from the module becomes a NullPointerException
 * carrying the message shown.
 */
package com.zendesk.sdk.storage;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvideSdkSettingsStorageFactory implements Factory<SdkSettingsStorage> {
  private final StorageModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public StorageModule_ProvideSdkSettingsStorageFactory(
      StorageModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    // Runs only with assertions enabled; without them a null provider is stored and fails later
    // inside get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public SdkSettingsStorage get() {
    return Preconditions.checkNotNull(
        module.provideSdkSettingsStorage(contextProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SdkSettingsStorage> create(
      StorageModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new StorageModule_ProvideSdkSettingsStorageFactory(module, contextProvider, gsonProvider);
  }

  /**
   * Proxies {@link StorageModule#provideSdkSettingsStorage(Context, Gson)}.
   */
  public static SdkSettingsStorage proxyProvideSdkSettingsStorage(
      StorageModule instance, Context context, Gson gson) {
    // Same module call as get(), with caller-supplied Context and Gson and no null check on the
    // result.
    return instance.provideSdkSettingsStorage(context, gson);
  }
}
