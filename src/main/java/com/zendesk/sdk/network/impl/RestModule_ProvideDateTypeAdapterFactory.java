/*
 * Supplies the Gson TypeAdapter for Date that RestModule.provideDateTypeAdapter builds; it needs
 * no other dependency, so the factory holds just the module.
 */
package com.zendesk.sdk.network.impl;

import com.google.gson.TypeAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Date;

public final class RestModule_ProvideDateTypeAdapterFactory implements Factory<TypeAdapter<Date>> {
  private final RestModule module;

  public RestModule_ProvideDateTypeAdapterFactory(RestModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TypeAdapter<Date> get() {
    // Each call invokes the module again and rejects a null adapter with NullPointerException;
    // whether one adapter is reused is up to the module.
    return Preconditions.checkNotNull(
        module.provideDateTypeAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TypeAdapter<Date>> create(RestModule module) {
    return new RestModule_ProvideDateTypeAdapterFactory(module);
  }

  /** Proxies {@link RestModule#provideDateTypeAdapter()}. */
  public static TypeAdapter<Date> proxyProvideDateTypeAdapter(RestModule instance) {
    return instance.provideDateTypeAdapter();
  }
}
