/*
 * Produces the Gson instance for Dagger by taking a Date TypeAdapter from its provider and passing
 * it to RestModule.provideGson.
 */
package com.zendesk.sdk.network.impl;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Date;

import javax.inject.Provider;

public final class RestModule_ProvideGsonFactory implements Factory<Gson> {
  private final RestModule module;

  private final Provider<TypeAdapter<Date>> dateTypeAdapterProvider;

  public RestModule_ProvideGsonFactory(
      RestModule module, Provider<TypeAdapter<Date>> dateTypeAdapterProvider) {
    // Assertions catch a null module or adapter provider only when enabled.
    assert module != null;
    this.module = module;
    assert dateTypeAdapterProvider != null;
    this.dateTypeAdapterProvider = dateTypeAdapterProvider;
  }

  @Override
  public Gson get() {
    // The adapter is fetched before the module call on each get(). A null Gson from the module
    // becomes a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideGson(dateTypeAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(
      RestModule module, Provider<TypeAdapter<Date>> dateTypeAdapterProvider) {
    return new RestModule_ProvideGsonFactory(module, dateTypeAdapterProvider);
  }

  /** Proxies {@link RestModule#provideGson(TypeAdapter)}. */
  public static Gson proxyProvideGson(
      RestModule instance, TypeAdapter<Date> dateTypeAdapter) {
    return instance.provideGson(dateTypeAdapter);
  }
}
