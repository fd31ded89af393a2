/*
 * Turns the Gson instance from gsonProvider into a Serializer via BaseModule, so this factory
 * needs a working Gson provider.
 */
package com.zendesk.sdk.network.impl;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseModule_ProvideSerializerFactory implements Factory<Serializer> {
  private final BaseModule module;
  private final Provider<Gson> gsonProvider;

  public BaseModule_ProvideSerializerFactory(BaseModule module, Provider<Gson> gsonProvider) {
    // Both asserts run only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Serializer get() {
    // Each get() fetches a Gson from gsonProvider and passes it to provideSerializer. Whether that
    // Gson is shared depends on the provider. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideSerializer(gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Serializer> create(BaseModule module, Provider<Gson> gsonProvider) {
    return new BaseModule_ProvideSerializerFactory(module, gsonProvider);
  }

  /** Proxies {@link BaseModule#provideSerializer(Gson)}. */
  public static Serializer proxyProvideSerializer(BaseModule instance, Gson gson) {
    // Takes the Gson directly and skips the null check applied by get().
    return instance.provideSerializer(gson);
  }
}
